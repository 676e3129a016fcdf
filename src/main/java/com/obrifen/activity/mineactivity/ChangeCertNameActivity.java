/*
 * Lets the user change their certification name. The save button checks that the field is not
 * empty, opens a loading dialog and sends the text as cert_name to the user edit endpoint with the
 * stored bearer token. When errcode is 0 the new name is posted on the default EventBus as a
 * MyBean and the screen closes. Any other errcode shows the server's message.
 */
package com.obrifen.activity.mineactivity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class ChangeCertNameActivity extends BaseActivity {

    TextView app_title_back;

    EditText ed_name;

    TextView btn_save;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_cert_name;
    }

    @Override
    public void initView() {
        app_title_back=findViewById(R.id.app_title_back);

        ed_name=findViewById(R.id.ed_name);
        btn_save=findViewById(R.id.btn_save);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops here, so no dialog opens and no request is sent.
                if (MyTextUtils.isEtEmpty(ed_name)) {
                    ToastUtil.showShort("请输入您要修改的内容...");
                } else {
                    // The dialog has to open before userNameEdit, because the onFinish of that
                    // request is the only place that dismisses it.
                    ColorDialog.showRoundProcessDialog(ChangeCertNameActivity.this, R.layout.loading_process_dialog_color);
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

    /**
     * 个人信息编辑（认证名）
     */
    private void userNameEdit() {
        // The request is tagged with this activity, so OkGo can find it by tag. The name is read
        // from the field again at send time.
        OkGo.<String>get("https://api.app.example/user/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("cert_name", MyTextUtils.getEtText(ed_name))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑之认证名修改：" + response.body());
                        ErrorBean errorBean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // Only errcode 0 counts as success; any other code shows the message the
                        // server returned.
                        if (errorBean.getErrcode() == 0) {
                            ToastUtil.showShort("修改成功");
                            // The field is read again after the response, and MyBean subscribers
                            // get the new name before finish closes this screen.
                            EventBus.getDefault().post(new MyBean(MyTextUtils.getEtText(ed_name)));
                            finish();
                        } else {
                            ToastUtil.showShort(errorBean.getMessage());
                        }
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
                        // OkGo calls onFinish after either onSuccess or onError, so the loading
                        // dialog closes in both cases.
                        ColorDialog.dissmissProcessDialog();
                    }
                });
    }
}
