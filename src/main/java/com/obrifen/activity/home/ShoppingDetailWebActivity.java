/*
 * Shows a product page in a main X5 web view and uses a second web view for payment redirects,
 * connecting page JavaScript to native sharing, location, WeChat install checks and WeChat
 * payment. initView reads the header values, registers the WeChat API, sets up the second view
 * with client_2 and Js2, and wires the title bar. initData then sets up the main view's clients,
 * loads the URL passed in the intent, and attaches Js. Page scripts call the "demo" bridge
 * methods, which run their work on the UI thread and answer the page through javascript: URLs
 * loaded into the main view. Payment runs through weChatPay, the second view and client_2, which
 * report back through payCallback. The isHaveWeChat flag set by getWeChatIsInstall controls
 * whether client_2 opens pay links.
 */
package com.obrifen.activity.home;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.ShareBean;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.FileIOUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

import rxpermissions2.Permission;
import rxpermissions2.RxPermissions;

/**
 * <p>
 *     产品规格商品详情页
 * </p>
 */
public class ShoppingDetailWebActivity extends BaseActivity {
    /**
     * Main page view: it loads the intent URL, carries the Js bridge and receives every
     * javascript: callback built in this class.
     */
    X5WebView mWebView;
    /**
     * Second view that only loads URLs passed to Js.weChatPay; its client_2 and Js2 pass payment
     * outcomes on to the main view.
     */
    X5WebView tx_webview_2;
    AppTitleBar mAppTitleBar;
    LinearLayout ll_parent;
    LoadingLayout mLoading;
    /**
     * Headers attached only to loads whose URL matches isDoLifeUrl: a From tag, a bearer token and
     * the agent id. They are read from PreferenceManager once in initView, so a token stored later
     * is not seen by this activity.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Headers for the payment view; only Referer is put, and each weChatPay call overwrites it
     * with the main view's current URL.
     */
    Map<String, String> map1 = new HashMap<>();

    /**
     * WeChat API handle created and registered in initView; only microLetterNative uses it, to
     * send an auth request.
     */
    private IWXAPI mApi;

    private String mTitle, mUrl, mDetail,mLink;

    /**
     * 分享的弹框
     */
    private CustomPopupWindow mCustomPopupWindow;

    /**
     * One listener is reused by every share call; initView creates it with this activity.
     */
    private CustomShareListener mShareListener;
    /**
     * The share fields are filled by Js.getWxonShareOnAndroid and read by share when who is 0.
     * isHaveWeChat holds the last answer from getWeChatIsInstall as the text "true" or "false" and
     * starts as "false", so client_2 does not open a pay link until the page has asked at least
     * once.
     */
    String title_share, content_share, url_share, icon_share, isHaveWeChat = "false";
    /**
     * Each share call creates a new HUD and dismisses it when the share starts or when WeChat is
     * missing; onStart relies on share having set it.
     */
    SVProgressHUD svProgressHUD;



    /***
     * 微信分享回调
     *
     */
    private class CustomShareListener implements UMShareListener {
        /**
         * Held weakly so the listener does not keep the activity alive; nothing reads it back.
         */
        private WeakReference<Object> mFragment;

        private CustomShareListener(BaseFragment fragment) {
            mFragment = new WeakReference<Object>(fragment);
        }

        /**
         * initView uses this constructor, passing the activity itself.
         */
        private CustomShareListener(BaseActivity fragment) {
            mFragment = new WeakReference<Object>(fragment);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Hides the HUD as soon as the share SDK starts handing off to the target app.
            svProgressHUD.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //收藏
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                // The favorite case is detected by comparing the enum's name string, not the
                // constant.
                ToastUtil.showShort("收藏成功啦");
            } else {
                // Results from the platforms listed here get no toast. The popup only passes
                // WEIXIN and WEIXIN_CIRCLE, and both reach the success toast.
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
            // Same exclusion list as onResult: errors from these platforms pass silently, and any
            // other platform shows a toast and logs the throwable's message when there is one.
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
            // Unlike success and error, a cancel shows its toast for every platform.
            ToastUtil.showShort("分享取消了");
        }

    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_shopping_detail_web;
    }

