/*
 * Last step of two phone-based flows, picked by the "type" intent extra: "1" registers a new
 * account and any other value resets a forgotten password. The verification code and phone number
 * come from the intent. isPassWord checks the two typed passwords before LoginPresenter's register
 * or forget is called. A successful registration stores the returned token and profile in
 * PreferenceManager, posts a MyBean event and closes the screen; a successful reset shows a toast
 * and closes. Two checkboxes switch each field between hidden and visible text.
 */
package com.obrifen.activity.mineactivity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.WeChatBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码页2
 */
public class SetNewPwd2Activity extends BaseActivity {

    EditText etNew;
    EditText etConfirm;
    Button btn_save_pwd;
    CheckBox cb_newpassword;
    CheckBox cb_revamppassword;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_set_new_pwd2;
    }

    @Override
    public void initView() {
        mLoginPresenter = new LoginPresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        // The intent must carry a "type" extra; calling equals on a missing one throws
        // NullPointerException. Values other than "1" and "2" keep the layout's default title.
        if (getIntent().getStringExtra("type").equals("1")) {
            appTitleBar.getTitle().setText("设置密码");
        } else if (getIntent().getStringExtra("type").equals("2")) {
            appTitleBar.getTitle().setText("设置新密码");
        }
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etNew = (EditText) findViewById(R.id.et_mine_revamp_new);
        etConfirm = (EditText) findViewById(R.id.et_mine_revamp_confirm);
        btn_save_pwd = (Button) findViewById(R.id.btn_save_pwd);
        cb_newpassword = (CheckBox) findViewById(R.id.cb_mine_revamp_new);
        cb_revamppassword = (CheckBox) findViewById(R.id.cb_mine_revamp_confirm);

    }

    @Override
    public void initData() {
        // The visibility toggles are wired before the save button so both are ready when the
        // screen opens.
        isPasswordShowListener();
        btn_save_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields are filled and equal. Type "1" registers and
                // also passes the stored push id; every other type goes to forget.
                if (isPassWord()) {
                    if (getIntent().getStringExtra("type").equals("1")) {
                        register(getIntent().getStringExtra("code"),
                                getIntent().getStringExtra("phone"),
                                etNew.getText().toString(),
                                etConfirm.getText().toString(),
                                PreferenceManager.instance().getJpushId());
                    } else {
                        forget(getIntent().getStringExtra("code"),
                                getIntent().getStringExtra("phone"),
                                etNew.getText().toString(),
                                etConfirm.getText().toString());
                    }
                }
            }
        });
    }


    /**
     * 密码
     */
    private boolean isPassWord() {
        // Checks run in order: an empty new password, then an empty confirmation, then a mismatch.
        // Each shows its own toast and returns false. Example: "abc" and "abd" pass both empty
        // checks and stop at the mismatch toast; "abc" twice returns true.
        String strNew = etNew.getText().toString();
        String strConfirm = etConfirm.getText().toString();
        if (TextUtils.isEmpty(etNew.getText().toString())) {
            ToastUtil.showShort("请输入新密码！");
            return false;
        } else if (TextUtils.isEmpty(etConfirm.getText().toString())) {
            ToastUtil.showShort("请再次输入新密码！");
            return false;
        } else if (!etConfirm.getText().toString().equals(etNew.getText().toString())) {
            ToastUtil.showShort("两次输入的密码不一致，请重新输入！");
            return false;
        }
        else if (strNew.equals(strConfirm)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Changing the input type moves the caret, so each listener first records the text length and
     * then puts the caret back at the end. Example: with 6 characters typed, setSelection(6).
     */
    private void isPasswordShowListener() {
        cb_newpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int isReturnAble = etNew.getText().length();
                etNew.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etNew.setSelection(isReturnAble);
            }
        });
        cb_revamppassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int isReturnAble = etConfirm.getText().length();
                etConfirm.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etConfirm.setSelection(isReturnAble);
            }
        });
    }

    private void register(String code, String phone, String password, String repeat_password, String jpush_token) {
        // The round progress dialog stays up until the presenter's onFinish dismisses it.
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.register(new IViewRequest<String>() {

            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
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
                // The success message uses the toast_center layout at wrap-content size, with an
                // empty setData.
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, "注册成功", true) {
                    @Override
                    public void setData(View customToastView) {
                    }
                };
                // Any exception here, including a missing field in the response, is caught and
                // shown as a toast with its message, and finish is skipped, so the screen stays
                // open.
                try {
                    WeChatBean mLoginBean = JsonUtils.parse(data.body(), WeChatBean.class);
                    PreferenceManager.instance().saveToken(mLoginBean.getData().getToken());
                    PreferenceManager.instance().saveUserId(String.valueOf(mLoginBean.getData().getUser().getId()));
                    // An empty nickname is replaced by the phone passed through
                    // MyTextUtils.setPhone; a null nickname throws and ends in the catch below.
                    if (mLoginBean.getData().getUser().getNickname().equals("")) {
                        PreferenceManager.instance().saveNickName(MyTextUtils.setPhone(mLoginBean.getData().getUser().getPhone()));
                    } else {
                        PreferenceManager.instance().saveNickName(mLoginBean.getData().getUser().getNickname());
                    }
                    PreferenceManager.instance().saveUserIcon(mLoginBean.getData().getUser().getHeadimgurl());
                    PreferenceManager.instance().saveAreaID(mLoginBean.getData().getUser().getArea_id());
                    // Posted on the default EventBus only after every value is saved, so
                    // subscribers to MyBean see the new token and profile.
                    EventBus.getDefault().post(new MyBean());
                    finish();
                } catch (Exception e) {
                    ToastUtil.showShort("注册数据解析异常" + e.getMessage());
                }

            }

            @Override
            public void onFail(Response<String> error) {
            }

            @Override
            public void onCache(Response<String> data) {
            }

        }, code, phone, password, repeat_password, jpush_token);
    }

    private void forget(String code, String phone, String password, String repeat_password) {

        // Unlike register, no progress dialog is shown here, and onFinish does nothing.
        mLoginPresenter.forget(new IViewRequest<String>() {

            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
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
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, "密码更改成功", true) {
                    @Override
                    public void setData(View customToastView) {
                    }
                };
                // The screen closes only on success; failures are reported through onFailMsg and
                // onCode.
                finish();
            }

            @Override
            public void onFail(Response<String> error) {
            }

            @Override
            public void onCache(Response<String> data) {
            }

        }, code, phone, password, repeat_password);
    }

}
