/*
 * Builds the home screen as one vertical list: its rows are recommended videos, a header holds the
 * banner carousel, four shortcut tiles, a recommended-goods grid and a scrolling notice strip, and
 * a footer holds recommended news. Data loads in a chain. getDefaultCity stores the city, area id,
 * agent id and base URL in PreferenceManager, then getBannerList and getHomePage read those stored
 * values to fill the header, list and footer. After the location permission is granted, the AMap
 * client takes one device fix, saves it to the same preferences and passes it to getPosition,
 * which can offer to switch the stored city. Most taps check login first, then open a native
 * activity or ShoppingDetailWebActivity with a URL built from the stored base URL, passing
 * arguments through the shared mBundle.
 */
package com.obrifen.fragment.homefragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.home.HomeSearchActivity;
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.home.LocationActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.MsgListActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.adapter.MultipleItemGoodsAdapter;
import com.obrifen.adapter.MultipleItemNewAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.AliYunBean;
import com.obrifen.bean.BannerList;
import com.obrifen.bean.CommentsBean;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.HomeBean;
import com.obrifen.bean.LocationBean;
import com.obrifen.bean.RecentCity;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.bean.eventbean.TabSelectedEvent;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.CenterCropRoundCornerTransform;
import com.obrifen.widget.MultiImageView;
import com.obrifen.widget.RollView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

import rxpermissions2.Permission;

/**
 * Implements AMapLocationListener so the client created in getLocation can deliver its fix
 * straight to onLocationChanged.
 */
public class HomeNewFragment extends BaseFragment implements AMapLocationListener {

    /**
     * Outer list; every other home section lives in the header or footer views attached to its
     * adapter.
     */
    private RecyclerView mRecyclerViewVideo;
    /**
     * Page-level state view that switches between content, error and empty; its retry button
     * reloads the page.
     */
    private LoadingLayout mLoading;
    private ImageView mNews;
    /**
     * mLocation shows the current city name and opens the city picker; mHasNews is the unread
     * badge over the message icon.
     */
    private TextView mLocation, mHasNews;
    private SwipeRefreshLayout mSwipe_Layout;
    private ImageView mSearch;
    /**
     * Floating red-envelope button; it slides aside while the list is dragged and is shown or
     * hidden by the banner response.
     */
    private ImageView hong_bao_img;
    /**
     * Adapter of the outer list; addHeader and addFooter add their views to it, so it must exist
     * before setData runs.
     */
    private CommentAdapter<HomeBean.RecommendVideoBean> mVideoBeanCommentAdapter;
    /**
     * Status label that setHideAnimation reveals and animates away after each successful home page
     * load.
     */
    private TextView mUpdateState;
    /**
     * Red-envelope popup, kept in a field so the click handlers created inside it can dismiss it.
     */
    private CustomPopupWindow mCustomPopupWindow;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    private BGABanner mBannerGuideBackground;
    private RecyclerView mRecyclerViewTab;
    /**
     * Adapter for the four shortcut tiles; addHeader creates it and setData fills it from
     * mCommentsBeans.
     */
    private CommentAdapter<CommentsBean> mAdapterTab;
    /**
     * Recommended goods; getHomePage sets each item's type_layout, and that value drives the view
     * type that setViewData switches on.
     */
    private MultipleItemGoodsAdapter mGoodsBeanCommentAdapter;
    private RecyclerView mRecyclerViewGoods;
    private RelativeLayout mRlVideo;
    /**
     * Scrolling notice strip, fed with the distribution list from the home page response.
     */
    private RollView mRollView;
    private RelativeLayout mRlGoods;
    private RecyclerView mRecyclerViewNews;
    private RelativeLayout mRlNews;
    private MultipleItemNewAdapter mNewsBeanCommentAdapter;
    private LinearLayout mLayout;
    /**
     * Holds the multi-image view of the most recently bound type-3 news row and is reassigned on
     * every such bind.
     */
    private MultiImageView mMultiImageView;
    /**
     * Flag from the latest banner response. It picks the share icon image, and the share click
     * maps 0 and 1 to two different distribution pages.
     */
    private int is_pusher;
    private ImageView mShareIcon;
    /**
     * Shortcut tile data. Each entry pairs a drawable resource id with its label, and the order
     * matters because the tile click handler maps positions 0 to 3 to destinations.
     */
    private List<CommentsBean> mCommentsBeans = new ArrayList<>();
    /**
     * Limits getAliyunParam to one automatic retry per initView.
     */
    private boolean mAliyunRetried;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager attaches the returned root
        // itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        // Reset before the first request so each new view gets its own single retry.
        mAliyunRetried = false;
        // The credential request runs independently of the page loads; its results only go to
        // preferences.
        getAliyunParam();
        // Created before any listener or setData step can use it. The city, banner, home page and
        // position requests all go through this presenter.
        mHomePresenter = new HomePresenter(null);
        mSearch = view.findViewById(R.id.search);
        mNews = view.findViewById(R.id.news);
        mHasNews = view.findViewById(R.id.tv_num);
        mLoading = view.findViewById(R.id.loading);
        mUpdateState = view.findViewById(R.id.update_state);
        mRecyclerViewVideo = view.findViewById(R.id.recycle_view);
        mLocation = view.findViewById(R.id.location);
        hong_bao_img = view.findViewById(R.id.hong_bao_img);
        mSwipe_Layout = view.findViewById(R.id.swipe_layout);
        mSwipe_Layout.setColorSchemeResources(R.color.c11);
        // Created here rather than in setData because addHeader and addFooter attach their views
        // to this adapter.
        mVideoBeanCommentAdapter = new CommentAdapter<HomeBean.RecommendVideoBean>(R.layout.item_video_home_list_new, null) {

            @Override
            public void setViewData(BaseViewHolder holder, HomeBean.RecommendVideoBean item, int position) {
                // Display name rule: nickname plus " | " plus cert name when both are non-empty,
                // the nickname alone when only it is set, otherwise the mobile number formatted by
                // MyTextUtils.setPhone. Example: nickname "Ann" with cert name "Chef" shows "Ann |
                // Chef".
                if (item.getCreate_user_info() != null) {
                    holder.setGlideCircleImageView(R.id.fg_video_icon_iv, item.getCreate_user_info().getHeadimgurl(), mContext);
                    if (item.getCreate_user_info().getNickname() != null && !item.getCreate_user_info().getNickname().equals("")) {
                        if (item.getCreate_user_info().getCert_name() != null && !item.getCreate_user_info().getCert_name().equals("")) {
                            holder.setText(R.id.fg_video_name, item.getCreate_user_info().getNickname() + " | " + item.getCreate_user_info().getCert_name());
                        } else {
                            holder.setText(R.id.fg_video_name, item.getCreate_user_info().getNickname());
                        }
                    } else {
                        holder.setText(R.id.fg_video_name, MyTextUtils.setPhone(item.getCreate_user_info().getMobile()));
                    }
                }
                // The VIP badge shows only when is_cert equals 2, and the avatar click below uses
                // the same test.
                if (item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2) {
                    holder.setVisible(R.id.item_iv_vip_logo, true);
                } else {
                    holder.setVisible(R.id.item_iv_vip_logo, false);
                }
                ImageView imageView = holder.getView(R.id.iv_bg);
                // Cover images are center-cropped with corner radius 6 and show the empty-news
                // drawable while loading and on error.
                RequestOptions options = new RequestOptions().transform(new CenterCropRoundCornerTransform(6)).placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_empty);
                Glide.with(getContext()).load(item.getCover()).apply(options).into(imageView);
                // The play count gets a "plays" suffix, and the hot marker is hidden on every
                // video row.
                holder.setText(R.id.item_tv_view_number, item.getView_num() + "次播放")
                        .setText(R.id.item_tv_title_text, item.getTitle())
                        .setGone(R.id.is_hot, false);


            }

