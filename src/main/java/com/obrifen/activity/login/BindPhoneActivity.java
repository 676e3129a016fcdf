/*
 * Links a phone number to an account identified by the "openid" intent extra. The user types a
 * phone number and an SMS code, and the login button is enabled only while both fields hold text.
 * The get-code button requests a code of type "0". Login checks the phone format and calls the
 * presenter's bind. On success it stores the session values in PreferenceManager, posts a MyBean
 * event and closes. The title-bar back button and the system back button both reopen LoginActivity
 * before closing this screen.
 */
package com.obrifen.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.BindPhoneBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.CountDownTimerUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import cz.msebera.android.httpclient.util.TextUtils;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;
    private Button mLogin;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        // mLoginPresenter and appTitleBar are not declared in this class, so they are inherited
        // from BaseActivity. The presenter is built with a null argument and serves both sendCode
        // and bind.
        mLoginPresenter = new LoginPresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(LoginActivity.class,null);
                finish();
            }
        });
        mPhone = (EditText) findViewById(R.id.phone);
        mCode = (EditText) findViewById(R.id.code);
        mLogin = (Button) findViewById(R.id.login);
        mGetCode = (TextView) findViewById(R.id.get_code);
        // The button starts disabled and changes only through the two text watchers in initData.
        mLogin.setEnabled(false);
    }

    @Override
    public void initData() {
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers apply the same rule. The button is enabled with the solid green
                // background only when phone and code are both non-empty. For example, phone
                // "13800000000" with an empty code keeps it disabled with the tinted background.
                if (!TextUtils.isEmpty(mPhone.getText().toString()) && mPhone.getText().toString().length() > 0
                        && !TextUtils.isEmpty(mCode.getText().toString()) && mCode.getText().toString().length() > 0) {
                    mLogin.setEnabled(true);
                    mLogin.setBackgroundResource(R.drawable.gradient_roundness_green);
                } else {
                    mLogin.setEnabled(false);
                    mLogin.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher repeats the phone watcher's rule, so an edit in either field
                // re-evaluates the button. Without it, typing the code last would never enable the
                // button.
                if (!TextUtils.isEmpty(mPhone.getText().toString()) && mPhone.getText().toString().length() > 0
                        && !TextUtils.isEmpty(mCode.getText().toString()) && mCode.getText().toString().length() > 0) {
                    mLogin.setEnabled(true);
                    mLogin.setBackgroundResource(R.drawable.gradient_roundness_green);
                } else {
                    mLogin.setEnabled(false);
                    mLogin.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone format is checked here; the code is sent exactly as typed. If the
                // launching intent has no "openid" extra, getStringExtra returns null and null is
                // passed to bind.
                if (MyTextUtils.isMobileNO(mPhone.getText().toString())) {
                    bind(mCode.getText().toString(), mPhone.getText().toString(),getIntent().getStringExtra("openid"), PreferenceManager.instance().getJpushId());
                } else {
                    ToastUtil.showShort("手机号不合法");
                }
            }
        });
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested with type "0", whereas FastLoginActivity uses type "1" for
                // its own requests.
                sendCode(mPhone.getText().toString(), "0");
            }
        });
    }

    private void sendCode(String phone, String type) {
        // The progress dialog opened here is closed in onFinish. The same pattern is used in bind.
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.sendCode(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                ColorDialog.dissmissProcessDialog();
            }

            @Override
            public void onSuccess(Response<String> data) {
                // Only a successful send starts a countdown on mGetCode, running 60000 ms with a
                // 1000 ms interval, which is 60 one-second steps. A failed request starts no
                // timer.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetCode, 60000, 1000);
                mCountDownTimerUtils.start();
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onCode(int code) {
                // The numeric code is passed straight to ToastUtil.showShort.
                ToastUtil.showShort(code);
            }
        }, phone, type);
    }

    private void bind(String code, String phone,String openid,String jpush_token) {
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.bind(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                ColorDialog.dissmissProcessDialog();
            }

            @Override
            public void onSuccess(Response<String> data) {
                // The success toast, using the toast_center layout at wrap-content size, is
                // created before the body is parsed. It is therefore created even when parsing
                // fails afterwards.
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "绑定成功", true) {
                    @Override
                    public void setData(View v) {

                    }
                };
                try {
                    // Any exception from parsing or from the chained getters lands in the catch.
                    // For example, a body without a data or user object throws a
                    // NullPointerException. The catch shows the message and keeps the activity
                    // open, and values saved before the failing call stay saved.
                    BindPhoneBean model = JsonUtils.parse(data.body(), BindPhoneBean.class);
                    PreferenceManager.instance().saveToken(model.getData().getToken());
                    PreferenceManager.instance().saveUserId(model.getData().getUser().getId() + "");
                    // An empty nickname falls back to the phone number as returned by
                    // MyTextUtils.setPhone. A null nickname throws here and goes to the catch.
                    if (model.getData().getUser().getNickname().equals("")) {
                        PreferenceManager.instance().saveNickName(MyTextUtils.setPhone(model.getData().getUser().getPhone()));
                    } else {
                        PreferenceManager.instance().saveNickName(model.getData().getUser().getNickname());
                    }
                    PreferenceManager.instance().saveUserIcon(model.getData().getUser().getHeadimgurl());
                    PreferenceManager.instance().saveAreaID(model.getData().getUser().getArea_id());
                    PreferenceManager.instance().saveTime("2018-08-28");
                    // MyBean is posted only after every value has been stored, so a subscriber
                    // that reads PreferenceManager sees the new session. Unlike the back paths,
                    // success closes the screen without opening LoginActivity.
                    EventBus.getDefault().post(new MyBean());
                    finish();
                } catch (Exception e) {
                    ToastUtil.showShort("数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }
        }, code, phone, openid,jpush_token);
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route as the title-bar back button.
        showActivity(LoginActivity.class,null);
        finish();
    }
}
