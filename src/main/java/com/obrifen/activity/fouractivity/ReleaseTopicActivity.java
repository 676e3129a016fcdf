/*
 * Runs the screen for writing a post in a topic circle: a text of up to 500 characters, up to nine
 * photos, a topic and an optional location. When it opens, it loads the topic list and preselects
 * the topic at the index given by the "position" intent extra. Publishing uploads the photos one
 * at a time, with each upload callback starting the next one, and collects the returned URLs in
 * images. It then posts the entry with those URLs, or posts at once when there are no photos.
 * Location comes from SelectLocationActivity after coarse location permission, photos come from
 * the BGA picker and preview, and going back asks for confirmation once anything has been entered.
 */
package com.obrifen.activity.fouractivity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.adapter.MyCommonAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.HotTopicBean;
import com.obrifen.bean.UpLoadBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rxpermissions2.Permission;
import rxpermissions2.RxPermissions;

public class ReleaseTopicActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    private static final int PRC_PHOTO_PICKER = 1;
    /**
     * Serves as both the EasyPermissions request code and the picker's activity request code, so
     * once permission is granted choicePhotoWrapper runs again under this same code.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private LinearLayout mSelectLocation;
    private TextView mPublish;
    private TextView mTextNum;
    private TextView mTopicType;
    private TextView mLocation;
    private TextView mBack;
    private CustomPopupWindow mCustomPopupWindow;
    private EditText description;
    MyDialog mMyDialog;
    BGASortableNinePhotoLayout mPhotosSnpl;
    /**
     * Holds the topics from getCircleTopic and stays empty until that response arrives, so a popup
     * opened earlier shows no rows.
     */
    private List<HotTopicBean.DataBean> mBeanList = new ArrayList<>();
    private boolean isFirst = true;
    protected RxPermissions rxPermissions;
    /**
     * Local paths of the chosen photos; onActivityResult sets it to the photo layout's data, and
     * the upload chain walks it by uploadIndex.
     */
    private List<String> mfile = new ArrayList<>();
    /**
     * Remote URLs in upload order, JSON-encoded into the post's images argument; a failed upload
     * adds no entry, so it can be shorter than mfile.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Position in mfile of the current upload; failures advance it as well as successes, so
     * reaching mfile.size() marks the end of the chain.
     */
    private int uploadIndex = 0;
    /**
     * Stays 0 until the topic response or a popup choice sets it.
     */
    private int topic_id;
    /**
     * These four location fields stay null unless the location picker returns RESULT_OK, and they
     * are sent to postCircleAdd as they are.
     */
    private String mLng=null;
    private String mLat=null;
    private String mName=null;
    private String mAddress=null;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_release_topic;
    }

    @Override
    public void initView() {
        mCirclePresenter = new CirclePresenter(null);
        rxPermissions = new RxPermissions(this);
        mMyDialog=new MyDialog();
        mSelectLocation = (LinearLayout) findViewById(R.id.select_location);
        mPublish = (TextView) findViewById(R.id.publish);
        mTextNum = (TextView) findViewById(R.id.text_num);
        mTopicType = (TextView) findViewById(R.id.topictype);
        mLocation = (TextView) findViewById(R.id.location);
        mBack = (TextView) findViewById(R.id.back);
        description = (EditText) findViewById(R.id.description_edit);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        // Nine slots in total; choicePhotoWrapper asks the picker only for the slots still free.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setPlusEnable(true);
        // Sorting is off, which matches the empty onNinePhotoItemExchanged.
        mPhotosSnpl.setSortable(false);
        mPhotosSnpl.setDelegate(this);
    }

    @Override
    public void initData() {
        // Asynchronous: the topic list and default topic arrive later in the request's onSuccess.
        getCircleTopic();
        mSelectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission();
            }
        });
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtilsApp.d(JsonUtils.toJsonString(images));
                // isInputValid is checked first, so an empty description shows its toast even when the
                // fast-click check would fail. The loading dialog opened here is dismissed in
                // postCircleAdd's onFinish.
                if (isInputValid()&&TimesUtils.isClickAllowed()) {
                    colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
                    // A retry after a failed post uploads the photos again, so the addresses of the
                    // earlier try are dropped first.
                    images.clear();
                    if (mfile.size() > 0) {
                        uploadIndex = 0;
                        // Only the first file is started here; each later file is started from
                        // getUpload's callbacks.
                        getUpload(new File(mfile.get(0)));
                    } else {
                        // With no photos, images was just cleared, so the post carries the JSON of
                        // an empty list.
                        postCircleAdd(mLng,mLat, mAddress, mName, PreferenceManager.instance().getAreaID(), topic_id, description.getText().toString(), JsonUtils.toJsonString(images));
                    }
                }
            }
        });
        MyTextUtils.setEditTextInputSpeChat(description, 500);
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Editable editable = description.getText();
                int len = editable.length();

                // Example: a paste that brings the text to 520 characters keeps the first 500 and
                // moves the old cursor end back to 500 at most. setText calls this watcher again
                // with length 500, and that second call takes the else branch, which updates the
                // counter to 500/500.
                if (len > 500) {
                    ToastUtil.showShort("评论内容不能超过500个字");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 500);
                    description.setText(newStr);
                    editable = description.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                } else {
                    // Only this branch updates the counter; a truncated text reaches it through
                    // the re-entrant call that setText causes.
                    mTextNum.setText(description.getText().toString().length() + "/500");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without asking only when the text is empty and there are no photos;
                // onBackPressed uses the same rule.
                if(description.getText().toString().equals("")&&mfile.size()<=0){
                    finish();
                }else {
                    showDialog();
                }
            }
        });
        mTopicType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop();
            }
        });

    }

    private void checkPermission() {
        // requestEachCombined emits one combined Permission result for the requested set.
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                               @Override
                               public void accept(Permission permission) throws Exception {
                                   // The location picker uses the literal request code 6, which
                                   // onActivityResult checks.
                                   if (permission.granted){
                                       Intent intent = new Intent(ReleaseTopicActivity.this, SelectLocationActivity.class);
                                       startActivityForResult(intent, 6);
                                   }else if(permission.shouldShowRequestPermissionRationale){
                                       PreferenceManager.instance().saveLongitude("113.768288");
                                       PreferenceManager.instance().saveLatitude("34.768971");
                                       ToastUtil.showShort("手机定位权限未开启");
                                   }else{
                                       showLocationDialog();
                                   }
                               }
                           }
                );
    }

    private void showPop() {

        // Popup width is the topic label's width plus 16dp converted to pixels, with height
        // wrapping its content.
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.spiner_window_layout, mTopicType.getWidth()+DisPlayUtils.dip2px(16), WindowManager.LayoutParams.WRAP_CONTENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
            }

        }) {

            @Override
            public void setData(View view) {
                ListView listView = (ListView) view.findViewById(R.id.listview);
                // The adapter reads mBeanList as it is when the popup opens.
                setAdapter(listView, mBeanList);
            }
        };
        mCustomPopupWindow.showAsParentView(mTopicType);
    }

    private void setAdapter(ListView listView, final List<HotTopicBean.DataBean> commentsBeans) {
        final MyCommonAdapter<HotTopicBean.DataBean> adapter = new MyCommonAdapter<HotTopicBean.DataBean>(this, R.layout.spiner_item_layout, commentsBeans) {
            @Override
            public void setListener(ViewHolder holder, View convertView) {
            }

            @Override
            public void setViewData(ViewHolder holder, final HotTopicBean.DataBean item, final int position) {
                holder.setText(R.id.textView, item.getTitle());
                TextView textView = holder.getView(R.id.textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCustomPopupWindow.dismissWindow();
                        // The chosen topic's id goes into the next post, and its title fills both
                        // the hint and the label.
                        topic_id=item.getId();
                        description.setHint("#"+item.getTitle()+"#");

                        mTopicType.setText(item.getTitle());
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /** 多选/单选的回调 **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 is the location picker. Only RESULT_OK copies the name, address and
        // coordinates and shows the name.
        if (requestCode == 6) {
            if (resultCode != 0) {
                if (resultCode == RESULT_OK) {
                    mName = data.getStringExtra("name");
                    mAddress = data.getStringExtra("address");
                    mLng = data.getStringExtra("lng");
                    mLat = data.getStringExtra("lat");
                    mLocation.setText(mName);
                }
            }
        }
        // The picker's result is appended to the current photos, while the preview's result
        // replaces the whole list whatever its result code.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            LogUtilsApp.d("集合" + BGAPhotoPickerPreviewActivity.getSelectedImages(data).size());
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // mfile is read after the photos are added or replaced (the preview hands back a new list),
        // so it is the list the layout shows.
        mfile = mPhotosSnpl.getData();
        LogUtilsApp.d("ddddd" + mfile.size());
    }

    @AfterPermissionGranted(RC_CHOOSE_PHOTO)
    private void choicePhotoWrapper() {

        // Example: with 3 photos already in the layout, the picker may return at most 9 - 3 = 6
        // more.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Photos taken with the camera from inside the picker are stored in this folder on
            // external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false);
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            // If the user grants the permissions, EasyPermissions calls this method again through
            // @AfterPermissionGranted with code 1.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", RC_CHOOSE_PHOTO, perms);
        }
    }
    //判断输入的信息是否完善
    private boolean isInputValid(){
        // Only a text that is exactly empty is rejected; a text of spaces only passes.
        if (description.getText().toString().equals("")) {
            ToastUtil.showShort("发布内容不能为空");
            return false;
        }
        return true;
    }
    private void getCircleTopic(){
        mCirclePresenter.getCircleTopic(new IViewRequest<String>() {
            @Override
            public void onSuccess(Response<String> data) {
                try {
                    // mBeanList is set before the position extra is read. A missing or non-numeric
                    // extra or an index out of range throws, and the empty catch leaves topic_id
                    // at 0 and the labels unchanged while keeping the list.
                    HotTopicBean bean = JsonUtils.parse(data.body(), HotTopicBean.class);
                    mBeanList = bean.getData();
                    topic_id = mBeanList.get(Integer.parseInt(getIntent().getStringExtra("position"))).getId();
                    description.setHint("#"+mBeanList.get(Integer.parseInt(getIntent().getStringExtra("position"))).getTitle()+"#");
                    mTopicType.setText(mBeanList.get(Integer.parseInt(getIntent().getStringExtra("position"))).getTitle());
                }catch (Exception e){
                }
            }

            @Override
            public void onFail(Response<String> error) {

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

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }


        });
    }
    /**
     * Sequential chain: each callback moves uploadIndex on by one and either starts the next file
     * or, at the end, posts. Example with 3 files: the third callback sets uploadIndex to 3, 3 > 3
     * is false and 3 == 3 is true, so postCircleAdd runs once.
     */
    private void getUpload(File file){
        mCirclePresenter.getUpload(new IViewRequest<String>() {
            @Override
            public void onSuccess(Response<String> data) {
                UpLoadBean bean= JsonUtils.parse(data.body(),UpLoadBean.class);
                // Incremented before both checks, so every callback moves on by exactly one file
                // and the two conditions can't both be true.
                uploadIndex++;
                images.add(bean.getUrl());
                if (mfile.size()>uploadIndex){
                    getUpload(new File(mfile.get(uploadIndex)));
                }
                if (uploadIndex==mfile.size()){
                    postCircleAdd(mLng,mLat, mAddress, mName, PreferenceManager.instance().getAreaID(),
                            topic_id, description.getText().toString(), JsonUtils.toJsonString(images));
                }
            }

            @Override
            public void onFailMsg(String msg) {
                // A failed file is skipped without a URL, and the chain goes on as if it had
                // succeeded.
                uploadIndex++;
                if (mfile.size()>uploadIndex){
                    getUpload(new File(mfile.get(uploadIndex)));
                }
                if (uploadIndex==mfile.size()){
                    postCircleAdd(mLng,mLat, mAddress, mName, PreferenceManager.instance().getAreaID(),
                            topic_id, description.getText().toString(), JsonUtils.toJsonString(images));
                }
            }
            @Override
            public void onCode(int code) {
                uploadIndex++;
                if (mfile.size()>uploadIndex){
                    getUpload(new File(mfile.get(uploadIndex)));
                }
                if (uploadIndex==mfile.size()){
                    postCircleAdd(mLng,mLat, mAddress, mName, PreferenceManager.instance().getAreaID(),
                            topic_id, description.getText().toString(), JsonUtils.toJsonString(images));
                }
            }
            @Override
            public void onLogin() {
                // The dialog is closed here because this path never reaches postCircleAdd, whose
                // onFinish would otherwise close it.
                colorDialog.dissmissProcessDialog();
                PreferenceManager.instance().removeToken();
                showActivity(LoginActivity.class,null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, file);
    }

    private void postCircleAdd(String lng,String lat,String address,String name,int areaId,int topicId,String des,String images){
        mCirclePresenter.postCircleAdd(new IViewRequest<String>() {
            @Override
            public void onSuccess(Response<String> data) {
                // Sends an EventBase tagged with this string on the default bus before the toast
                // and finish.
                EventBus.getDefault().post(new EventBase("发布"));
                ToastUtil.showShort("发布成功");
                finish();
            }

            @Override
            public void onFail(Response<String> error) {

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
                // Shows the status code through ToastUtil's int overload, as getCircleTopic does.
                ToastUtil.showShort(code);
            }

            @Override
            public void onLogin() {
                // The token is removed before the login screen opens; the loading dialog is closed
                // separately in onFinish.
                PreferenceManager.instance().removeToken();
                showActivity(LoginActivity.class,null);
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that the publish click opened.
                colorDialog.dissmissProcessDialog();
            }
        }, lng, lat, address, name, areaId, topicId, des, images);
    }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Opens the photo picker; without the storage and camera permissions it asks for them
        // first.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the photo from the layout only; mfile is not reassigned here.
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The same models list is passed as both the full and the selected photos, and the preview
        // opens on the tapped position. Its result comes back as RC_PHOTO_PREVIEW.
        Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(this,
                mPhotosSnpl.getMaxItemCount(), models, models, position, false);
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtilsApp.d("3");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for the photo request shows a toast; other codes are ignored.
        if (requestCode == RC_CHOOSE_PHOTO) {
            ToastUtil.showShort("您拒绝了「图片选择」所需要的相关权限!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 将请求结果传递 EasyPermission 库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    @Override
    public void onBackPressed() {
        // Same rule as the on-screen back button: leave at once only when there is no text and no
        // photo.
        if(description.getText().toString().equals("")&&mfile.size()<=0){
            finish();
        }else {
            showDialog();
        }
    }

    private void showDialog(){
        // Leaving discards the draft; the positive button finishes the activity, and the negative
        // button has no listener, so it only closes the dialog.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("返回将不保留此次编辑哦~")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, R.color.red)
                .setNegativeButton("取消", null)
                .show();
    }
    private void showLocationDialog(){
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("您的手机禁止了定位权限，部分功能无法使用，请开启定位权限")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's page in the system settings so the user can turn
                        // location permission back on.
                        getAppDetailSettingIntent();
                    }
                }, R.color.red)
                .setNegativeButton("取消", null)
                .show();
    }
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // The activity is started with FLAG_ACTIVITY_NEW_TASK.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the app details settings action with a package URI is used; on older
        // systems the installed-app-details component of the settings app is opened with the
        // package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }
}
