/*
 * Shows paged video search results for a keyword in a pull-to-refresh list, where each row can
 * open the video detail screen, the creator's home page, or a shop or goods web page. A search
 * event stores the keyword and requests the first page. Swipe refresh and the loading layout's
 * retry also restart from page 1, while reaching the list end asks for the next page. Every
 * request goes through getSearchVideo, whose callback either replaces the list (refresh) or
 * appends to it and drives the adapter's load-more state. mPage, mCount and mKeyword are shared by
 * all these listeners and by the callback.
 */
package com.obrifen.fragment.homefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrifen.R;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.VideoListBean;
import com.obrifen.bean.eventbean.EventSearch;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class SearchVideoFragment extends BaseFragment{
    private SwipeRefreshLayout mSwipe_Layout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<VideoListBean.DataBean> mAdapter;
    private boolean isFirstRefresh = true;
    /**
     * 1-based number of the page last asked for; load-more raises it before requesting and the
     * failure callback lowers it again, so it ends on the last page that actually loaded.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request; it is also the threshold below which a returned page is
     * taken as the last one.
     */
    private int mCount = 10;
    /**
     * Set only by onTabSelectedEvent; refresh, retry and load-more all reuse it, so before the
     * first search event they send this empty keyword.
     */
    private String mKeyword = "";
    private LoadingLayout mLoadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_video, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // getSearchVideo calls through this presenter, so it must exist before any refresh, retry,
        // load-more or search event reaches that method.
        mHomePresenter = new HomePresenter(null);
        mSwipe_Layout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mLoadingLayout = view.findViewById(R.id.loading);
        mSwipe_Layout.setColorSchemeResources(R.color.c11);
        // Starts with no data; rows arrive later through setNewData on a refresh or addData on a
        // load-more.
        mAdapter = new CommentAdapter<VideoListBean.DataBean>(R.layout.search_video_item_search,null) {
            @Override
            public void setViewData(BaseViewHolder holder, final VideoListBean.DataBean item, int position) {
                try {
                    // A shop takes precedence over goods: shop rows get the label 进店 (enter shop),
                    // rows with more than one goods get 查看 (view), and rows with a single goods
                    // get 购买 (buy). Rows with neither pass false for the badge.
                    if (item.hasShop()) {
                        holder.setGone(R.id.rl_is_have_shop,true);
                        holder.setText(R.id.come_in,"进店");
                        holder.setText(R.id.item_shop_tv_distance,"@" + item.getShop_info().getName());
                    } else if (item.hasGoods()) {
                        // With several goods the badge still shows the name from getGoods(); the
                        // click handler for this case opens the video detail instead of a purchase
                        // page.
                        if (item.getAssociated().getGoods().size() > 1) {
                            holder.setGone(R.id.rl_is_have_shop,true);
                            holder.setText(R.id.item_shop_tv_distance,"@" + item.getGoods().getName());
                            holder.setText(R.id.come_in,"查看");

                        } else {
                            holder.setGone(R.id.rl_is_have_shop,true);
                            holder.setText(R.id.item_shop_tv_distance,"@" + item.getGoods().getName());
                            holder.setText(R.id.come_in,"购买");
                        }

                    } else {
                        holder.setGone(R.id.rl_is_have_shop,false);
                    }
                    // Fields set for every row; the creation time is formatted by
                    // TimesUtils.Year_M_day and the view count gets the suffix 浏览 (views).
                    holder.setText(R.id.item_tv_shop_name, item.getTitle())
                            .setText(R.id.item_myRatingBar, item.getCreate_user_info().getName())
                            .setText(R.id.item_tv_commtent, TimesUtils.Year_M_day(item.getCreated_at()))
                            .setText(R.id.view_num,item.getView_num() + "浏览")
                            .setGlideImageView(R.id.item_iv_shop_icon, item.getCover(),mContext);
                } catch (Exception e) {
                    // Any exception while binding, such as a missing nested shop, goods or creator
                    // object, shows a toast and leaves the row with whatever was already set.
                    ToastUtil.showShort("视频搜索数据异常：" + e.getMessage()) ;
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final VideoListBean.DataBean item, int position) {
                try {
                    // Tapping the row opens VideoDetailActivity with the url, gid, cover, the
                    // like, comment and collection counts, and the like and collect flags as
                    // extras; the badge click builds the same extras for its video cases.
                    holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra("url", item.getUrl());
                            LogUtilsApp.d("视频的gid ：" + item.getGid());
                            intent.putExtra("gid", item.getGid());
                            intent.putExtra("cover",  item.getCover());
                            intent.putExtra("like_num", item.getLike_num());
                            intent.putExtra("comment_num", item.getComment_num());
                            intent.putExtra("collection_num", item.getCollection_num());
                            intent.putExtra("is_like", item.getIs_like());
                            intent.putExtra("is_collect", item.getIs_collect());
                            startActivity(intent);
                        }
                    });
                    holder.setOnClickListener(R.id.item_myRatingBar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Creators whose is_cert is any value other than 2 do nothing on tap;
                            // for 2, the creator id goes into mBundle as target_id.
                            if (item.getCreate_user_info().getIs_cert() == 2) { //检测是否认证
                                mBundle.putSerializable("target_id", item.getCreate_id());
                                mBaseActivity.showActivity(MyHomePageActivity.class, mBundle);
                            }
                        }
                    });
                    // The badge click follows the same branches as the label: a shop opens its web
                    // page, a single goods opens a purchase page, and several goods or none open
                    // the video detail. The shop and single-goods pages first send a user who is
                    // not logged in to LoginActivity.
                    holder.setOnClickListener(R.id.rl_is_have_shop, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.hasShop()) {
                                if (!mBaseActivity.isLogin()) {
                                    mBaseActivity.showActivity(LoginActivity.class, null);
                                } else {
                                    // The page URL is the base URL from preferences plus /shop_
                                    // and the shop id; for shop id 42 this gives the base followed
                                    // by /shop_42.
                                    mBundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + String.valueOf(item.getShop_info().getId()));
                                    mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                }
                            } else if (item.hasGoods()) {   //判断是否有商品
                                if (item.getAssociated().getGoods().size() > 1) {   //判断商品个数是不是大于1，显示视频
                                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                    intent.putExtra("url", item.getUrl());
                                    LogUtilsApp.d("视频的gid ：" + item.getGid());
                                    intent.putExtra("gid", item.getGid());
                                    intent.putExtra("cover",  item.getCover());
                                    intent.putExtra("like_num", item.getLike_num());
                                    intent.putExtra("comment_num", item.getComment_num());
                                    intent.putExtra("collection_num", item.getCollection_num());
                                    intent.putExtra("is_like", item.getIs_like());
                                    intent.putExtra("is_collect", item.getIs_collect());
                                    startActivity(intent);
                                } else {
                                    if (!mBaseActivity.isLogin())
                                        mBaseActivity.showActivity(LoginActivity.class, null);
                                    else {
                                        // The goods type picks the path: commodity gives /buying_,
                                        // bargain gives /bargain/activity_, and any other type
                                        // gives /groupbuy_, each followed by the goods id.
                                        if (item.getGoods().getType().equals("commodity")) {
                                            mBundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + String.valueOf(item.getGoods().getId()));
                                            mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                        } else if (item.getGoods().getType().equals("bargain")) {
                                            mBundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + String.valueOf(item.getGoods().getId()));
                                            mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                        } else {
                                            mBundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + String.valueOf(item.getGoods().getId()));
                                            mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                        }
                                    }
                                }
                            } else {   //跳转到视频详情页面
                                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                intent.putExtra("url", item.getUrl());
                                LogUtilsApp.d("视频的gid ：" + item.getGid());
                                intent.putExtra("gid", item.getGid());
                                intent.putExtra("cover",  item.getCover());
                                intent.putExtra("like_num", item.getLike_num());
                                intent.putExtra("comment_num", item.getComment_num());
                                intent.putExtra("collection_num", item.getCollection_num());
                                intent.putExtra("is_like", item.getIs_like());
                                intent.putExtra("is_collect", item.getIs_collect());
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showShort("视频搜索数据异常" + e.getMessage());
                }
            }
        };
        // Vertical list with a divider drawn from the custom_divider drawable between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration div = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        div.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipe_Layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while page 1 reloads, and mPage is reset so a later
                // load-more asks for page 2.
                mAdapter.setEnableLoadMore(false);
                mPage = 1;
                getSearchVideo(1,mCount, PreferenceManager.instance().getAreaID(),mKeyword,true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request. If it fails, onFailMsg undoes this; for
                // example, from page 3 this asks for 4, and a failure returns mPage to 3 so the
                // next attempt asks for 4 again.
                mPage ++;
                mAdapter.setEnableLoadMore(true);
                getSearchVideo(mPage,mCount,PreferenceManager.instance().getAreaID(),mKeyword,false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats a first-page refresh with the stored keyword and the area ID
                // currently in preferences.
                mPage = 1;
                getSearchVideo(1,mCount,PreferenceManager.instance().getAreaID(),mKeyword,true);
            }
        });
    }

    @Override
    protected void setData() {
        // Adds nothing beyond the base class; results only arrive after a search event or a user
        // action.
        super.setData();

    }

    /**
     * 获取视频
     * */
    private void getSearchVideo(int page, int count, int area_id, String keyword, final boolean refresh) {
        // The refresh flag decides the outcome: true replaces the list or shows an empty state,
        // false appends and updates the load-more state. Arguments reach the presenter as page,
        // count, area_id, keyword.
        mHomePresenter.getSearchVideo(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) { //没有数据显示无搜索
                // A failed load-more keeps the current list, rolls the page back and marks
                // load-more failed; a failed refresh shows the empty view with 无搜索 (no search).
                if (!refresh) {
                    mPage--;
                    mAdapter.loadMoreFail();
                    return;
                }
                mLoadingLayout.setEmptyImage(R.drawable.search_empty);
                mLoadingLayout.setEmptyText("无搜索");
                mLoadingLayout.setTextSize(14);
                mLoadingLayout.showEmpty();
            }

            @Override
            public void onCode(int code) {
                // Every code reported here shows the error view, whose retry listener restarts
                // from page 1.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Runs for both refresh and load-more requests, so the swipe spinner stops
                // whichever one started it.
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    // An unparseable body or a missing data list throws here and is reported by
                    // the toast in the catch below.
                    VideoListBean bean = JsonUtils.parse(data.body(), VideoListBean.class);
                    if (refresh) {
                        // An empty first page shows a "no results, try another keyword" message
                        // without calling setNewData, so the adapter still holds the previous
                        // results behind the empty view.
                        if (bean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.search_empty);
                            mLoadingLayout.setEmptyText("搜索不到您要的结果，换个关键字试试");
                            mLoadingLayout.setTextSize(14);
                            mLoadingLayout.showEmpty();
                        } else {
                            mLoadingLayout.showContent();
                            mAdapter.setNewData(bean.getData());
                        }
                    } else {
                        mLoadingLayout.showContent();
                        if (bean.getData().size() > 0) {
                            mAdapter.addData(bean.getData());
                        }
                        // A short page ends paging. With mCount 10, a page of 7 calls loadMoreEnd,
                        // while exactly 10 calls loadMoreComplete so another page can be
                        // requested; if that next page is empty, 0 < 10 then ends paging.
                        if (bean.getData().size() < mCount) {
                            mAdapter.loadMoreEnd(false);
                        }else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("搜索视频数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count, area_id, keyword);
    }

    @Subscribe
    public void onTabSelectedEvent(EventSearch event) {
        // Each search event replaces the stored keyword and restarts from page 1, reading the area
        // ID from preferences at the time of the event.
        mKeyword = event.getContent();
        mPage = 1;
        getSearchVideo(1,mCount, PreferenceManager.instance().getAreaID(),event.getContent(),true);
    }
}
