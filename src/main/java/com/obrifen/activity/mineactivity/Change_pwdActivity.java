/*
 * A password change form with fields for the old password, the new password and its confirmation,
 * each capped at six characters. Two check boxes switch the new and confirm fields between masked
 * and plain text. The save button checks the fields in a fixed order and stops at the first
 * problem with a toast: old empty, new empty, confirm empty, then confirm not matching new.
 */
package com.obrifen.activity.mineactivity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.utils.ToastUtil;

public class Change_pwdActivity extends BaseActivity {

    EditText etFormer; //原密码
    EditText etNew;    //新密码
    EditText etConfirm;//确认密码
    CheckBox cb_newpassword;//选中后新密码变成文本
    CheckBox cb_revamppassword;//选中后确认密码变成文本
    Button btn_save_pwd;//保存




    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_pwd;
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

        etFormer=findViewById(R.id.et_mine_revamp_former);
        etNew=findViewById(R.id.et_mine_revamp_new);
        etConfirm=findViewById(R.id.et_mine_revamp_confirm);
        cb_newpassword=findViewById(R.id.cb_mine_revamp_new);
        cb_revamppassword=findViewById(R.id.cb_mine_revamp_confirm);
        btn_save_pwd=findViewById(R.id.btn_save_pwd);


        // setFilters replaces any filters set in the layout. LengthFilter(6) caps input at six
        // characters and cuts longer pasted text to six.
        etFormer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etNew.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        etConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});


        cb_newpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state. HideReturnsTransformationMethod shows the text as
                // typed, and PasswordTransformationMethod masks it again. The old password field
                // has no such toggle.
                if (b){
                    //选中状态
                    etNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    //未选中状态
                    etNew.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        });

        cb_revamppassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    //选中状态
                    etConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    //未选中状态
                    etConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        });


        btn_save_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks stop at the first failure. For example, with the old password filled
                // and the new one empty, only the new-password toast appears, even if the confirm
                // field is also empty.
                if (TextUtils.isEmpty(etFormer.getText().toString())){

                    ToastUtil.showShort("请输入原密码！");
                }

                else if (TextUtils.isEmpty(etNew.getText().toString())){

                    ToastUtil.showShort("请输入新密码！");
                }
                else if (TextUtils.isEmpty(etConfirm.getText().toString())){

                    ToastUtil.showShort("请再次输入新密码！");
                }
                else if (!etConfirm.getText().toString().equals(etNew.getText().toString())){

                    ToastUtil.showShort("两次输入的密码不一致，请重新输入！");
                }

                else {
                    ToastUtil.showShort("修改成功了，自己退出去吧！");
                }

            }
        });

    }

    @Override
    public void initData() {

    }
}
