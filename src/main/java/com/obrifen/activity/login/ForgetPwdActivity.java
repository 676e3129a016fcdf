/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * and submits that code to be checked before moving on to set a new password. initView binds the
 * views and click handlers. initData adds text watchers that enable the next button only while
 * both the phone and code fields hold text. sendCode and verify each show a progress dialog, call
 * the matching LoginPresenter method with an IViewRequest callback, and close the dialog in
 * onFinish. A successful verify passes type, phone and code to SetNewPwdActivity in a Bundle; back
 * from the title bar or the system key returns to PhoneLoginActivity.
 */
package com.obrifen.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.CountDownTimerUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import cz.msebera.android.httpclient.util.TextUtils;

public class ForgetPwdActivity extends BaseActivity {

    /**
     * These package-private view fields are dereferenced by initData and by every callback, so
     * initView must assign them before either runs.
     */
    EditText mCode;
    EditText mPhone;
    Button btn_next;
    TextView btnGetmess;
    private RelativeLayout mClear;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        // The presenter goes into the inherited mLoginPresenter field, which both sendCode and
        // verify call through.
        mLoginPresenter = new LoginPresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mCode = (EditText) findViewById(R.id.code);
        // Mirrors onBackPressed: it opens PhoneLoginActivity, then finishes so this screen does
        // not stay behind it.
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(PhoneLoginActivity.class, null);
                finish();
            }
        });
        mClear = (RelativeLayout) findViewById(R.id.clear);
        mPhone = (EditText) findViewById(R.id.phone);
        btnGetmess = (TextView) findViewById(R.id.get_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        btnGetmess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInputValid returns true only when the phone is non-empty and passes
                // MyTextUtils.isMobileNO. On failure it has already shown its own toast, so
                // nothing more happens here.
                if (isInputValid()) {
                    // The code is requested only when TimesUtils.isClickAllowed returns true.
                    // Otherwise the request_error toast is shown and nothing is sent.
                    if (TimesUtils.isClickAllowed()) {
                        sendCode(mPhone.getText().toString(), "2");
                    } else {
                        ToastUtil.showShort(R.string.request_error);
                    }
                }
            }
        });
        // Unlike the get-code button, this one runs no phone format check, and the code is sent
        // exactly as typed. The only guards are the text watchers, which enable the button only
        // when both fields are non-empty, and the same TimesUtils.isClickAllowed throttle.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimesUtils.isClickAllowed()) {
                    verify(mCode.getText().toString(), mPhone.getText().toString(), "2");
                } else {
                    ToastUtil.showShort(R.string.request_error);
                }
            }
        });

        // The button starts disabled, so it cannot be pressed before any text is entered; only the
        // watchers in initData enable it.
        btn_next.setEnabled(false);
    }

    /**
     * The empty check comes first, so an empty field gets the empty-phone toast rather than the
     * invalid-number one; at most one toast is shown per call.
     */
    private boolean isInputValid() {
        boolean isPhone = false;
        //判断手机号
        if (mPhone.getText().toString().equals("")) {
            ToastUtil.showShort("手机号不能为空");
        } else if (!MyTextUtils.isMobileNO(mPhone.getText().toString())) {
            ToastUtil.showShort("手机号不合法");
        } else {
            isPhone = true;
        }
        return isPhone;
    }

    @Override
    public void initData() {
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields must be non-empty to enable the button. For example, a typed phone
                // with an empty code leaves the button disabled on the tinted background, and the
                // first code character switches it to the solid green background. Both watchers
                // run this same test, so editing either field re-evaluates it.
                if (!TextUtils.isEmpty(mPhone.getText().toString()) && mPhone.getText().toString().length() > 0 && !TextUtils.isEmpty(mCode.getText().toString()) && mCode.getText().toString().length() > 0) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.gradient_roundness_green);
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This repeats the phone watcher so that typing in the code field also updates the button;
        // clearing the code disables it again.
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mPhone.getText().toString()) && mPhone.getText().toString().length() > 0 && !TextUtils.isEmpty(mCode.getText().toString()) && mCode.getText().toString().length() > 0) {
                    btn_next.setEnabled(true);
                    btn_next.setBackgroundResource(R.drawable.gradient_roundness_green);
                } else {
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText fires the phone watcher, so clearing the phone here also disables the next
        // button.
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhone.setText("");
            }
        });
    }


    /**
     * 发送短信验证码
     */
    private void sendCode(String phone, String type) {
        // The dialog is dismissed only in onFinish; no other callback in this request closes it.
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.sendCode(new IViewRequest<String>() {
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
                colorDialog.dissmissProcessDialog();
            }

            @Override
            public void onSuccess(Response<String> data) {
                // The countdown starts only after the server accepts the request, with 60000 ms in
                // total and 1000 ms steps (60 ticks) on the get-code view. A failed send leaves
                // that view untouched.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(btnGetmess, 60000, 1000);
                mCountDownTimerUtils.start();
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, phone, type);
    }


    /**
     * 验证码
     */
    private void verify(String code, String phone, final String type) {
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.verify(new IViewRequest<String>() {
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
                colorDialog.dissmissProcessDialog();
            }

            @Override
            public void onSuccess(Response<String> data) {
                // Phone and code are read from the fields at response time, not taken from the
                // arguments that were sent, so edits made while the request runs are passed on.
                // Type comes from verify's final parameter, captured by this callback.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("phone", mPhone.getText().toString());
                bundle.putString("code", mCode.getText().toString());
                showActivity(SetNewPwdActivity.class, bundle);
                finish();
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, code, phone, type);
    }

    @Override
    public void onBackPressed() {
        showActivity(PhoneLoginActivity.class, null);
        finish();
    }
}
