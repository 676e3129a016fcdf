/*
 * Shows news search results for a keyword in a list with pull-to-refresh and paging. A keyword
 * arrives through an EventSearch event and is fetched as page 1; pull-to-refresh, retry and
 * load-more all go through getSearchNews, passing the shared mKeyword and mPage. The HomePresenter
 * callback either replaces the list or shows an empty state for a refresh, and appends rows and
 * ends paging for load-more. The adapter binds three row view types, and their click handlers open
 * the article, a shop page or a goods page. The shop and single-goods links need login.
 */
package com.obrifen.fragment.homefragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrifen.R;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.adapter.MultipleItemQuickAdapter;
import com.obrifen.bean.NewsListBean;
import com.obrifen.bean.eventbean.EventSearch;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.MultiImageView;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * 搜索的资讯Fragment
 */

public class SearchMessageFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultipleItemQuickAdapter mAdapter;
    /**
     * Holds the multi-image view of whichever type-3 row was bound most recently; each type-3 bind
     * reassigns it.
     */
    private MultiImageView mMultiImageView;
    /**
     * 1-based page number. It is reset to 1 by refresh, retry and a new keyword, raised by
     * load-more, and set back to page - 1 when a load-more request fails.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request, and also the threshold that ends paging: a load-more page
     * shorter than this means no more pages.
     */
    private int mCount = 10;
    private LoadingLayout mLoadingLayout;
    /**
     * Keyword from the last EventSearch, reused by refresh, retry and load-more. It stays empty
     * until the first event arrives.
     */
    private String mKeyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide the swipe_layout, recycle_view and loading ids that initView
        // looks up.
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Results come back through the IViewRequest passed with each getSearchNews call, not
        // through a view given to the presenter.
        mHomePresenter = new HomePresenter(null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c11);
        // Starts with no data; rows come only from setNewData or addData in getSearchNews.
        mAdapter = new MultipleItemQuickAdapter(null) {
            @Override
            public void setViewData(BaseViewHolder holder, final NewsListBean.DataBean item, int position) {
                // The top view is hidden on every search row, whatever its type.
                holder.setGone(R.id.top, false);
                try {
                    switch (holder.getItemViewType()) {
                        case 1:
                            if (item.hasShop()) {
                                holder.setGone(R.id.layout_bottom, true);
                                holder.setText(R.id.come_in, "进店");
                                holder.setText(R.id.item_shop_tv_distance, "@" + item.getShop_info().getName());
                            } else {
                                if (item.hasGoods()) {
                                    // The count comes from getAssociated().getGoods(), but the
                                    // name shown comes from getGoods().
                                    if (item.getAssociated().getGoods().size() > 1) {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "查看");
                                    } else {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "购买");
                                    }
                                } else {
                                    holder.setGone(R.id.layout_bottom, false);
                                }
                            }
                            // Type 1 fills only text fields; it shows no picture.
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.updated_at, TimesUtils.Year_M_day(item.getCreated_at()))
                                    .setText(R.id.view_num, item.getView_num() + "浏览")
                                    .setText(R.id.create_name, item.getSource());
                            break;
                        case 2:
                            if (item.hasShop()) {
                                holder.setText(R.id.come_in, "进店");
                                holder.setGone(R.id.layout_bottom, true);
                                holder.setText(R.id.item_shop_tv_distance, "@" + item.getShop_info().getName());
                            } else {
                                if (item.hasGoods()) {
                                    if (item.getAssociated().getGoods().size() > 1) {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "查看");
                                    } else {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "购买");
                                    }
                                } else {
                                    holder.setGone(R.id.layout_bottom, false);
                                }
                            }
                            // Type 2 also loads the first cover into the pic view. A null or empty
                            // cover list throws here, and the catch below turns that into a toast.
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.updated_at, TimesUtils.Year_M_day(item.getCreated_at()))
                                    .setText(R.id.view_num, item.getView_num() + "浏览")
                                    .setText(R.id.create_name, item.getSource())
                                    .setGlideImageView(R.id.pic, item.getCover().get(0), mContext);
                            break;
                        case 3:
                            if (item.hasShop()) {
                                holder.setGone(R.id.layout_bottom, true);
                                holder.setText(R.id.come_in, "进店");
                                holder.setText(R.id.item_shop_tv_distance, "@" + item.getShop_info().getName());
                            } else {
                                if (item.hasGoods()) {
                                    if (item.getAssociated().getGoods().size() > 1) {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "查看");
                                    } else {
                                        holder.setGone(R.id.layout_bottom, true);
                                        holder.setText(R.id.item_shop_tv_distance, "@" + item.getGoods().getName());
                                        holder.setText(R.id.come_in, "购买");
                                    }
                                } else {
                                    holder.setGone(R.id.layout_bottom, false);
                                }
                            }
                            // Images are set only when covers exist, but the click listener and
                            // text are set on every type-3 bind.
                            mMultiImageView = (MultiImageView) holder.getView(R.id.multi_image);
                            if (item.getCover() != null && item.getCover().size() > 0) {
                                mMultiImageView.setList(item.getCover(), MultiImageView.MODE_COVERS);
                            }
                            mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    mBundle.putString("id", item.getGid());
                                    mBaseActivity.showActivity(InformationActivity.class, mBundle);
                                }
                            });
                            // Even after the guard above, get(0) on the cover list still runs
                            // here, so an empty list ends in the catch.
                            holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                    .setText(R.id.updated_at, TimesUtils.Year_M_day(item.getCreated_at()))
                                    .setText(R.id.view_num, item.getView_num() + "浏览")
                                    .setText(R.id.create_name, item.getSource())
                                    .setGlideImageView(R.id.pic, item.getCover().get(0), mContext);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while binding stops the row part-way filled and shows the
                    // message in a short toast.
                    ToastUtil.showShort("资讯搜索数据异常：" + e.getMessage());
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final NewsListBean.DataBean item, int position) {
                try {
                    holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The article screen receives the item's gid under the key "id".
                            mBundle.putString("id", item.getGid());
                            mBaseActivity.showActivity(InformationActivity.class, mBundle);
                        }
                    });
                    holder.setOnClickListener(R.id.layout_bottom, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A shop needs login. Logged-out users go to the login screen with a
                            // null bundle; otherwise the web page is the base URL plus "/shop_"
                            // and the shop id.
                            if (item.hasShop()) {
                                if (!mBaseActivity.isLogin()) {
                                    mBaseActivity.showActivity(LoginActivity.class, null);
                                } else {
                                    mBundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + String.valueOf(item.getShop_info().getId()));
                                    mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                                }
                            } else {
                                if (item.hasGoods()) {
                                    // More than one associated goods item opens the article,
                                    // matching the "查看" label, and needs no login.
                                    if (item.getAssociated().getGoods().size() > 1) {
                                        mBundle.putString("id", item.getGid());
                                        mBaseActivity.showActivity(InformationActivity.class, mBundle);
                                    } else {
                                        if (!mBaseActivity.isLogin()) {
                                            mBaseActivity.showActivity(LoginActivity.class, null);
                                        } else {
                                            // A single goods item picks the path by type:
                                            // "commodity" gives "/buying_", "bargain" gives
                                            // "/bargain/activity_", and any other type gives
                                            // "/groupbuy_". For example, a commodity with id 42
                                            // opens base URL + "/buying_42".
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
                                } else {
                                    // With no shop and no goods, the bar is hidden, yet this
                                    // handler still falls back to opening the article.
                                    mBundle.putString("id", item.getGid());
                                    mBaseActivity.showActivity(InformationActivity.class, mBundle);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure while attaching handlers is reported with the same short toast as
                    // the bind errors.
                    ToastUtil.showShort("资讯搜索数据异常：" + e.getMessage());
                }
            }
        };
        // A vertical linear list; every row comes from the adapter above.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 with the current keyword and turns off
                // load-more while the request runs.
                mPage = 1;
                mAdapter.setEnableLoadMore(false);
                getSearchNews(1, mCount, PreferenceManager.instance().getAreaID(), mKeyword, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPage advances before the response arrives. A failed request steps it back.
                mPage++;
                // The load-more request passes refresh = false, so its result is appended and a
                // failure rolls mPage back.
                mAdapter.setEnableLoadMore(true);
                getSearchNews(mPage, mCount, PreferenceManager.instance().getAreaID(), mKeyword, false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the empty or error screen repeats a page-1 refresh with the stored
                // keyword.
                mPage = 1;
                getSearchNews(1, mCount, PreferenceManager.instance().getAreaID(), mKeyword, true);
            }
        });
    }

    @Override
    protected void setData() {
        // Nothing loads here; the first fetch waits for an EventSearch.
        super.setData();
    }


    /**
     * The page is passed apart from mPage so the callbacks can roll back to page - 1. The refresh
     * flag chooses between replacing the list and appending to it.
     */
    private void getSearchNews(final int page, int count, int area_id, String keyword, final boolean refresh) {
        mHomePresenter.getSearchNews(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // A load-more failure rolls the page back and marks the adapter failed, so the
                // footer allows another try. A refresh failure shows the search-empty state
                // instead.
                if (!refresh) {
                    mPage = page - 1;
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
                // An error code shows the error screen in both modes; load-more also rolls the
                // page back.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
                if (!refresh) {
                    mPage = page - 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner once the request finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    // Parses the body into NewsListBean. A parse failure, or null data on the
                    // load-more path, throws and ends in the long toast below.
                    NewsListBean bean = JsonUtils.parse(data.body(), NewsListBean.class);
                    if (refresh) {
                        // For a refresh, null or empty data shows the empty state with a hint to
                        // try another keyword, and the old list is left in the adapter.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.search_empty);
                            mLoadingLayout.setEmptyText("搜索不到您要的结果，换个关键字试试");
                            mLoadingLayout.setTextSize(14);
                            mLoadingLayout.showEmpty();
                        } else {
                            mLoadingLayout.showContent();
                            // Replaces the whole list, which drops the rows of an earlier keyword.
                            mAdapter.setNewData(bean.getData());
                        }
                    } else {
                        mLoadingLayout.showContent();
                        // Load-more appends only a non-empty page, but still checks the size below
                        // to decide whether paging ends.
                        if (bean.getData().size() > 0) {
                            mAdapter.addData(bean.getData());
                        }
                        // With mCount 10, a page of 7 calls loadMoreEnd and stops paging, while a
                        // page of 10 calls loadMoreComplete so another page can be asked for. A
                        // last page of exactly 10 is therefore followed by one more request that
                        // returns 0 and ends paging.
                        if (bean.getData().size() < mCount) {
                            mAdapter.loadMoreEnd(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("搜索资讯数据解析异常：" + e.getMessage());
                }

            }

            // Raw failures and cached responses are ignored; only onFailMsg and onCode react to
            // errors.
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
        // EventBus delivers the new search. The keyword is stored for later refresh and paging,
        // the page is reset, and page 1 loads as a refresh that replaces the list.
        mKeyword = event.getContent();
        mPage = 1;
        getSearchNews(1, mCount, PreferenceManager.instance().getAreaID(), event.getContent(), true);
    }


}
