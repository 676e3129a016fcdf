/*
 * Hosts a WebView page and a WeChat share flow. initView turns on JavaScript, loads a fixed page,
 * installs client to send WeChat pay links to another app, and fires a one-off OkGo request whose
 * result is only logged. Share data arrives as an EventBase; getLocation parses its JSON on the UI
 * thread into the four share fields and then opens the share panel. The panel's two entries call
 * share with either the WeChat Moments target or the WeChat chat target. share hands a web card to
 * Umeng, CustomShareListener reports the outcome as toasts, and onActivityResult forwards results
 * so that outcome arrives.
 */
package com.obrifen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrifen.R;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.ShareBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

public class TestActivity extends BaseActivity {
    WebView mX5WebView;
    RelativeLayout mLayout;
    //分享数据
    String title_share;
    /**
     * Together with title_share, these four fields are all set in getLocation and read by share.
     * They stay null until the first successful parse.
     */
    String content_share;
    String url_share;
    String icon_share;

    //分享
    CustomShareListener mShareListener;
    //分享面板
    CustomPopupWindow mCustomPopupWindow;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_test;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void initView() {
        mX5WebView = findViewById(R.id.x5_webview);
        mLayout = findViewById(R.id.mLayout);

        WebSettings webSettings = mX5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mX5WebView.loadUrl("https://wxpay.wxutil.com/mch/pay/h5.v2.php");

        // loadUrl works asynchronously, so the client installed right after it still handles the
        // navigations of this page.
        mX5WebView.setWebViewClient(client);

        // Created once and reused for every share call.
        mShareListener = new CustomShareListener(this);

        // tag(this) ties the request to this activity, so OkGo can cancel it by tag. A success
        // only logs the body, and a failure also shows a network toast.
        OkGo.<String>get("weixin://wap/pay?prepayid%3Dwx14160222428511f14b45edc31360274279&package=4269633774&noncestr=1534233761&sign=4cccdfb52b878bcb34d3167933d0ab0b")
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtilsApp.d("请求结果："+response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            LogUtilsApp.d("请求失败："+response.body());
                            ToastUtil.showShort("网络异常...");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });

    }


    @Override
    public void initData() {

    }

    /**
     * Decides for each navigation whether the WebView or another app handles the URL, and refuses
     * pages that fail the SSL check.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            LogUtilsApp.d("url:==== " + s);
            boolean result;
            // The WebView cannot open the WeChat pay scheme itself, so such URLs go to the system
            // as an ACTION_VIEW intent, and returning true stops the WebView from loading them.
            // Any other URL returns false and loads in place.
            if (s.startsWith("weixin://wap/pay?")) {
                LogUtilsApp.d("-----走了1");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(s));
                startActivity(intent);
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // cancel() stops the load on any SSL error, so a page with a bad certificate is not
            // shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            LogUtilsApp.d("===走了pagefish===");
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the WebView once the activity is torn down. The view must not be used after
        // this.
        super.onDestroy();
        mX5WebView.destroy();
    }

    //接受web传递过来的数据
    @Subscribe
    public void getLocation(EventBase eventBase) {
        // EventBus by default delivers on the posting thread, and JavaScript interface calls such
        // as JsAction's run off the main thread. So the parsing and the popup are moved onto the
        // UI thread.
        LogUtilsApp.d("定位完成加载位置");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //解析结果，加载分享
                try {
                    // Any exception from parsing or from the getters ends in the parse-error
                    // toast, and then no panel opens. On success, title, desc, link and imgUrl
                    // fill the four share fields in that order.
                    ShareBean shareBean = JsonUtils.parse(eventBase.getContent(), ShareBean.class);
                    title_share = shareBean.getTitle();
                    content_share = shareBean.getDesc();
                    url_share = shareBean.getLink();
                    icon_share = shareBean.getImgUrl();
                    //弹出分享面板
                    showSharePop();
                } catch (Exception e) {
                    ToastUtil.showShort("分享数据解析异常");
                }
            }
        });
    }

    //重新加载js
    private void reloadJs(String lat, String lon) {
        // Builds a javascript: URL that calls locationForResponse with one string, lat and lon
        // joined by a comma. For example, lat 31.2 and lon 121.5 give
        // locationForResponse('31.2,121.5').
        String url = "javascript:locationForResponse('" + lat + "," + lon + "')";
        mX5WebView.loadUrl(url);
    }

    //弹出面单
    private void showSharePop() {
        // Each call builds a new popup and replaces mCustomPopupWindow, which DismissListener and
        // share later close. The dismiss callback restores the status bar color that is changed at
        // the end of this method.
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                StatusBarUtil.compat(TestActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View container) {
                //获取数据，然后设置监听
                ImageView action_list_bgView = container.findViewById(R.id.action_list_bgView);
                LinearLayout friend = container.findViewById(R.id.friend);
                LinearLayout wechat = container.findViewById(R.id.wechat);
                DismissListener(action_list_bgView, friend, wechat);
            }
        };
        //控制背景颜色
        mCustomPopupWindow.showAsDownWindow(mLayout);
        // Darkens the status bar while the panel is open. The dismiss callback above changes it
        // back.
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));

    }

    /**
     * Wires up the panel: the backdrop closes it, friend shares to WeChat Moments, and wechat
     * shares to a WeChat chat.
     */
    private void DismissListener(ImageView action_list_bgView, LinearLayout friend, LinearLayout wechat) {
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCustomPopupWindow.dismissWindow();
            }
        });

        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });

    }

    //分享
    private void share(SHARE_MEDIA wx) {
        // The panel closes first. The progress indicator then stays up until the not-installed
        // branch below or CustomShareListener.onStart dismisses it.
        mCustomPopupWindow.dismissWindow();
        svProgressHUD.show();


        //判断当前是否安装了微信运行
        UMShareAPI umShareAPI = UMShareAPI.get(TestActivity.this);
        // Checks for the WeChat client itself, whichever of the two WeChat targets wx is.
        boolean isInstall = umShareAPI.isInstall(TestActivity.this, SHARE_MEDIA.WEIXIN);

        if (!isInstall) {
            ToastUtil.showShort("您尚未安装微信客户端");
            svProgressHUD.dismiss();
        } else {
            // Builds a web-page card from the parsed fields: the link is the target, title and
            // description are the text, and the icon is loaded by Umeng as the thumbnail.
            UMWeb web = new UMWeb(url_share);
            web.setTitle(title_share);//标题
            web.setDescription(content_share);//描述
            UMImage umImage = new UMImage(this, icon_share);
            web.setThumb(umImage);  //缩略图

            new ShareAction(this)
                    .withMedia(web)
                    .setPlatform(wx)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to Umeng so the return from WeChat can be matched to the pending share
        // and mShareListener gets its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //分享的监听
    private class CustomShareListener implements UMShareListener {
        private WeakReference<InformationActivity> mActivity;

        private CustomShareListener(TestActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Runs when the share starts, and removes the progress indicator that share showed.
            svProgressHUD.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Favorites are matched by enum name and get their own toast. A WEIXIN or
            // WEIXIN_CIRCLE result is not in the excluded list below, so it shows the success
            // toast; SMS or EMAIL, for example, finish with no toast.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                        && share_media != SHARE_MEDIA.EMAIL
                        && share_media != SHARE_MEDIA.FLICKR
                        && share_media != SHARE_MEDIA.FOURSQUARE
                        && share_media != SHARE_MEDIA.TUMBLR
                        && share_media != SHARE_MEDIA.POCKET
                        && share_media != SHARE_MEDIA.PINTEREST

                        && share_media != SHARE_MEDIA.INSTAGRAM
                        && share_media != SHARE_MEDIA.GOOGLEPLUS
                        && share_media != SHARE_MEDIA.YNOTE
                        && share_media != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showShort("分享成功啦");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Uses the same excluded list as onResult. For the WeChat targets it shows a failure
            // toast and logs the throwable's message when there is one.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS
                    && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR
                    && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR
                    && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST

                    && share_media != SHARE_MEDIA.INSTAGRAM
                    && share_media != SHARE_MEDIA.GOOGLEPLUS
                    && share_media != SHARE_MEDIA.YNOTE
                    && share_media != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.showShort("分享失败啦");
                if (throwable != null) {
                    Log.d("throw", "throw:" + throwable.getMessage());
                }

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Shows the cancel toast for every platform, with no exclusion list.
            ToastUtil.showShort("分享取消了");
        }
    }


}
