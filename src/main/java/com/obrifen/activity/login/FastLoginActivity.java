/*
 * Handles the phone-plus-SMS-code step that leads to SetNewPwdActivity. The user enters a phone
 * number and a code, and the verify button is enabled only while both fields hold text. Get-code
 * sends a type "1" request only when the phone passes MyTextUtils.isMobileNO, and a successful
 * send starts a 60-second countdown on that button. Verify sends code, phone and type "1" to the
 * presenter. On success it opens SetNewPwdActivity with type, phone and code in a Bundle, then
 * finishes. Title-bar back returns to PhoneLoginActivity.
 */
package com.obrifen.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.CountDownTimerUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import cz.msebera.android.httpclient.util.TextUtils;

public class FastLoginActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;
    private Button mLogin;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fast_login;
    }

    @Override
    public void initView() {
        // mLoginPresenter and appTitleBar are inherited from BaseActivity, as in
        // BindPhoneActivity.
        mLoginPresenter = new LoginPresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back explicitly opens PhoneLoginActivity before finishing this screen.
                showActivity(PhoneLoginActivity.class,null);
                finish();
            }
        });
        mPhone = (EditText) findViewById(R.id.phone);
        mCode = (EditText) findViewById(R.id.code);
        mLogin = (Button) findViewById(R.id.login);
        mGetCode = (TextView) findViewById(R.id.get_code);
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
                // The button is enabled with the solid green background only when phone and code
                // are both non-empty. If either field is empty, it is disabled with the tinted
                // background.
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
                // This watcher mirrors the phone watcher, so finishing either field last still
                // enables the button.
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
                // The phone format is not checked on this path; the typed values go to verify with
                // type "1".
                verify(mCode.getText().toString(), mPhone.getText().toString(), "1");
            }
        });
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid phone number does nothing: no request is sent and no message is
                // shown.
                if (MyTextUtils.isMobileNO(mPhone.getText().toString())) {
                    sendCode(mPhone.getText().toString(), "1");
                }
            }
        });
    }

    private void sendCode(String phone, String type) {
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
                // A successful send starts a countdown on mGetCode: 60000 ms total with a 1000 ms
                // interval.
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
                ToastUtil.showShort(code);
            }
        }, phone, type);
    }

    /**
     * type is captured by the anonymous callback and forwarded unchanged into the Bundle on
     * success.
     */
    private void verify(String code, String phone, String type) {
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.verify(new IViewRequest<String>() {
            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                ColorDialog.dissmissProcessDialog();
            }

            @Override
            public void onSuccess(Response<String> data) {
                // Phone and code are read again from the fields when the request succeeds, not
                // taken from the values that were sent. If the fields changed after the request
                // was sent, the new text is passed on.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("phone",mPhone.getText().toString());
                bundle.putString("code",mCode.getText().toString());
                showActivity(SetNewPwdActivity.class, bundle);
                // Finishing removes this screen from the back stack, so backing out of
                // SetNewPwdActivity does not return here.
                finish();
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
                // Server status codes are shown as a short toast through ToastUtil.showShort.
                ToastUtil.showShort(code);
            }
        }, code, phone, type);
    }
}
