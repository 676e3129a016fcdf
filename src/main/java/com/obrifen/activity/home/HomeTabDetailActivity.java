/*
 * Hosts a web page in an X5 WebView and bridges it to native features. The page's script calls a
 * "demo" object to ask for location, WeChat install status, closing, sharing and payment, and
 * answers are pushed back by loading javascript: URLs into the same view. Loads of hosts matching
 * isDoLifeUrl carry the token headers in map. Sharing needs a WeChat binding: without one, a
 * WeChat login request is sent, and the share popup opens only after an EventWheat event leads
 * bind_weixin to succeed. Payment pages load in a second WebView, whose client reports the outcome
 * to the first page through payCallback.
 */
package com.obrifen.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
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
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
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

public class HomeTabDetailActivity extends BaseActivity {


    /**
     * Main page view; every javascript: callback in this class is loaded into this one.
     */
    X5WebView mWebView;

    /**
     * Second view, used only for payment flows started by weChatPay; it exposes Js2 under the same
     * "demo" name.
     */
    X5WebView tx_webview_2;
    /**
     * Headers sent with loads of isDoLifeUrl hosts; filled once in initView, so a token changed
     * later is not picked up by this screen.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Headers for payment loads in tx_webview_2; holds only Referer, which each weChatPay call
     * overwrites.
     */
    Map<String, String> map1 = new HashMap<>();


    AppTitleBar mAppTitleBar;


    private IWXAPI mApi;

    private UMShareListener mShareListener;


