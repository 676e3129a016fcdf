/*
 * First step of changing the password by SMS: it shows the stored phone number, requests a code
 * for it and checks the code the user types. Both requests go through LoginPresenter with type "2"
 * and answer through IViewRequest callbacks; only onSuccess, onFailMsg and onCode act here. A
 * successful send starts a countdown on the get-code view. A successful check passes type, phone
 * and code to SetNewPwd2Activity and closes this screen. The next button starts disabled, and a
 * text watcher enables it once the code field holds any text.
 */
package com.obrifen.activity.mineactivity;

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
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.CountDownTimerUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import cz.msebera.android.httpclient.util.TextUtils;

public class ChangePwdGetCodeActivity extends BaseActivity {

    TextView phone;
    TextView get_code;
    EditText mCode;
    Button btn_next;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_pwd_get_code;
    }

    @Override
    public void initView() {
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLoginPresenter = new LoginPresenter(null);

        phone = findViewById(R.id.phone);
        get_code = findViewById(R.id.get_code);
        mCode = findViewById(R.id.code);
        btn_next = findViewById(R.id.btn_next);

        // The number comes from PreferenceManager, not from typing, and is shown through
        // MyTextUtils.setPhone. Sending and verifying both read it from preferences again.
        phone.setText(MyTextUtils.setPhone(PreferenceManager.instance().getPhoneNum()));
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored number is checked; with an empty or non-mobile number a toast
                // appears and no code is requested.
                if (isInputValid()) {
                    // The literal "2" must match the one passed to verify, because verify hands it
                    // on to the next screen.
                    sendCode(PreferenceManager.instance().getPhoneNum(), "2");
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is sent as entered, without trimming. The button only works once
                // the watcher has enabled it, which needs a non-empty field.
                verify(mCode.getText().toString(), PreferenceManager.instance().getPhoneNum(), "2");
            }
        });
        // Starts disabled so verify cannot run on an empty code until the watcher added in
        // initData enables it.
        btn_next.setEnabled(false);

    }

    /**
     * Returns true only when the stored phone number is not empty and passes
     * MyTextUtils.isMobileNO. Otherwise it shows a toast for whichever check fails first.
     */
    private boolean isInputValid() {
        if (PreferenceManager.instance().getPhoneNum().equals("")) {
            ToastUtil.showShort("手机号不能为空");
            return false;
        } else if (!MyTextUtils.isMobileNO(PreferenceManager.instance().getPhoneNum())) {
            ToastUtil.showShort("手机号不合法");
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void initData() {
        mCode.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change sets the enabled state and swaps the background between the solid
                // and the tinted gradient, so the look always matches the state. For example,
                // typing one digit enables the button and deleting it disables it again.
                if(TextUtils.isEmpty(mCode.getText().toString())){
                    btn_next.setEnabled(false);
                    btn_next.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                }else{
                    if(mCode.getText().toString().length()>0){
                        btn_next.setEnabled(true);
                        btn_next.setBackgroundResource(R.drawable.gradient_roundness_green);
                    }else {
                        btn_next.setEnabled(false);
                        btn_next.setBackgroundResource(R.drawable.gradient_roundness_green_tint);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The countdown is created only after the server confirms the send, so a failed request leaves
     * the get-code view as it was. The user sees failures only as the onFailMsg text or the onCode
     * toast.
     */
    private void sendCode(String phone, final String type) {
        mLoginPresenter.sendCode(new IViewRequest<String>() {
                                     @Override
                                     public void onSuccess(Response<String> data) {
                                         // 60000 ms in total with a 1000 ms tick gives a 60-second
                                         // countdown on get_code, updated once a second.
                                         CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(get_code, 60000, 1000);
                                         mCountDownTimerUtils.start();
                                     }

                                     @Override
                                     public void onFail(Response<String> data) {

                                     }

                                     @Override
                                     public void onFailMsg(String failMsg) {
                                         ToastUtil.showShort(failMsg);
                                     }

                                     @Override
                                     public void onCode(int code) {
                                         ToastUtil.showShort(code);
                                     }

                                     @Override
                                     public void onFinish() {

                                     }

                                     @Override
                                     public void onCache(Response<String> data) {

                                     }

                                     @Override
                                     public void onLogin() {

                                     }

                                 }
                , phone, type);
    }

    /**
     * code and type are final because the anonymous callback reads them after the request returns.
     */
    private void verify(final String code, String phone, final String type) {
        mLoginPresenter.verify(new IViewRequest<String>() {
                                   @Override
                                   public void onSuccess(Response<String> data) {
                                       // The code passed on is the one that was verified.
                                       Bundle bundle = new Bundle();
                                       bundle.putString("type", type);
                                       // The phone is read from preferences again here; the phone
                                       // parameter is not used.
                                       bundle.putString("phone", PreferenceManager.instance().getPhoneNum());
                                       bundle.putString("code", code);
                                       showActivity(SetNewPwd2Activity.class, bundle);
                                       // finish removes this step, so pressing Back on the next
                                       // screen does not return here.
                                       finish();
                                   }

                                   @Override
                                   public void onFail(Response<String> data) {

                                   }

                                   @Override
                                   public void onFailMsg(String failMsg) {
                                       ToastUtil.showShort(failMsg);
                                   }

                                   @Override
                                   public void onCode(int code) {
                                       ToastUtil.showShort(code);
                                   }

                                   @Override
                                   public void onFinish() {

                                   }

                                   @Override
                                   public void onCache(Response<String> data) {

                                   }

                                   @Override
                                   public void onLogin() {

                                   }

                               }
                , code, phone, type);

    }
}
