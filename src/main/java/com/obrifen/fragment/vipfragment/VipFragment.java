/*
 * Hosts the membership web page inside a tab and links it to native sharing, WeChat account
 * binding, location and WeChat payment. The main X5WebView loads the page with the header map, and
 * a JavaScript object registered as "demo" lets the page ask for share data, location, screenshot
 * sharing, WeChat install status and payment. Payment links run in a second web view, whose client
 * either hands the weixin pay link to WeChat or reports back to the main page through payCallback.
 * Title changes and the handler post H5EventBean "1" on the home page and "0" elsewhere, and show
 * or hide the title-bar back button. Sharing before a WeChat bind first sends an auth request and
 * resumes when the EventWheat event brings the code.
 */
package com.obrifen.fragment.vipfragment;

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
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import rxpermissions2.Permission;

/**
 * Fragment that owns both web views, the share popup and the WeChat bind flow; initView must run
 * before any listener, handler message or JavaScript callback, since they all read the views and
 * maps it fills.
 */
public class VipFragment extends BaseFragment {
    SVProgressHUD svProgressHUD;
    LoadingLayout mLoadingLayout;
    X5WebView mX5WebView,tx_webview_2;
    TextView app_title_text, app_title_back;
    ImageView app_title_action;
    Button click_view;
    SwipeRefreshLayout swipe_layout;
    RelativeLayout app_title_bar_1;
    String url;   //webview加载的url
    /**
     * Headers sent with every load of the app's own pages. They are filled once in initView, so a
     * token or agent id changed later is only picked up when the view is built again.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Headers for the payment web view; weChatPay overwrites its Referer entry on each call.
     */
    Map<String, String> map1 = new HashMap<>();
    CustomShareListener mShareListener;   //分享
    private IWXAPI mApi;   //微信
    /**
     * Share title, text, link and thumbnail set by getWxonShareOnAndroid and read when a link
     * share (mode 0) is sent.
     */
    String title_share;
    String content_share;
    String url_share;
    String icon_share;
    String currentUrl;   //当前的url