    /**
     * Recreated by every showSharePop call; the click handlers and share() dismiss whichever popup
     * was made last.
     */
    private CustomPopupWindow mCustomPopupWindow;
    /**
     * Loading overlay, switched to content when the main page finishes; it is also the anchor for
     * the share popup.
     */
    LoadingLayout mLoading;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_tab_detail;
    }

    @Override
    public void initView() {
        mLoginPresenter = new LoginPresenter(null);
        map.put("From", "duduappp");
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        // mApi is used only by microLetterNative to send the WeChat login request.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        mShareListener = new CustomShareListener(this);
        mWebView = findViewById(R.id.webView);
        tx_webview_2 = findViewById(R.id.tx_webview_2);
        mAppTitleBar = findViewById(R.id.app_title_bar);
        // The payment view gets its own client and bridge before anything is loaded into it.
        tx_webview_2.setWebViewClient(client_2);
        tx_webview_2.addJavascriptInterface(new Js2(), "demo");
        mAppTitleBar.setTitle(getIntent().getStringExtra("title"));
        mLoading = findViewById(R.id.loading);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: step back through history, unless the current page
                // is an order detail page, which closes the screen instead.
                if (mWebView != null && mWebView.canGoBack()) {
                    LogUtilsApp.d("---fragment--");
                    if (isOrderDetailUrl(mWebView.getUrl())) {
                        finish();
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }

            }
        });


    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {


        // Client for the main view; the routing below decides which navigations get the token
        // headers.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtilsApp.d("url:====" + " " + url);
                // WeChat pay links cannot load in the view, so they go through ACTION_VIEW to the
                // app that handles the scheme; returning true stops the view from trying.
                if (url.startsWith("weixin://wap/pay?")) {
                    LogUtilsApp.d("-----走了1");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (isDoLifeUrl(url)) {
                    LogUtilsApp.d("-----走了2");
                    view.loadUrl(url, map);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // showContent replaces the loading state once any page finishes, redirected ones
                // included.
                if (mLoading != null) {
                    mLoading.showContent();
                }

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling rejects the load when the certificate check fails, so the page does
                // not open.
                sslErrorHandler.cancel();
            }

        });
        String link = getIntent().getStringExtra("link");
        // The null check matters because isDoLifeUrl hands the string to Pattern.matcher, which
        // throws on null.
        if (link != null && isDoLifeUrl(link)) {
            mWebView.loadUrl(link, map);
        } else {
            mWebView.loadUrl(link);
        }
        // The bridge is registered after the load is requested; page scripts reach it as
        // window.demo.
        mWebView.addJavascriptInterface(new Js(), "demo");
    }


    /**
     * Methods that page script calls through window.demo. They run off the UI thread, so each one
     * posts its view or screen work through runOnUiThread.
     */
    public class Js {
        @JavascriptInterface
        public void getWxonShareOnAndroid(final String msg) {
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值：" + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fields are copied into mTitle, mDetail, mLink and mUrl so
                        // bind_weixin can reopen the popup later with the same data.
                        ShareBean bean = JsonUtils.parse(msg, ShareBean.class);
                        mTitle = bean.getTitle();
                        mDetail = bean.getDesc();
                        mLink = bean.getLink();
                        mUrl = bean.getImgUrl();
                        // An empty bind flag means no WeChat binding yet. A login request is sent
                        // instead of showing the popup, and the share continues only after
                        // bind_weixin succeeds.
                        if (PreferenceManager.instance().getBind().equals("")) {
                            microLetterNative();
                        } else {
                            showSharePop(bean.getTitle(), bean.getDesc(), bean.getLink(), bean.getImgUrl());
                        }

                    } catch (Exception e) {
                        // Any exception from parsing or from the steps after it ends in this same
                        // toast; nothing is reported to the page.
                        ToastUtil.showShort("分享数据解析异常");
                    }

                }
            });
        }

        @JavascriptInterface
        public void getLocationOnAndroid() {
            LogUtilsApp.d("定位js已经调用");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the last stored coordinates rather than asking for a fresh fix, and
                    // answers through locationForResponse.
                    reloadJs(PreferenceManager.instance().getLatitude(), PreferenceManager.instance().getLongitude());
                }
            });
        }

        @JavascriptInterface
        public void backhomepage() {
            LogUtilsApp.d("回到首页");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * 判断微信是否安装
         */
        @JavascriptInterface
        public void getWeChatIsInstall() {
            LogUtilsApp.d("微信js已经调用");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is sent to the page and also cached in isHaveWeChat, which
                    // client_2 checks before opening WeChat pay links.
                    boolean isInstall = UMShareAPI.get(getApplicationContext()).isInstall(HomeTabDetailActivity.this, SHARE_MEDIA.WEIXIN);
                    if (isInstall == false) {
                        isInstallWechat("false");
                        isHaveWeChat = "false";
                    } else {
                        isInstallWechat("true");
                        isHaveWeChat = "true";
                    }
                }
            });
        }


        /**
         * 微信第三方支付
         *
         * @param url
         */
        @JavascriptInterface
        public void weChatPay(final String url) {
            LogUtilsApp.d("==李明的js调用了==");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtilsApp.d("web1的url::" + mWebView.getUrl());
                    // The main page's current URL becomes the Referer of the payment load; the
                    // second view then routes through client_2.
                    map1.put("Referer", mWebView.getUrl());
                    tx_webview_2.loadUrl(url, map1);
                }
            });
        }
    }


    private void payCallback(final String callbackurl) {
        String url = "javascript:payCallback(0,'" + callbackurl + "')";
        mWebView.loadUrl(url);
    }


    /**
     * Passes "true" or "false" to isInstallWechat in the main page.
     */
    private void isInstallWechat(final String boollean) {
        String url = "javascript:isInstallWechat('" + boollean + "')";
        mWebView.loadUrl(url);
    }


    private void reloadJs(String lat, String lng) {
        // Both coordinates go in one argument, joined by a comma: lat 31.2 and lng 121.5 give
        // locationForResponse('31.2,121.5').
        String url = "javascript:locationForResponse('" + lat + "," + lng + "')";
        mWebView.loadUrl(url);
    }


    private void showSharePop(final String title, final String content, final String link, final String img) {

        // Full-screen popup. Its dismiss callback restores the light status bar colour, which is
        // dimmed once the popup shows.
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                StatusBarUtil.compat(HomeTabDetailActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {

            @Override
            public void setData(View contentView) {
                ImageView action_list_bgView = contentView.findViewById(R.id.action_list_bgView);
                TextView textView = contentView.findViewById(R.id.cancel);
                LinearLayout friend = contentView.findViewById(R.id.friend);
                LinearLayout wechat = contentView.findViewById(R.id.wechat);
                // setData runs with the inflated share_item layout, so the click handlers are
                // wired to this popup's own views.
                DismissListener(action_list_bgView, textView, friend, wechat, title, content, link, img);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLoading);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));

    }

    /**
     * Background and cancel both just dismiss. The two WeChat rows share the same payload, one to
     * moments and one to a chat.
     */
    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat, final String title, final String content, final String link, final String img) {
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
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, title, content, link, img);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN, title, content, link, img);
            }
        });
    }


    private void share(final SHARE_MEDIA wx, final String title, final String content, final String link, final String img) {
        // The popup closes first. The progress dialog shown next is closed either here when WeChat
        // is missing, or by the listener's onStart.
        mCustomPopupWindow.dismissWindow();
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        // Only WEIXIN is checked, whichever of the two targets wx names.
        boolean isInstall = UMShareAPI.get(HomeTabDetailActivity.this).isInstall(HomeTabDetailActivity.this, SHARE_MEDIA.WEIXIN);
        if (isInstall == false) {
            ToastUtil.showShort("您尚未安装微信客户端");
            ColorDialog.dissmissProcessDialog();
        } else {
            UMWeb web = new UMWeb(link);
            web.setTitle(title);
            web.setDescription(content);
            // The thumbnail is built from the img string, which comes from the page's share data
            // as imgUrl.
            web.setThumb(new UMImage(HomeTabDetailActivity.this, img));
            new ShareAction(HomeTabDetailActivity.this).withMedia(web)
                    .setPlatform(wx)
                    .setCallback(mShareListener)
                    .share();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives the results of the screens it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        // A back press steps through history, except that an order detail page closes the screen
        // even when history remains; with no history the default handling runs.
        if (mWebView != null && mWebView.canGoBack()) {
            LogUtilsApp.d("---fragment--");
            if (isOrderDetailUrl(mWebView.getUrl())) {
                finish();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 掉起微信判断手机是否有微信
     */
    private void microLetterNative() {
        boolean isInstall = UMShareAPI.get(HomeTabDetailActivity.this).isInstall(HomeTabDetailActivity.this, SHARE_MEDIA.WEIXIN);
        if (isInstall == false) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            // Sends a WeChat login request with userinfo scope. Its reply is not handled here;
            // binding goes ahead only when an EventWheat event reaches onTabSelectedEvent.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
        }
    }


    private class CustomShareListener implements UMShareListener {

        private WeakReference<HomeTabDetailActivity> mActivity;

        private CustomShareListener(HomeTabDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ColorDialog.dissmissProcessDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Favorites are matched by name and get their own message. A success on any platform
            // in the listed exclusions shows no toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showShort("分享成功啦");
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors get a toast and a logged message only for platforms outside the same
            // exclusion list as onResult.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.showShort("分享失败啦");
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel is reported for every platform, with no exclusion list.
            ToastUtil.showShort("分享取消了");
        }
    }


    public boolean isDoLifeUrl(String url) {
        Pattern pat = Pattern.compile("^(https?)?://\\d*\\.app(:?\\.dev)?\\.service\\.example(:?/.*)?", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }


    public boolean isOrderDetailUrl(String url) {
        Pattern pat = Pattern.compile("^(?:https?://)\\d{1,6}\\.app\\.(?:dev\\.)?service.example/user_order_detail\\?.*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();

    }


    /**
     * Holds "true" or "false" as a string. It stays "false" until the page calls
     * getWeChatIsInstall, so before then pay links in tx_webview_2 only show a toast.
     */
    String isHaveWeChat = "false";

    /**
     * h5 接入第三方支付
     */
    private WebViewClient client_2 = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false for ordinary links, so the payment view loads them itself.
            boolean isdailog = false;
            LogUtilsApp.d("222222222222222url:====" + " " + url);
            // A WeChat pay link opens outside the app only when the cached flag says WeChat is
            // present. Otherwise a toast shows, false is returned and the view handles the link
            // itself.
            if (url.startsWith("weixin://wap/pay?")) {
                if (isHaveWeChat.equals("false")) {
                    ToastUtil.showShort("没有安装微信");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    isdailog = true;
                }
            } else if (isDoLifeUrl(url)) {
                // Reaching a service host means the payment flow has returned. That URL is not
                // loaded here; it is passed to the main page through payCallback.
                payCallback(url);
                isdailog = true;
            }
            return isdailog;
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {

            // On a tenpay page, script pulls the first h2's inner HTML and sends it to
            // Js2.showSource.
            if (webView.getUrl().contains("https://wx.tenpay.com/")) {
                webView.loadUrl("javascript:window.demo.showSource(document.getElementsByTagName('h2')[0].innerHTML);");
                LogUtilsApp.d("===走了pagefish222222222222222url===" + webView.getUrl());
            }
            super.onPageFinished(webView, s);
        }


    };


    public class Js2 {
        @JavascriptInterface
        public void showSource(String html) {
            LogUtilsApp.d("====>html=" + html);
            // The text goes between single quotes as the second argument, with code -1, and is
            // loaded into the main view on the UI thread.
            final String url = "javascript:payCallback(-1,'" + html + "')";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }


    /**
     * 接受绑定微信的回传值
     */
    private String mTitle;
    /**
     * These keep the last share payload so the popup can reopen once a binding completes later.
     */
    private String mDetail;
    private String mLink;
    private String mUrl;


    /**
     * 绑定微信
     */
    private void bind_weixin(String code) {
        // Sends the login code to the presenter. Only onFailMsg, onCode and onSuccess act; the
        // other callbacks are empty.
        mLoginPresenter.bind_weixin(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // Marks the user as bound, so later shares skip the login step, then opens the
                // popup with the payload stored by getWxonShareOnAndroid.
                PreferenceManager.instance().saveBind("绑定");
                showSharePop(mTitle, mDetail, mLink, mUrl);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, code);
    }


    /**
     * Every EventWheat delivered here starts a binding attempt, with the event's content used as
     * the WeChat code.
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        LogUtilsApp.d("执行次数");
        bind_weixin(event.getContent());
    }
}
