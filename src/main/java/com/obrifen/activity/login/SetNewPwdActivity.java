/*
 * Lets the user enter and confirm a password, then sends it along with the code and phone carried
 * in the launching Intent. The "type" extra picks the mode: "1" calls the presenter's register,
 * and any other value calls forget. initView binds the views and creates the presenter. initData
 * wires the visibility toggles and the save button, and each tap runs isPassWord before either
 * request. Both requests show a progress dialog, and their onFinish callback is the only place
 * that dismisses it.
 */
package com.obrifen.activity.login;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.WeChatBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class SetNewPwdActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_set_new_pwd;
    }

    @Override
    public void initView() {
        // Created here so it exists before the save button listener set up in initData can call
        // register or forget.
        mLoginPresenter = new LoginPresenter(null);
        appTitleBar = findViewById(R.id.app_title_bar);
        // "1" gets the title 设置密码 (set password) and "2" gets 设置新密码 (set new password). Any other
        // type keeps the layout's own title but is still handled as the forget path on save.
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
        etNew = findViewById(R.id.et_mine_revamp_new);
        etConfirm = findViewById(R.id.et_mine_revamp_confirm);
        btn_save_pwd = findViewById(R.id.btn_save_pwd);
        cb_newpassword = findViewById(R.id.cb_mine_revamp_new);
        cb_revamppassword = findViewById(R.id.cb_mine_revamp_confirm);
    }

    @Override
    public void initData() {
        // Relies on initView having already bound the CheckBoxes and EditTexts, so the toggles
        // work as soon as the screen shows.
        isPasswordShowListener();

        btn_save_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless isPassWord passes. The mode test here differs from
                // initView's: every type other than "1", including "2", goes to forget.
                if (isPassWord()) {
                    if (getIntent().getStringExtra("type").equals("1")) {
                        // Registration also sends the push id stored in PreferenceManager, besides
                        // the code, the phone and both password fields.
                        register(getIntent().getStringExtra("code"), getIntent().getStringExtra("phone"), etNew.getText().toString(), etConfirm.getText().toString(), PreferenceManager.instance().getJpushId());
                    } else {
                        forget(getIntent().getStringExtra("code"), getIntent().getStringExtra("phone"), etNew.getText().toString(), etConfirm.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty new field,
     * empty confirm field, then mismatch. Example: new "abc" and confirm "abd" pass both empty
     * checks and fail the equality, so false is returned. Text is not trimmed, so a single space
     * counts as filled.
     */
    private boolean isPassWord() {
        boolean result = false;
        if (TextUtils.isEmpty(etNew.getText().toString())) {
            ToastUtil.showShort("请输入新密码！");
        } else if (TextUtils.isEmpty(etConfirm.getText().toString())) {
            ToastUtil.showShort("请再次输入新密码！");
        } else if (!etConfirm.getText().toString().equals(etNew.getText().toString())) {
            ToastUtil.showShort("两次输入的密码不一致，请重新输入！");
        } else {
            result = true;
        }
        return result;
    }

    private void isPasswordShowListener() {
        cb_newpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The length is read before setInputType so the caret can be put back at the end
                // of the text, since changing the input type can move it.
                int length = etNew.getText().length();
                if (isChecked) {
                    etNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    etNew.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                etNew.setSelection(length);
            }
        });
        cb_revamppassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same handling as the new-password toggle, applied to the confirm field.
                int length = etConfirm.getText().length();
                if (isChecked) {
                    etConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    etConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                etConfirm.setSelection(length);
            }
        });
    }

    /**
     * Shows the round progress dialog and then hands the form to the presenter; the IViewRequest
     * callbacks below report the outcome.
     */
    private void register(String yzm, String phone, String newPassword, String confirmPassword, String jPushid) {
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.register(new IViewRequest<String>() {
            @Override
            public void onFail(Response<String> error) {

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
                // Builds a ToastUtil with the toast_center layout and the text 注册成功 (registration
                // succeeded) before the body is parsed.
                ToastUtil toastUtil = new ToastUtil(mContext, R.layout.toast_center, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, "注册成功", true) {
                    @Override
                    public void setData(View view) {

                    }
                };
                // Any exception while parsing or while reading the nested data and user objects
                // lands in the catch. The catch toasts the message and leaves the screen open, and
                // values saved before the failure stay saved.
                try {
                    WeChatBean weChatBean = JsonUtils.parse(data.body(), WeChatBean.class);
                    PreferenceManager.instance().saveToken(weChatBean.getData().getToken());
                    PreferenceManager.instance().saveUserId(String.valueOf(weChatBean.getData().getUser().getId()));
                    // An empty nickname falls back to the phone passed through
                    // MyTextUtils.setPhone. A null nickname throws here and is handled by the
                    // catch below.
                    if (weChatBean.getData().getUser().getNickname().equals("")) {
                        PreferenceManager.instance().saveNickName(MyTextUtils.setPhone(weChatBean.getData().getUser().getPhone()));
                    } else {
                        PreferenceManager.instance().saveNickName(weChatBean.getData().getUser().getNickname());
                    }
                    PreferenceManager.instance().saveBind(weChatBean.getData().getUser().getUnionid());
                    PreferenceManager.instance().saveUserIcon(weChatBean.getData().getUser().getHeadimgurl());
                    PreferenceManager.instance().saveAreaID(weChatBean.getData().getUser().getArea_id());
                    PreferenceManager.instance().saveTime("2018-08-28");
                    // MyBean subscribers on the default EventBus are notified only after every
                    // preference above has been written, and then this screen closes.
                    EventBus.getDefault().post(new MyBean());
                    finish();
                } catch (Exception e) {
                    ToastUtil.showShort("注册数据解析异常" + e.getMessage());
                }
            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }
        }, yzm, phone, newPassword, confirmPassword, jPushid);
    }

    /**
     * Same dialog and callback pattern as register, but without the push id.
     */
    private void forget(String yzm, String phone, String password, String confirmPassword) {
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.forget(new IViewRequest<String>() {
            @Override
            public void onFail(Response<String> error) {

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
                // Builds a ToastUtil with the toast_center layout and the text 密码更改成功 (password
                // changed).
                ToastUtil toastUtil = new ToastUtil(mContext, R.layout.toast_center, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, "密码更改成功", true) {
                    @Override
                    public void setData(View view) {

                    }
                };
                // The stored token is cleared and the phone login screen is opened before this one
                // finishes.
                PreferenceManager.instance().removeToken();
                showActivity(PhoneLoginActivity.class, null);
                finish();
            }

            @Override
            public void onCache(Response<String> data) {

            }

            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }
        }, yzm, phone, password, confirmPassword);
    }

    /**
     * Bound in initView and read by the save listener, isPassWord and the visibility toggles.
     */
    EditText etNew, etConfirm;
    Button btn_save_pwd;//确定按钮
    /**
     * Each CheckBox controls only the EditText it is paired with in isPasswordShowListener.
     */
    CheckBox cb_newpassword, cb_revamppassword;

}