    @Override
    public void initView() {
        // Presenter built without a view; bind_weixin gets its results through the IViewRequest it
        // passes in.
        mLoginPresenter = new LoginPresenter(null);
        map.put("From", "duduappp");
        // Whatever token is stored goes after the "Bearer " prefix.
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // 将应用的appId注册到微信
        mApi.registerApp("WX_APP_ID_PLACEHOLDER");
        mWebView = findViewById(R.id.webView);

        tx_webview_2 = findViewById(R.id.tx_webview_2);
        mAppTitleBar = findViewById(R.id.app_title_bar);
        ll_parent = findViewById(R.id.ll_parent);
        mLoading = findViewById(R.id.loading);
        // The second view gets client_2 and Js2 here, before anything is loaded in it; the main
        // view's client and Js are attached later, in initData.
        tx_webview_2.setWebViewClient(client_2);
// 与js交互
        tx_webview_2.addJavascriptInterface(new Js2(), "demo");//java写的Js2类的方法可以在js里面直接调用
        mShareListener = new CustomShareListener(this);
        // The share button starts hidden; only Js.getshareImage shows it, and every back action
        // hides it again.
        mAppTitleBar.getAction().setVisibility(View.GONE);

        /***
         * 点击左上角的退出
         */
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppTitleBar.getAction().setVisibility(View.GONE);
                // With history, an order-detail URL closes the activity and any other URL steps
                // back one page; with no history the activity finishes. onBackPressed repeats
                // this, except that it falls back to the default back handling.
                if (null != mWebView && mWebView.canGoBack()) {
                    LogUtilsApp.d("---fragment--");
                    String url = mWebView.getUrl();
                    if (isOrderDetailUrl(url)) {
                        finish();
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });

        /***
         * 点击分享暂时是本地图片微信朋友圈信息分享
         */
        mAppTitleBar.getAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup in screenshot mode (who = 1), so the save option is visible.
                showSharePop(1);
            }
        });
    }

    @Override
    public void initData() {
        // Main client: WeChat pay links go to the system, matching app URLs are reloaded with
        // headers, and every other URL loads normally in the view.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtilsApp.d("url:==== " + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    LogUtilsApp.d("-----走了1");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (isDoLifeUrl(url)) {
                    LogUtilsApp.d("-----走了2");
                    // Reloading the same URL through loadUrl(url, map) adds the auth headers that
                    // a plain navigation would not send. Returning true cancels the view's own
                    // load without those headers.
                    view.loadUrl(url, map);
                    return true;

                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoading != null) {
                    // The loading overlay is cleared on every finished page, including redirected
                    // ones.
                    mLoading.showContent();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load, so the page is not shown.
                sslErrorHandler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title bar follows the page title, and share also uses that title as the text
                // of a screenshot share.
                mAppTitleBar.getTitle().setText(s);
            }
        });
        String startUrl = getIntent().getStringExtra("url");
        // Only matching URLs get the auth headers; a missing extra (null) takes the plain loadUrl
        // branch.
        if (startUrl != null && isDoLifeUrl(startUrl)) {
            mWebView.loadUrl(startUrl, map);
        } else {
            mWebView.loadUrl(startUrl);
        }
        // Uses the same bridge name "demo" as Js2 on the second view; each view exposes only its
        // own object.
        mWebView.addJavascriptInterface(new Js(), "demo");//java写的Js类的方法可以在js里面直接调用

    }

    /**
     * 转义后放入 js 单引号字符串
     */
    private static String escapeJs(String value) {
        // Null passes through unchanged, so concatenating it gives the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise the backslashes added for quotes and line
        // breaks would be doubled as well. Example: O'Neil becomes O\'Neil, which stays inside the
        // single quotes of the generated call.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /***
     * 回调的js
     *
     * @param callbackurl
     */
    private void payCallback(String callbackurl) {
        // A first argument of 0 means a URL the payment view was redirected to, and Js2.showSource
        // sends -1 with page text instead. Example: url x gives javascript:payCallback(0,'x').
        String url = "javascript:payCallback(" + 0 + "," + "'" + escapeJs(callbackurl) + "'" + ")";
        mWebView.loadUrl(url);
    }

    /***
     * 微信是否安装js
     *
     * @param isInstall
     */
    private void isInstallWechat(String isInstall) {
        // getWeChatIsInstall is the only caller and passes only the constants "true" or "false".
        String url = "javascript:isInstallWechat(" + "'" + isInstall + "'" + ")";
        mWebView.loadUrl(url);
    }


    /***
     * JS回调到网页端定位功能
     */
    private void reloadJs(String lat, String lng) {
        // Both values go into one quoted string: 31.2 and 121.5 give
        // locationForResponse('31.2,121.5').
        String url = "javascript:locationForResponse(" + "'" + lat + "," + lng + "'" + ")";
        mWebView.loadUrl(url);
    }

    /***
     * 分享
     *
     * @param who 0代表分享网页 1代表分享截图并可保存图片
     */
    private void showSharePop(int who) {
        // Each call builds a new popup and replaces the field. The anonymous subclass's setData
        // wires up the views of share_item.
        mCustomPopupWindow = new CustomPopupWindow(mContext, R.layout.share_item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {

            @Override
            public void onPopWindowDismiss() {
                // On dismiss, restores the status bar tint that was darkened after the popup was
                // shown.
                StatusBarUtil.compat(ShoppingDetailWebActivity.this, getResources()
                        .getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                TextView textView = (TextView) view.findViewById(R.id.cancel);
                LinearLayout friend = (LinearLayout) view.findViewById(R.id.friend);
                LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
                LinearLayout save = (LinearLayout) view.findViewById(R.id.save);
                // The save option appears only in screenshot mode.
                if (who == 0) {
                    save.setVisibility(View.GONE);
                } else {
                    save.setVisibility(View.VISIBLE);
                }
                DismissListener(action_list_bgView, textView, friend, wechat, save, who);
            }
        };

        mCustomPopupWindow.showAsDownWindow(ll_parent);
        StatusBarUtil.compat(ShoppingDetailWebActivity.this, getResources()
                .getColor(R.color.placeholder_50));
    }

    /***
     * 点击事件
     *
     * @param action_list_bgView
     * @param textView
     * @param friend
     * @param wechat
     * @param save
     * @param who                0代表分享网页 1代表分享截图
     */
    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat, LinearLayout save, int who) {
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop or the cancel text only closes the popup, without sharing.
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
                // Both share targets pass the popup's mode on to share, so one handler serves both
                // web and screenshot sharing.
                share(SHARE_MEDIA.WEIXIN_CIRCLE, who);
            }
        });
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN, who);
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving starts with the permission request; saveImageToGallery runs only once
                // storage access is granted.
                checkPermission();
            }
        });

    }

    /***
     * 分享
     *
     * @param wx
     * @param who           0代表分享网页 1代表分享截图
     */
    private void share(SHARE_MEDIA wx, int who) {
        mCustomPopupWindow.dismissWindow();
        svProgressHUD = new SVProgressHUD(this);
        svProgressHUD.show();
        // The install check always looks for WEIXIN, because both WeChat targets open the same
        // app.
        boolean isInstall = UMShareAPI.get(mContext).isInstall(this, SHARE_MEDIA.WEIXIN);
        if (!isInstall) {
            ToastUtil.showShort("您尚未安装微信客户端");
            svProgressHUD.dismiss();
        } else {
            if (who == 0) {
                // Web mode uses the fields set by Js.getWxonShareOnAndroid. When reached through
                // bind_weixin, they hold whatever the page last sent, or null.
                UMWeb web = new UMWeb(url_share);
                web.setTitle(title_share);
                web.setDescription(content_share);
                web.setThumb(new UMImage(this, icon_share));
                new ShareAction(this).withMedia(web)
                        .setPlatform(wx).setCallback(mShareListener).share();
            } else {
                // Two separate full-page snapshots are taken, one for the image and one for its
                // thumbnail; the share text is the current title bar text.
                UMImage image = new UMImage(this, saveCurrentImage(mWebView));
                UMImage thumb = new UMImage(this, saveCurrentImage(mWebView));
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                image.setThumb(thumb);
                new ShareAction(this)
                        .withMedia(image)
                        .setPlatform(wx)
                        .withText(mAppTitleBar.getTitle().getText().toString())
                        .setCallback(mShareListener).share();
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the share SDK receives results returned from the WeChat app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected RxPermissions rxPermissions;

    /**
     * 检查读写权限
     */
    private void checkPermission() {
        rxPermissions = new RxPermissions(this);
        // requestEachCombined emits one Permission for both. It is granted only if both are
        // granted; it shows a rationale if a denied one can still be asked for; otherwise both are
        // blocked, and the settings dialog is shown.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    saveImageToGallery(mWebView);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtil.showShort("读写权限未开启");
                } else {
                    showDialog();
                }
            }
        });
    }


    /***
     * 屏幕发生变化触发
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Draws the whole captured page, not just the visible part, into an ARGB_8888 bitmap, which
     * uses width × height × 4 bytes: a 1080 by 5000 page needs about 21.6 MB.
     */
    private Bitmap saveCurrentImage(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * 和点击屏幕返回键一致
     */
    @Override
    public void onBackPressed() {
        mAppTitleBar.getAction().setVisibility(View.GONE);
        if (null != mWebView && mWebView.canGoBack()) {
            LogUtilsApp.d("---fragment--");
            String url = mWebView.getUrl();
            if (isOrderDetailUrl(url)) {
                finish();
            } else {
                mWebView.goBack();
            }
        } else {
            // With no history, this uses the default back handling, while the title-bar back
            // button calls finish directly.
            super.onBackPressed();
        }
    }

    /**
     * 微信授权为原生登陆
     */
    private void microLetterNative() {
        //判断是否安装了微信
        boolean isInstall = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
        // The WeChat auth request is sent only when the app is installed; otherwise a toast shows
        // and nothing is sent.
        if (!isInstall) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the user-info scope; WeChat returns the state string with the auth result.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
        }
    }

    /**
     * EventBus handler: the event's content is used as the token passed to bind_weixin.
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        LogUtilsApp.d("执行次数");
        bind_weixin(event.getContent());
    }

    /**
     * c.绑定微信
     *
     * @param token
     */
    private void bind_weixin(String token) {
        mLoginPresenter.bind_weixin(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {
                // The numeric result code is shown directly as a toast.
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
                // On success, the binding is saved in preferences and the web share popup opens
                // with the current share fields.
                PreferenceManager.instance().saveBind("绑定");
                showSharePop(0);
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, token);
    }

    public boolean isDoLifeUrl(String url) {
        Pattern pat = Pattern.compile("^(https?)?://\\d*\\.app(:?\\.dev)?\\.dolife\\.me(:?/.*)?",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }

    /**
     * Narrower than isDoLifeUrl: the scheme is required, the host starts with 1 to 6 digits, and
     * the path must be user_order_detail followed by a query. So a URL ending in
     * user_order_detail?id=9 matches, but the same path without ? does not.
     */
    public boolean isOrderDetailUrl(String url) {
        Pattern pat = Pattern
                .compile("^(?:https?://)\\d{1,6}\\.app\\.(?:dev\\.)?dolife.me/user_order_detail\\?.*",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(url);
        return matcher.matches();
    }

    /**
     * Closes the popup, renders a full-page snapshot, writes it as PNG to the path from
     * FileIOUtil, then registers it with the gallery. When getExistStorage reports false, nothing
     * is written and no toast shows.
     */
    public void saveImageToGallery(WebView webView) {
        mCustomPopupWindow.dismissWindow();
        //将webview 生成图片保存
        Picture snapShot = webView.capturePicture();

        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(),
                snapShot.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        //sd卡是否能用
        if (FileIOUtil.getExistStorage()) {
            // Prepares the folders for the target path before the file is created.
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
                    // The stream is closed even if compress throws; that exception then reaches
                    // the outer catch and the failure toast.
                    foStream.close();
                }
                //第一种保存到本地相册的方法
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), FileIOUtil.GetInstance().getFilePathAndName(), null);
                // 最后通知图库更新
                Uri uri = Uri.fromFile(file);
                // After the insert into the media store, a scan request is broadcast for the
                // file's URI.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                ToastUtil.showShort("已保存到系统相册");
            } catch (Exception e) {
                LogUtilsApp.d("保存图片错误：" + e.getMessage());
                ToastUtil.showShort("保存图片失败");
            }
        }
    }

    /**
     * 跳转到应用详情设置页面
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the app-details settings action is used with a package: URI; the other branch
        // opens the older InstalledAppDetails screen by class name and passes the package as an
        // extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * 显示对话框，让用户设置开启
     */
    private void showDialog() {
        // Touching outside the dialog does not close it, so the user must pick a button; the
        // positive one opens this app's settings page.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("您的手机禁止了存储权限，请开启权限")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    public void onClick(View paramView) {
                        getAppDetailSettingIntent();
                    }
                }, R.color.red)
                .setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View paramView) {
                        ToastUtil.showShort("用户拒绝了读写权限");
                    }
                }).show();
    }

    /**
     * Bridge exposed to the main view as window.demo. Its methods are called off the UI thread, so
     * each one posts its work through runOnUiThread before it touches views or the web view.
     */
    public class Js {
        /***
         * 获取JS的分享数据
         */
        @JavascriptInterface
        public void getWxonShareOnAndroid(String s) {
            LogUtilsApp.d("js已经调用");
            LogUtilsApp.d("传递过来的值：" + s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If parsing throws, or returns null so a getter throws, the catch shows
                        // the parse-error toast and no popup opens.
                        ShareBean bean = JsonUtils.parse(s, ShareBean.class);
                        title_share = bean.getTitle();
                        content_share = bean.getDesc();
                        url_share = bean.getLink();
                        icon_share = bean.getImgUrl();
                        LogUtilsApp.d("分享头：" + title_share);
                        LogUtilsApp.d("分享内容：" + content_share);
                        LogUtilsApp.d("分享url_share：" + url_share);
                        LogUtilsApp.d("分享icon_share：" + icon_share);
                        showSharePop(0);
                    } catch (Exception e) {
                        ToastUtil.showShort("分享数据解析异常");
                    }
                }
            });
        }


        /**
         * 获取地址js调用
         */
        @JavascriptInterface
        public void getLocationOnAndroid() {
            LogUtilsApp.d("定位js已经调用");
            runOnUiThread(new Runnable() {
                public void run() {
                    // The coordinates come from values saved in preferences, not from a new
                    // location fix.
                    reloadJs(PreferenceManager.instance().getLatitude(), PreferenceManager.instance().getLongitude());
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
                    // Answers the page and stores the same result in isHaveWeChat, which client_2
                    // checks before opening pay links.
                    if (!UMShareAPI.get(getApplicationContext()).isInstall(ShoppingDetailWebActivity.this, SHARE_MEDIA.WEIXIN)) {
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
         * 回到首页
         */
        @JavascriptInterface
        public void backhomepage() {
            LogUtilsApp.d("回到首页");
            runOnUiThread(new Runnable() {
                public void run() {
                    // Closes this activity, whatever page the main view is showing.
                    finish();
                }
            });
        }


        /***
         * 微信支付
         * @param url
         */
        @JavascriptInterface
        public void weChatPay(String url) {
            LogUtilsApp.d("==王小明的js调用了==");
            runOnUiThread(new Runnable() {
                public void run() {
                    LogUtilsApp.d("web1的url::" + mWebView.getUrl());

                    // Loads the payment URL in the second view, with the main page's current URL
                    // as Referer; client_2 then handles the redirects that follow.
                    map1.put("Referer", mWebView.getUrl());
                    tx_webview_2.loadUrl(url,map1);
                }
            });
        }
        /**
         * 分享文章
         */
        @JavascriptInterface
        public void getshareImage() {
            LogUtilsApp.d("分享的img");
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the title-bar share button until the next back action hides it, and
                    // opens the popup in screenshot mode.
                    mAppTitleBar.getAction().setVisibility(View.VISIBLE);
                    showSharePop(1);
                }
            });
        }
    }

    // 与 js 交互的用于获取 h5 页面内容
    public class Js2 {
        /**
         * Called by the script that client_2 injects on a WeChat pay page, with the inner HTML of
         * that page's first h2.
         */
        @JavascriptInterface
        public void showSource(String html) {
            LogUtilsApp.d("====>html=" + html);
            // -1 marks page text, telling it apart from the redirect-URL case, which sends 0; the
            // text is escaped because it is page HTML.
            String url = "javascript:payCallback(" + -1 + "," + "'" + escapeJs(html) + "'" + ")";
            runOnUiThread(new Runnable() {
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * 自定义 webview 的client
     * 用于处理拦截 url 及 拦截 payUrl
     */
    private WebViewClient client_2 = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtilsApp.d("222222222222222url:==== " + url);
            // A pay link opens WeChat only if the last install check said "true"; otherwise a
            // toast shows and the method falls through to return false.
            if (url.startsWith("weixin://wap/pay?")) {
                if (isHaveWeChat.equals("false")) {
                    ToastUtil.showShort("没有安装微信");
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } else if (isDoLifeUrl(url)) {
                // A redirect to an app URL is not loaded in this view; the URL goes to the main
                // page as payCallback(0, url).
                payCallback(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // The base handler runs first, and then the load is cancelled on any certificate
            // error.
            sslErrorHandler.cancel();
        }


        @Override
        public void onPageFinished(WebView webView, String s) {
            // On pages from the WeChat pay host, injects a script that reads the first h2's inner
            // HTML and passes it to window.demo.showSource, which here is Js2.
            if (webView.getUrl().contains("https://wx.tenpay.com/")) {
                webView.loadUrl("javascript:window.demo.showSource(document.getElementsByTagName('h2')[0].innerHTML);");
                LogUtilsApp.d("===走了pagefish222222222222222url===" + webView.getUrl());
            }
            super.onPageFinished(webView, s);
        }


    };

}
