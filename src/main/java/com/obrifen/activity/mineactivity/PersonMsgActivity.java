/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender, home region, phone) and
 * opens separate screens for the name, the password and shipping addresses. initData loads the
 * profile through the login presenter, fills the views and caches avatar, nickname and phone in
 * PreferenceManager. Each edit sends an authorized GET to the user-edit endpoint carrying only the
 * changed field. An avatar change runs permissions, then the photo menu, then TakePictureManager
 * (fed by onActivityResult), then the file upload, then the URL save. Results of that chain reach
 * the screen through the handler, whose message 0 redraws the avatar from the shared mfilePath
 * field.
 */
package com.obrifen.activity.mineactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.AliYunPic;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.HeadUrlBean;
import com.obrifen.bean.UserLoginBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.BottomMenuDialog;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.http.UrlContent;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TakePictureManager;
import com.obrifen.utils.ToastUtil;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import rxpermissions2.RxPermissions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Activity acting as its own click listener; onClick dispatches on view id. Fields are shared
 * between the upload paths and the handler, so their order of assignment matters.
 */
public class PersonMsgActivity extends BaseActivity implements View.OnClickListener{

    RelativeLayout rl_user_gender;
    RelativeLayout rl_user_address;
    RelativeLayout rl_user_shipping_address;
    RelativeLayout rl_user_name;
    RelativeLayout rl_user_change_pwd;

    ImageView iv_user_avatar;
    ImageButton backButton;
    TextView tv_user_address;
    TextView tv_user_gender;
    TextView tv_user_name;
    TextView tv_shipping_address;
    TextView tv_user_phone;

    static final int ICON = 2;
    static final int CAMERA = 1;
    static final int ICONPRESS = 4;
    static final int CAMERAPRESS = 3;

    File imageFile;
    String imagePath;
    Uri imageUri;

    Bitmap bitmapdown;
    /**
     * Kept as a field so showPhotoDialog can dismiss a menu still showing before it opens a new
     * one.
     */
    BottomMenuDialog dialog;
    /**
     * Rebuilt on every call of the three-argument uploadPic from the credentials held at that
     * moment.
     */
    OSS oss;

    /**
     * Created lazily by initTakePhotoManager and then reused; onActivityResult forwards results
     * only once it exists, so results arriving before any photo pick are not passed on.
     */
    TakePictureManager mTakePictureManager;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_person_msg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        // loadUser calls getUser on this presenter, so it must exist before initData runs.
        mLoginPresenter = new LoginPresenter(null);
        backButton = (ImageButton) findViewById(R.id.backButton);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        backButton.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_gender = (TextView) findViewById(R.id.tv_user_gender);
        rl_user_gender = (RelativeLayout) findViewById(R.id.rl_user_gender);
        tv_user_address = (TextView) findViewById(R.id.tv_user_address);
        rl_user_address = (RelativeLayout) findViewById(R.id.rl_user_address);
        tv_shipping_address = (TextView) findViewById(R.id.tv_shipping_address);
        rl_user_shipping_address = (RelativeLayout) findViewById(R.id.rl_user_shipping_address);

