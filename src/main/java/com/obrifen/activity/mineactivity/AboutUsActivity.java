/*
 * Shows the app's version name and two contact numbers. Tapping either row asks for CALL_PHONE
 * and, when it is granted, places a call straight away to the number currently shown in that row's
 * TextView. A denial opens a MyDialog whose confirm button calls toSettingAct and whose cancel
 * button only closes it. getAppVersionName is static and fills the version label in initView.
 */
package com.obrifen.activity.mineactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.utils.MyTextUtils;
import rxpermissions2.RxPermissions;

public class AboutUsActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        appTitleBar = findViewById(R.id.app_title_bar);

        version_name = findViewById(R.id.version_name);
        // For a versionName of "1.2.0" the label reads "v1.2.0". When the name cannot be read it
        // reads just "v".
        version_name.setText("v" + getAppVersionName(this));

        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        RelativeLayout serviceRow = findViewById(R.id.rl_1);
        RelativeLayout businessRow = findViewById(R.id.rl_2);

        tv_number = findViewById(R.id.tv_number);
        tv_number_phone = findViewById(R.id.tv_number_phone);
        serviceRow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"MissingPermission", "CheckResult"})
            @Override
            public void onClick(View view) {
                // The whole permission-and-call flow runs only on API 23 (M) and later, where
                // CALL_PHONE is a runtime permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions rxPermissions = new RxPermissions(AboutUsActivity.this); // where this is an Activity instance

                    // ACTION_CALL dials without a confirmation step and needs CALL_PHONE, so
                    // permission is requested on every tap. The number is read from tv_number at
                    // tap time.
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + MyTextUtils.getText(tv_number)));
                            startActivity(intent);

                        } else {
                            // Oups permission denied
                            MyDialog mMyDialog = new MyDialog();
                            // A new dialog is built for each denial. Both buttons cancel it, and
                            // the positive button calls toSettingAct first.
                            mMyDialog.showDialog(AboutUsActivity.this, "温馨提示", "检测到您没有开启电话权限，为了您能正常使用,请开启", true, true, "去开启", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转设置界面
                                    toSettingAct();
                                    mMyDialog.cancel();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMyDialog.cancel();
                                }
                            });

                        }
                    });

                }
            }

        });


        // This row follows the same flow as the first, dialing the number shown in tv_number_phone.
        businessRow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"MissingPermission", "CheckResult"})
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions rxPermissions = new RxPermissions(AboutUsActivity.this); // where this is an Activity instance
                    rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MyTextUtils.getText(tv_number_phone)));
                            startActivity(intent);
                        } else {
                            // Oups permission denied
                            MyDialog mMyDialog = new MyDialog();
                            mMyDialog.showDialog(AboutUsActivity.this, "温馨提示", "检测到您没有开启电话权限，为了您能正常使用,请开启", true, true, "去开启", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转设置界面
                                    toSettingAct();
                                    mMyDialog.cancel();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMyDialog.cancel();
                                }
                            });
                        }
                    });
                }
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * Set once in initView from getAppVersionName.
     */
    TextView version_name;

    /**
     * 获取当前app version name
     */
    public static String getAppVersionName(Context context) {
        // Starts empty so a failed lookup returns "" instead of null.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 requests only the basic package info, which includes versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName also yields "".
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Lookup errors are logged under the VersionInfo tag and not rethrown. versionName is
            // still "" when getPackageInfo throws, so that is what the caller gets.
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Bound in initView. The dial handlers read their text at tap time, so changing the numbers
     * shown changes the numbers dialed.
     */
    TextView tv_number, tv_number_phone;
}
