/*
 * Shows the device's videos in a four-column grid so the user can pick one for trimming. After
 * READ_EXTERNAL_STORAGE is granted through RxPermissions, TrimVideoUtil loads the video list into
 * the adapter; if it is refused, a dialog offers to open settings. Selecting an item stores its
 * path in mVideoPath and toggles the next button's enabled state and text style. The next button
 * calls open(). For two manufacturer names, open() first requires the overlay permission, checked
 * through AppOpsManager, before starting VideoTrimmerActivity with the path and finishing. Other
 * devices start it directly.
 */
package com.obrifen.activity.videoplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.utils.TextColorUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.TrimVideoUtil;
import com.obrifen.utils.VideoInfo;
import com.obrifen.widget.SpacesItemDecoration;
import rxpermissions2.RxPermissions;

import iknow.android.utils.callback.SimpleCallback;
import iknow.android.utils.callback.SingleCallback;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 视频选择页面
 */

public class VideoSelectActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView video_select_recyclerview;
    ImageView video_shoot;
    ImageView mBtnBack;
    TextView next_step;

    private VideoSelectAdapter mVideoSelectAdapter;

    String mPermissions[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Path of the most recently selected video; it is only overwritten when the callback delivers
     * a non-null video.
     */
    private String mVideoPath;
    @Override
    public int getLayoutResId() {
        return R.layout.video_select_layout;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        TextColorUtils.StatusBarLightMode(this);
        video_select_recyclerview = (RecyclerView) findViewById(R.id.video_select_recyclerview);
        video_shoot = (ImageView) findViewById(R.id.video_shoot);
        mBtnBack = (ImageView) findViewById(R.id.mBtnBack);
        next_step = (TextView) findViewById(R.id.next_step);

        // Four columns with a spacing of 5 between items.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        video_select_recyclerview.addItemDecoration(new SpacesItemDecoration(5));
        video_select_recyclerview.setHasFixedSize(true);
        video_select_recyclerview.setAdapter(mVideoSelectAdapter = new VideoSelectAdapter(this));
        video_select_recyclerview.setLayoutManager(manager);
        video_shoot.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        next_step.setOnClickListener(this);
        // The next button starts gray and disabled, so it cannot be clicked until an item is
        // selected.
        next_step.setTextAppearance(this, R.style.gray_text_18_style);
        next_step.setEnabled(false);

        mVideoSelectAdapter.setItemClickCallback(new SingleCallback<Boolean, VideoInfo>() {
            @Override
            public void onSingleCallback(Boolean selected, VideoInfo video) {
                // When a selection is cleared without a video, the previous path stays, but the
                // button is disabled in that case.
                if (video != null) {
                    mVideoPath = video.getVideoPath();
                }
                next_step.setEnabled(selected);
                // Blue style while a video is selected, gray otherwise.
                next_step.setTextAppearance(VideoSelectActivity.this, selected ? R.style.blue_text_18_style : R.style.gray_text_18_style);
            }
        });

        RxPermissions rxPermissions = new RxPermissions(this);

        // The lambda receives true only if the user grants the permission.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        TrimVideoUtil.loadVideoFiles(this, new SimpleCallback() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void success(Object result) {
                                // The callback result is treated as a List of VideoInfo without
                                // any check.
                                mVideoSelectAdapter.setVideoData((List<VideoInfo>) result);
                            }
                        });

                    } else {
                        final MyDialog mMyDialog = new MyDialog();
                        mMyDialog.showDialog(this, "温馨提示", "检测到您没有开启文件读写权限，为了您能正常使用,请开启", true, true
                                , "去开启", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the settings screen through toSettingAct and then
                                        // dismisses the dialog.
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

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnBack:
                finish();
                break;
            case R.id.next_step:
                if (mVideoPath == null) {
                    ToastUtil.showShort("暂未选择视频");
                }
                open();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen without any other handling.
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        return super.dispatchKeyEvent(event);
    }


    public void open() {

        // Devices reporting either of these two manufacturer names must pass the overlay
        // permission check first; every other device goes straight to the trimmer, and this screen
        // finishes.
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            requestPermission();
        }else if("Meizu".equals(Build.MANUFACTURER)){
            requestPermission();
        }else{
            VideoTrimmerActivity.call(this, mVideoPath);
            finish();
        }


    }

    /**
     * 请求悬浮窗权限
     */
    public void requestPermission() {

        // When the overlay op is allowed, this behaves like the direct path in open(); otherwise a
        // toast explains the steps and settings is opened.
        if (isFloatWindowOpAllowed(this)) {
            VideoTrimmerActivity.call(this, mVideoPath);
            finish();
        } else {
            ToastUtil.showLong("请恁先打开手机应用悬浮窗权限，否则无法使用此项功能，打开方法：权限管理>悬浮窗权限>打开");
            openSetting();
        }

    }

    /**
     * 打开开关界面
     */
    public void openSetting() {


        // First tries a vendor permission editor activity, passing the package name. If the device
        // has no such activity, ActivityNotFoundException falls back to the standard app details
        // screen. Both calls use request code 11, which onActivityResult checks.
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getPackageName());
            startActivityForResult(intent, 11);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            localIntent.setData(uri);
            startActivityForResult(localIntent, 11);
        }

    }

    /**
     * 权限回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked again after returning from settings; on success nothing is
        // launched, so the user has to tap next again.
        if (11 == requestCode) {
            if (isFloatWindowOpAllowed(this)) {

            } else {
                Toast.makeText(this, "开启悬浮窗失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 判断悬浮窗权限
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isFloatWindowOpAllowed(Context context) {
        final int version = Build.VERSION.SDK_INT;
        // From API 19 on, the result comes from the AppOps query; below that it depends only on
        // whether bit 1 << 27 of the application flags is set.
        if (version >= 19) {
            return checkOp(context, 24); // AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
        } else {
            if ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27) {
                return true;
            } else {
                return false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class.forName(manager.getClass().getName());
                // checkOp is looked up by reflection because the overload that takes an int op is
                // not public API. Any reflection or invocation failure falls back to the public
                // overlay check.
                Method m = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Passes the caller's uid and this package; only MODE_ALLOWED yields true, and
                // every other mode returns false.
                int property = (int) m.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());

                Log.e("399", " property: " + property);
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If reflection or invocation fails, devices below API 23 are treated as allowed,
                // and from API 23 on Settings.canDrawOverlays decides.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            }
        } else {
            // This branch is reached only below API 19, and the method then returns false.
            Log.e("399", "Below API 19 cannot invoke!");
        }
        return false;
    }
}