            @Override
            public void setEvent(BaseViewHolder holder, HomeBean.RecommendVideoBean item, int position) {
                // Tapping the cover opens the player with url, gid, cover and the like and
                // collection counts as extras.
                holder.setOnClickListener(R.id.iv_bg, new View.OnClickListener() {
                    @Override

                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        LogUtilsApp.d("视频的gid ：" + item.getGid());
                        intent.putExtra("gid", item.getGid());
                        intent.putExtra("cover", item.getCover());
                        intent.putExtra("like_num", item.getLike_num());
                        intent.putExtra("collection_num", item.getCollection_num());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.fg_video_icon_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only creators with is_cert 2 open a profile page; taps on other avatars
                        // do nothing.
                        if (item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2) {
                            Intent intent = new Intent(getActivity(), MyHomePageActivity.class);
                            LogUtilsApp.d("传到主页的id：" + getItem(position - 1).getCreate_id());
                            intent.putExtra("target_id", getItem(position - 1).getCreate_id());
                            startActivity(intent);
                        }
                    }
                });
            }


        };
        // Single-column vertical layout; the header and footer scroll with the rows.
        mRecyclerViewVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewVideo.setAdapter(mVideoBeanCommentAdapter);


    }

    @Override
    protected void setListener() {
        super.setListener();
        // The scroll listener drives both the floating red-envelope button and whether
        // pull-to-refresh may start.
        mRecyclerViewVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the list is idle, the button slides back in and accepts taps. While
                // dragging, it slides out and ignores taps. While settling (a fling), taps are
                // re-enabled without moving it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hong_bao_img.setClickable(true);
                    showAnimate();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hong_bao_img.setClickable(false);
                    hiddenAnimate();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hong_bao_img.setClickable(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Top edge of the first attached child; a null or empty list counts as 0. Example:
                // scrolling 30 px into the first row gives -30.
                int topRowVerticalPosition =recyclerView== null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when that top is at or below 0, so the gesture
                // cannot fire while the list is scrolled down.
                mSwipe_Layout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        hong_bao_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimesUtils.isClickAllowed debounces rapid repeated taps.
                if (TimesUtils.isClickAllowed()) {
                    if (!mBaseActivity.isLogin()) {
                        //去登录
                        mBaseActivity.showActivity(LoginActivity.class, null);
                    } else {
                        // The URL is the stored city base URL plus the red-packet path, with the
                        // stored latitude and longitude as query values. Example: base +
                        // "/redpacket?lat=1.5&lng=2.5".
                        LogUtilsApp.d("红包url:= +" + PreferenceManager.instance().getUrl() + "/redpacket?lat=" + PreferenceManager.instance().getLatitude() + "&lng=" +
                                PreferenceManager.instance().getLongitude());
                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/redpacket?lat=" + PreferenceManager.instance().getLatitude() + "&lng=" +
                                PreferenceManager.instance().getLongitude());
                        // The URL travels in the shared mBundle to the web page activity.
                        mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                    }
                }
            }
        });
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the city picker; a city change comes back through the MyBean event handled
                // by onCityChanged.
                mBaseActivity.showActivity(LocationActivity.class, null);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search needs no login.
                mBaseActivity.showActivity(HomeSearchActivity.class, null);
            }
        });
        mNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the message list hides the unread badge at once; the next getHomePage
                // call sets it again from the server's unread flag.
                if (mBaseActivity.isLogin()) {
                    mBaseActivity.showActivity(MsgListActivity.class, null);
                    mHasNews.setVisibility(View.INVISIBLE);
                } else {
                    mBaseActivity.showActivity(LoginActivity.class, null);
                }
            }
        });
        //状态图标点击事件
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry follows the same branching as pull-to-refresh. Logged-in users reload the
                // default city first, which then chains the banner and home page loads. Guests
                // reload both directly from the stored area id and coordinates.
                if (mBaseActivity.isLogin()) {
                    getDefaultCity();
                } else {
                    getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());
                    // The guest path skips getDefaultCity, so it uses whatever city was last
                    // stored.
                    getHomePage(PreferenceManager.instance().getAreaID());
                }
            }
        });
        // The spinner is stopped in the onFinish callbacks of getDefaultCity, getHomePage and
        // getBannerList.
        mSwipe_Layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mBaseActivity.isLogin()) {
                    getDefaultCity();
                } else {
                    getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());
                    // getBannerList takes longitude before latitude.
                    getHomePage(PreferenceManager.instance().getAreaID());
                }
            }
        });

    }


    @Override
    protected void setData() {
        super.setData();
        // addHeader must come first because it creates mAdapterTab, which is filled just below.
        addHeader();
        // The tile order fixes what each position does in the tile click handler: positions 0, 1
        // and 3 open web pages, and position 2 only shows a toast.
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_red, "大牌抢购"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_sign_two, "疯狂砍价"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_group, "邀请赚钱"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_free, "签到有礼"));
        mAdapterTab.setNewData(mCommentsBeans);
        // The footer is added after the header, so it follows the video rows.
        addFooter();
        // The permission check runs last, so any location callback that leads to banner reloads
        // finds the header views already built.
        checkPermission();
    }

    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        // Initial data load; the default city request then chains the banner and home page
        // requests.
        getDefaultCity();
    }

    /**
     * EventBus回调
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        // Only the not-logged-in notice is handled. The label shows the stored location name, and
        // both loads run with the stored area id without asking the server for a default city.
        if (event.getContent().equals("未登录")) {
            mLocation.setText(PreferenceManager.instance().getLocation());
            getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());
            getHomePage(PreferenceManager.instance().getAreaID());
        }
    }

    @Subscribe
    public void onCityChanged(MyBean event) {
        // getUserEdit posts this event after the server accepts a new area; it reloads the whole
        // page through the default city.
        getDefaultCity();
    }

    /**
     * 检查权限授权情况
     */
    private void checkPermission() {
        //请求定位权限
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // requestEachCombined emits one combined result. If granted, the one-shot location
                // starts. If denied but the prompt can appear again, fixed fallback coordinates
                // are stored and a toast appears. If denied with no prompt allowed, a dialog
                // offers the system settings.
                if (permission.granted) {//已经开启
                    getLocation();
                } else if (permission.shouldShowRequestPermissionRationale) {//没有开启
                    // Fallback coordinates, so later banner requests and red-packet URLs still
                    // carry a position.
                    PreferenceManager.instance().saveLongitude("113.768288");
                    PreferenceManager.instance().saveLatitude("34.768971");
                    ToastUtil.showShort("手机定位权限未开启");
                } else {
                    // Reached when the system will no longer show the permission prompt, so only
                    // the settings screen can grant it.
                    showDialog();
                }
            }
        });
    }


    private void showDialog() {
        // Tapping outside cannot close the dialog. The positive button opens this app's settings
        // page, and the negative button just closes the dialog.
        new CommonDialog.Builder(getActivity())
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("您的手机禁止了定位权限，部分功能无法使用，请开启定位权限")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAppDetailSettingIntent();
                    }
                }, R.color.red)
                .setNegativeButton("取消", null).show();
    }

    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // NEW_TASK lets the settings screen start as its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the standard application-details action with a package URI for this
        // app; the other branch targets the older settings component by class name and passes the
        // package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(localIntent);
    }

    /******************************************************定位授权**************************************************/


    private void getLocation() {
        // The client is created and started only once per view; later calls while it exists do
        // nothing, and onDestroyView clears it so a new view can build it again.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //时间间隔
            mLocationOption.setInterval(60000);
            //启动定位
            mlocationClient.startLocation();
        }
    }


    /**
     * First link of the load chain. On success it stores the city name, area id, agent id and base
     * URL, shows the name, then starts getBannerList and getHomePage. A response without data
     * shows the empty state instead.
     */
    private void getDefaultCity() {
        mHomePresenter.getDefaultCity(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
                // onCode replaces the page with the error view, whose retry button reloads.
                mLoading.setErrorImage(R.drawable.error);
                mLoading.showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner once the request finishes.
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                RecentCity cityBeans = JsonUtils.parse(data.body(), RecentCity.class);
                // Null data counts as having no city: the empty image replaces the page and
                // neither follow-up load runs.
                if (cityBeans.getData() != null) {
                    //存储默认城市的名字
                    PreferenceManager.instance().saveCity(cityBeans.getData().getName());
                    //存储城市id
                    PreferenceManager.instance().saveAreaID(cityBeans.getData().getId());
                    // The agent id is stored as text.
                    PreferenceManager.instance().saveAgent_id(String.valueOf(cityBeans.getData().getAgent_id()));
                    mLocation.setText(cityBeans.getData().getName());
                    //存储城市的url
                    PreferenceManager.instance().saveUrl(cityBeans.getData().getUrl());
                    // Both follow-up loads read the area id back from preferences, so they use the
                    // value saved just above.
                    getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());
                    getHomePage(PreferenceManager.instance().getAreaID());
                } else {
                    // Shows the empty-list image in place of the content.
                    mLoading.setEmptyImage(R.drawable.icon_no_list);
                    mLoading.showEmpty();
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
     * 定位成功后回调函数
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // AMap reports success with error code 0. A failed fix saves nothing, does not call
        // getPosition and does not stop the client.
        if (aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                LogUtilsApp.d("经度" + aMapLocation.getLongitude());
                LogUtilsApp.d("纬度" + aMapLocation.getLatitude());
                // getPosition takes latitude first and then longitude, the reverse of
                // getBannerList. It is started before the coordinates are saved, but it receives
                // them as arguments.
                getPosition(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()));
                //存储经度
                PreferenceManager.instance().saveLongitude(String.valueOf(aMapLocation.getLongitude()));
                //存储纬度
                PreferenceManager.instance().saveLatitude(String.valueOf(aMapLocation.getLatitude()));
                //存储城市名字
                PreferenceManager.instance().saveCity(aMapLocation.getCity());
                //停止定位
                mlocationClient.stopLocation();
            }
        }
    }

    /**
     * Binds each banner model to its ImageView by loading image_url with corner radius 10, using
     * the empty-news drawable as placeholder and error image. It is set before any banner data
     * arrives from getBannerList.
     */
    private void addSlide() {
        mBannerGuideBackground.setAdapter(new BGABanner.Adapter<ImageView, BannerList.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerList.DataBean model, int position) {
                RequestOptions options = new RequestOptions().transform(new CenterCropRoundCornerTransform(10)).placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_empty);
                Glide.with(getContext()).load(model.getImage_url()).apply(options).into(itemView);
            }
        });

    }

    // View隐藏动画
    public void hiddenAnimate() {
        // Shifts the button 79 dp to the right of its laid-out place over one second,
        // decelerating.
        ViewAnimator.animate(hong_bao_img).dp().translationX(79f).decelerate().duration(1000).start();
    }

    // View显示动画
    public void showAnimate() {
        // Moves the button back to translation 0, its laid-out place, over the same one second.
        ViewAnimator.animate(hong_bao_img).dp().translationX(0f).decelerate().duration(1000).start();
    }

    /**
     * Inflates the header, wires every header view, creates the tile and goods adapters, and
     * finally adds the header to the video adapter.
     */
    private void addHeader() {
        // The list's parent is passed only for layout params; attachToRoot is false because the
        // adapter places the header itself.
        View header = getLayoutInflater().inflate(R.layout.home_header, (ViewGroup) mRecyclerViewVideo.getParent(), false);
        mRecyclerViewGoods = header.findViewById(R.id.recycle_view_goods);
        mRecyclerViewTab = header.findViewById(R.id.recycle_view_tap);
        mRollView = header.findViewById(R.id.rollView);
        mLayout = header.findViewById(R.id.layout);
        // The share icon's image is chosen later by getBannerList from is_pusher.
        mShareIcon = header.findViewById(R.id.share_icon);
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mBaseActivity.isLogin()) {
                    mBaseActivity.showActivity(LoginActivity.class, null);
                } else {
                    // is_pusher from the latest banner response picks the page: 0 opens the
                    // distribution share page and 1 the distribution page. Example: with is_pusher
                    // 1 the URL is base + "/distribution".
                    if (is_pusher == 0) {
                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/distribution_share");
                    } else if (is_pusher == 1) {
                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/distribution");
                    }
                    mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                }
            }
        });

        mBannerGuideBackground = header.findViewById(R.id.banner_guide_background);
        // The banner adapter is set before the click delegate and before any data.
        addSlide();
        // Logged-in users always open the banner link. Guests open it too unless need_login is 1,
        // in which case they go to login. Title and link travel in mBundle to
        // HomeTabDetailActivity.
        mBannerGuideBackground.setDelegate(new BGABanner.Delegate<ImageView, BannerList.DataBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable BannerList.DataBean model, int position) {
                //跳转到详情页面
                if (mBaseActivity.isLogin()) {//登录了
                    mBundle.putString("title", model.getName());
                    mBundle.putString("link", model.getLink());
                    mBaseActivity.showActivity(HomeTabDetailActivity.class, mBundle);
                } else {
                    if (model.getNeed_login() == 1) {//等于1的时候需要强制去登录
                        mBaseActivity.showActivity(LoginActivity.class, null);
                    } else {
                        mBundle.putString("title", model.getName());
                        mBundle.putString("link", model.getLink());
                        mBaseActivity.showActivity(HomeTabDetailActivity.class, mBundle);
                    }
                }
            }

        });
        mRlGoods = header.findViewById(R.id.rl_goods);
        mRlVideo = header.findViewById(R.id.rl_video);
        // The goods section title posts a tab-selection event with index 3; this class has no
        // subscriber for TabSelectedEvent.
        mRlGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new TabSelectedEvent(3));

            }
        });
        mRollView.setOnItemClickListener(new RollView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A notice tap only shows a toast naming the tapped position.
                ToastUtil.showShort("通知消息第" + position + "条");
            }
        });
        mRlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video section title posts a tab-selection event with index 2.
                EventBus.getDefault().post(new TabSelectedEvent(2));
            }
        });
        //选项卡
        mAdapterTab = new CommentAdapter<CommentsBean>(R.layout.home_item_gride, null) {
            @Override
            public void setViewData(BaseViewHolder holder, CommentsBean item, int position) {
                // commentsId holds the drawable resource id set in setData, so it is passed
                // straight to setImageResource.
                holder.setText(R.id.name, item.getContent()).setImageResource(R.id.icon_image, item.getCommentsId());
            }

            @Override
            public void setEvent(BaseViewHolder holder, CommentsBean item, int position) {
                holder.setOnClickListener(R.id.icon_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every tile needs login. For logged-in users, positions 0, 1 and 3 open
                        // base URL + "/buying", "/bargain" and "/user_sign" in the web page
                        // activity; position 2 only shows a toast.
                        if (!mBaseActivity.isLogin()) {
                            mBaseActivity.showActivity(LoginActivity.class, null);
                        } else {
                            if (position == 0) {
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/buying");
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            } else if (position == 1) {
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain");
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            } else if (position == 2) {
                                ToastUtil.showShort("此功能暂未上线");
                            } else if (position == 3) {
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/user_sign");
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            }
                        }
                    }
                });


            }
        };
        // Four columns, one per tile.
        mRecyclerViewTab.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerViewTab.setAdapter(mAdapterTab);
        //推荐商品
        mGoodsBeanCommentAdapter = new MultipleItemGoodsAdapter(null) {

            @Override
            public void setViewData(BaseViewHolder holder, HomeBean.RecommendGoodsBean item, int position) {
                TextView item_tv_goods_type = holder.getView(R.id.item_tv_goods_type);
                ImageView imageView = holder.getView(R.id.item_iv_shop_icon);
                RequestOptions options = new RequestOptions().transform(new CenterCropRoundCornerTransform(6))
                        .placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_empty);
                Glide.with(getContext()).load(item.getThumbnail()).apply(options).into(imageView);
                // The name gets five leading spaces; the sold count is prefixed with the sold
                // label.
                holder.setText(R.id.name, "     " + item.getName())
                        .setText(R.id.tv_sold_number, "已售" + item.getSaled_count());
                // View types 1 and 2 come from type_layout, set in getHomePage, and both cases
                // bind exactly the same fields here; any other type binds only the image, name and
                // sold count.
                switch (holder.getItemViewType()) {
                    case 1:
                        // Price rule: when is_vip_price is 1, the VIP logo shows, vip_price shows
                        // the VIP price and price shows "¥" + current price. Otherwise the logo is
                        // hidden, vip_price shows the current price and price shows "¥" + list
                        // price.
                        if (item.getIs_vip_price() == 1) {
                            holder.setVisible(true, R.id.iv_vip_logo)
                                    .setText(R.id.vip_price, item.getVip_price())
                                    .setText(R.id.price, "¥" + item.getCurrent_price());
                            // type_name picks the badge: "buying" gets the rush badge in yellow,
                            // "bargain" the bargain badge in red, and any other value the group
                            // badge in green. The price caption differs from the original-price
                            // caption only for VIP-priced buying and group items.
                            if (item.getType_name().equals("buying")) {
                                item_tv_goods_type.setText("抢");
                                holder.setText(R.id.type_pay, "抢购价");
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                            } else if (item.getType_name().equals("bargain")) {
                                item_tv_goods_type.setText("砍");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                            } else {
                                item_tv_goods_type.setText("团");
                                holder.setText(R.id.type_pay, "团购价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                            }
                        } else {

                            // Non-VIP goods show the original-price caption for every type.
                            holder.setVisible(false, R.id.iv_vip_logo)
                                    .setText(R.id.vip_price, item.getCurrent_price())
                                    .setText(R.id.price, "¥" + item.getPrice());
                            if (item.getType_name().equals("buying")) {
                                item_tv_goods_type.setText("抢");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                            } else if (item.getType_name().equals("bargain")) {
                                item_tv_goods_type.setText("砍");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                            } else {
                                item_tv_goods_type.setText("团");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                            }
                        }
                        break;
                    case 2:
                        // Same binding as view type 1.
                        if (item.getIs_vip_price() == 1) {
                            holder.setVisible(true, R.id.iv_vip_logo)
                                    .setText(R.id.vip_price, item.getVip_price())
                                    .setText(R.id.price, "¥" + item.getCurrent_price());
                            if (item.getType_name().equals("buying")) {
                                item_tv_goods_type.setText("抢");
                                holder.setText(R.id.type_pay, "抢购价");
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                            } else if (item.getType_name().equals("bargain")) {
                                item_tv_goods_type.setText("砍");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                            } else {
                                item_tv_goods_type.setText("团");
                                holder.setText(R.id.type_pay, "团购价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                            }
                        } else {
                            holder.setVisible(false, R.id.iv_vip_logo)
                                    .setText(R.id.vip_price, item.getCurrent_price())
                                    .setText(R.id.price, "¥" + item.getPrice());
                            if (item.getType_name().equals("buying")) {
                                item_tv_goods_type.setText("抢");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                            } else if (item.getType_name().equals("bargain")) {
                                item_tv_goods_type.setText("砍");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                            } else {
                                item_tv_goods_type.setText("团");
                                holder.setText(R.id.type_pay, "原价");
                                item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                                item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                            }
                        }
                        break;
                    default:
                        break;
                }


            }

            @Override
            public void setEvent(BaseViewHolder holder, HomeBean.RecommendGoodsBean item, int position) {
                // Login is required. The detail URL is the base URL plus a path chosen by
                // type_name: "buying" gives "/buying_" + id, "bargain" gives "/bargain/activity_"
                // + id, and anything else gives "/groupbuy_" + id. Example: a bargain item with id
                // 12 opens base + "/bargain/activity_12".
                holder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mBaseActivity.isLogin()) {
                            mBaseActivity.showActivity(LoginActivity.class, null);
                        } else {
                            if (item.getType_name().equals("buying")) {
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + String.valueOf(item.getId()));
                                LogUtilsApp.d("commodity的url;" + PreferenceManager.instance().getUrl() + "/buying_" + String.valueOf(item.getId()));
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            }else if (item.getType_name().equals("bargain")) {
                                LogUtilsApp.d("url="+PreferenceManager.instance().getUrl() + "/bargain/activity_" + String.valueOf(item.getId()));
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + String.valueOf(item.getId()));
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            }else {
                                LogUtilsApp.d("q其他的的url;" + PreferenceManager.instance().getUrl() + "/groupbuy_" + String.valueOf(item.getId()));
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + String.valueOf(item.getId()));
                                mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            }
                        }
                    }
                });
            }
        };
        // A four-span grid; the span lookup below decides how many spans each item takes.
        mRecyclerViewGoods.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Span sizes mirror the type_layout rules in getHomePage. With fewer than 3 items, each
        // takes the full width. With exactly 3, position 0 takes the full width and positions 1
        // and 2 share a row. With 4 or more, positions 0 and 1 each take a full row and the rest
        // go two per row. Example: 5 items lay out as 4, 4, then 2+2, then 2.
        mGoodsBeanCommentAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (mGoodsBeanCommentAdapter.getItemCount() >= 3) {
                    if (mGoodsBeanCommentAdapter.getItemCount() < 4) {
                        return (position > 0 ? 2 : 4);
                    } else {
                        return (position > 1 ? 2 : 4);
                    }
                } else {
                    return 4;
                }

            }
        });
        mRecyclerViewGoods.setAdapter(mGoodsBeanCommentAdapter);
        // Attached last, once every header view and adapter is ready.
        mVideoBeanCommentAdapter.addHeaderView(header);
    }

    /**
     * Builds the news footer the same way as the header and appends it to the video adapter.
     */
    private void addFooter() {
        View footer = getLayoutInflater().inflate(R.layout.home_footer, (ViewGroup) mRecyclerViewVideo.getParent(), false);
        mRecyclerViewNews = footer.findViewById(R.id.recycle_view_news);
        mRlNews = footer.findViewById(R.id.rl_news);
        mRlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The news section title posts a tab-selection event with index 1.
                EventBus.getDefault().post(new TabSelectedEvent(1));
            }
        });
        //资讯
        mNewsBeanCommentAdapter = new MultipleItemNewAdapter(null) {

            @Override
            public void setViewData(BaseViewHolder holder, HomeBean.RecommendNewsBean item, int position) {
                // The bottom area is hidden on every news row.
                holder.setGone(R.id.layout_bottom, false);
                // Binding errors are caught and shown as a toast with the exception message, so
                // one malformed item does not abort the bind.
                try {
                    // Type 1 binds no image, type 2 adds a single cover image, and type 3 fills
                    // the multi-image view; other types bind nothing beyond the hidden bottom
                    // area.
                    switch (holder.getItemViewType()) {
                        case 1:
                            // Label priority: is_top 1 shows the pinned label in red, otherwise
                            // is_hot 1 shows the hot label in orange. Otherwise the label is
                            // hidden, though its ad text and colors are still set.
                            if (item.getIs_top() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "置顶")
                                        .setTextColor(R.id.top, 0xFFF6263F)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_kanjia);
                            } else if (item.getIs_hot() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "热门")
                                        .setTextColor(R.id.top, 0xFFF5A623)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_qianggou);
                            } else {
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top, "广告")
                                        .setTextColor(R.id.top, 0xFF0021FF)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_bule);
                            }
                            if (item.getCreated_at() != null) {
                                // The creation time is formatted by TimesUtils.getMinutes and left
                                // unchanged when it is null.
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            // The source line shows type, or source when type is the empty string.
                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle()).setText(R.id.view_num, "阅读" + item.getView_num());
                            break;
                        case 2:
                            if (item.getIs_top() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "置顶")
                                        .setTextColor(R.id.top, 0xFFF6233F)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_kanjia);
                            } else if (item.getIs_hot() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "热门")
                                        .setTextColor(R.id.top, 0xFFF5A623)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_qianggou);
                            } else {
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top, "广告")
                                        .setTextColor(R.id.top, 0xFF0021FF)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_bule);
                            }
                            // Only the first cover is shown, and only when the list exists and is
                            // non-empty; placeholder and error both use the news error drawable.
                            if (item.getCover() != null) {
                                if (item.getCover().size() > 0) {
                                    holder.setRuideImageView(R.id.pic, item.getCover().get(0), mContext, R.drawable.home_news_error, R.drawable.home_news_error);
                                }
                            }
                            if (item.getCreated_at() != null) {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle()).setText(R.id.view_num, "阅读" + item.getView_num());
                            break;
                        case 3:
                            if (item.getIs_top() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "置顶")
                                        .setTextColor(R.id.top, 0xFFF6233F)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_kanjia);
                            } else if (item.getIs_hot() == 1) {
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top, "热门")
                                        .setTextColor(R.id.top, 0xFFF5A623)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_qianggou);
                            } else {
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top, "广告")
                                        .setTextColor(R.id.top, 0xFF0021FF)
                                        .setBackgroundRes(R.id.top, R.drawable.shape_bule);
                            }
                            // Overwritten on each type-3 bind and used only within that bind.
                            mMultiImageView = holder.getView(R.id.multi_image);
                            if (item.getCover() != null) {
                                if (item.getCover().size() > 0) {
                                    // The whole cover list goes to the multi-image view in covers
                                    // mode, and the first image also loads into pic.
                                    mMultiImageView.setList(item.getCover(), MultiImageView.MODE_COVERS);
                                    holder.setGlideImageView(R.id.pic, item.getCover().get(0), mContext);
                                }

                            }
                            if (item.getCreated_at() != null) {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            // Tapping any image opens the article just like tapping the row. The
                            // id and agent id go in mBundle, and the view count rises by one both
                            // in the row text and in the item, so a later rebind keeps it.
                            // Example: 41 reads become 42.
                            mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    mBundle.putString("id", item.getGid());
                                    mBundle.putInt("agent_id", item.getA_id());
                                    mBaseActivity.showActivity(InformationActivity.class, mBundle);
                                    holder.setText(R.id.view_num, "阅读" + (item.getView_num() + 1));
                                    item.setView_num(item.getView_num() + 1);
                                }
                            });

                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle()).setText(R.id.view_num, "阅读" + item.getView_num());
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    ToastUtil.showShort("资讯列表异常位置：" + e.getMessage());
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, HomeBean.RecommendNewsBean item, int position) {
                // The row tap does the same as the image tap above: opens the article and raises
                // the shown and stored count by one.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBundle.putString("id", item.getGid());
                        mBundle.putInt("agent_id", item.getA_id());
                        mBaseActivity.showActivity(InformationActivity.class, mBundle);
                        holder.setText(R.id.view_num, "阅读" + (item.getView_num() + 1));
                        item.setView_num(item.getView_num() + 1);
                    }
                });
            }
        };
        // News rows stack in a single column inside the footer.
        mRecyclerViewNews.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerViewNews.setAdapter(mNewsBeanCommentAdapter);
        mVideoBeanCommentAdapter.addFooterView(footer);


    }

    /**
     * Waits for the next global layout, reads the view's height, then sets the refresh spinner
     * with scaling to start at that height and end 60 px below it. It removes its listener so this
     * happens once.
     */
    private void getHigh(View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int height = view.getHeight();
                LogUtilsApp.d("高度===" + height);
                mSwipe_Layout.setProgressViewOffset(true, height, height + 60);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Asks the server which service city contains the given coordinates. If the result is a
     * service city whose area id differs from the stored one, it offers a switch.
     */
    private void getPosition(String lat, String lng) {
        mHomePresenter.getPosition(new IViewRequest<String>() {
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

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                LocationBean bean = JsonUtils.parse(data.body(), LocationBean.class);
                // Both conditions must hold; a matching area id, or a city outside service, shows
                // nothing.
                if (bean.getData().isIs_agent_city() && bean.getData().getArea_id() != PreferenceManager.instance().getAreaID()) {
                    LogUtilsApp.d("999999999999999999999");
                    // Tapping outside cannot close the dialog, and cancel just closes it. Confirm
                    // stores a base URL built from the agent id, the agent id itself and the new
                    // area id, then calls getUserEdit. The stored values stay even if that request
                    // fails.
                    new CommonDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setCanceledOnTouchOutside(false)
                            .setMessage("您当前城市是" + bean.getData().getCity_name() + "是否切换")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //存储url
                                    PreferenceManager.instance().saveUrl("http://" + bean.getData().getAgent_id() + ".city.service.example");
                                    //存储AgentId
                                    PreferenceManager.instance().saveAgent_id(String.valueOf(bean.getData().getAgent_id()));
                                    //存储城市id
                                    PreferenceManager.instance().saveAreaID(bean.getData().getArea_id());
                                    getUserEdit(bean.getData().getArea_id(), bean.getData().getCity_name());
                                }
                            }, R.color.red)
                            .setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, lat, lng);
    }


    /**
     * Sends the new area id to the user edit endpoint with the stored bearer token. The request is
     * tagged with this fragment, the key OkGo uses to cancel by tag.
     */
    private void getUserEdit(int area_id, String name) {
        OkGo.<String>get("https://api.service.example/user/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑：" + response.body());
                        ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                        // errcode 0 posts MyBean, which onCityChanged turns into a full reload.
                        // errcode 401 only updates the city label and reloads banners for the new
                        // area. Other codes do nothing.
                        if (bean.getErrcode() == 0) {
                            EventBus.getDefault().post(new MyBean());
                        } else if (bean.getErrcode() == 401) {

                            mLocation.setText(name);
                            getBannerList(area_id, PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Failures are only logged; the values saved before the request remain.
                        LogUtilsApp.d("请求失败：" + response.body());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Loads the home page for an area id and fills every section from one HomeBean. onFailMsg
     * still shows the content view, onCode shows the error view, and onFinish stops the refresh
     * spinner.
     */
    private void getHomePage(int area_id) {
        mHomePresenter.getHomePage(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
                mLoading.showContent();
            }

            @Override
            public void onCode(int code) {
                mLoading.setErrorImage(R.drawable.error).showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                mLoading.showContent();
                // Message 0 makes mHandler play the update-state animation.
                mHandler.sendEmptyMessage(0);
                HomeBean bean = JsonUtils.parse(data.body(), HomeBean.class);
                // Drives the unread badge that the message icon click hides.
                if (bean.isHas_unread_message()) {
                    mHasNews.setVisibility(View.VISIBLE);
                } else {
                    mHasNews.setVisibility(View.INVISIBLE);
                }
                // Before the goods reach the adapter, each item's type_layout is set to match the
                // span rules. Under 3 items, all get 1. Exactly 3 gives 1, 2, 2. With 4 or more,
                // the first two get 1 and the rest 2. Example: 5 items become 1, 1, 2, 2, 2.
                if (bean.getRecommend_goods() != null && bean.getRecommend_goods().size() != 0) {
                    mRlGoods.setVisibility(View.VISIBLE);
                    if (bean.getRecommend_goods().size() < 3) {
                        for (int i = 0; i < bean.getRecommend_goods().size(); i++) {
                            bean.getRecommend_goods().get(i).setType_layout(1);
                        }
                    } else if (bean.getRecommend_goods().size() < 4) {
                        for (int i = 0; i < bean.getRecommend_goods().size(); i++) {
                            if (i > 0) {
                                bean.getRecommend_goods().get(i).setType_layout(2);
                            } else {
                                bean.getRecommend_goods().get(i).setType_layout(1);
                            }
                        }
                    } else {
                        for (int i = 0; i < bean.getRecommend_goods().size(); i++) {
                            if (i > 1) {
                                bean.getRecommend_goods().get(i).setType_layout(2);
                            } else {
                                bean.getRecommend_goods().get(i).setType_layout(1);
                            }
                        }
                    }
                    mGoodsBeanCommentAdapter.setNewData(bean.getRecommend_goods());
                } else {
                    // A null or empty list hides the section title and clears the adapter.
                    mRlGoods.setVisibility(View.GONE);
                    mGoodsBeanCommentAdapter.setNewData(null);
                }


                // Videos become the rows of the outer list itself; the section title follows
                // whether there are any.
                if (bean.getRecommend_video() != null && bean.getRecommend_video().size() != 0) {
                    mRlVideo.setVisibility(View.VISIBLE);
                    mVideoBeanCommentAdapter.setNewData(bean.getRecommend_video());
                } else {
                    mRlVideo.setVisibility(View.GONE);
                    mVideoBeanCommentAdapter.setNewData(null);
                }

                // News fills the footer adapter; an empty or null list hides its title and clears
                // it.
                if (bean.getRecommend_news() != null && bean.getRecommend_news().size() != 0) {
                    mRlNews.setVisibility(View.VISIBLE);
                    mNewsBeanCommentAdapter.setNewData(bean.getRecommend_news());
                } else {
                    mRlNews.setVisibility(View.GONE);
                    mNewsBeanCommentAdapter.setNewData(null);
                }
                // The notice strip takes the distribution list as delivered.
                mRollView.updateRollData(bean.getDistribution());
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, area_id);
    }

    /**
     * Loads banner data plus the flags for the share icon and the red envelope. Parameters come in
     * the order area id, longitude, latitude.
     */
    private void getBannerList(int area_id, String lng, String lat) {
        mHomePresenter.getBannerList(new IViewRequest<String>() {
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

            @Override
            public void onFinish() {
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {


                // Content is shown before parsing, so a parse error leaves the page visible and
                // only adds a toast.
                mLoading.showContent();
                try {
                    BannerList bannerList = JsonUtils.parse(data.body(), BannerList.class);
                    // Stored for the share icon click handler created in addHeader.
                    is_pusher = bannerList.getIs_pusher();
                    if (is_pusher == 0) {
                        Glide.with(getContext()).load(R.drawable.home_no_share_icon).into(mShareIcon);
                    } else {
                        Glide.with(getContext()).load(R.drawable.home_share_icon).into(mShareIcon);

                    }
                    // The popup shows only when the envelope has not been received and the saved
                    // popup time is not today. Dismissing the popup saves the current time, so
                    // after a dismissal it does not return the same day. A saved time that cannot
                    // be parsed throws into the catch below.
                    if (!bannerList.isIs_receive_redenvelope()) {
                        if (getJudgetoDay()) {
                            LogUtilsApp.d("今天");
                        } else {
                            LogUtilsApp.d("明天");
                            hongBagsPopWindow();
                        }
                    }
                    // The floating button is visible only while an envelope exists.
                    if (bannerList.isIs_exist_redenvelope()) {
                        hong_bao_img.setVisibility(View.VISIBLE);
                    } else {
                        hong_bao_img.setVisibility(View.GONE);
                    }
                    // A non-empty list shows the carousel with no tip texts; an empty one hides
                    // it.
                    if (bannerList.getData().size() > 0) {
                        mBannerGuideBackground.setVisibility(View.VISIBLE);
                        mBannerGuideBackground.setData(bannerList.getData(), null);
                    } else {
                        mBannerGuideBackground.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any failure in this block, parsing included, ends here as a long toast with
                    // the exception message.
                    ToastUtil.showLong("轮播图数据解析异常："+e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, area_id, lng, lat);
    }


    /**
     * Handler bound to the Looper of the thread that creates the fragment. getHomePage sends
     * message 0 on success; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each animation phase lasts 1000 ms.
                    setHideAnimation(mUpdateState, 1000);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * view消失动画效果。
     *
     * @param view
     * @param duration
     */
    public void setHideAnimation(View view, int duration) {
        // Makes the view visible, plays newsPaper for duration ms and, when it stops, bounceOut
        // for another duration ms. With 1000, the sequence takes about two seconds.
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view)
                .newsPaper()
                .duration(duration)
                .start()
                .onStop(() ->

                        ViewAnimator
                                .animate(view)
                                .bounceOut()
                                .duration(duration)
                                .start()

                );
    }


    /**
     * 红包弹窗
     */
    private void hongBagsPopWindow() {

        // Full-screen popup sized to the display width and height in pixels. Its dismiss callback
        // saves the current time, which getJudgetoDay compares with today, and resets the status
        // bar color that was set before showing.
        mCustomPopupWindow = new CustomPopupWindow(getContext(), R.layout.poup_window_bags_hong_bao, DisPlayUtils.getWidthPx(), DisPlayUtils.getHeightPx(), new OnPopWinDisMisBack() {

            @Override
            public void onPopWindowDismiss() {
                PreferenceManager.instance().saveTime(TimesUtils.getTime());
                StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {

                TextView textView = view.findViewById(R.id.hong_bao);
                ImageView back = view.findViewById(R.id.back);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are debounced. Guests dismiss the popup and go to login. For
                        // logged-in users, the text shrinks to nothing around its center over 1000
                        // ms, then after the same 1000 ms the popup closes and the red-packet page
                        // opens with the stored coordinates.
                        if (TimesUtils.isClickAllowed()) {
                            if (!mBaseActivity.isLogin()) {
                                mCustomPopupWindow.dismissWindow();
                                mBaseActivity.showActivity(LoginActivity.class, null);
                            } else {
                                // Scales from full size to zero on both axes, pivoting at the
                                // view's center (0.5, 0.5 relative to itself).
                                ScaleAnimation animation_suofang = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f
                                        , ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                animation_suofang.setDuration(1000);
                                textView.startAnimation(animation_suofang);
                                // The delay matches the animation length, so the popup closes once
                                // the shrink has finished.
                                textView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCustomPopupWindow.dismissWindow();
                                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/redpacket?lat=" + PreferenceManager.instance().getLatitude() + "&lng=" + PreferenceManager.instance().getLongitude());
                                        mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
                // Closing with the back button also triggers the dismiss callback, which saves the
                // time.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
            }
        };
        // Tints the status bar while the popup is showing; the dismiss callback switches it back.
        StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.placeholder_50));
        mCustomPopupWindow.showAtLocation(mRecyclerViewVideo, 0, 0);
    }


    /**
     * True when the saved popup time falls on today's date according to TimesUtils.IsToday. A
     * stored value it cannot parse raises ParseException to the caller.
     */
    public boolean getJudgetoDay() throws ParseException {
        return TimesUtils.IsToday(PreferenceManager.instance().getTime());
    }

    /**
     * Fetches temporary credentials with the stored bearer token. When errcode is "0", it saves
     * the access key id, secret and security token to preferences; any other code shows the
     * server's message.
     */
    private void getAliyunParam() {
        OkGo.<String>get("https://api.service.example/common/getSignature")
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken()).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("请求视频播放成功的阿里云");
                        try {
                            // getString also converts a numeric errcode to text, so both 0 and "0"
                            // pass the check.
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("errcode");
                            if ("0".equalsIgnoreCase(code)) {
                                LogUtilsApp.d("-----成功了------");
                                AliYunBean bean = JsonUtils.parse(response.body(), AliYunBean.class);
                                LogUtilsApp.d(bean.getResponse().getRequestId());
                                LogUtilsApp.d(bean.getResponse().getCredentials().getAccessKeyId());
                                PreferenceManager.instance().saveAccesskeyid(bean.getResponse().getCredentials().getAccessKeyId());
                                PreferenceManager.instance().saveAccesskeysecret(bean.getResponse().getCredentials().getAccessKeySecret());
                                PreferenceManager.instance().saveAccessToken(bean.getResponse().getCredentials().getSecurityToken());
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
                        // The flag is set before retrying, so a second failure does not retry
                        // again; initView resets it for the next view.
                        if (!mAliyunRetried) {
                            mAliyunRetried = true;
                            getAliyunParam();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁定位客户端，同时销毁本地定位服务
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
