/*
 * Hosts a web page given in the launching intent's "url" extra in a main X5 web view and bridges
 * it to native features through a JavaScript object named "demo": sharing to WeChat, stored
 * location, a WeChat-installed check and payment. Loads into URLs that match isDoLifeUrl carry the
 * auth headers in map, while other URLs load plain. A payment URL from the page is loaded into a
 * second web view, whose client opens WeChat for the pay scheme and reports the outcome back to
 * the main page through payCallback(0, url) or, from the payment result page, payCallback(-1,
 * html). Sharing needs a saved WeChat bind; without one the screen first runs WeChat auth, waits
 * for the code to arrive as an EventWheat event, binds it through LoginPresenter and only then
 * shows the share popup. Shared state runs through these steps: isHaveWeChat stays "false" until
 * the page calls getWeChatIsInstall, and until then the payment view treats WeChat as missing.
 */
package com.obrifen.activity.mineactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.ShareBean;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.NetworkUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.X5WebView;
import com.lzy.okgo.model.Response;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

public class DoLifeH5Activity extends BaseActivity {


    AppTitleBar mAppTitleBar;

    X5WebView mX5WebView;
    X5WebView tx_webview_2;

    /**
     * Request headers for loads into matching hosts: source tag, bearer token and agent id, filled
     * once in initView, so a token saved later is not picked up by this screen; map1 holds only
     * the Referer for payment loads.
     */
    Map<String, String> map = new HashMap<>();
    Map<String, String> map1 = new HashMap<>();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_do_life_h5;
    }


    /**
     * Start URL from the intent extra "url"; the retry button reloads this and not the current
     * page.
     */
    String url;

    LoadingLayout mLoadingLayout;

    SwipeRefreshLayout swipe_layout;


    @Override
    public void initView() {
        mLoginPresenter = new LoginPresenter(null);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        map.put("From", "duduappp");
        // The token and agent id are read from preferences here, once, and reused by every
        // header-carrying load on this screen.
        map.put("Authorization", "Bearer " + PreferenceManager
                .instance().getToken());
        map.put("agentid", PreferenceManager
                .instance().getAgent_id());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        initHardwareAccelerate();
        mShareListener = new CustomShareListener(this);

        mLoadingLayout = findViewById(R.id.loading);
        // With no network the error view is shown; otherwise the loading view stays up until the
        // main client's onPageFinished switches to content.
        if (!NetworkUtils.checkNetworkConnect(mContext)) {
            mLoadingLayout.showError();
            mLoadingLayout.setErrorImage(R.drawable.error);
        } else {
            mLoadingLayout.showLoading();
        }
        url = getIntent().getStringExtra("url");

        LogUtilsApp.d("starturl:" + url);
        mAppTitleBar = findViewById(R.id.app_title_bar);

        swipe_layout = findViewById(R.id.swipe_layout);
        tx_webview_2 = findViewById(R.id.tx_webview_2);
        // The second web view gets its own "demo" object (Js2), so script injected by client_2
        // reaches Js2 and not Js.
        tx_webview_2.setWebViewClient(client_2);
        tx_webview_2.addJavascriptInterface(new Js2(), "demo");


        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button leaves at once on the two home titles; on an order
                // detail URL, or on the "温馨提示" title, it jumps to the order list; otherwise it
                // steps back in history or finishes. The hardware back key in onKeyDown tests the
                // URL before the titles and does not check "温馨提示".
                if (!"嘟嘟微生活".equals(mX5WebView.getTitle()) && !"个人中心".equals(mX5WebView.getTitle())) {
                    if (isOrderDetailUrl(mX5WebView.getUrl()) || "温馨提示".equals(mX5WebView.getTitle())) {
                        // Order list with status=0, loaded with the headers; cache and back
                        // history are cleared right after the load is started.
                        mX5WebView.loadUrl(PreferenceManager.instance()
                                .getUrl() + "/user_orders" + "?status=0", map);
                        mX5WebView.clearCache(true);
                        mX5WebView.clearHistory();
                    } else {
                        if (null != mX5WebView && mX5WebView.canGoBack()) {
                            mX5WebView.goBack();
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        mX5WebView = findViewById(R.id.tx_webview);


        mX5WebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mX5WebView.setVerticalScrollBarEnabled(false); //垂直不显示

        mX5WebView.setWebViewClient(client);
        mX5WebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A null title leaves the previous text in the title bar.
                if (title != null) {
                    mAppTitleBar.getTitle().setText(title);
                    LogUtilsApp.d("当前title：" + title);
                }

                // Pull-to-refresh is switched off on the address page, but the scroll listener
                // below switches it on again whenever the page is scrolled back to the top.
                if ("地址管理".equals(mX5WebView.getTitle())) {
                    swipe_layout.setEnabled(false);
                } else {
                    swipe_layout.setEnabled(true);
                }
            }

        });
        loadWithHeaders(url);
        mX5WebView.addJavascriptInterface(new Js(), "demo");
        mX5WebView.setOnScrollListener(new X5WebView.IScrollListener() {
            @Override
            public void onScrollChanged(int t) {
                // Refresh is allowed only while the page sits at the very top (t == 0), so pulling
                // down mid-page scrolls the page instead.
                if (t == 0) {
                    swipe_layout.setEnabled(true);
                } else {
                    swipe_layout.setEnabled(false);
                }
            }
        });
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current URL with the same header rule; the spinner is stopped in
                // onPageFinished.
                loadWithHeaders(mX5WebView.getUrl());
            }
        });

    }

    /**
     * Headers go only to URLs matching isDoLifeUrl; other URLs, and a null one, take the plain
     * branch without headers.
     */
    private void loadWithHeaders(String pageUrl) {
        if (pageUrl != null && isDoLifeUrl(pageUrl)) {
            mX5WebView.loadUrl(pageUrl, map);
        } else {
            mX5WebView.loadUrl(pageUrl);
        }
    }

    private void reloadJs(String lat, String lng) {
        // Latitude and longitude are passed as one comma-joined string argument, e.g. "31.2" and
        // "121.5" give javascript:locationForResponse('31.2,121.5').
        String url = "javascript:locationForResponse('" +
                lat + "," + lng + "')";
        mX5WebView.loadUrl(url);
    }

    private void payCallback(String callbackurl) {
        // Status 0 carries the escaped URL the payment view was sent back to; Js2 uses -1 with
        // page HTML instead.
        String url = "javascript:payCallback(0,'" +
                escapeJs(callbackurl) + "')";
        mX5WebView.loadUrl(url);
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; e.g. it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * Share callbacks passed to ShareAction in share(); they only show toasts and close the
     * progress dialog.
     */
    private class CustomShareListener implements UMShareListener {


        private WeakReference<DoLifeH5Activity> mActivity;

        private CustomShareListener(DoLifeH5Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes the progress dialog opened in share() as soon as the share starts, not when
            // it ends.
            colorDialog.dissmissProcessDialog();

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {


            // Matched by enum name; a WeChat favorite gets its own toast, and any platform in the
            // excluded list below gets no toast at all.
            if (platform.name().equals("WEIXIN_FAVORITE")) {

                ToastUtil.showShort("收藏成功啦");

            } else {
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
            // Same excluded platform list as onResult; for these an error is silent, for others
            // the error message is logged when present.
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

            // Shown for every platform, with no exclusions.
            ToastUtil.showShort("分享取消了");

        }
    }

    public boolean isDoLifeUrl(String currUrl) {
        // Whole-string match (matches()): an optional http or https scheme, "://", a host of
        // digits then ".app", an optional ".dev" part and the fixed domain, then an optional path
        // starting with "/". A query with no path does not match.
        Pattern pat = Pattern.compile("^(https?)?://\\d*\\.app(:?\\.dev)?\\.dolife\\.me(:?/.*)?", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(currUrl);
        return matcher.matches();
    }

    /**
     * hardware acceleration
     */
    private void initHardwareAccelerate() {
        try {
            // Any parse or window failure is swallowed, leaving the window without the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    private UMShareListener mShareListener;


    @Override
    public void initData() {
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the error or the content view based on a fresh network check, then reloads
                // the start URL in either case.
                if (!NetworkUtils.checkNetworkConnect(mContext)) {
                    mLoadingLayout.showError();
                    mLoadingLayout.setErrorImage(R.drawable.error);
                } else {
                    mLoadingLayout.showContent();
                }
                loadWithHeaders(url);
            }
        });
    }

    private void isInstallWechat(String isInstall) {

        // The argument is the string "true" or "false", as set by getWeChatIsInstall.
        String url = "javascript:isInstallWechat('" +
                isInstall + "')";
        mX5WebView.loadUrl(url);

    }


    public boolean isOrderDetailUrl(String url) {
        if (url == null) {
            return false;
        }
        // Unlike isDoLifeUrl, the scheme is required, the host number has one to six digits and
        // the path must be /user_order_detail followed by a query.
        Pattern pat = Pattern.compile("^(?:https?://)\\d{1,6}\\.app\\.(?:dev\\.)?dolife.me/user_order_detail\\?.*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True consumes the key; only the last fallback hands it to the default Activity handling,
        // which closes the screen.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An order detail page leads back to the order list instead of going back in history.
            if (isOrderDetailUrl(mX5WebView.getUrl())) {
                mX5WebView.loadUrl(PreferenceManager.instance()
                        .getUrl() + "/user_orders" + "?status=0", map);
                mX5WebView.clearCache(true);
                mX5WebView.clearHistory();
            } else {
                if ("嘟嘟微生活".equals(mX5WebView.getTitle()) || "个人中心".equals(mX5WebView.getTitle())) {
                    finish();
                } else {
                    if (null != mX5WebView && mX5WebView.canGoBack()) {
                        mX5WebView.goBack();
                    } else {
                        ret = super.onKeyDown(keyCode, event);
                    }
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override

    protected void onDestroy() {
        // Both web views are destroyed before the activity itself.
        if (null != mX5WebView) {
            mX5WebView.destroy();
        }
        if (null != tx_webview_2) {
            tx_webview_2.destroy();
        }
        super.onDestroy();
    }

    private CustomPopupWindow mCustomPopupWindow;


    /**
     * Full-screen share popup anchored on the loading layout; the status bar is tinted while it
     * shows and switched back to the translucent white in the dismiss callback.
     */
    private void showSharePop(final String title, final String content, final String link, final String img) {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                //弹窗消失时改变状态栏颜色
                StatusBarUtil.compat(DoLifeH5Activity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                ImageView action_list_bgView = view.findViewById(R.id.action_list_bgView);
                TextView textView = view.findViewById(R.id.cancel);
                LinearLayout friend = view.findViewById(R.id.friend);
                LinearLayout wechat = view.findViewById(R.id.wechat);
                // Wires the inflated popup views and passes the share data through to their click
                // handlers.
                DismissListener(action_list_bgView, textView, friend, wechat, title, content, link, img);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLoadingLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
    }

    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat,
                                 final String title, final String content, final String link, final String img) {
        // Tapping the dimmed background or the cancel text only closes the popup.
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopupWindow.dismissWindow();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        //朋友圈
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moments share.
                share(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, link, img);
            }
        });
        //微信好友
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share to a single WeChat chat.
                share(SHARE_MEDIA.WEIXIN, title, content, link, img);
            }
        });
    }

    private void share(SHARE_MEDIA media, String title, String content, String link, String img) {
        // The popup is closed and a progress dialog is opened first; the dialog is closed here
        // when WeChat is missing, otherwise by the listener's onStart.
        mCustomPopupWindow.dismissWindow();
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        // Installation is checked for WeChat whatever media was chosen, since both targets are
        // WeChat.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
            colorDialog.dissmissProcessDialog();
        } else {
            UMWeb web = new UMWeb(link);
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            web.setThumb(new UMImage(this, img));//图标
            new ShareAction(this)
                    .withMedia(web)
                    .setPlatform(media)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK so it can deliver results for shares started
        // here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Share data kept across the WeChat auth round trip, so bind_weixin can open the popup once
     * the bind succeeds.
     */
    private String mTitle, mDetail, mLink, mUrl;
    private IWXAPI mApi;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void click_get_url(View v) {
        LogUtilsApp.d("当前的url = " + mX5WebView.getUrl()
                + "title = " + mX5WebView.getTitle());
    }

    public class Js {

        @JavascriptInterface
        public void getWxonShareOnAndroid(final String msg) {
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值：" + msg);

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Parse failures, and any other exception in this block, end in the
                        // parse-error toast.
                        ShareBean bean = JsonUtils.parse(msg, ShareBean.class);
                        mTitle = bean.getTitle();
                        mDetail = bean.getDesc();
                        mLink = bean.getLink();
                        mUrl = bean.getImgUrl();
                        // 未绑定微信时先绑定，绑定成功后再分享
                        if (PreferenceManager.instance().getBind().equals("")) {
                            microLetterNative();
                        } else {
                            showSharePop(bean.getTitle(), bean.getDesc(), bean.getLink(), bean.getImgUrl());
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
            runOnUiThread(new Runnable() {
                public void run() {
                    // Sends the coordinates last saved in preferences; no new location fix is
                    // taken here.
                    reloadJs(
                            PreferenceManager.instance().getLatitude(),
                            PreferenceManager.instance().getLongitude());
                }
            });


        }

        @JavascriptInterface
        public void getWeChatIsInstall() {
            LogUtilsApp.d("微信js已经调用");
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!UMShareAPI.get(DoLifeH5Activity.this).isInstall(DoLifeH5Activity.this, SHARE_MEDIA.WEIXIN)) {
                        // Also stores the answer in isHaveWeChat, which client_2 reads when the
                        // payment page asks to open WeChat.
                        isHaveWeChat = "false";
                        isInstallWechat("false");
                    } else {
                        isHaveWeChat = "true";
                        isInstallWechat("true");
                    }


                }
            });


        }

        @JavascriptInterface
        public void weChatPay(final String url) {
            LogUtilsApp.d("==张三的js调用了==" + url);
            runOnUiThread(new Runnable() {
                public void run() {
                    LogUtilsApp.d("web1的url::" + mX5WebView.getUrl());
                    // The main page's current URL is sent as Referer; map1 is reused, so each call
                    // overwrites the previous Referer.
                    map1.put("Referer", mX5WebView.getUrl());
                    tx_webview_2.loadUrl(url, map1);
                }
            });
        }

    }

    /**
     * Bound only to the second web view; receives the text client_2 pulls from the payment result
     * page.
     */
    public class Js2 {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtilsApp.d("====>html=" + html);
            // The JavaScript call is built on the calling thread, and only loading it into the
            // main web view is posted to the UI thread.
            final String url = "javascript:payCallback(-1,'" +
                    escapeJs(html) + "')";
            runOnUiThread(new Runnable() {
                public void run() {
                    mX5WebView.loadUrl(url);
                }
            });
        }
    }


    /**
     * Main web view client: the WeChat pay scheme goes out to an external app, links to matching
     * hosts are reloaded with the headers (true means the web view does not load them itself), and
     * other links return false and load normally without headers.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {


            LogUtilsApp.d("url:==== " + url);
            boolean ret = true;
            if (url.startsWith("weixin://wap/pay?")) {
                LogUtilsApp.d("-----走了1");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (isDoLifeUrl(url)) {
                LogUtilsApp.d("-----走了2");
                webView.loadUrl(url, map);
            } else {
                ret = false;
            }
            return ret;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Cancels the load on any SSL error, so such a page is never shown.
            handler.cancel();

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            String webTitle = webView.getTitle();
            LogUtilsApp.d("webTitle" + webTitle);
            // An empty title leaves the one set by onReceivedTitle.
            if (!TextUtils.isEmpty(webTitle)) {
                mAppTitleBar.getTitle().setText(webTitle);
            }
            // Ends the loading state from initView or retry and stops a pull-to-refresh spinner.
            mLoadingLayout.showContent();
            if (swipe_layout.isRefreshing()) {
                swipe_layout.setRefreshing(false);
            }
        }
    };


    //是否安装了微信
    String isHaveWeChat = "false";

    /**
     * Payment web view client. Unlike the main client, a URL that matches isDoLifeUrl is not
     * loaded here but reported to the main page as payCallback(0, url).
     */
    private WebViewClient client_2 = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            LogUtilsApp.d("222222222222222url:==== " + url);
            boolean ret = false;
            if (url.startsWith("weixin://wap/pay?")) {
                // While isHaveWeChat is still "false" (it stays so until the page calls
                // getWeChatIsInstall), only a toast is shown and false is returned, so the web
                // view handles the link itself.
                if (isHaveWeChat.equals("false")) {
                    ToastUtil.showShort("没有安装微信");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    ret = true;
                }
            } else if (isDoLifeUrl(url)) {

                payCallback(url);
                ret = true;
            }
            return ret;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView webView, String url) {

            // On the payment result page, the text of the first h2 is sent to Js2.showSource; if
            // the page has no h2 the injected script throws and nothing is reported.
            if (webView.getUrl().contains("https://wx.tenpay.com/")) {
                webView.loadUrl("javascript:window.demo.showSource(document.getElementsByTagName('h2')[0].innerHTML);");
                LogUtilsApp.d("===走了pagefish222222222222222url===" + webView.getUrl());
            }
            super.onPageFinished(webView, url);
        }
    };


    /**
     * Sends the WeChat auth code through the presenter. On success the bind marker is saved so
     * later shares skip auth, and the popup opens with the share data saved by
     * getWxonShareOnAndroid.
     */
    private void bind_weixin(String code) {
        mLoginPresenter.bind_weixin(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }


            @Override
            public void onSuccess(Response<String> data) {

                PreferenceManager.instance().saveBind("绑定");
                showSharePop(mTitle, mDetail, mLink, mUrl);
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onFinish() {

            }
        }, code);

    }


    /**
     * Set while this screen waits for the WeChat code it asked for; other codes (a WeChat login,
     * the "未登录" marker) are not its own.
     */
    boolean waitingBind;

    /**
     * 微信授权，拿到code后绑定微信
     */
    private void microLetterNative() {
        // The auth request is sent, and waitingBind set, only when WeChat is installed.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
            waitingBind = true;
        }
    }

    /**
     * Event subscriber that takes the auth code from the event content; events that arrive while
     * nothing is waiting are ignored.
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat eventWheat) {
        LogUtilsApp.d("执行次数");
        // The "未登录" content is skipped without clearing the flag, so a later code is still taken;
        // the flag is cleared before binding so a repeated event does not bind twice.
        if (waitingBind && !eventWheat.getContent().equals("未登录")) {
            waitingBind = false;
            bind_weixin(eventWheat.getContent());
        }
    }
}
