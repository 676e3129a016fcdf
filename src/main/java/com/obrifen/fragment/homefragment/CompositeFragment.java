/*
 * Shows shop search results in a list with pull-to-refresh inside a loading container that also
 * has empty and error states. A search starts when an EventSearch arrives: its keyword is stored
 * in mKeyword and sent with the saved area id to HomePresenter, and swipe-refresh and the retry
 * button repeat the request with that stored keyword. The request callback parses the body into
 * SearchShopBean and either fills the adapter or switches the container to its empty or error
 * state. Each row shows rating, group-buy and bargain tags, discount text and shop details.
 * Tapping a row opens the shop's web page, or the login screen when the user is not logged in.
 */
package com.obrifen.fragment.homefragment;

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
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.SearchShopBean;
import com.obrifen.bean.eventbean.EventSearch;
import com.obrifen.coustomview.MyRatingBar;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

import recycle.BaseViewHolder;

public class CompositeFragment extends BaseFragment {

    private LoadingLayout mLoading;
    private RecyclerView mRecyclerView;
    private CommentAdapter<SearchShopBean.DataBean> mAdapter;
    private SwipeRefreshLayout mSwipe_Layout;
    private String mKeyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_composite, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Created here and used by every getSearchShop call from this fragment.
        mHomePresenter = new HomePresenter(null);

        mLoading = view.findViewById(R.id.loading);
        mSwipe_Layout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);

        mSwipe_Layout.setColorSchemeResources(R.color.c11);

        //配置适配器
        mAdapter = new CommentAdapter<SearchShopBean.DataBean>(R.layout.composite_item_search, null) {
            @Override
            public void setViewData(BaseViewHolder holder, SearchShopBean.DataBean item, int position) {
                // Any exception while binding, such as a non-numeric avg_score in parseFloat or a
                // null discount or distance object, is caught and shown as a toast. Any fields not
                // yet set for that row stay unbound.
                try {
                    MyRatingBar myRatingBar = (MyRatingBar) holder.getView(R.id.item_myRatingBar);
                    myRatingBar.setIntegerMark(true);
                    myRatingBar.setStarMark(Float.parseFloat(item.getAvg_score()));

                    //判定是否有团购、砍价
                    if (item.getGroupbuy() != null && item.getGroupbuy().size() != 0) {
                        holder.setGone(R.id.group, true);
                        holder.setText(R.id.groupon, item.getGroupbuy().get(0).getTitle());
                    } else {
                        holder.setGone(R.id.group, false);
                    }
                    if (item.getBargains() != null && item.getBargains().size() != 0) {
                        holder.setGone(R.id.chop, true);
                        holder.setText(R.id.bargain, item.getBargains().get(0).getTitle());
                    } else {
                        holder.setGone(R.id.chop, false);
                    }

                    //判定是否有折扣
                    if (item.getDiscount_info().getScale().equals("10")) {
                        holder.setText(R.id.item_tv_discount_number, "买单");
                    } else {
                        holder.setText(R.id.item_tv_discount_number, item.getDiscount_info().getScale() + "折买单");
                    }

                    // The calls are chained, each setText returning the holder.
                    holder.setText(R.id.item_tv_shop_name, item.getTitle())
                            .setText(R.id.item_tv_commtent, item.getComment_num() + "评论")
                            .setText(R.id.item_shop_tv_price, "￥" + item.getAvg_price() + "/人")
                            .setText(R.id.item_shop_tv_circle, item.getAddress())
                            .setText(R.id.item_shop_tv_distance, item.getDistance().getNumber() + item.getDistance().getUnit())
                            .setGlideImageView(R.id.item_iv_shop_icon, item.getThumb(), mContext);
                } catch (Exception e) {
                    ToastUtil.showShort("综合搜索数据异常：" + e.getMessage());
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final SearchShopBean.DataBean item, int position) {
                try {
                    holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Login is checked at tap time, not at bind time, so a user who logs
                            // in later reaches the shop page without a rebind.
                            if (!CompositeFragment.this.mBaseActivity.isLogin()) {
                                CompositeFragment.this.mBaseActivity.showActivity(LoginActivity.class, null);
                            } else {
                                // The URL is the stored base URL plus "/shop_" plus the shop id,
                                // so id 15 gives base + "/shop_15". The same bundle is reused, and
                                // each tap overwrites its "url" entry.
                                mBundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + item.getId());

                                CompositeFragment.this.mBaseActivity.showActivity(ShoppingDetailWebActivity.class, mBundle);
                            }
                        }
                    });
                } catch (Exception e) {
                    ToastUtil.showShort("综合搜索数据异常：" + e.getMessage());
                }
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration div = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        div.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipe_Layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                getSearchShop(PreferenceManager.instance().getAreaID(), mKeyword, true);
            }
        });
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchShop(PreferenceManager.instance().getAreaID(), mKeyword, true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();

    }

    private void getSearchShop(int area_id, String keyword, boolean isRefresh) {
        // Each callback maps to a container state: onFailMsg shows an empty state with a short "no
        // search" text, onCode shows the error state for any code, and onFinish stops the swipe
        // spinner.
        mHomePresenter.getSearchShop(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String data) {
                //错误提示
                mLoading.setEmptyImage(R.drawable.search_empty);
                mLoading.setEmptyText("无搜索");
                mLoading.setTextSize(14);
                mLoading.showEmpty();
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
                try {
                    SearchShopBean bean = JsonUtils.parse(data.body(), SearchShopBean.class);
                    // Null or empty data shows the empty state with a hint to try another keyword.
                    // Otherwise content is shown and the list is replaced with the new results.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        mLoading.setEmptyImage(R.drawable.search_empty);
                        mLoading.setEmptyText("搜索不到您要的结果，换个关键字试试");
                        mLoading.setTextSize(14);
                        mLoading.showEmpty();
                    } else {
                        mLoading.showContent();
                        mAdapter.setNewData(bean.getData());
                    }
                } catch (Exception e) {
                    // A parse failure only shows a toast, leaving the container in whatever state
                    // it was in.
                    ToastUtil.showLong("搜索综合数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> data) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, area_id, keyword);
    }

    @Subscribe
    public void onTabSelectedEvent(EventSearch event) {
        // Stored before the request so that later refresh and retry calls send the same keyword.
        mKeyword = event.getContent();
        LogUtilsApp.d(event.getContent());
        getSearchShop(PreferenceManager.instance().getAreaID(), event.getContent(), false);
    }
}
