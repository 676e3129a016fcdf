/*
 * Settings screen: initView binds every row and the logout button to the activity's single
 * onClick, then shows the current cache size and the app's version name, and onClick routes each
 * view id to its action. Clearing the cache runs inline between showing and dismissing the
 * progress HUD, then resets the size label. Logging out goes through a confirmation dialog.
 * logout() sends the presenter request, then at once clears the local session, exits the app and
 * shows MainActivity without waiting for the response.
 */
package com.obrifen.activity.mineactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.MainActivity;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.application.ObriFenApplication;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DataCleanManager;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

/**
 * 设置页面
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {


    RelativeLayout rl_check_version;
    RelativeLayout rl_about_us;
    RelativeLayout rl_clear_cache;
    RelativeLayout rl_connect_us;
    RelativeLayout rl_service_content;
    TextView btn_out_login;
    ImageButton backButton;

    TextView id_version;
    TextView tv_cache_number;
    MyDialog dialog;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {
        // Created here so logout() can call it; the activity passes its own IViewRequest with each
        // call rather than through this constructor.
        mLoginPresenter = new LoginPresenter(null);
        rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
        id_version = (TextView) findViewById(R.id.id_version);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_connect_us = (RelativeLayout) findViewById(R.id.rl_connect_us);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_service_content = (RelativeLayout) findViewById(R.id.rl_service_content);
        btn_out_login = (TextView) findViewById(R.id.btn_out_login);
        backButton = (ImageButton) findViewById(R.id.backButton);
        tv_cache_number = (TextView) findViewById(R.id.tv_cache_number);


        rl_check_version.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_connect_us.setOnClickListener(this);
        rl_service_content.setOnClickListener(this);
        btn_out_login.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);

        // getTotalCacheSize may throw; the exception is only printed, the label keeps its layout
        // text and the screen still opens.
        try {
            tv_cache_number.setText(DataCleanManager.getTotalCacheSize(this));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // With a versionName of "1.2.0" the label reads 当前版本V1.2.0; when the name is missing it
        // ends at "V".
        id_version.setText("当前版本V"+getAppVersionName(this));
    }

    /**
     * Looks up this app's own package with flags 0 and returns its versionName. It returns an
     * empty string when the name is null or empty, or when the lookup throws, in which case the
     * exception is logged under the tag VersionInfo. It is static, so any Context can call it.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_version:
                //版本更新
                ToastUtil.showShort("已经是最新版本");
                break;
            case R.id.rl_about_us:
                //关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;

            // Both agreement rows open UserAgreementActivity, and only the "type" extra picks the
            // page: "1" here for the privacy policy, "0" below for the service agreement.
            case R.id.rl_connect_us:
                //隐私政策
                Intent intent1 = new Intent(SettingsActivity.this, UserAgreementActivity.class);
                intent1.putExtra("type","1");
                startActivity( intent1);
                break;

            case R.id.rl_service_content:
                Intent intent = new Intent(this, UserAgreementActivity.class);
                intent.putExtra("type","0");
                startActivity( intent);
                break;

            case R.id.btn_out_login:
                showDialog();
                break;

            case R.id.backButton:
                finish();
                break;

            // clearAllCache runs on the UI thread inside this handler, so the HUD is shown and
            // dismissed in the same call. The label is set to "0 M" directly rather than
            // recomputed with getTotalCacheSize.
            case R.id.rl_clear_cache:
                svProgressHUD.showWithStatus("正在清除缓存...");
                DataCleanManager.clearAllCache(this);
                ToastUtil.showShort("清除成功");
                svProgressHUD.dismiss();
                tv_cache_number.setText("0 M");
                break;
        }
    }

    /**
     * Touching outside the dialog does not dismiss it. Only the positive button leads to logout();
     * the negative button has no listener.
     */
    private void showDialog() {

        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("是否退出登录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       logout();
                    }
                }, R.color.red)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The request is sent asynchronously, and the local session is reset right after sending it.
     * The local logout therefore happens whether or not the server call succeeds, and only
     * onFailMsg and onCode give the user feedback.
     */
    private void logout(){
         mLoginPresenter.logout(new IViewRequest<String>() {
            @Override
            public void onSuccess(Response<String> data) {

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onFinish() {

            }


            @Override
            public void onCache(Response<String> data) {

            }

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
        });
        // Token, user id and stored time are all reset before exitApp() and the switch to
        // MainActivity, so the session values are already cleared when those steps run.
        PreferenceManager.instance().removeToken(); // 注销账号就需要清楚token
        PreferenceManager.instance().saveUserId("-1");
        PreferenceManager.instance().saveTime("2018-08-28");
        ObriFenApplication.getInstance().exitApp();   //退出app
        showActivity(MainActivity.class,null);

    }
}
