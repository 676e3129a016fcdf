/*
 * Signs a user in with a phone number and password. initView binds the views and the title-bar
 * back action. initData wires the password-visibility toggle, the links to ForgetPwdActivity and
 * FastLoginActivity, the clear button and the login button. A login click validates the input,
 * then either sends the request through LoginPresenter.login or, once three failures have been
 * counted, shows a dialog pointing to password recovery. A successful response saves the session
 * data in PreferenceManager, posts a MyBean event and finishes; back from the title bar or the
 * system key returns to LoginActivity.
 */
package com.obrifen.activity.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.LoginBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mPassword;
    private TextView mFastLogin;
    private TextView mForget;
    private Button mLogin;
    private RelativeLayout mClear;
    private CheckBox mBtnEye;
    /**
     * Counts failed logins reported through onFailMsg for this activity instance. Nothing in this
     * class resets it: failures take it from 0 to 1, 2 and then 3, and the third one opens the
     * dialog at once.
     */
    private int loginFailCount = 0;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initView() {
        mLoginPresenter = new LoginPresenter(null);

        mPhone = (EditText) findViewById(R.id.phone);
        mPassword = (EditText) findViewById(R.id.password);
        mFastLogin = (TextView) findViewById(R.id.login_fast);
        mForget = (TextView) findViewById(R.id.forget);
        mLogin = (Button) findViewById(R.id.login);
        mClear = (RelativeLayout) findViewById(R.id.clear);
        mBtnEye = (CheckBox) findViewById(R.id.btn_eye);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);

        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(LoginActivity.class, null);
                finish();
            }
        });
    }

    @Override
    public void initData() {

        isPasswordShowListener();
        // Both links finish this screen, so the user comes back here only through a new
        // navigation, not with back.
        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivity(ForgetPwdActivity.class, null);
                finish();
            }
        });

        mFastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivity(FastLoginActivity.class, null);
                finish();
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhone.setText("");
            }
        });

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInputValid()) {
                    // The test is an exact == 3. Since onFailMsg only runs for requests sent while
                    // the count is below 3, the count stops at 3, and from then on every valid
                    // click shows the dialog instead of sending a request.
                    if (loginFailCount == 3) {
                        show_dialog();
                    } else {
                        login(mPhone.getText().toString(), mPassword.getText().toString(),PreferenceManager.instance().getJpushId());
                    }
                }
            }
        });

    }

    /**
     * 是否显示密码
     */
    private void isPasswordShowListener() {
        // The checked state picks one of two input-type values for the password field. The length
        // is read first so the cursor can be placed at the end of the text after the type changes.
        mBtnEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int length = mPassword.getText().length();
                mPassword.setInputType(isChecked ? 0x0091 : 0x0081);
                mPassword.setSelection(length);
            }
        });
    }

    /**
     * Both buttons cancel the dialog first. The recovery button then opens ForgetPwdActivity and
     * finishes this screen, while cancel leaves the user here with the counter still at 3.
     */
    public void show_dialog() {
        final MyDialog myDialog = new MyDialog();
        myDialog.showDialog(mContext, "账号或密码输入错误", "请重新找回密码", true, true, "找回密码", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.cancel();
                showActivity(ForgetPwdActivity.class, null);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.cancel();
            }
        });
    }


    /**
     * Checks run in order: empty phone, then phone format via MyTextUtils.isMobileNO, then empty
     * password. Only the first failing case shows its toast; for example, a bad number with an
     * empty password reports only the number.
     */
    private boolean isInputValid() {
        boolean isPhone = false;
        //判断手机号
        if (mPhone.getText().toString().equals("")) {
            ToastUtil.showShort("手机号不能为空");
        } else if (!MyTextUtils.isMobileNO(mPhone.getText().toString())) {
            ToastUtil.showShort("手机号不合法");
        } else if (mPassword.getText().toString().equals("")) {
            ToastUtil.showShort("密码不能为空");
        } else {
            isPhone = true;
        }
        return isPhone;
    }


    /**
     * 登录
     */
    private void login(String phone, String password, String jpush_token) {
        // The dialog is dismissed only in onFinish; no other callback here closes it.
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        mLoginPresenter.login(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // The count rises before the toast, so on the third failure the dialog opens and
                // the server's message is also shown.
                loginFailCount++;
                if (loginFailCount == 3) {
                    show_dialog();
                }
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
                // The success toast is shown before parsing, so it appears even when parsing
                // fails. A failure then shows the exception message and skips finish; values saved
                // before the failing getter stay stored.
                new ToastUtil(mContext, R.layout.toast_center, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, "登录成功", true) {
                    @Override
                    public void setData(View view) {

                    }
                };
                try {
                    LoginBean loginBean = JsonUtils.parse(data.body(), LoginBean.class);
                    PreferenceManager.instance().saveToken(loginBean.getData().getToken());
                    PreferenceManager.instance().saveUserId(String.valueOf(loginBean.getData().getUser().getId()));
                    if (loginBean.getData().getUser().getNickname().equals("")) {
                        PreferenceManager.instance().saveNickName(MyTextUtils.setPhone(loginBean.getData().getUser().getPhone()));
                    } else {
                        PreferenceManager.instance().saveNickName(loginBean.getData().getUser().getNickname());
                    }
                    PreferenceManager.instance().saveUserIcon(loginBean.getData().getUser().getHeadimgurl());
                    // Unlike the WeChat path in LoginActivity, this path also stores the unionid
                    // through saveBind.
                    PreferenceManager.instance().saveBind(loginBean.getData().getUser().getUnionid());
                    PreferenceManager.instance().saveIsCert(loginBean.getData().getUser().getIs_cert());
                    PreferenceManager.instance().saveAreaID(loginBean.getData().getUser().getArea_id());
                    PreferenceManager.instance().saveTime("2018-08-28");
                    EventBus.getDefault().post(new MyBean());
                    finish();
                } catch (Exception e) {
                    ToastUtil.showShort(e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, phone, password, jpush_token);
    }

    @Override
    public void onBackPressed() {
        showActivity(LoginActivity.class, null);
        finish();
    }
}
