/*
 * Builds the home feed screen: a city label, a banner, a paged news list and a floating image that
 * can open a web page. On start it asks for coarse location permission and, when granted, takes
 * one location fix whose coordinates and city are saved in PreferenceManager. A city lookup
 * (getDefaultCity) saves the area id, city name, agent id and base URL, then calls getBannerList,
 * whose success handler reloads page 1 of the news through getNewsList. Each later request reads
 * back the area id the earlier one saved, so the order of the chain matters. Pull-to-refresh, the
 * retry button and EventBus events enter this chain at different points, and mPage records how far
 * load-more has advanced.
 */
package com.obrifen.fragment.homefragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.adapter.MultipleItemQuickAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.AliYunBean;
import com.obrifen.bean.BannerList;
import com.obrifen.bean.CommentsBean;
import com.obrifen.bean.ErrorBean;
import com.obrifen.bean.LocationBean;
import com.obrifen.bean.NewsListBean;
import com.obrifen.bean.RecentCity;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.CenterCropRoundCornerTransform;
import com.obrifen.widget.MultiImageView;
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
import recycle.divider.HorizontalDividerItemDecoration;

import rxpermissions2.Permission;

/**
 * Description:首页
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {
    private LoadingLayout mLoading;
    private TextView mLocation;
    private MultipleItemQuickAdapter mAdapter;
    private TextView mSearch;
    private RecyclerView mRecyclerView;
    private ImageView mNews;
    private BGABanner mBannerGuideBackground;
    /**
     * Last news page successfully shown. A refresh resets it to 1, and load-more raises it only
     * when the requested page returns items, so the next load-more always asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * Page size passed to every news request, both on refresh and on load-more.
     */
    private int mCount = 10;
    private HomePresenter mPresenter;
    private View mHomeLine;
    private MultiImageView mMultiImageView;
    private RecyclerView mRecyclerViewTop;
    private CommentAdapter<CommentsBean> mCommentAdapter;
    /**
     * True while no empty-state footer is attached. An empty refresh sets it false after adding
     * the footer, so a second empty refresh does not add another one. The first non-empty refresh
     * sets it back to true and removes the footer.
     */
    private boolean isFirst=true;

    private AlphaAnimation mShowAnimation;
    private AlphaAnimation mHideAnimation;
    private TextView mUpdateState;
    private LinearLayout mLayout;
    private CustomPopupWindow mCustomPopupWindow;
    private boolean isBag=true;
    private int mArea=1;
    private SwipeRefreshLayout mSwipe_Layout;
    private List<CommentsBean> mCommentsBeans = new ArrayList<>();
    private AMapLocationClient mlocationClient;//定位发起端
    private AMapLocationClientOption mLocationOption;// 定位参数
    private ImageView hong_bao_img;

    /**
     * Inflates with attachToRoot false because the fragment machinery attaches the returned view
     * to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);

    }

    /**
     * Looks up every view used later and builds the news adapter, so it must run before
     * setListener and setData, which read these fields.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        LogUtilsApp.d("111111111111111111111111");
        // Every request except the direct OkGo calls goes through this presenter, with an
        // IViewRequest callback that splits the outcome into message, code, success and finish
        // handlers.
        mPresenter = new HomePresenter(null);
        mLoading = (LoadingLayout) view.findViewById(R.id.loading);

        mLocation = (TextView) view.findViewById(R.id.location);
        mSearch = (TextView) view.findViewById(R.id.search);
        mNews = (ImageView) view.findViewById(R.id.news);
        hong_bao_img = (ImageView) view.findViewById(R.id.hong_bao_img);
        hong_bao_img.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mBannerGuideBackground = (BGABanner) view.findViewById(R.id.banner_guide_background);
        mHomeLine = view.findViewById(R.id.home_line);
        mUpdateState = (TextView) view.findViewById(R.id.update_state);
        mSwipe_Layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipe_Layout.setColorSchemeResources(R.color.c11);


        // The item view type picks the layout. Type 1 binds text only, type 2 also binds the first
        // cover image into one picture, and type 3 fills a multi-image grid with all covers.
        mAdapter = new MultipleItemQuickAdapter(null) {

            @Override
            public void setViewData(final BaseViewHolder holder, final NewsListBean.DataBean item, int position) {
                // The bottom section of every row is hidden, whatever the view type.
                holder.setGone(R.id.layout_bottom, false);
                // A bind error in any row is caught and shown as a toast, so one malformed item
                // does not crash the whole list.
                try {


                    switch (holder.getItemViewType()) {

                        case 1:
                            // An empty type string falls back to showing the source as the label.
                            // A null type throws here and ends up in the catch below.
                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
                            // Badge priority: pinned beats hot, and a row with neither gets a
                            // hidden badge. For example, is_top = 1 with is_hot = 1 shows the red
                            // pinned badge.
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
                            // TimesUtils.getMinutes formats the creation time. A null time leaves
                            // this text untouched.
                            if (item.getCreated_at() != null) {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            // The view count is shown as the number followed by the fixed suffix,
                            // for example 41 becomes "41浏览".
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.view_num, item.getView_num() + "浏览");
                            break;
                        case 2:
                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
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
                            // Only the first cover is loaded in this layout. The same drawable is
                            // passed as both placeholder and error image.
                            if (item.getCover() != null && item.getCover().size() > 0) {
                                holder.setRuideImageView(R.id.pic, item.getCover().get(0), mContext, R.drawable.home_news_error, R.drawable.home_news_error);
                            }

                            if (item.getCreated_at() != null) {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.view_num, item.getView_num() + "浏览");
                            break;
                        case 3:
                            if (item.getType().equals("")) {
                                holder.setText(R.id.create_name, item.getSource());
                            } else {
                                holder.setText(R.id.create_name, item.getType());
                            }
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
                            // The field is reassigned on each type-3 bind, so it always holds the
                            // grid of the most recently bound row and nothing more.
                            mMultiImageView = holder.getView(R.id.multi_image);
                            if (item.getCover() != null && item.getCover().size() > 0) {
                                mMultiImageView.setList(item.getCover(), MultiImageView.MODE_COVERS);
                                holder.setGlideImageView(R.id.pic, item.getCover().get(0), mContext);
                            }
                            if (item.getCreated_at() != null) {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            }
                            // A tap on any image in the grid does the same as a tap on the row: it
                            // opens the detail page and raises the local view count.
                            mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    mBundle.putString("id", item.getGid());
                                    mBundle.putInt("agent_id", item.getA_id());
                                    mBaseActivity.showActivity(InformationActivity.class, mBundle);
                                    // Both the shown text and the model are raised by one, so the
                                    // new count survives a rebind after scrolling. For example,
                                    // view_num 41 shows "42浏览" and the item then stores 42.
                                    holder.setText(R.id.view_num, item.getView_num() + 1 + "浏览");
                                    item.setView_num(item.getView_num() + 1);

                                }
                            });
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.view_num, item.getView_num() + "浏览");
                            break;

                    }
                } catch (Exception e) {
                    // Shows the exception message, so a failing row gives visible feedback and is
                    // not silently skipped.
                    ToastUtil.showShort("资讯列表异常位置：" + e.getMessage());
                }
            }


            @Override
            public void setEvent(final BaseViewHolder holder, final NewsListBean.DataBean item, final int position) {
                // Writes the item's gid and agent id into the shared mBundle before opening
                // InformationActivity. Keys written earlier for other screens stay in the bundle.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mBundle.putString("id", item.getGid());
                        mBundle.putInt("agent_id", item.getA_id());
                        mBaseActivity.showActivity(InformationActivity.class, mBundle);
                        holder.setText(R.id.view_num, item.getView_num() + 1 + "浏览");
                        item.setView_num(item.getView_num() + 1);

                    }
                });
            }
        };
        // Vertical list with a drawable divider between rows; the adapter is attached last, after
        // layout manager and decoration.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.custom_divider)
                .build());
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * Installs every click, scroll, refresh and paging handler. It needs the views found in
     * initView, and it ends by fitting the banner adapter.
     */
    @Override
    protected void setListener() {
        super.setListener();
        LogUtilsApp.d("==========================");
        // New state 0 is idle: the image slides back and becomes clickable. State 1 is dragging:
        // it slides out and cannot be clicked. State 2 is fling: it becomes clickable again
        // without moving.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 0) {//SCROLL_STATE_IDLE
                    hong_bao_img.setClickable(true);
                    showAnimate();


                } else if (newState == 1) {//SCROLL_STATE_DRAGGING(没惯性）

                    hong_bao_img.setClickable(false);
                    hiddenAnimate();


                } else if (newState == 2) {//SCROLL_STATE_FLING(有惯性）
                    hong_bao_img.setClickable(true);

                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        hong_bao_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when TimesUtils.isClickAllowed() returns true. Logged-out users
                // are sent to login and the web page is not opened.
                if (TimesUtils.isClickAllowed()) {
                    if (!mBaseActivity.isLogin()) {
                    mBaseActivity.showActivity(LoginActivity.class, null);
                  } else {
                            // The page URL is the saved base URL plus "/redpacket" and the saved
                            // coordinates. For example, base U with lat 34.7 and lng 113.7 gives
                            // U/redpacket?lat=34.7&lng=113.7.
                            mBundle.putString("url", PreferenceManager.instance().getUrl() + "/redpacket" + "?lat="+ PreferenceManager.instance().getLatitude()+"&lng="+ PreferenceManager.instance().getLongitude());
                            mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);


                  }
                }

            }
        });
        // The message list requires login; otherwise the login screen opens.
        mNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBaseActivity.isLogin()) {
                    mBaseActivity.showActivity(MsgListActivity.class, null);
                } else {
                    mBaseActivity.showActivity(LoginActivity.class, null);
                }
            }
        });

        // Retry from the error layout. Logged-in users restart from the city lookup, which in turn
        // loads the banner and the news. Guests skip the lookup and reuse the saved area id and
        // coordinates.
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load-more is switched off first, so a page request does not run alongside the
                // page-1 reload that the chain ends with.
                mAdapter.setEnableLoadMore(false);
                if (mBaseActivity.isLogin()) {
                    getDefaultCity();

                } else {
                    getBannerList(PreferenceManager.instance().getAreaID(),
                            PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());//刷新轮播

                }
            }
        });
        // Same branching as retry. Whatever the chain's outcome, the onFinish handlers later in it
        // stop the spinner.
        mSwipe_Layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                if (mBaseActivity.isLogin()) {
                    getDefaultCity();

                } else {
                    getBannerList(PreferenceManager.instance().getAreaID(),
                            PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());//刷新轮播

                }

            }
        });
        // Asks for the page after mPage. For example, with mPage 3 it requests page 4. If page 4
        // has items, mPage becomes 4. If it is empty, an end footer is added, load-more is
        // switched off and mPage stays 3.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.setEnableLoadMore(true);
                getNewsList(mPage + 1, mCount, PreferenceManager.instance().getAreaID(), false);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.showActivity(HomeSearchActivity.class, null);
            }
        });
        // Opens the city picker. The picker's result comes back through the MyBean event handled
        // in getCityChange.
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBaseActivity.showActivity(LocationActivity.class, null);

            }
        });
        // A banner tap passes the model's name and link through mBundle to HomeTabDetailActivity.
        mBannerGuideBackground.setDelegate(new BGABanner.Delegate<ImageView, BannerList.DataBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable BannerList.DataBean model, int position) {
                mBundle.putString("title", model.getName());
                mBundle.putString("link", model.getLink());
                mBaseActivity.showActivity(HomeTabDetailActivity.class, mBundle);
            }
        });
        // The banner adapter must be set before getBannerList hands data to the banner, or
        // fillBannerItem would not run for it.
        addSlide();
    }

    /**
     * Slides the image 79 dp to the right over one second, slowing down at the end. showAnimate
     * runs the same animation back to offset 0.
     */
    public void hiddenAnimate() {
        //直接移动
        ViewAnimator
                .animate(hong_bao_img)
                .dp().translationX(79)
                .decelerate()
                .duration(1000)
                .start();

    }

    public void showAnimate() {
        ViewAnimator
                .animate(hong_bao_img)
                .dp().translationX(0)
                .decelerate()
                .duration(1000)
                .start();
    }


    /**
     * Runs after the views and listeners are ready, and its only lasting effect is the permission
     * request below.
     */
    @Override
    protected void setData() {
        super.setData();
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_red, "天天领红包"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_sign_two, "签到有礼"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_group, "转盘抽奖"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_free, "0元免单"));
        mCommentsBeans.add(new CommentsBean(R.drawable.icon_invite, "邀请有奖"));
        mCommentsBeans.clear();

        // Starts the permission request and, through it, the one-shot location fix that fills the
        // coordinates used by the banner and web-page requests.
        checkPermission();

    }

    /**
     * Restarts the city → banner → news chain whenever this BaseFragment hook runs.
     */
    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        getDefaultCity();

    }

    /**
     * Each banner slide loads its model's image_url with Glide, center-cropped with rounded
     * corners of radius 10, and the same drawable as placeholder and error image.
     */
    private void addSlide() {
        mBannerGuideBackground.setAdapter(new BGABanner.Adapter<ImageView, BannerList.DataBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable BannerList.DataBean model, int position) {
                RequestOptions options = new RequestOptions()
                        .transform(new CenterCropRoundCornerTransform(10))
                        .placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_empty);

                Glide.with(getContext())
                        .load(model.getImage_url())
                        .apply(options)
                        .into(itemView);
            }
        });

    }

    /**
     * Fetches banners for an area and coordinates. On success it decides whether to show the
     * popup, fills the banner and always goes on to reload page 1 of the news.
     */
    private void getBannerList(int area_id, String lng, String lat) {

        mPresenter.getBannerList(new IViewRequest<String>() {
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
                // Runs from onFinish, so the loading layout shows content and the spinner stops
                // whatever the outcome.
                mLoading.showContent();
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    BannerList bannerList = JsonUtils.parse(data.body(), BannerList.class);
                    // The popup appears only when the response says nothing was received and the
                    // saved dismissal time is not today. A ParseException from getJudgetoDay lands
                    // in the catch below.
                    if (!bannerList.isIs_receive_redenvelope()) {
                        if (getJudgetoDay()) {
                            LogUtilsApp.d("今天");
                        } else {
                            LogUtilsApp.d("明天");
                            hongBagsPopWindow();

                        }
                    }

                    if (bannerList.isIs_exist_redenvelope()) {
                        hong_bao_img.setVisibility(View.GONE);
                    } else {
                        hong_bao_img.setVisibility(View.GONE);
                    }

                    // With banner data the divider line turns light grey (F7F7F7) and the items go
                    // to the banner; with none it turns white.
                    if (bannerList.getData().size() > 0) {
                        mBannerGuideBackground.setVisibility(View.GONE);
                        mHomeLine.setBackgroundColor(0xFFF7F7F7);
                        mBannerGuideBackground.setData(bannerList.getData(), null);
                    } else {
                        mHomeLine.setBackgroundColor(0xFFFFFFFF);
                        mBannerGuideBackground.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("轮播图数据解析异常：" + e.getMessage());
                }
                // Outside the try, so the news list still reloads when banner parsing or the date
                // check throws.
                getNewsList(1, mCount, PreferenceManager.instance().getAreaID(), true);//刷新资讯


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
     * The refresh flag chooses the mode: true replaces the list and resets paging, false appends a
     * page and updates the load-more state.
     */
    private void getNewsList(final int page, int count, int area_id, final boolean refresh) {
        mPresenter.getNewsList(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
                mLoading.showContent();
                // Only load-more is marked failed, which lets the adapter offer another try. A
                // failed refresh leaves the current rows in place.
                if (!refresh) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCode(int code) {
                // An error code swaps the whole screen to the error layout, whose retry button
                // restarts the chain from setListener.
                mLoading.setErrorImage(R.drawable.error).showError();
                if (!refresh) {
                    mAdapter.loadMoreFail();
                }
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
                // Content is shown before parsing, so a parse error below still clears any loading
                // or error layout.
                mLoading.showContent();
                try {
                NewsListBean bean = JsonUtils.parse(data.body(), NewsListBean.class);
                if (refresh) {
                    // A refresh always restarts paging at 1, even when the page comes back empty.
                    mPage = 1;
                    if (bean.getData().size() == 0) {
                        mUpdateState.setVisibility(View.GONE);
                        if (isFirst){
                            isFirst=false;
                            // Clears the rows first, so only the empty footer is visible.
                            mAdapter.setNewData(null);
                            View emptyView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                            ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.empty);
                            emptyIcon.setImageResource(R.drawable.icon_no_list);
                            TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
                            emptyText.setText("暂无资讯数据");
                            mAdapter.addFooterView(emptyView);
                        }

                    } else {


                        // Message 0 makes the handler below play the update-state animation on
                        // mUpdateState.
                        mHandler.sendEmptyMessage(0);

                        // Removes the empty-state footer left by an earlier empty refresh.
                        if (!isFirst){
                            isFirst=true;
                            mAdapter.removeAllFooterView();
                        }
                        // Also removes any end footer added by load-more, which isFirst does not
                        // track. Without this the end footer would stay under fresh data.
                        if (mAdapter.getFooterViewsCount()>0){
                            mAdapter.removeAllFooterView();
                        }

                        mAdapter.setNewData(bean.getData());
                    }
                } else {

                    LogUtilsApp.d("上拉的数据集合size："+bean.getData().size());
                    // mPage advances only when items arrive, so an empty page is requested again
                    // only if load-more is switched back on.
                    if (bean.getData().size() > 0) {
                        mAdapter.addData(bean.getData());
                        mPage = page;
                    }
                    // An empty page adds the end footer and switches load-more off. Otherwise the
                    // adapter is told this load finished so it can ask for the next page.
                    if (bean.getData().size() <= 0) {
                        View footer = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) mRecyclerView.getParent(), false);
                        mAdapter.addFooterView(footer);
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
                } catch (Exception e) {
                    ToastUtil.showLong("资讯列表解析异常："+e.getMessage());
                }

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count, area_id);
    }

    /**
     * Created with the thread that builds the fragment, so handleMessage runs there. Message 0
     * plays the update-state animation with a duration of 1000 ms; any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    setHideAnimation(mUpdateState, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * EventBus handler for a city change. It shows the spinner and reloads page 1 for the saved
     * area id, without reloading the banner, and switches load-more off until new data arrives.
     */
    @Subscribe
    public void getCityChange(MyBean myBean) {
        LogUtilsApp.d("收到了地区改变的信息++");
        mSwipe_Layout.setRefreshing(true);
        getNewsList(1, mCount, PreferenceManager.instance().getAreaID(), true);
        mAdapter.setEnableLoadMore(false);

    }

    /**
     * Fetches the user's city. On data it saves the name, area id, agent id and base URL, then
     * loads the banner. The area id is saved before getBannerList reads it back. No data shows the
     * empty layout instead.
     */
    private void getDefaultCity() {
        mPresenter.getDefaultCity(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
                mLoading.setErrorImage(R.drawable.error);
                mLoading.showError();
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
                RecentCity cityBeans = JsonUtils.parse(data.body(), RecentCity.class);
                if (cityBeans.getData() != null) {
                    mArea = cityBeans.getData().getId();
                    PreferenceManager.instance().saveCity(cityBeans.getData().getName());
                    PreferenceManager.instance().saveAreaID(cityBeans.getData().getId());
                    PreferenceManager.instance().saveAgent_id(String.valueOf(cityBeans.getData().getAgent_id()));
                    mLocation.setText(cityBeans.getData().getName());
                    PreferenceManager.instance().saveUrl(cityBeans.getData().getUrl());
                    getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());//刷新轮播
                } else {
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

    /*
	 * 红包弹窗
	 */
    private void hongBagsPopWindow() {
        // 自定义
        mCustomPopupWindow = new CustomPopupWindow(getContext()
                // 加载布局id
                , R.layout.poup_window_bags_hong_bao
                // 给布局中的宽高赋值 match-parent选择屏幕宽高
                , DisPlayUtils.getWidthPx(), DisPlayUtils.getHeightPx(),
                new OnPopWinDisMisBack() {
                    // Called when the popup closes by any path. The saved time is what
                    // getJudgetoDay checks, so the popup is not shown again on the same day, and
                    // the status bar colour is put back.
                    @Override
                    public void onPopWindowDismiss() {
                        PreferenceManager.instance().saveTime(TimesUtils.getTime());
                        StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.transparent40_white));
                    }
                }) {

            // 加载数据
            @Override
            public void setData(View view) {
                final TextView hong = (TextView) view.findViewById(R.id.hong_bao);
                ImageView back = (ImageView) view.findViewById(R.id.back);
                hong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same click gate as the floating image. A guest closes the popup
                        // and goes to login.
                        if (TimesUtils.isClickAllowed()) {
                            if (!mBaseActivity.isLogin()) {
                                mCustomPopupWindow.dismissWindow();
                                mBaseActivity.showActivity(LoginActivity.class, null);
                            } else {
                                // Shrinks the button to nothing around its centre over 1000 ms.
                                // The 1000 ms delay below lets this animation finish before the
                                // popup closes and the red-packet page opens.
                                ScaleAnimation animation_suofang = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                                animation_suofang.setDuration(1000);//设置动画持续时间
                                hong.startAnimation(animation_suofang);
                                hong.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCustomPopupWindow.dismissWindow();
                                        mBundle.putString("url", PreferenceManager.instance().getUrl() + "/redpacket" + "?lat="+ PreferenceManager.instance().getLatitude()+"&lng="+ PreferenceManager.instance().getLongitude());
                                        mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);

                                    }
                                }, 1000);

                            }
                        }

                    }
                });

                // The close image only dismisses the popup, which still saves the time through the
                // dismiss callback.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mCustomPopupWindow.dismissWindow();
                    }
                });

            }

        };

        // Darkens the status bar to match the popup; the dismiss callback undoes this.
        StatusBarUtil.compat(getActivity(), getResources().getColor(R.color.placeholder_50));
        // 显示PopupWindow
        mCustomPopupWindow.showAtLocation(mLoading, 0, 0);


    }

    private void getPosition(String lat, String lng) {
        mPresenter.getPosition(new IViewRequest<String>() {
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
                                       final LocationBean bean = JsonUtils.parse(data.body(), LocationBean.class);
                                       if (bean.getData().isIs_agent_city() && bean.getData().getArea_id() != PreferenceManager.instance().getAreaID()) {
                                           LogUtilsApp.d("999999999999999999999");
                                           new CommonDialog.Builder(getActivity())
                                                   .setTitle("提示")
                                                   .setCanceledOnTouchOutside(false)
                                                   .setMessage("您当前城市是" + bean.getData().getCity_name() + "是否切换")
                                                   .setPositiveButton("确定", new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View view) {

                                                           PreferenceManager.instance().saveUrl("http://" + bean.getData().getAgent_id() + ".app.sample-host.example");
                                                           PreferenceManager.instance().saveAgent_id(String.valueOf(bean.getData().getAgent_id()));
                                                           PreferenceManager.instance().saveAreaID(bean.getData().getArea_id());
                                                           getUserEdit(bean.getData().getArea_id(),bean.getData().getCity_name());

                                                       }
                                                   }, R.color.red)
                                                   .setNegativeButton("取消",null).show();
                                       }
                                   }

                                   @Override
                                   public void onFail(Response<String> error) {

                                   }

                                   @Override
                                   public void onCache(Response<String> data) {

                                   }
                               },
                lat, lng
        );

    }

    private void getUserEdit(final int area_id, final String name) {

        OkGo.<String>get("https://api.app.sample-host.example" + "/user/edit")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("area_id", area_id)
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("个人信息编辑：" + response.body());
                        ErrorBean bean = JsonUtils.parse(response.body(), ErrorBean.class);
                        if (bean.getErrcode() == 0) {
                        EventBus.getDefault().post(new MyBean());
                        }else if (bean.getErrcode()==401){
                            mLocation.setText(name);
                            getBannerList(area_id, PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());//刷新轮播

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtilsApp.d("请求失败：" + response.body());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Builds the location client only once, because of the null check. onDestroyView nulls it
     * again so a recreated view can start a new fix. The fix is high accuracy, once only, and
     * reports to onLocationChanged.
     */
    private void getLocation() {
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为仅定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 连续定位的间隔时间，单位是毫秒
            mLocationOption.setInterval(60 * 1000);
            // 启动定位
            mlocationClient.startLocation();

        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation != null) {
                // Error code 0 means a successful fix. Longitude and latitude are saved as strings
                // because the banner request and red-packet URL read them as strings. Stopping the
                // client ends updates after the first result.
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtilsApp.d("经度" + aMapLocation.getLongitude());
                    LogUtilsApp.d("纬度" + aMapLocation.getLatitude());
                    PreferenceManager.instance().saveLongitude(String.valueOf(aMapLocation.getLongitude()));//经度
                    PreferenceManager.instance().saveLatitude(String.valueOf(aMapLocation.getLatitude()));//纬度
                    PreferenceManager.instance().saveCity(aMapLocation.getCity());//城市
                    mlocationClient.stopLocation();//停止定位
                }

            }
        }
    }

    /**
     * Three outcomes for the permission: granted starts the location fix; denied while a rationale
     * can still be shown saves fixed fallback coordinates and shows a toast; denied permanently
     * shows a dialog that leads to system settings.
     */
    private void checkPermission() {
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            getLocation();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            PreferenceManager.instance().saveLongitude("113.768288");
                            PreferenceManager.instance().saveLatitude("34.768971");
                            ToastUtil.showShort("手机定位权限未开启");
                        } else {
                            showDialog();

                        }
                    }
                });
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose settings or
     * cancel.
     */
    private void showDialog() {
        new CommonDialog.Builder(getActivity())
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("您的手机禁止了定位权限，部分功能无法使用，请开启定位权限")
                .setPositiveButton("去设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        getAppDetailSettingIntent();


                    }
                }, R.color.red)
                .setNegativeButton("取消",null).show();
    }

    /**
     * On API 9 and above it opens this app's details page through the settings action with a
     * package URI. Older versions target the settings component by class name. NEW_TASK lets the
     * settings screen start in its own task.
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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

    /**
     * Stops and destroys the location client together with the view and clears the field, so
     * getLocation builds a new one next time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        // Only the "未登录" (not logged in) event is handled: the label goes back to the saved
        // location and the banner reloads, which also reloads the news.
        if (event.getContent().equals("未登录")) {
            mLocation.setText(PreferenceManager.instance().getLocation());
            getBannerList(PreferenceManager.instance().getAreaID(), PreferenceManager.instance().getLongitude(), PreferenceManager.instance().getLatitude());

        }
    }

    /**
     * 入动画
     */
    public void setHideAnimation(View view, int duration) {
        // Makes the view visible, plays the newsPaper entrance, and when that stops plays
        // bounceOut. The duration applies to each part, so the whole runs about twice as long.
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view).newsPaper().duration(duration).start().onStop(

                () -> {
                    ViewAnimator.animate(view).bounceOut().duration(duration).start();

                });
    }

    /**
     * 出动画
     */
    public void setShowAnimation(View view, int duration) {
        // Null views and negative durations are ignored. Any earlier fade still held in
        // mShowAnimation is cancelled before a new one starts, so only one runs at a time.
        if (view == null || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        // Fill-after keeps the view at full opacity once the fade-in ends, instead of snapping
        // back.
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    /**
     * True when the saved popup dismissal time falls on today. A ParseException goes to the
     * caller, where getBannerList's try catches it.
     */
    public boolean getJudgetoDay() throws ParseException {
        return TimesUtils.IsToday(PreferenceManager.instance().getTime());
    }

    private void getAliyunParam() {
        OkGo.<String>get("https://api.app.sample-host.example/common/getSignature")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("请求视频播放成功的阿里云");
                        try {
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
                        LogUtilsApp.d("请求失败的阿里云"+response.body());
                        getAliyunParam();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
