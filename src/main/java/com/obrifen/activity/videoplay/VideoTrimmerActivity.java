/*
 * Trims a local video and then uploads the trimmed clip with a generated cover image to the VOD
 * upload service. While the user trims, initView already requests temporary upload credentials
 * from the app server and stores them in the credential fields. onFinishTrim reads those fields
 * and uploads only if the key id arrived. Upload callbacks report progress to a progress dialog
 * and post a VideoEventBean on EventBus after success. Success and failure are routed through
 * mHandler, which dismisses the dialog and, on success, finishes the screen.
 */
package com.obrifen.activity.videoplay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.bean.AliYunBean;
import com.obrifen.bean.eventbean.VideoEventBean;
import com.obrifen.inter.TrimVideoListener;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PathUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TextColorUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.ViewUtils;
import com.obrifen.widget.VideoTrimmerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VideoTrimmerActivity extends BaseActivity implements TrimVideoListener {

    private static final String TAG = "jason";
    /**
     * Extra key written by call() and read back in initView, so both must use this same constant.
     */
    private static final String VIDEO_PATH_KEY = "video-file-path";
    /**
     * Request code passed to startActivityForResult; the caller's onActivityResult can match on it
     * (0x01, i.e. 1).
     */
    public static final int VIDEO_TRIM_REQUEST_CODE = 0x01;
    VideoTrimmerView trimmer_view;
    ProgressDialog progressDialog;
    /**
     * Created anew in each upload() call and null until the first upload, which is why every
     * cancel path checks for null first.
     */
    VODSVideoUploadClient vodsVideoUploadClient;
    SVProgressHUD mSVProgressHUD;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 means success: dismiss, toast and close the screen; what 1 means failure:
            // only dismiss, so the user stays here. progressDialog is set by showProgress, which
            // runs before any upload starts.
            switch (msg.what) {
                case 0://视频上传成功
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showShort("上传成功");
                    finish();
                    break;
                case 1://视频上传失败
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }

        }
    };


    /**
     * Temporary credentials start empty and are filled only by a successful signature response
     * with errcode "0"; path comes from the launching intent.
     */
    String requestid = "";
    String accesskeyid = "";
    String accesskeysecret = "";
    String securitytoken = "";
    String path = "";

    /**
     * Starts the trimmer for a result only when videoPath is non-empty; a null or empty path
     * silently does nothing.
     */
    public static void call(FragmentActivity from, String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_PATH_KEY, videoPath);
            Intent mIntent = new Intent(from, VideoTrimmerActivity.class);
            mIntent.putExtras(bundle);
            from.startActivityForResult(mIntent, VIDEO_TRIM_REQUEST_CODE);
        }
    }

    public void showProgress() {
        // A new dialog is built on every call; the max of 100 matches the percentage computed in
        // onUploadProgress.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // 设置水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置点击旁边不可取消
        progressDialog.setCancelable(true);
        // Runs when the dialog is cancelled with the back key, stopping any running upload and
        // closing the screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelUpload();
                finish();
            }
        });
        // Touches outside the dialog do not cancel it, so only the back key or the cancel button
        // can end it.
        progressDialog.setCanceledOnTouchOutside(false);
        // 设置对话框的标题
        progressDialog.setIcon(R.drawable.icon_dudu);
        progressDialog.setTitle("示例应用");
        // 设置对话框显示的内容
        progressDialog.setMessage("正在上传视频...");
        // 设置对话框显示的进度
        progressDialog.setMax(100);
        //设置取消按钮
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the back-key path, this button cancels the upload but leaves the activity
                // open.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (vodsVideoUploadClient != null) {
                    vodsVideoUploadClient.cancel();
                    ToastUtil.showShort("上传取消");
                }
            }
        });
        // 对话框弹出
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.hasNoModifiers()) {

        } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trimmer_layout;
    }

    @Override
    public void initView() {
        // The HUD is used only to cover the screen while trimming runs.
        mSVProgressHUD = new SVProgressHUD(this);

        TextColorUtils.StatusBarLightMode(this);
        trimmer_view = (VideoTrimmerView) findViewById(R.id.trimmer_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path = extras.getString(VIDEO_PATH_KEY);
        }

        // Runs asynchronously while the user trims; the request is tagged with this activity so
        // onDestroy can drop its callback.
        signatureRequest().execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("请求成功的阿里云");
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The envelope is read as a plain JSONObject first to check errcode;
                            // only on "0" is the full body parsed into AliYunBean.
                            String code = jsonObject.getString("errcode");

                            if ("0".equalsIgnoreCase(code)) {
                                LogUtilsApp.d("-----成功了------");
                                AliYunBean bean = JsonUtils.parse(response.body(), AliYunBean.class);
                                LogUtilsApp.d(bean.getResponse().getRequestId());
                                LogUtilsApp.d(bean.getResponse().getCredentials().getAccessKeyId());
                                requestid = bean.getResponse().getRequestId();
                                accesskeyid = bean.getResponse().getCredentials().getAccessKeyId();
                                accesskeysecret = bean.getResponse().getCredentials().getAccessKeySecret();
                                securitytoken = bean.getResponse().getCredentials().getSecurityToken();
                            } else {
                                // On a non-zero code the server message is shown and the
                                // credential fields stay empty, so a later trim ends with the
                                // failure toast in onFinishTrim.
                                ToastUtil.showShort(jsonObject.getString("message"));
                            }

                        } catch (Exception e) {
                            // Parse errors are only printed; whatever credentials were stored
                            // before stay in place.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败的阿里云" + response.body());
                        ToastUtil.showShort("链接服务器失败，请稍后重试...");
                        finish();//退出当前界面
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });

        if (trimmer_view != null) {
            trimmer_view.setOnTrimVideoListener(this);
            // The extra path is parsed as a URI and playback starts at once; the listener is set
            // first so trim events reach this activity.
            trimmer_view.initVideoByURI(Uri.parse(path));
            trimmer_view.playVideoOrPause();
        }
    }

    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground and flags the trimmer view to
        // restore its state.
        trimmer_view.onVideoPause();
        trimmer_view.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        if (progressDialog != null)
            progressDialog.dismiss();
        trimmer_view.onDestroy();
        // 退出页面时从请求队列中移除,阻止回调
        OkGo.getInstance().cancelTag(this);

    }

    @Override
    public void onBackPressed() {
        // Closes the trimming HUD and, only if the upload dialog is showing, also cancels the
        // upload before the normal back handling finishes the screen.
        if (mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            cancelUpload();
        }
        super.onBackPressed();

    }

    private void cancelUpload() {
        // A no-op until upload() has created a client.
        if (vodsVideoUploadClient != null) {
            vodsVideoUploadClient.cancel();
            ToastUtil.showShort("上传取消");
        }
    }

    /** The request for the upload credentials, tagged with this screen. */
    private GetRequest<String> signatureRequest() {
        // Builds a fresh request on each call with the stored token as bearer, so both the first
        // fetch and the token refresh in onSTSTokenExpried use the same tag and headers.
        return OkGo.<String>get("https://api.app.example/common/getSignature")//
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .tag(this);
    }

    @Override
    public void onStartTrim() {
        // BlackCancel masks the screen behind the HUD while trimming runs.
        mSVProgressHUD.showWithStatus("正在裁剪...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
    }

    @Override
    public void onFinishTrim(String inputPath) {
        mSVProgressHUD.dismiss();
        LogUtilsApp.d("-----裁剪成功------");
        String cachePath = PathUtils.getPathDir("dudulifevideo") + "/" + System.currentTimeMillis() + ".mp4";
        // A thumbnail of the trimmed clip is saved as an image file and its path becomes the cover
        // image for the upload.
        File file = ViewUtils.saveImage(ViewUtils.createVideoThumbnail(inputPath));
        // Uploads only when the signature response has delivered a key id; "200000" is passed
        // through as the expiry value for the session.
        if (accesskeyid != null && accesskeyid != "") {
            showProgress();
            upload(inputPath, file.getPath(), accesskeyid, accesskeysecret, securitytoken, "200000", requestid);
        } else {
            ToastUtil.showShort("视频上传失败，请检查网络连接");
        }
    }

    @Override
    public void onCancel() {
        // Releases the trimmer before closing when the user abandons trimming.
        trimmer_view.onDestroy();
        finish();
    }

    public void close(View view) {
    }


    /**
     * Creates a new upload client, sets up its HTTP policy and session details, and starts a
     * combined video and cover upload whose callbacks drive the dialog, EventBus and mHandler.
     */
    public void upload(String videoPath, String imagePath, String accessKeyId,
                       String accessKeySecret, String securityToken, String expriedTime, String requestID) {

        LogUtilsApp.d("accessKeyId:" + accessKeyId + "-------imagePath:" + imagePath + "----requestID:" + requestID);

        if (videoPath == "") {
            ToastUtil.showShort("上传服务器失败，请稍后重试...");
            return;
        }

        // init() must run on the new client before uploadWithVideoAndImg is called.
        vodsVideoUploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
        // 初始化
        vodsVideoUploadClient.init();
        // 上传使用的HTTP配置
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder().setMaxRetryCount(
                2).setConnectionTimeout(15 * 1000).setSocketTimeout(15 * 1000).build();
        // The title is the trimmed file's name, with an empty description and category id 1.
        SvideoInfo svideoInfo = new SvideoInfo();
        svideoInfo.setTitle(new File(videoPath).getName());//视频名字
        svideoInfo.setDesc("");//视频描述
        svideoInfo.setCateId(1);//视频分类
        // 点播上传的其它参数请在VodSessionCreateInfo的Bulder中设置
        VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder() //
                .setImagePath(imagePath) // 视频封面...
                .setVideoPath(videoPath) // 视频路径
                .setAccessKeyId(accessKeyId)//
                .setAccessKeySecret(accessKeySecret)//
                .setSecurityToken(securityToken) // 临时上传凭证
                .setExpriedTime(expriedTime)//
                .setRequestID(requestID)//
                .setIsTranscode(true) // 是否使用视频点播的转码
                .setSvideoInfo(svideoInfo) // 视频点播信息
                .setVodHttpClientConfig(vodHttpClientConfig) // 设置HTTP上传相关信息
                .build();
        // 上传视频和封面
        vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo,
                new VODSVideoUploadCallback() {
                    @Override
                    public void onUploadSucceed(final String videoId, final String imageUrl) {

                        LogUtilsApp.d("视频大小 : " + ViewUtils.ReadVideoSize(new File(videoPath)) + "视频时常：" + ViewUtils.ReadVideoTimes(videoPath));
                        LogUtilsApp.d("onUploadSucceed" + "videoId:" + videoId + "imageUrl" + imageUrl);
                        // Subscribers receive the local path, video id, cover URL, file size and
                        // duration of the trimmed clip.
                        EventBus.getDefault().post(new VideoEventBean(videoPath, videoId, imageUrl, ViewUtils.ReadVideoSize(new File(videoPath)), ViewUtils.ReadVideoTimes(videoPath)));
                        mHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onUploadFailed(String code, String message) {
                        // The error code is shown in the toast; message 1 then dismisses the
                        // dialog but keeps the screen open.
                        LogUtilsApp.d("accessKeyId" + "code" + code + "message" + message);
                        //上传失败，code 是错误码，message 是错误描述
                        ToastUtil.showShort("上传视频error" + code);
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onUploadProgress(long uploadedSize, long totalSize) {
                        // 上传进度回调
                        LogUtilsApp.d("onUploadProgress" + uploadedSize * 100 / totalSize);

                        progressDialog.setProgress((int) (uploadedSize * 100 / totalSize));
                    }

                    @Override
                    public void onSTSTokenExpried() {
                        LogUtilsApp.d("onSTSTokenExpried");
                        // Fetches a new signature and passes its credentials to the upload client.
                        signatureRequest().execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            // The body is parsed straight into AliYunBean and its
                                            // three credentials go to refreshSTSToken with the
                                            // original expriedTime; a parse error is only printed
                                            // and the client keeps its old token.
                                            AliYunBean bean = JsonUtils.parse(response.body(), AliYunBean.class);
                                            vodsVideoUploadClient.refreshSTSToken(bean.getResponse().getCredentials().getAccessKeyId(),
                                                    bean.getResponse().getCredentials().getAccessKeySecret(),
                                                    bean.getResponse().getCredentials().getSecurityToken(), expriedTime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onUploadRetry(String code, String message) {
                        // Retries are only logged; the dialog stays as it is while the SDK
                        // retries.
                        LogUtilsApp.d("onUploadRetry" + "code" + code + "message" + message);

                    }

                    @Override
                    public void onUploadRetryResume() {
                        LogUtilsApp.d("onUploadRetryResume");
                        // After a resumed retry, the screen waits for a success or failure
                        // callback.
                    }

                });
    }
}
