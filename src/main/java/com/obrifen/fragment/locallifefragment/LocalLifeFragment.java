/*
 * Hosts a web page in one web view and talks to it through a JavaScript bridge named "demo": the
 * page calls Js methods to ask for sharing, location, a WeChat-installed check or a payment, and
 * the fragment answers by loading javascript: URLs back into the same view. A second web view
 * opens payment URLs with a Referer header taken from the first view. Its client hands weixin pay
 * links to the system, and when it reaches a site URL it passes that URL back to the first page
 * through payCallback. Sharing opens a popup that shares either a web link or a capture of the
 * page. An unbound account first triggers a WeChat authorization, and the code it returns arrives
 * as an EventBus event and is bound before the popup opens. The back key, the close button and a
 * swipe-to-refresh layout all steer the main view, and the home URL (the stored base URL plus "/")
 * is treated specially.
 */
package com.obrifen.fragment.locallifefragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obrifen.R;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.ShareBean;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.H5EventBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.FileIOUtil;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.NetworkUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.X5WebView;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import rxpermissions2.Permission;

/**
 * Description  : 同城页面，通过js与H5页面交互，
 *                另有一个webview用来打开微信支付页面
 */
public class LocalLifeFragment extends BaseFragment {

    /**
     * Close button, hidden on the home page and shown elsewhere by onReceivedTitle and the
     * handler.
     */
    TextView app_title_back;
    TextView app_title_text;
    /**
     * Share button, made visible by the page through getshareImage and hidden again by clickBack
     * and the close button.
     */
    ImageView app_title_action;
    /**
     * Main view that shows the site and carries the Js bridge.
     */
    X5WebView mX5WebView;
    /**
     * Payment view; it carries the Js2 bridge and its pages report back to the main view.
     */
    X5WebView tx_webview_2;
    LoadingLayout mLoadingLayout; //loading
    /**
     * Debug button whose click only logs the main view's current URL.
     */
    Button click_view;
    //分享截图，标题布局
    RelativeLayout app_title_bar_1;
    /**
     * 下拉刷新布局
     */
    SwipeRefreshLayout swipe_layout;
    /**
     * 分享pop弹出框
     */
    CustomPopupWindow mCustomPopupWindow;
    /**
     * Headers sent with every site load in the main view: the platform marker, the bearer token
     * and the agent id, all filled once in initView.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Headers for the payment view; weChatPay overwrites the single Referer entry on each call.
     */
    Map<String, String> map1 = new HashMap<String, String>();
    CustomShareListener mShareListener;
    private IWXAPI mApi; //微信授权登录
    /**
     * Created fresh in each share call and dismissed either when sharing starts or at once if
     * WeChat is missing.
     */
    SVProgressHUD svProgressHUD;//分享显示进度的对话框
    /**
     * 分享设置
     */
    String title_share, content_share, url_share, icon_share;
    /**
     * 加载的链接
     */
    String url;
    /**
     * 当前页面的URl
     */
    String currentUrl;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_life, container, false);

    }

    /**
     * Order matters here: the headers are filled before the first loadUrl so the initial request
     * carries them, and both clients are attached before any page loads.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Used only by bind_weixin to bind the WeChat authorization code.
        mLoginPresenter = new LoginPresenter(null);
        //设置分享app
        mApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        // Registration must happen before microLetterNative calls sendReq on the same API object.
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        mShareListener = new CustomShareListener(this);
        // 头部设置（区分平台信息）
        map.put("From", "duduappp");
        // The token is read once here, so a token saved later reaches the header only when
        // initView runs again.
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        //开启硬件加速，提高webview的滑动速度
         initHardwareAccelerate();
        //初始化控件
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        //调试按钮，查看webview的url
        click_view = (Button) view.findViewById(R.id.click_view);
        //分享按钮
        app_title_action = (ImageView) view.findViewById(R.id.app_title_action);
        //关闭的按钮
        app_title_back = (TextView) view.findViewById(R.id.app_title_back);
        //标题
        app_title_text = (TextView) view.findViewById(R.id.app_title_text);
        //刷新布局
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        //分享页面
        app_title_bar_1 = (RelativeLayout) view.findViewById(R.id.app_title_bar_1);
        // The network check only chooses the loading layout state; the page is loaded below either
        // way.
        if (!NetworkUtils.checkNetworkConnect(mContext)) {
            mLoadingLayout.showError();
            mLoadingLayout.setErrorImage(R.drawable.error);
        } else {
            mLoadingLayout.showLoading();
        }
        url = PreferenceManager.instance().getUrl() + "/";
        LogUtilsApp.d("myurl:" + PreferenceManager.instance().getUrl());
        //设置关闭回调
        app_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From an order detail page the close button jumps straight to home instead of
                // stepping back through history.
                app_title_action.setVisibility(View.GONE);
                //处理订单详情
                if (isOrderDetailUrl(mX5WebView.getUrl())) {
                    mX5WebView.loadUrl(url, map);
                } else {
                    LogUtilsApp.d("------哈哈哈--------");
                    clickBack(KeyEvent.KEYCODE_BACK, null);
                }
                // Checked after the back step, using the title as it stands right after the back
                // request; a page with this fixed title sends the view home.
                if ("温馨提示".equals(mX5WebView.getTitle())) {
                    mX5WebView.loadUrl(url, map);
                }
            }
        });
        app_title_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharePop(1);
            }
        });

        //可以滚动的webview控件
        mX5WebView = (X5WebView) view.findViewById(R.id.tx_webview);
        // The payment view gets its own client and the Js2 bridge under the same name "demo", so
        // the script injected in client_2 reaches Js2.showSource.
        tx_webview_2 = (X5WebView) view.findViewById(R.id.tx_webview_2);
        mX5WebView.setHorizontalScrollBarEnabled(false);
        mX5WebView.setVerticalScrollBarEnabled(false);
        mX5WebView.setWebViewClient(client);
        tx_webview_2.setWebViewClient(client_2);
        tx_webview_2.addJavascriptInterface(new Js2(), "demo");
        // A title change is the trigger that updates the title bar, the home state event and
        // whether pull-to-refresh is allowed.
        mX5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                //获取页面的标题
                if (title != null) {
                    app_title_text.setText(title);
                    // Posts H5EventBean "1" when the main view is on the home URL and "0" anywhere
                    // else, and hides the close button only at home.
                    if ((PreferenceManager.instance().getUrl() + "/").equals(mX5WebView.getUrl())) {
                        LogUtilsApp.d("发送了信息1");
                        EventBus.getDefault().post(new H5EventBean("1"));
                        if(app_title_back.getVisibility()==View.VISIBLE){
                            app_title_back.setVisibility(View.GONE);
                        }
                    } else {
                        LogUtilsApp.d("发送了信息0");
                        EventBus.getDefault().post(new H5EventBean("0"));
                        if(app_title_back.getVisibility()==View.GONE){
                            app_title_back.setVisibility(View.VISIBLE);
                        }
                    }
                    // Pull-to-refresh is switched off on the page with this fixed title; the
                    // scroll listener can switch it back on later.
                    if ("地址管理".equals(mX5WebView.getTitle())) {
                        swipe_layout.setEnabled(false);
                    } else {
                        swipe_layout.setEnabled(true);
                    }
                }
            }
        });

        //加载webview
        mX5WebView.loadUrl(url, map);
        // The page reaches these methods as window.demo.
        mX5WebView.addJavascriptInterface(new Js(), "demo");
        //实现webview滚动监听
        mX5WebView.setOnScrollListener(new X5WebView.IScrollListener() {
            @Override
            public void onScrollChanged(int screenTop) {
                // Refresh is allowed only at the very top (screenTop 0), so a downward swipe in
                // the middle of the page scrolls it instead of reloading.
                if (screenTop == 0) {
                    swipe_layout.setEnabled(true);
                } else {
                    swipe_layout.setEnabled(false);
                }
            }
        });
        //实现webview下拉刷新
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page with the headers; client.onPageFinished stops the
                // spinner.
                mX5WebView.loadUrl(mX5WebView.getUrl(), map);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    Timer timer = new Timer();
    /**
     * Each run posts a message with what 1, and the handler repeats the home-page check on the
     * looper thread; timer is cancelled in onDestroy.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * Replaces both objects with fresh ones, because a cancelled Timer cannot take new tasks and a
     * TimerTask can be scheduled only once.
     */
    public void runTimer() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // Same home test as in onReceivedTitle, with the operands reversed.
                if (mX5WebView.getUrl().equals(PreferenceManager.instance().getUrl() + "/")) {
                    LogUtilsApp.d("发送了信息1");
                    EventBus.getDefault().post(new H5EventBean("1"));
                    if(app_title_back.getVisibility()==View.VISIBLE){
                        app_title_back.setVisibility(View.GONE);
                    }
                } else {
                    LogUtilsApp.d("发送了信息0");
                    EventBus.getDefault().post(new H5EventBean("0"));
                    if(app_title_back.getVisibility()==View.GONE){
                        app_title_back.setVisibility(View.VISIBLE);
                    }
                }
                LogUtilsApp.d("当前" + mX5WebView.getUrl() + " +++ " + "保存的：" + PreferenceManager.instance().getUrl());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void setListener() {
        super.setListener();
        //查看当前页面的url地址
        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_get_url();
            }
        });
    }

    //回传微信是否安装的js
    private void isInstallWechat(String boollean) {
        // The flag reaches the page as the quoted string 'true' or 'false', not as a boolean.
        String url = "javascript:isInstallWechat('" + boollean + "')";
        mX5WebView.loadUrl(url);
    }

    //回传定位的js
    private void reloadJs(String lat, String lng) {
        // Coordinates are joined into a single string argument; lat "30.5" and lng "114.3" give
        // javascript:locationForResponse('30.5,114.3').
        String url = "javascript:locationForResponse('" + lat + "," + lng + "')";
        mX5WebView.loadUrl(url);
    }

    //微信支付回传的js；
    private void payCallback(String callbackurl) {
        // JSONObject.quote turns the URL into an escaped string literal; the leading 0 marks a
        // callback from client_2, while Js2.showSource sends -1.
        String url = "javascript:payCallback(0," + JSONObject.quote(callbackurl) + ")";
        mX5WebView.loadUrl(url);
    }

    @Override
    protected void setData() {
        super.setData();
        // Retry always reloads home with the headers; on a failed check the error state stays
        // until onPageFinished shows the content.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.checkNetworkConnect(mContext)) {
                    mLoadingLayout.showError();
                    mLoadingLayout.setErrorImage(R.drawable.error);
                } else {
                    mLoadingLayout.showContent();
                }
                mX5WebView.loadUrl(url, map);
            }
        });
    }

    /**
     * Returns true when the back key was handled: an order detail page loads home, and a page with
     * history steps back with the back key. The home page and every other case return false so the
     * caller can act. The close button calls this with KEYCODE_BACK and a null event and ignores
     * the result.
     */
    public boolean clickBack(int keycode, KeyEvent event) {
        boolean flag = true;
        LogUtilsApp.d("当前的code：" + keycode);
        app_title_action.setVisibility(View.GONE);
        if (isOrderDetailUrl(mX5WebView.getUrl())) {
            mX5WebView.loadUrl(url, map);
        } else {
            //Return false means the web view does not consume this event.没有处理事件
            if ((PreferenceManager.instance().getUrl() + "/").equals(mX5WebView.getUrl())) {
                LogUtilsApp.d("==主页的back建===");
                flag = false;//表明没有处理这个事件
            } else if (keycode == KeyEvent.KEYCODE_BACK && mX5WebView.canGoBack()) {
                mX5WebView.goBack();
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Set while this tab waits for the WeChat code it asked for; other codes (a WeChat login) are
     * not its own.
     */
    boolean waitingBind;

    /**
     * 微信授权登录
     */
    private void microLetterNative() {
        // The install check comes first, so no authorization request is sent without the client.
        boolean installed = UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);//本地判断一下微信有没有安装
        if (!installed) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
            // Set only after the request goes out; the toast branch leaves it false.
            waitingBind = true;
        }
    }


    /**
     * Takes MyBean events with an empty body, so posting one has no effect here.
     */
    @Subscribe
    public void getCityChange(MyBean myBean) {
    }

    //判断url存在
    public boolean isDoLifeUrl(String url) {
        Pattern pat = Pattern.compile("^(https?)?://\\d*\\.app(:?\\.dev)?\\.dolife\\.me(:?/.*)?",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }

    //判断是否订单详情页
    public boolean isOrderDetailUrl(String url) {
        Pattern pat = Pattern.compile("^(?:https?://)\\d{1,6}\\.app\\.(?:dev\\.)?dolife.me/user_order_detail\\?.*"
                , Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }

    /**
     * Bridge methods for the main page; each one moves to the UI thread through
     * HttpUtils.runOnUiThread before it touches views, fields or the web view.
     */
    public class Js {
        @JavascriptInterface
        public void getWxonShareOnAndroid(final String msg) {//网络分享
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值：" + msg);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The JSON carries title, desc, link and imgUrl; they are stored for
                        // share(..., 0), and any failure during parsing or the steps after it
                        // shows the parse toast.
                        ShareBean bean = JsonUtils.parse(msg, ShareBean.class);
                        title_share = bean.getTitle();
                        content_share = bean.getDesc();
                        url_share = bean.getLink();
                        icon_share = bean.getImgUrl();
                        LogUtilsApp.d("分享头：" + title_share);
                        LogUtilsApp.d("分享内容：" + content_share);
                        LogUtilsApp.d("分享url_share：" + url_share);
                        LogUtilsApp.d("分享icon_share：" + icon_share);
                        //网络分享，未绑定微信时先绑定，绑定成功后再分享
                        if (PreferenceManager.instance().getBind().equals("")) {
                            microLetterNative();
                        } else {
                            showSharePop(0);
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort("分享数据解析异常");
                    }
                }
            });
        }

        @JavascriptInterface
        public void getLocationOnAndroid() {
            LogUtilsApp.d("定位js已经调用");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sends the last saved coordinates; no new location fix is taken here.
                    reloadJs(PreferenceManager.instance().getLatitude(), PreferenceManager.instance().getLongitude());
                }
            });
        }

        @JavascriptInterface
        public void getshareImage() {
            LogUtilsApp.d("分享的img");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Shows the share button and opens the popup in capture mode (1), which
                        // includes the save-to-gallery option.
                        app_title_action.setVisibility(View.VISIBLE);
                        showSharePop(1);
                    } catch (Exception e) {
                        ToastUtil.showShort("分享数据解析异常");
                    }
                }
            });
        }

        @JavascriptInterface
        public void getWeChatIsInstall() {
            LogUtilsApp.d("微信js已经调用");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean installed = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);//本地判断一下微信有没有安装
                    if (!installed) {
                        isInstallWechat("false");
                        // Cached for client_2, which refuses weixin pay links while this stays
                        // "false"; it starts as "false" until the page calls this method.
                        isHaveWeChat = "false";
                    } else {
                        isInstallWechat("true");
                        isHaveWeChat = "true";
                    }
                }
            });
        }

        @JavascriptInterface
        public void weChatPay(final String url) {//支付
            LogUtilsApp.d("==王五的js调用了==" + url);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtilsApp.d("web1的url::" + mX5WebView.getUrl());
                    // The payment page gets the main view's current URL as Referer and no other
                    // headers.
                    map1.put("Referer", mX5WebView.getUrl());
                    tx_webview_2.loadUrl(url, map1);
                }
            });
        }
    }

    @SuppressLint("JavascriptInterface")
    public class Js2 {
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void showSource(final String html) {//回传js
            LogUtilsApp.d("====>html=" + html);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returns the first h2 text of the payment result page to the main page with
                    // code -1, escaped by JSONObject.quote.
                    mX5WebView.loadUrl("javascript:payCallback(-1," + JSONObject.quote(html) + ")");
                }
            });
        }
    }

    String isHaveWeChat = "false";
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {

            LogUtilsApp.d("url:==== " + s);
            // weixin pay links go to the system through ACTION_VIEW, and returning true keeps the
            // web view from loading them itself.
            if (s.startsWith("weixin://wap/pay?")) {
                LogUtilsApp.d("-----走了1");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(s));
                mBaseActivity.startActivity(intent);
                return true;
            }
            // Site links are reloaded here so they carry the headers, since plain navigation would
            // not send them; for any other URL, false lets the web view load it without the
            // headers.
            if (isDoLifeUrl(s)) {
                LogUtilsApp.d("-----走了2" + s);
                webView.loadUrl(s, map);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, SslError sslError) {
            // A certificate error cancels the load, so that page is not shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
            super.onPageFinished(webView, s);
            LogUtilsApp.d("===走了pagefish===");
            // Every finished page, including a reload after retry, switches the layout to content.
            mLoadingLayout.showContent();
            String webTitle = webView.getTitle();
            LogUtilsApp.d("webTitle" + webTitle);
            // Ends the spinner that a pull-to-refresh started.
            if (swipe_layout.isRefreshing()) {
                swipe_layout.setRefreshing(false);
            }
        }
    };

    private WebViewClient client_2 = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
            LogUtilsApp.d("222222222222222url:==== " + s);

            if (s.startsWith("weixin://wap/pay?")) {
                // With no install recorded (or none checked), a toast shows and false leaves the
                // web view to handle the URL itself.
                if (isHaveWeChat.equals("false")) {
                    ToastUtil.showShort("没有安装微信");
                    return false;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    mBaseActivity.startActivity(intent);
                    return true;
                }
            }
            // When the payment flow returns to a site URL, that URL goes to the main page through
            // payCallback(0, ...) and is not loaded in this view.
            if (isDoLifeUrl(s)) {
                payCallback(s);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
            // On the payment result host, a script sends the first h2's innerHTML to
            // Js2.showSource; if the page has no h2 the expression throws in the page and nothing
            // is sent.
            String pageUrl = webView.getUrl();
            if (pageUrl.contains("https://wx.tenpay.com/")) {
                String js =
                        "javascript:window.demo.showSource(document.getElementsByTagName('h2')[0].innerHTML);";
                webView.loadUrl(js);
                LogUtilsApp.d("===走了pagefish222222222222222url===" + webView.getUrl());
            }
            super.onPageFinished(webView, s);
        }
    };


    /**
     * 硬件加速，提高webview的滑动速度
     */
    private void initHardwareAccelerate() {
        try {
            // Requests hardware acceleration for the whole activity window; any exception is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onBackPressed() {
        // Consumes back only while the main view has history; unlike clickBack, it has no home or
        // order detail handling.
        if (mX5WebView != null && mX5WebView.canGoBack()) {
            LogUtilsApp.d("---fragment--");
            mX5WebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }


    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Cancels the timer and destroys both web views before the base class tears down.
        timer.cancel();
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        if(tx_webview_2 != null){
            tx_webview_2.destroy();
        }
        super.onDestroy();
    }

    public void click_get_url() {
        LogUtilsApp.d("当前的url = " + mX5WebView.getUrl());
    }

    //分享pop扩展
    private void showSharePop(final int who) {
        //分享pop框
        mCustomPopupWindow = new CustomPopupWindow(mContext, R.layout.share_item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            //实现PopupWindow关闭的回调,变换背景色
            @Override
            public void onPopWindowDismiss() {
                // Restores the status bar color when the popup closes, undoing the dim applied
                // after it opens.
                StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void setData(View view) {

                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                TextView textView = (TextView) view.findViewById(R.id.cancel);
                LinearLayout friend = (LinearLayout) view.findViewById(R.id.friend);
                LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
                LinearLayout save = (LinearLayout) view.findViewById(R.id.save);

                if (who == 0) {
                    save.setVisibility(View.GONE);
                } else {
                    save.setVisibility(View.VISIBLE);
                }
                DismissListener(action_list_bgView, textView, friend, wechat, save, who);
            }
        };
        // Anchored below the title bar.
        mCustomPopupWindow.showAsDownWindow(app_title_bar_1);
        //变换状态栏颜色
        StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.placeholder_50));
    }

    //分享的监听
    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat, LinearLayout save, final int who) {
        // Background and cancel only close the popup; the friend circle and chat options share
        // with the current mode, and save asks for storage permission first.
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        //关闭
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        //分享到朋友圈
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, who);
            }
        });
        //分享到微信
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN, who);
            }
        });
        //保存相册
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
    }

    /***
     * 分享
     *
     * @param wx
     */
    private void share(final SHARE_MEDIA wx, int who) {
        // The popup closes first; the progress HUD stays up until the share library reports that
        // sharing has started.
        mCustomPopupWindow.dismissWindow();
        svProgressHUD = new SVProgressHUD(getActivity());
        svProgressHUD.show();
        boolean installed = UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN); //本地判断一下微信有没有安装
        if (!installed) {
            ToastUtil.showShort("您尚未安装微信客户端");
            svProgressHUD.dismiss();
        } else {
            if (who == 0) {
                // Uses the fields filled by getWxonShareOnAndroid; if the page never sent share
                // data, they are null.
                UMWeb web = new UMWeb(url_share);
                web.setTitle(title_share);//标题
                web.setDescription(content_share);//描述
                UMImage image = new UMImage(getContext(), icon_share);//分享图标
                web.setThumb(image);  //缩略图
                new ShareAction(getActivity())
                        .withMedia(web)
                        .setPlatform(wx)
                        .setCallback(mShareListener)
                        .share();
            } else {
                // The page is captured twice, once for the image and once for its thumbnail, and
                // each capture is a full-size bitmap of the whole content.
                UMImage image = new UMImage(getActivity(), saveCurrentImage(mX5WebView)); //分享的bitmap
                UMImage thum = new UMImage(getActivity(), saveCurrentImage(mX5WebView));  //分享的icon截图
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.setThumb(thum);

                new ShareAction(getActivity())
                        .withMedia(image)
                        .setPlatform(wx)
                        .withText(app_title_text.getText().toString())
                        .setCallback(mShareListener)
                        .share();
            }
        }
    }

    private class CustomShareListener implements UMShareListener {
        /**
         * 分享
         */
        private WeakReference<LocalLifeFragment> mFragment;

        /**
         * The share callbacks below do not read the stored reference; they use the fragment's
         * fields directly.
         */
        private CustomShareListener(BaseFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The progress HUD from share is closed as soon as sharing starts.
            svProgressHUD.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Favorites are detected by enum name and get their own toast; the other platforms
            // listed here get no success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL &&
                        platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET &&
                        platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
                        platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showShort("分享成功啦");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same exclusion list as onResult; the error message is logged only when a throwable
            // is given.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL &&
                    platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET &&
                    platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS &&
                    platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.showShort("分享失败啦");
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort("分享取消了");
        }
    }

    /**
     * share回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share library so it can deliver the result of shares
        // started here.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 收到微信授权的code后绑定微信
     *
     * @param event 微信授权返回的事件(EventBus)
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        LogUtilsApp.d("执行次数");
        // Binds only while an authorization from this tab is pending and the event content is not
        // the not-logged-in marker; the flag is cleared first so the same code is not bound twice.
        if (waitingBind && !event.getContent().equals("未登录")) {
            waitingBind = false;
            bind_weixin(event.getContent());
        }
    }

    /**
     * 绑定微信
     */
    private void bind_weixin(String code) {
        // On success a non-empty bind marker is saved, so later share requests skip authorization,
        // and the link popup opens; onCode only shows a toast and the other callbacks do nothing.
        mLoginPresenter.bind_weixin(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);

            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> data) {
                PreferenceManager.instance().saveBind("绑定");
                showSharePop(0);
            }

            @Override
            public void onFail(Response<String> error) {


            }

            @Override
            public void onCache(Response<String> data) {

            }
        },code);
    }

    /**
     * 生成Bitmap
     *
     * @param webView
     * @return
     */
    private Bitmap saveCurrentImage(WebView webView) {
        // capturePicture covers the whole content, not just the visible part, so the bitmap can be
        // large: 1080 x 6000 at 4 bytes per pixel is 25,920,000 bytes.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * 检查该应用权限
     */
    private void checkPermission() {
        // requestEachCombined emits one result for both permissions: granted saves the capture, a
        // denial that can still be asked shows a toast, and a permanent denial opens the settings
        // dialog.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            saveImageToGallery(mX5WebView);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtil.showShort("读写权限未开启");
                        } else {
                            showDialog();
                        }
                    }
                });
    }

    /**
     * 存储权限被禁止时的提示框
     */
    private void showDialog() {
        // The dialog cannot be closed by touching outside it; the positive button opens the app's
        // system settings page.
        new CommonDialog.Builder(getActivity())
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("您的手机禁止了存储权限，请开启权限")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAppDetailSettingIntent();
                    }
                }, R.color.red)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShort("用户拒绝了读写权限");
                    }
                }).show();
    }

    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every SDK level; 9 and above open the app details screen for this
        // package.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * 保存图片到系统图库
     *
     * @param webView
     */
    public void saveImageToGallery(WebView webView) {
        // Closes the popup, then captures the page in the same way as saveCurrentImage.
        mCustomPopupWindow.dismissWindow();
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        // Without usable storage nothing is written and no toast is shown.
        if (FileIOUtil.getExistStorage()) {

            FileIOUtil.GetInstance().onFolderAnalysis(FileIOUtil.GetInstance().getFilePathAndName());
            File file = new File(FileIOUtil.GetInstance().getFilePathAndName());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream foStream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, foStream);
                    foStream.flush();
                } finally {
                    foStream.close();
                }
                // Adds the image to the media store under the path as its title, and the scan
                // broadcast below also indexes the written file.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        file.getAbsolutePath(), FileIOUtil.GetInstance().getFilePathAndName(), null);
                //更新相册
                Uri uri = Uri.fromFile(file);
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtil.showShort("已保存到系统相册");
            } catch (Exception e) {
                LogUtilsApp.d("保存图片错误：" + e.getMessage());
                ToastUtil.showShort("保存图片失败");
            }
        }
    }

}
