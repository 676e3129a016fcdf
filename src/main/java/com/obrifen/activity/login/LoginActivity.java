/*
 * Offers the ways to sign in: WeChat authorization, a link to phone-and-password login, and the
 * agreement screen. Pressing the WeChat option uses UMShareAPI to check that the WeChat client is
 * installed, then sends a SendAuth request through the IWXAPI created in initView. The login
 * request itself starts when an EventWheat event arrives through EventBus; its content and the id
 * from PreferenceManager.getJpushId go to LoginPresenter.weiXin. A success response stores the
 * session data in PreferenceManager, posts a MyBean event and closes the screen. A cache response
 * sends its openid to BindPhoneActivity instead.
 */
package com.obrifen.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.WeChatBean;
import com.obrifen.bean.WeChatNoLoginBean;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity {

    private LinearLayout mPhoneLogin;
    private LinearLayout mWechatLogin;
    private AppTitleBar mAppTitleBar;
    private TextView mLogin;
    private TextView mDeal;
    private IWXAPI mApi;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

        // mApi is created and registered here so that microLetterNative can send through it; both
        // calls receive the same id string.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.registerApp("YOUR_WECHAT_APP_ID");

        mLoginPresenter = new LoginPresenter(null);

        mWechatLogin = (LinearLayout) findViewById(R.id.wechat_login);

        mAppTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mPhoneLogin = (LinearLayout) findViewById(R.id.phone_login);
        mLogin = (TextView) findViewById(R.id.phone);
        mDeal = (TextView) findViewById(R.id.deal);


        mWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microLetterNative();
            }
        });

        // Switching to phone login finishes this screen. The agreement link below opens
        // DealActivity without finishing, so back returns here.
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(PhoneLoginActivity.class, null);
                finish();
            }
        });

        mDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(DealActivity.class, null);
            }
        });

        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * 微信登录
     */
    private void microLetterNative() {
        // Nothing is sent when the client is missing. Otherwise the request asks for the
        // snsapi_userinfo scope and carries a fixed state string, and this method returns without
        // handling any result.
        if (!UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_juyoo";
            mApi.sendReq(req);
        }
    }


    /**
     * 微信登录
     */
    private void weiXin(String type, String jpush_token) {
        // No progress dialog is shown around this request, unlike the phone screens, so onFinish
        // has nothing to close.
        mLoginPresenter.weiXin(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                try {


                    // Any exception from parsing or from the chained getters, such as a null data
                    // or user object, is caught below. The catch shows a toast, logs, and returns
                    // before the success toast and finish, so the screen stays open.
                    WeChatBean weChatBean = JsonUtils.parse(data.body(), WeChatBean.class);
                    //保存用户信息
                    PreferenceManager.instance().saveToken(weChatBean.getData().getToken());
                    PreferenceManager.instance().saveUserId(String.valueOf(weChatBean.getData().getUser().getId()));
                    // An empty nickname is replaced by MyTextUtils.setPhone applied to the
                    // account's phone. A null nickname throws here and lands in the catch, after
                    // the token and user id have already been saved.
                    if (weChatBean.getData().getUser().getNickname().equals("")) {
                        PreferenceManager.instance().saveNickName(MyTextUtils.setPhone(weChatBean.getData().getUser().getPhone()));
                    } else {
                        PreferenceManager.instance().saveNickName(weChatBean.getData().getUser().getNickname());
                    }
                    PreferenceManager.instance().saveIsCert(weChatBean.getData().getUser().getIs_cert());
                    PreferenceManager.instance().saveUserIcon(weChatBean.getData().getUser().getHeadimgurl());
                    PreferenceManager.instance().saveAreaID(weChatBean.getData().getUser().getArea_id());
                    PreferenceManager.instance().saveTime("2018-08-28");
                    // The event is posted only after every value is saved, so a subscriber that
                    // reads PreferenceManager sees the new session.
                    EventBus.getDefault().post(new MyBean());

                } catch (Exception e) {
                    ToastUtil.showShort("数据解析异常：" + e.getMessage());
                    LogUtilsApp.d(e.toString());
                    return;
                }
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "登录成功", true) {
                    @Override
                    public void setData(View view) {

                    }
                };
                finish();
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {
                // The authorized toast appears before parsing, so it still shows if the openid
                // cannot be read. In that case the error toast follows and the screen stays open.
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "授权成功", true) {
                    @Override
                    public void setData(View view) {

                    }
                };
                try {
                    WeChatNoLoginBean weChatNoLoginBean = JsonUtils.parse(data.body(), WeChatNoLoginBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("openid", weChatNoLoginBean.getData().getOpenid());
                    showActivity(BindPhoneActivity.class, bundle);
                    finish();
                } catch (Exception e) {
                    ToastUtil.showShort("数据解析异常：" + e.getMessage());
                    LogUtilsApp.d(e.toString());
                }
            }
        }, type, jpush_token);
    }


    /**
     * EventBus calls this for each EventWheat posted while the activity is registered. Each call
     * sends a new weiXin request, and the log line marks every run.
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        LogUtilsApp.d("执行次数");
        weiXin(event.getContent(), PreferenceManager.instance().getJpushId());
    }


}