    /**
     * Sets the host activity's window pixel format to translucent once the activity exists; this
     * changes the whole window, not just this fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(View view) {
        super.initView(view);

        // Presenter used only by bind_weixin to send the WeChat code to the server.
        mLoginPresenter = new LoginPresenter(null);
        // Creates and registers the WeChat API handle so that the SendAuth request in
        // microLetterNative can reach the WeChat app.
        mApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");

        mShareListener = new CustomShareListener(this);
        // These three headers travel with every loadUrl(url, map) call, so pages of the app
        // receive the bearer token and agent id.
        map.put("From", "duduappp");
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());

        // Window flags must be set before the web views draw; this reaches the host activity, so
        // it also affects the other tabs there.
        initHardwareAccelerate();
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        click_view = (Button) view.findViewById(R.id.click_view);
        app_title_action = (ImageView) view.findViewById(R.id.app_title_action);
        app_title_back = (TextView) view.findViewById(R.id.app_title_back);
        app_title_text = (TextView) view.findViewById(R.id.app_title_text);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        app_title_bar_1 = (RelativeLayout) view.findViewById(R.id.app_title_bar_1);


        // Offline shows the error state, but the home page is still requested below, so a later
        // onPageFinished can switch to content.
        if (!NetworkUtils.checkNetworkConnect(mContext)) {
            mLoadingLayout.showError();
            mLoadingLayout.setErrorImage(R.drawable.error);
        } else {
            // onPageFinished switches the loading view back to content.
            mLoadingLayout.showLoading();  //初始展示加载页面
        }

        // Home page address: the saved base URL plus "/vip". The same string is rebuilt in
        // onReceivedTitle, the handler and clickBack to tell whether the main view is on the home
        // page.
        url = PreferenceManager.instance().getUrl() + "/vip";  //现在是主页定死
        LogUtilsApp.d("myurl:" + PreferenceManager.instance().getUrl());


        // Title-bar back: an order detail page jumps straight to the home page instead of stepping
        // back through history; otherwise it acts like the back key, since 4 is
        // KeyEvent.KEYCODE_BACK.
        app_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app_title_action.setVisibility(View.GONE);  //隐藏分享图标
                if (isOrderDetailUrl(mX5WebView.getUrl())) {   //如果是订单详情的界面
                    mX5WebView.loadUrl(url, map);
                } else {
                    LogUtilsApp.d("------哈哈哈--------");
                    clickBack(4, null);
                }

                // Pages with this title are also sent home. The check runs after the step above,
                // which may have started a new load or a goBack.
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


        // The main view shows the membership pages; tx_webview_2 only loads payment links handed
        // over by weChatPay.
        mX5WebView = (X5WebView) view.findViewById(R.id.tx_webview);
        tx_webview_2 = (X5WebView) view.findViewById(R.id.tx_webview_2);

        mX5WebView.setHorizontalScrollBarEnabled(false);   //将水平方向的滚动条取消
        mX5WebView.setVerticalScrollBarEnabled(false);   //将垂直方向的滚动条取消

        mX5WebView.setWebViewClient(client);
        // Each view gets its own client: client keeps app navigation inside the main view with
        // headers, client_2 intercepts the payment redirects.
        tx_webview_2.setWebViewClient(client_2);
        // Both views use the JavaScript name "demo", but each sees only its own object: payment
        // pages get Js2, the main page gets Js.
        tx_webview_2.addJavascriptInterface(new Js2(), "demo");

        // Keeps the native title in step with the page and decides on the back button and the
        // home/other event each time a title arrives.
        mX5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                LogUtilsApp.d("======vipweb走了======");

                if (s != null) {
                    app_title_text.setText(s);


                    // Exact string match: the home URL with a query, fragment or trailing slash
                    // counts as "not home" and shows the back button.
                    if ((PreferenceManager.instance().getUrl() + "/vip").equals(mX5WebView.getUrl())) {   //在主页

                        LogUtilsApp.d("发送了信息1");
                        EventBus.getDefault().post(new H5EventBean("1"));
                        if (app_title_back.getVisibility() == View.VISIBLE) {
                            app_title_back.setVisibility(View.GONE);
                        }

                    } else {//如果不在主页

                        LogUtilsApp.d("发送了信息0");
                        EventBus.getDefault().post(new H5EventBean("0"));
                        if (app_title_back.getVisibility() == View.GONE) {
                            app_title_back.setVisibility(View.VISIBLE);
                        }

                    }


                    // Pull-to-refresh is switched off on the page with this title; scrolling that
                    // view back to the top turns it on again through the scroll listener below.
                    if ("地址管理".equals(mX5WebView.getTitle())) {
                        swipe_layout.setEnabled(false);
                    } else {
                        swipe_layout.setEnabled(true);
                    }


                }
            }
        });

        // First load with headers; later loads through client, refresh and retry reuse the same
        // map.
        mX5WebView.loadUrl(url, map);  //加载数据,先加载一次数据
        // Registered after loadUrl; the object is expected to be in place by the time the page's
        // scripts call it.
        mX5WebView.addJavascriptInterface(new Js(), "demo");  //调用js
        // Pull-to-refresh is allowed only at scroll position 0, so a downward swipe inside a
        // scrolled page scrolls it instead of reloading.
        mX5WebView.setOnScrollListener(new X5WebView.IScrollListener() {   //监听滑动
            @Override
            public void onScrollChanged(int scrollY) {
                if (scrollY == 0) {
                    swipe_layout.setEnabled(true);
                } else {
                    swipe_layout.setEnabled(false);
                }

            }
        });
        //监听下拉刷新
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // App pages reload with the header map; other hosts reload without it, so the
                // bearer token is only sent to the app's pages.
                String currentPage = mX5WebView.getUrl();
                if (isAppUrl(currentPage)) {
                    mX5WebView.loadUrl(currentPage, map);
                } else {
                    mX5WebView.loadUrl(currentPage);
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Timer and task post message 1 to the handler, which re-runs the home-page check on the UI
     * thread.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * A cancelled Timer can't take new tasks, so the old one is cancelled and a fresh Timer and
     * TimerTask are made each time.
     */
    public void runTimer() {
        if (timer != null) {
            timer.cancel();
        }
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

    /**
     * Runs on the thread that built the fragment. For message 1 it repeats the home check from
     * onReceivedTitle: event "1" and hidden back button on the home URL, event "0" and visible
     * back button elsewhere.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {  //这个是发送过来的handler消息

                // The current URL is compared to the home URL built from the saved base, with the
                // same exact match as in onReceivedTitle.
                if (mX5WebView.getUrl().equals(PreferenceManager.instance().getUrl() + "/vip")) {   //在主页

                    LogUtilsApp.d("发送了信息1");
                    EventBus.getDefault().post(new H5EventBean("1"));
                    if (app_title_back.getVisibility() == View.VISIBLE) {
                        app_title_back.setVisibility(View.GONE);
                    }

                } else {//如果不在主页

                    LogUtilsApp.d("发送了信息0");
                    EventBus.getDefault().post(new H5EventBean("0"));
                    if (app_title_back.getVisibility() == View.GONE) {
                        app_title_back.setVisibility(View.VISIBLE);
                    }

                }
                LogUtilsApp.d("当前" + mX5WebView.getUrl() + " +++ 保存的：" + PreferenceManager.instance().getUrl());
            }
            super.handleMessage(msg);
        }
    };

    //重新加载js
    private void reloadJs(String lat, String lng) {
        // Calls the page's locationForResponse with one string "lat,lng"; for lat "30.1" and lng
        // "120.2" it runs locationForResponse('30.1,120.2').
        String url = "javascript:locationForResponse('" + lat + "," + lng + "')";
        mX5WebView.loadUrl(url);
    }

    //判断微信是否安装了
    private void isInstallWechat(String installed) {
        //重新加载js
        String url = "javascript:isInstallWechat('" + installed + "')";
        // Replies to getWeChatIsInstall by calling the page's isInstallWechat with the text "true"
        // or "false".
        mX5WebView.loadUrl(url);
    }

    //判断微信支付返回
    private void payCallback(String callbackurl) {
        //h5回调
        String url = "javascript:payCallback(0,'" + escapeJs(callbackurl) + "')";
        // Status 0 tells the page the payment view was sent back to an app URL, which is passed as
        // the second argument; Js2.showSource uses -1 for the payment page's heading text.
        mX5WebView.loadUrl(url);
    }

    //转义放入js单引号字符串中的内容
    private static String escapeJs(String value) {
        // Null stays null, and concatenation then puts the text "null" inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the ones added for quotes and line breaks are not
        // doubled again. For it's the result is it\'s, which stays inside a single-quoted
        // JavaScript string.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    @Override
    protected void setData() {
        super.setData();

        // Retry always reloads the home page with headers; without a network it shows the error
        // again, and onPageFinished shows content if the load still completes.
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

    @Override
    protected void setListener() {
        super.setListener();

        //测试
        click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click_get_url();
            }
        });
    }


    //执行原生登录
    private void microLetterNative() {
        // The install check uses the share SDK; without WeChat no request is sent and waitingBind
        // stays unchanged.
        if (!UMShareAPI.get(getContext()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            // Auth request for user info; the code WeChat returns reaches this fragment as an
            // EventWheat event.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
            // Set only after the request is sent, so only a code that follows this request is used
            // by onTabSelectedEvent to bind.
            waitingBind = true;
        }
    }

    /**
     * Set while this tab waits for the WeChat code it asked for; other codes (a WeChat login) are
     * not its own.
     */
    boolean waitingBind;

    @Subscribe
    public void getCityChange(MyBean myBean) {
    }

    //拿微信的openid
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        LogUtilsApp.d("执行次数");
        // Content equal to this marker means there is no auth code. Any other content is passed on
        // as the WeChat code when this tab asked for one.
        if (event.getContent().equals("未登录") || !waitingBind) {
        } else {
            // Cleared before binding, so a second event with the same code does not start a second
            // bind.
            waitingBind = false;
            // The event content is the WeChat auth code passed on to the server.
            bind_weixin(event.getContent());   //绑定微信并拿openid
        }
    }