        rl_user_change_pwd = (RelativeLayout)findViewById(R.id.rl_user_change_pwd);
        rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);

        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);

        rl_user_gender.setOnClickListener(this);
        rl_user_address.setOnClickListener(this);
        rl_user_shipping_address.setOnClickListener(this);
        rl_user_change_pwd.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);

    }

    /**
     * Callbacks from the object-storage client and the HTTP upload chain post here so the view
     * updates in one place. Message 0 means success: it loads mfilePath, the local file that was
     * uploaded, so the avatar shows the local image rather than the server URL. Message 1 means
     * failure and only shows a toast. Any other value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RequestOptions o = new RequestOptions().circleCrop()
                            .placeholder(R.drawable.login)
                            .error(R.drawable.login);
                    Glide.with(PersonMsgActivity.this)
                            .load(mfilePath)
                            .apply(o)
                            .into(iv_user_avatar);
                    ToastUtil.showShort("上传成功 ^_^！");
                    break;
                case 1:
                    ToastUtil.showShort("上传失败 -_-！");
                    break;
                default:
                    break;
            }
        }
    };

    String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";


    /**
     * The credential strings stay empty until getAliYunOss succeeds. The object-storage upload
     * checks that the key id and secret are non-empty before it builds a client, so an upload
     * started too early only shows the "connection failed" toast.
     */
    String oss_id = "";
    String accessKeyId = "";
    String accessKeySecret = "";
    String aliToken = "";
    /**
     * Path of the file last passed to either uploadPic; handler message 0 reads it, so it must be
     * set before the upload starts.
     */
    String mfilePath = "";

    /**
     * Fetches temporary storage credentials with type=oss under the bearer token. On errcode "0"
     * the same body is parsed a second time into AliYunPic, and the key id, secret, security
     * token, storage id and endpoint are taken from it. Any other code shows the server message. A
     * body that is not JSON, or that lacks errcode, ends in the catch with the fields unchanged.
     */
    private void getAliYunOss() {
        GetRequest request = OkGo.<String>get("https://api.sample.example/common/getSignature")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("type", "oss");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // the response carries the temporary credentials, so its body is not logged
                LogUtilsApp.d("请求成功的阿里云oss");
                try {
                    JSONObject object = new JSONObject(response.body());
                    String code = object.getString("errcode");
                    // errcode is read as a string and compared case-insensitively to "0", so only
                    // that value counts as success.
                    if ("0".equalsIgnoreCase(code)) {
                        AliYunPic aliYunPic = JsonUtils.parse(response.body(), AliYunPic.class);
                        accessKeyId = aliYunPic.getResponse().getCredentials().getAccessKeyId();
                        accessKeySecret = aliYunPic.getResponse().getCredentials().getAccessKeySecret();
                        aliToken = aliYunPic.getResponse().getCredentials().getSecurityToken();
                        oss_id = aliYunPic.getOss_id();
                        endpoint = "https://" + aliYunPic.getRegion() + ".aliyuncs.com";
                    } else {
                        ToastUtil.showShort(object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtilsApp.d("请求失败的阿里云" + response.body());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * EventBus subscriber that replaces the nickname label with the event content. An empty string
     * leaves the current name; a null content would throw at equals.
     */
    @Subscribe
    public void getNameEvent(MyBean myBean) {
        if (!myBean.getContent().equals("")) {
            tv_user_name.setText(myBean.getContent());
        }
    }

    @Override
    public void initData() {
        loadUser();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.iv_user_avatar:
                // RxPermissions emits a single boolean, true only when all three permissions are
                // granted; anything less shows the dialog instead of the photo menu.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).subscribe(granted -> {
                    if (granted) {
                        showPhotoDialog();
                    } else {
                        final MyDialog mMyDialog = new MyDialog();
                        mMyDialog.showDialog(this, "温馨提示", "检测到您没有开启拍照，文件读写权限，为了您能正常使用," +
                                "请开启", true, true, "去开启", "取消", new View
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the system settings through the base activity and
                                        // closes the dialog; the photo menu is not reopened on
                                        // return, so the user taps the avatar again.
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
                break;
            case R.id.rl_user_address:
                selectAddress();
                break;
            case R.id.rl_user_change_pwd:
                // Password change begins on the code-request screen.
                Intent intent = new Intent(this, ChangePwdGetCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_gender:
                change_sex();
                break;

            case R.id.rl_user_name:
                startActivity(new Intent(this, WriteNameActivity.class));
                break;
            case R.id.rl_user_shipping_address:
                startActivity(new Intent(this, AddressMangerActivity.class));
                break;
        }
    }

    /**
     * Maps the chosen list index to the server's sex code: index 0 "男" sends 1, index 1 "女" sends
     * 2, and anything else "未知" sends 0. This matches the codes loadUser reads back. The label is
     * set before the request finishes, so it shows the new value even if the server rejects it.
     */
    public void change_sex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String[] strarr = new String[]{"男", "女", "未知"};
        builder.setItems(strarr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    tv_user_gender.setText("男");
                    userSexEdit(1);
                } else if (which == 1) {
                    tv_user_gender.setText("女");
                    userSexEdit(2);
                } else {
                    tv_user_gender.setText("未知");
                    userSexEdit(0);
                }
            }
        });
        builder.show();
    }

    /**
     * Opens a three-level region picker preset to the same province, city and district that
     * loadUser shows when the profile has no complete address. Selection arrives as varargs in the
     * order province, city, district, code.
     */
    private void selectAddress() {
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(16)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#1ABC9C")
                .cancelTextColor("#1ABC9C")
                .province("河南省")
                .city("郑州市")
                .district("金水区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        // The listener is attached after show(); the picker still delivers a selection because
        // that only happens on a later user tap.
        cityPicker.show();

        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县
                String district = citySelected[2];
                String code = citySelected[3];

                // Each part is trimmed before joining and sending, e.g. " A", "B ", "C" gives
                // "A,B,C", and the district travels as the country parameter.
                tv_user_address.setText(province.trim() + "," + city.trim() + "," + district.trim());
                userAddressEdit(province.trim(), city.trim(), district.trim());
            }
        });
    }

    /**
     * Bottom menu with two actions. The middle button picks from the album and the confirm button
     * uses the camera. Both ensure the picture manager exists before starting, then close the
     * menu.
     */
    private void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(this);
        dialog.show();
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTakePhotoManager();
                mTakePictureManager.startTakeWayByAlbum();
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTakePhotoManager();
                mTakePictureManager.startTakeWayByCarema();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets up the picture manager once, with its crop settings and a callback that passes the
     * output file's absolute path to the single-argument uploadPic. The failure callback does
     * nothing, so a failed or denied pick leaves the screen unchanged.
     */
    private void initTakePhotoManager() {
        if (mTakePictureManager == null) {
            mTakePictureManager = new TakePictureManager(this);
            mTakePictureManager.setTailor(16, 9, 350, 350);
            mTakePictureManager.setTakePictureCallBackListener(new TakePictureManager.takePictureCallBackListener() {
                @Override
                public void successful(boolean isTailor, File outFile, Uri filePath) {
                    uploadPic(outFile.getAbsolutePath());
                }

                @Override
                public void failed(int errorCode, List<String> deniedPermissions) {
                }
            });
        }
    }
    /**
     * Loads the profile through the presenter. The onLogin callback sends the user to
     * LoginActivity, and onFailMsg shows the message as a toast.
     */
    private void loadUser() {
        mLoginPresenter.getUser(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> data) {
                //成功获取用户信息
                try {
                    // Parsing happens inside the try, so a malformed body or missing data skips
                    // every later step, including the preference caching.
                    UserLoginBean bean = JsonUtils.parse(data.body(), UserLoginBean.class);
                    //设置用户头像，昵称，账号数据 从网络返回
                    RequestOptions o = new RequestOptions().circleCrop()
                            .placeholder(R.drawable.login)
                            .error(R.drawable.login);
                    Glide.with(PersonMsgActivity.this)
                            .load(bean.getData().getHeadimgurl())
                            .apply(o)
                            .into(iv_user_avatar);
                    // The saved address is shown only when province, city and country are all
                    // non-null and non-empty; otherwise the fixed default region text is shown.
                    if (bean.getData().getProvince() != null && !bean.getData().getProvince().isEmpty()
                            && bean.getData().getCity() != null && !bean.getData().getCity().isEmpty()
                            && bean.getData().getCountry() != null && !bean.getData().getCountry().isEmpty()) {
                        tv_user_address.setText(bean.getData().getProvince() + "," + bean.getData().getCity() + "," + bean.getData().getCountry());
                    } else {
                        tv_user_address.setText("河南省,郑州市,金水区");
                    }
                    PreferenceManager.instance().saveUserIcon(bean.getData().getHeadimgurl());
                    PreferenceManager.instance().saveNickName(bean.getData().getNickname());
                    PreferenceManager.instance().savePhoneNum(bean.getData().getPhone());
                    tv_user_name.setText(bean.getData().getNickname());
                    // The phone number is formatted by MyTextUtils.setPhone for display, while the
                    // unformatted value is what gets cached.
                    tv_user_phone.setText(MyTextUtils.setPhone(bean.getData().getPhone()));
                    // Independent ifs for codes 1, 2 and 0; any other value leaves the gender
                    // label as it was.
                    if (bean.getData().getSex() == 1) {
                        tv_user_gender.setText("男");
                    }if (bean.getData().getSex() == 2) {
                        tv_user_gender.setText("女");
                    }if (bean.getData().getSex() == 0) {
                        tv_user_gender.setText("未知");
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onFail(Response<String> error) {
            }

            @Override
            public void onCache(Response<String> data) {

            }
        });
    }

    /**
     * Camera, album and crop results come back to the activity, and this forward is how they reach
     * the picture manager and, through it, the success callback that starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTakePictureManager != null) {
            mTakePictureManager.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends only the sex code. The progress HUD is shown first and dismissed in onFinish; onError
     * also dismisses it. A success body with errcode 0 gives "修改成功", and any other code shows the
     * server message.
     */
    private void userSexEdit(int sex) {
        svProgressHUD.showWithStatus("正在修改");
        GetRequest request = OkGo.<String>get(UrlContent.USER_EDIT)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("sex", sex);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtilsApp.d("性别修改：" + response.body());
                ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                if (bean.getErrcode() == 0) {
                    ToastUtil.showShort("修改成功");
                } else {
                    ToastUtil.showShort(bean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtilsApp.d("请求失败：" + response.body());
                ToastUtil.showShort("网络异常...");
                svProgressHUD.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                svProgressHUD.dismiss();
            }
        });
    }

    /**
     * Uploads a file straight to object storage with the temporary STS credentials. It sets
     * mfilePath first so the handler can show the file once the upload succeeds. The client uses
     * 15-second connect and socket timeouts, up to 8 concurrent requests and 2 retries.
     */
    private void uploadPic(String fileName, String filePath, Uri file) {
        mfilePath = filePath;
        LogUtilsApp.d("文件名：" + fileName + "    文件 路径：" + filePath);
        if (!accessKeyId.equals("") && !accessKeySecret.equals("")) {
            LogUtilsApp.d("文件keyid：" + accessKeyId + "    文件 keyserct：***");
            OSSCredentialProvider credentialProvider =
                    new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, aliToken);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时
            conf.setSocketTimeout(15 * 1000); // socket超时
            conf.setMaxConcurrentRequest(8); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

            // Bucket name, object key (fileName) and local source path; the key decides where the
            // object is stored.
            PutObjectRequest put = new PutObjectRequest("dolife-file2", fileName, filePath);
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    LogUtilsApp.d("PutObject" + ":currentSize: " + currentSize + " totalSize: " + totalSize);
                }
            });

            //异步上传，可以设置进度回调
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handler.sendEmptyMessage(0);
                    LogUtilsApp.d("PutObject" + ":UploadSuccess");
                    LogUtilsApp.d("ETag" + ":" + result.getETag());
                    LogUtilsApp.d("RequestId" + ":" + result.getRequestId());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    handler.sendEmptyMessage(1);
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        LogUtilsApp.d("ErrorCode" + ":" + serviceException.getErrorCode());
                        LogUtilsApp.d("RequestId" + ":" + serviceException.getRequestId());
                        LogUtilsApp.d("HostId" + ":" + serviceException.getHostId());
                        LogUtilsApp.d("RawMessage" + ":" + serviceException.getRawMessage());
                    }
                }
            });
        } else {
            ToastUtil.showShort("连接服务器失败，请稍后重试");
        }
    }

    /**
     * Uploads the picked avatar as multipart field "_file" to the app server. On errcode 0 the
     * same body is parsed again as HeadUrlBean for the stored URL, a HUD is shown, and
     * userHeadUrlEdit saves that URL to the profile. That later request's onFinish dismisses the
     * HUD. A non-zero errcode shows the message and sends handler message 1. A network error only
     * shows a toast, and the avatar stays as it was.
     */
    private void uploadPic(String filePath) {
        try {
            mfilePath = filePath;
            PostRequest request = OkGo.<String>post(UrlContent.UPLOAD)
                    .tag(this)
                    .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                    .params("_file", new File(filePath));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtilsApp.d("头像修改：" + response.body());
                        ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (bean.getErrcode() == 0) {
                            HeadUrlBean urlBean = JsonUtils.parse(response.body(), HeadUrlBean.class);
                            svProgressHUD.showWithStatus("正在上传...");
                            String url = urlBean.getUrl();
                            LogUtilsApp.d("touxiang:" + url);
                            userHeadUrlEdit(url);
                        } else {
                            ToastUtil.showShort(bean.getMessage());
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Function  :   Stream转化为字节数组
     */
    public static byte[] readStream(String imagepath) throws Exception {
        // Reads the whole file into memory. The reference example is a 2500-byte file: reads of
        // 1024, 1024 and 452 bytes, then -1 ends the loop, and the result holds 2500 bytes.
        FileInputStream fs = new FileInputStream(imagepath);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // Only the first len bytes of the buffer are written, because the last read usually fills
        // it only in part.
        while ((len = fs.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        fs.close();
        return outStream.toByteArray();
    }

    /**
     * Saves the uploaded image's URL as the profile's headimgurl. On errcode 0 the HUD shows
     * success and handler message 0 redraws the avatar from the local mfilePath. onFinish
     * dismisses the HUD that uploadPic showed, whatever the result.
     */
    private void userHeadUrlEdit(String url) {
        GetRequest request = OkGo.<String>get(UrlContent.USER_EDIT)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("headimgurl", url);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtilsApp.d("头像上传陈宫：" + response.body());
                ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                if (bean.getErrcode() == 0) {
                    svProgressHUD.showSuccessWithStatus("修改成功");
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtil.showShort(bean.getMessage());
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
                svProgressHUD.dismiss();
            }
        });
    }

    /**
     * Sends the three region parts as province, city and country query parameters; the country
     * value is the district chosen in selectAddress.
     */
    private void userAddressEdit(String province, String city, String country) {
        GetRequest request = OkGo.<String>get(UrlContent.USER_EDIT)
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("province", province)
                .params("city", city)
                .params("country", country);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtilsApp.d("修改常住地：" + response.body());
                ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                if (bean.getErrcode() == 0) {
                    ToastUtil.showShort("修改成功");
                } else {
                    ToastUtil.showShort(bean.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network error shows two toasts in a row: first "修改失败", then "网络异常...".
                ToastUtil.showShort("修改失败");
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
