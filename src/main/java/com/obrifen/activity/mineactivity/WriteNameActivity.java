/*
 * Screen for editing the user's nickname. The save button rejects empty input with a toast;
 * otherwise it shows the progress HUD and calls userNameEdit, which sends the nickname as a GET
 * parameter along with the Bearer token. When the response parses to errcode 0, the new name is
 * posted on EventBus as a MyBean and saved in PreferenceManager. Any parsed response finishes the
 * activity, while a network error only shows a toast and leaves the screen open. onFinish
 * dismisses the HUD in every case.
 */
package com.obrifen.activity.mineactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class WriteNameActivity extends BaseActivity {

    TextView app_title_back;
    EditText ed_name;
    TextView btn_save;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_write_name;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        app_title_back = (TextView) findViewById(R.id.app_title_back);
        ed_name = (EditText) findViewById(R.id.ed_name);
        btn_save = (TextView) findViewById(R.id.btn_save);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is decided by isEtEmpty. On empty input the HUD is never shown, so
                // nothing needs dismissing.
                if (MyTextUtils.isEtEmpty(ed_name)) {
                    ToastUtil.showShort("请输入昵称...");
                    return;
                } else {
                    svProgressHUD.showWithStatus("修改中...");
                    userNameEdit();
                }

            }
        });
        app_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }

    private void userNameEdit() {


        final String nickname = MyTextUtils.getEtText(ed_name);
        // The request is tagged with this activity, so OkGo requests can later be cancelled by
        // that tag.
        OkGo.<String>get("https://api.app-host.example/user/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("nickname", nickname)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑之姓名：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // errcode 0 counts as success; any other value shows the server's message
                        // in a toast. Both branches finish the activity, so the user leaves this
                        // screen whichever way the server answers.
                        if (errorBean.getErrcode() == 0) {
                            // The name is the one captured when the request was sent, so it
                            // matches what the server received.
                            EventBus.getDefault().post(new MyBean(nickname));
                            PreferenceManager.instance().saveNickName(nickname);
                            svProgressHUD.showSuccessWithStatus("修改成功");
                            finish();
                        }else {
                            svProgressHUD.showErrorWithStatus("修改失败");
                            ToastUtil.showShort(errorBean.getMessage());
                            finish();
                        }

                        // onFinish dismisses the HUD as well; on the onError path that is the only
                        // dismiss.
                        svProgressHUD.dismiss();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                        ToastUtil.showShort("网络异常...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        svProgressHUD.dismiss();
                    }
                });
    }
}