    /**
     * Sends the code through the presenter; success stores the bind marker and continues the link
     * share that started the bind.
     */
    private void bind_weixin(String code) {
        mLoginPresenter.bind_weixin(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // With this marker stored, getWxonShareOnAndroid goes straight to the share popup
                // on later calls.
                PreferenceManager.instance().saveBind("绑定");
                // Mode 0 is link sharing with the data saved by getWxonShareOnAndroid.
                showSharePop(0);
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCode(int code) {
                // Shows the server's result code as a toast; fail, cache and finish callbacks do
                // nothing here.
                ToastUtil.showShort(code);
            }

            @Override
            public void onFailMsg(String message) {

            }
        }, code);
    }


    //测试url返回的值
    public void click_get_url() {
        LogUtilsApp.d("当前的url = " + mX5WebView.getUrl());
    }

    //判断url前缀
    public boolean isDoLifeUrl(String url) {
        // Whole-URL, case-insensitive match: optional http or https, "://", a host starting with
        // digits followed by ".app", an optional dev part, the fixed domain and an optional path.
        // It decides which navigations client reloads with headers and which redirects client_2
        // turns into payCallback.
        Pattern p = Pattern.compile("^(https?)?://\\d*\\.app(:?\\.dev)?\\.dolife\\.me(:?/.*)?", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    //判断是否为本应用的页面
    private boolean isAppUrl(String target) {
        // A null URL, such as a view that has loaded nothing yet, is never treated as an app page.
        if (target == null) {
            return false;
        }
        if (isDoLifeUrl(target)) {
            return true;
        }
        // Besides the fixed domain pattern, any URL under the saved base URL counts; with no saved
        // base only the pattern applies.
        String base = PreferenceManager.instance().getUrl();
        if (base == null || base.isEmpty()) {
            return false;
        }
        // A base ending in "/" is matched as a plain prefix.
        if (base.endsWith("/")) {
            return target.startsWith(base);
        }
        // Without a trailing slash the base must be followed by nothing, "/", "?" or "#": with
        // base B, "B/vip" and "B?x" pass but "Bx" fails, so a host that merely starts with the
        // same text is rejected.
        return target.equals(base) || target.startsWith(base + "/")
                || target.startsWith(base + "?") || target.startsWith(base + "#");
    }

    public boolean isOrderDetailUrl(String url) {
        // Order detail pages: http or https, a 1 to 6 digit subdomain, ".app.", an optional
        // "dev.", the domain, then the user_order_detail path with a query string. Without "?"
        // after the path the URL does not match.
        Pattern p = Pattern.compile("^(?:https?://)\\d{1,6}\\.app\\.(?:dev\\.)?dolife.me/user_order_detail\\?.*", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Turns on hardware acceleration for the host window; any exception is swallowed, leaving the
     * window's previous setting.
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is the API level as a string, so it is parsed before the
            // comparison with 11.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);   //开启硬件加速
            }
        } catch (Exception e) {
        }
    }

    /**
     * 监听返回自定义事件
     */
    @Override
    public boolean onBackPressed() {
        // Back first walks the main view's history; only when there is none does the base fragment
        // handle it.
        if (mX5WebView != null && mX5WebView.canGoBack()) {   //如果可以返回就返回
            LogUtilsApp.d("---fragment--");
            mX5WebView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so WeChat share results reach mShareListener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {   //这个是横竖屏切换的方法
        super.onConfigurationChanged(newConfig);
    }

    /***
     * 销毁页面的资源
     */
    @Override
    public void onDestroy() {
        // Both web views and the timer are released before the base fragment is destroyed; the
        // handler can still receive messages already queued.
        if (mX5WebView != null) {
            mX5WebView.destroy();
        }
        if (tx_webview_2 != null) {
            tx_webview_2.destroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns true when the back action was handled here and false when the caller should handle
     * it. Order detail goes home, the home page posts "1" and hides the back button, and other
     * pages go back in history only for KEYCODE_BACK.
     */
    public boolean clickBack(int keyCode, KeyEvent event) {
        LogUtilsApp.d("当前的code：" + keyCode);

        app_title_action.setVisibility(View.GONE);  //隐藏分享图标

        // Checked before the home test, so an order detail page always goes to the home page
        // rather than back in history.
        if (isOrderDetailUrl(mX5WebView.getUrl())) {   //如果是订单详情的界面
            mX5WebView.loadUrl(url, map);
        } else if ((PreferenceManager.instance().getUrl() + "/vip").equals(mX5WebView.getUrl())) {
            LogUtilsApp.d("==主页的back建===");


            LogUtilsApp.d("发送了信息1");
            EventBus.getDefault().post(new H5EventBean("1"));
            if (app_title_back.getVisibility() == View.VISIBLE) {
                app_title_back.setVisibility(View.GONE);
            }

            // With no history, or a key code other than back, false lets the caller handle it.
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mX5WebView.canGoBack()) {

            mX5WebView.goBack();  //返回上一层
            return true;
        } else {

            return false;
        }

        // Reached only from the order-detail branch, which counts as handled.
        return true;

    }

    CustomPopupWindow mCustomPopupWindow;

    /**
     * who selects the share mode: 0 shares the page link set by the page and hides "save", 1
     * shares a screenshot of the main view and offers saving it. Each call builds a new popup and
     * replaces mCustomPopupWindow.
     */
    private void showSharePop(final int who) {
        // On dismiss the status bar goes back to the translucent white colour; while the popup is
        // open it uses the placeholder colour set after showing.
        mCustomPopupWindow = new CustomPopupWindow(mContext, R.layout.share_item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                TextView textView = (TextView) view.findViewById(R.id.cancel);
                LinearLayout friend = (LinearLayout) view.findViewById(R.id.friend);
                LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
                LinearLayout save = (LinearLayout) view.findViewById(R.id.save);

                // Saving only applies to screenshot sharing, so the option is hidden for link
                // shares.
                if (who == 0) {
                    save.setVisibility(View.GONE);
                } else {
                    save.setVisibility(View.VISIBLE);
                }

                DismissListener(action_list_bgView, textView, friend, wechat, save, who);
            }
        };
        // The popup fills the screen and is anchored to the title bar.
        mCustomPopupWindow.showAsDownWindow(app_title_bar_1);
        StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.placeholder_50));

    }


    /**
     * Wires the popup: the background area and cancel close it, the two WeChat entries share in
     * the chosen mode, save first asks for storage permission.
     */
    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat, LinearLayout save, final int who) {
        //点击空白处消失
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        //取消
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, who);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN, who);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
    }

    //分享操作
    private void share(SHARE_MEDIA wx, int who) {
        // The popup is closed before sharing starts, so an early return still leaves it dismissed.
        mCustomPopupWindow.dismissWindow();
        // The progress HUD stays until the share listener's onStart, or is closed right away when
        // WeChat is missing.
        svProgressHUD = new SVProgressHUD(getActivity());
        svProgressHUD.show();
        if (!UMShareAPI.get(mContext).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
            svProgressHUD.dismiss();
        } else {
            // Mode 0 sends a web card from the fields set by getWxonShareOnAndroid; if the page
            // never called it, those fields are still null.
            if (who == 0) {
                UMWeb web = new UMWeb(url_share);
                web.setTitle(title_share);//标题
                web.setDescription(content_share);//描述
                web.setThumb(new UMImage(getContext(), icon_share));  //缩略图
                new ShareAction(getActivity()).withMedia(web)
                        .setPlatform(wx)
                        .setCallback(mShareListener)
                        .share();
            } else {

                // Image and thumbnail each take their own capture of the main view, so the page is
                // rendered to a bitmap twice.
                UMImage image = new UMImage(getActivity(), saveCurrentImage(mX5WebView));//bitmap文件
                UMImage thumb = new UMImage(getActivity(), saveCurrentImage(mX5WebView));
                // The image is compressed by quality before sending, as the share SDK's QUALITY
                // style sets.
                image.compressStyle = UMImage.CompressStyle.QUALITY;  //按大小压缩
                image.setThumb(thumb);
                new ShareAction(getActivity()).withMedia(image)
                        .setPlatform(wx)
                        .withText(app_title_text.getText().toString())
                        .setCallback(mShareListener)
                        .share();
            }

        }
    }


    /**
     * Share callbacks: onStart closes the progress HUD, the other methods report the outcome as
     * toasts.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<BaseFragment> mFragment;

        private CustomShareListener(BaseFragment fragment) {
            mFragment = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes the HUD made in share; the share SDK calls this only after share has created
            // it.
            svProgressHUD.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Saving to WeChat favourites gets its own message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                // Success is only reported for platforms outside this list; the same list filters
                // onError.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showShort("分享成功啦");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures on the listed platforms stay silent; for others the throwable's message is
            // logged when present.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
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

    // 对webview进行截屏
    private Bitmap saveCurrentImage(WebView webView) {
        // The bitmap takes the captured picture's size at 4 bytes per pixel (ARGB_8888): a 1080 ×
        // 5000 capture needs 21,600,000 bytes.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(
                snapShot.getWidth(),
                snapShot.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        snapShot.draw(c);
        return bmp;
    }


    //保存图片，判断权限
    private void checkPermission() {
        // requestEachCombined emits one Permission for both storage permissions: granted only if
        // both are granted, a rationale flag while the user may still be asked, otherwise the
        // permissions are permanently refused.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Saving runs only after the combined grant; a refusal that can be asked
                        // again only shows a toast.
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


    private void showDialog() {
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

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up opens this app's detail settings through a package URI; older systems open
        // the settings app's installed-app screen with the package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    //保存图片到本地
    public void saveImageToGallery(WebView webView) {
        // Closes the popup before the capture, so the popup itself is not on the screen while the
        // page is drawn.
        mCustomPopupWindow.dismissWindow();
        // Same capture as saveCurrentImage, drawn into a full-size ARGB_8888 bitmap.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(
                snapShot.getWidth(),
                snapShot.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        snapShot.draw(c);
        // Without available storage nothing is written and no message is shown.
        if (FileIOUtil.getExistStorage()) {
            // Makes sure the folder for the target path exists before the file is created in it.
            FileIOUtil.GetInstance().onFolderAnalysis(FileIOUtil.GetInstance().getFilePathAndName());
            File file = new File(FileIOUtil.GetInstance().getFilePathAndName());
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect; the stream is
                    // closed in finally even if compress throws.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }

                // Adds the image to the media store, passing the full file path as the title.
                MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        file.getAbsolutePath(),
                        FileIOUtil.GetInstance().getFilePathAndName(), null);

                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the file so it shows in the gallery; any failure
                // on the way gives the "save failed" toast instead.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtil.showShort("已保存到系统相册");
            } catch (Exception e) {
                LogUtilsApp.d("保存图片错误：" + e.getMessage());
                ToastUtil.showShort("保存图片失败");
            }

        }
    }

    /**
     * Client for the main view: decides which navigations stay in the view with headers, refuses
     * bad certificates, and ends the loading and refresh states.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtilsApp.d("url:==== " + url);

            // WeChat pay links go to the WeChat app through an ACTION_VIEW intent; returning true
            // stops the web view from loading them.
            if (url.startsWith("weixin://wap/pay?")) {
                LogUtilsApp.d("-----走了1");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mBaseActivity.startActivity(intent);
                return true;
            } else if (isDoLifeUrl(url)) {
                // App pages are loaded again with the header map, because a link followed by the
                // page would not carry these headers; true cancels the original load.
                LogUtilsApp.d("-----走了2"+url);
                view.loadUrl(url, map);
                return true;
            }
            // Any other URL loads normally in the main view without the custom headers.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Certificate errors cancel the load instead of continuing.
            sslErrorHandler.cancel(); // 证书错误时不继续加载
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            LogUtilsApp.d("===走了pagefish===");
            // Replaces the loading or error state from initView and retry once any page finishes.
            mLoadingLayout.showContent();  //页面加载成功显示
            String webTitle = webView.getTitle();  //标题
            LogUtilsApp.d("webTitle" + webTitle);

            // Ends the spinner started by a pull-to-refresh.
            if (swipe_layout.isRefreshing()) {
                swipe_layout.setRefreshing(false);
            }

        }
    };

    /**
     * Client for the hidden payment view: it intercepts the pay link and the redirect back to the
     * app and reads the payment page's heading.
     */
    private WebViewClient client_2 = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtilsApp.d("222222222222222url:==== " + url);
            boolean falg;
            /*
             * 支付代码，拦截微信支付的请求并执行掉
             */
            if (url.startsWith("weixin://wap/pay?")) {
                // isHaveWeChat is only updated when the page calls getWeChatIsInstall; until then
                // it is "false" and the pay link is not handed to WeChat.
                if (isHaveWeChat.equals("false")) {
                    ToastUtil.showShort("没有安装微信");
                    // Returning false lets the payment view try to load the pay link itself.
                    falg = false;
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mBaseActivity.startActivity(intent);

                    falg = true;
                }


            } else if (isDoLifeUrl(url)) {
                // A redirect to an app URL ends payment: the URL goes to the main page through
                // payCallback with status 0 and is not loaded here.
                payCallback(url);
                falg = true;
            } else {
                falg = false;
            }
            return falg;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel(); // 证书错误时不继续加载
        }

        @Override
        public void onPageFinished(WebView webView, String s) {

            // Only on the payment provider's page does the script below run; other pages just
            // finish normally.
            if (webView.getUrl().contains("https://wx.tenpay.com/")) {   //这里只拿支付安全验证的内容

                // Reads the first h2 element's HTML and hands it to Js2.showSource; a page with no
                // h2 makes the script fail before the call.
                webView.loadUrl("javascript:window.demo.showSource(document.getElementsByTagName('h2')[0].innerHTML);");
                LogUtilsApp.d("===走了pagefish222222222222222url===" + webView.getUrl());
            }
            super.onPageFinished(webView, s);

        }
    };

    /**
     * Text flag, "true" or "false", written by getWeChatIsInstall and read by client_2 when a pay
     * link arrives.
     */
    String isHaveWeChat="false";  //是否安装微信

    /**
     * Methods the main page calls as window.demo. They run off the UI thread, so each posts its
     * work to the UI thread before touching views or web views.
     */
    public class Js {
        //获得微信分享的数据
        @JavascriptInterface
        public void getWxonShareOnAndroid(String msg) {
            // Receives the share data as JSON with title, description, link and image URL, as read
            // through ShareBean.
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值：" + msg);
            final String msg_content = msg;

            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {

                    // Checked on the UI thread: share data is ignored when the main view is not on
                    // an app page.
                    if (!isAppUrl(mX5WebView.getUrl())) {
                        return;
                    }
                    try {

                        // A parse failure, or a null field used later, ends in the catch and shows
                        // the parse-error toast.
                        ShareBean bean = JsonUtils.parse(msg_content, ShareBean.class);
                        title_share = bean.getTitle();
                        content_share = bean.getDesc();
                        url_share = bean.getLink();
                        icon_share = bean.getImgUrl();
                        LogUtilsApp.d("分享头：" + title_share);
                        LogUtilsApp.d("分享内容：" + content_share);
                        LogUtilsApp.d("分享url_share：" + url_share);
                        LogUtilsApp.d("分享icon_share：" + icon_share);

                        // 未绑定微信时先绑定，绑定成功后再分享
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

        //js定位
        @JavascriptInterface
        public void getLocationOnAndroid() {
            LogUtilsApp.d("定位js已经调用");
            // Replies with the saved latitude and longitude through reloadJs; no new location fix
            // is taken here.
            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {
                    reloadJs(PreferenceManager.instance().getLatitude(), PreferenceManager.instance().getLongitude());
                }
            });
        }

        //分享图片和取消
        @JavascriptInterface
        public void getshareImage() {
            LogUtilsApp.d("分享的img");
            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        // Shows the share icon in the title bar, which reopens screenshot sharing,
                        // and opens the popup in mode 1 at once.
                        app_title_action.setVisibility(View.VISIBLE);

                        showSharePop(1);
                    } catch (Exception e) {
                        ToastUtil.showShort("分享数据解析异常");
                    }
                }
            });
        }


        //判断是否安装微信
        @JavascriptInterface
        public void getWeChatIsInstall() {
            LogUtilsApp.d("微信js已经调用");
            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {
                    // Answers the page and also stores the answer for client_2's check on pay
                    // links.
                    if (!UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        isInstallWechat("false");
                        isHaveWeChat = "false";
                    } else {
                        isInstallWechat("true");
                        isHaveWeChat = "true";
                    }
                }
            });
        }


        //微信支付
        @JavascriptInterface
        public void weChatPay(String url) {

            LogUtilsApp.d("==张三的js调用了==" + url);
            final String weburl = url;
            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {

                    LogUtilsApp.d("web1的url::" + mX5WebView.getUrl());
                    if (!isAppUrl(mX5WebView.getUrl())) {
                        return;
                    }
                    // The payment request carries the main page's current URL as Referer; the same
                    // map is reused, so each call replaces the previous value.
                    map1.put("Referer", mX5WebView.getUrl());
                    // The payment URL loads in the hidden view, where client_2 handles the pay
                    // link and the redirect back.
                    tx_webview_2.loadUrl(weburl, map1);  //执行微信地址

                }
            });
        }


    }

    /**
     * Method the payment view's script calls as window.demo; it only passes the payment page's
     * heading on to the main page.
     */
    public class Js2 {
        //=====获取微信支付支付的数据
        @JavascriptInterface
        public void showSource(String html) {
            LogUtilsApp.d("====>html=" + html);

            // The string is built on the calling thread; only the loadUrl into the main view is
            // posted to the UI thread. Status -1 marks the heading text, against 0 for a redirect
            // URL in payCallback.
            final String url = "javascript:payCallback(-1,'" + escapeJs(html) + "')";
            HttpUtils.runOnUiThread(new Runnable() {
                public void run() {
                    mX5WebView.loadUrl(url);
                }
            });


        }
    }


}
