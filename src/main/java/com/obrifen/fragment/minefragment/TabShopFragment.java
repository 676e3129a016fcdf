/*
 * Shows the user's collected shops as a paged list. The first page loads in setData, and
 * pull-to-refresh and the loading layout's retry button reload page 1. Scrolling to the end asks
 * for the next page. Every load goes through getCollShop, which sends the page, page size and
 * stored latitude and longitude, then either replaces the adapter data (refresh) or appends to it.
 * A long press asks for confirmation, sends a cancel request and drops the row at once, while a
 * click opens the shop's web page; mPage is the shared page cursor that every load trigger resets
 * or advances.
 */
package com.obrifen.fragment.minefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrifen.R;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CollectListShopBean;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.coustomview.MyRatingBar;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * Uses mMinePresenter, mHomePresenter, mContext and mBaseActivity from BaseFragment; both
 * presenters are created in initView, so getCollShop and cancelCollect cannot run before it.
 */
public class TabShopFragment extends BaseFragment {
    /**
     * 滚动刷新
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 第几页
     */
    private int mPage = 1;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    /**
     * Holds the rows shown: setNewData replaces them on refresh, addData appends on load-more, and
     * remove drops a row once a cancel is confirmed.
     */
    private CommentAdapter<CollectListShopBean.DataBean> mAdapter;
    /**
     * 多少条一页
     */
    private int mCount = 10;
    String lat;
    String lng;
    /**
     * One dialog instance shared by every row's long press; both of its buttons close it with
     * cancel().
     */
    MyDialog mMyDialog ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_shop, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mMyDialog = new MyDialog();
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mLoadingLayout = view.findViewById(R.id.loading);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor so the refresh asks for page 1 and its reply replaces the
                // list. SwipeRefreshLayout keeps only one refresh listener, so whichever of this
                // one and the one in setListener is set later is the one that runs.
                mPage = 1;
                getCollShop(mPage, mCount, true);
            }
        });
        //适配器
        mAdapter = new CommentAdapter<CollectListShopBean.DataBean>(R.layout.item_recycle_shop, null) {
            @Override
            public void setViewData(BaseViewHolder holder, CollectListShopBean.DataBean item, int position) {
                // Returning true from the long-press handler consumes the press, so the row's
                // click handler does not also fire.
                holder.setOnLongClickListener(R.id.rl_to_shop, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mMyDialog.showDialog(TabShopFragment.this.getContext(),"提示","是否取消收藏？",true,true,"确认","取消",new  View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                LogUtilsApp.d("要删除的id+"+getItem(position).getId());
                                // The row is removed locally right after the request is sent,
                                // without waiting for the reply; if the server answers with an
                                // error code, cancelCollect reloads page 1 and the row comes back.
                                cancelCollect(""+getItem(position).getId());
                                mAdapter.remove(position);
                                mMyDialog.cancel();
                            }

                        }, new  View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                mMyDialog.cancel();
                            }

                        });
                        return true;
                    }
                });
                // Any exception while binding, such as a null discount or distance, is caught here
                // and shown as a toast, and the steps after the failing one, including the click
                // listener, are skipped.
                try {
                    // The VIP badge shows only when is_vip_discount is exactly 1; any other value
                    // hides it, which also clears a badge left on a recycled view.
                    if (item.getIs_vip_discount()==1)
                    {
                        holder.setVisible(R.id.item_iv_vip_logo,true);
                    }else {
                        holder.setVisible(R.id.item_iv_vip_logo, false);
                    }
                    //图片
                    holder.setGlideImageView(R.id.item_iv_shop_icon, item.getLogo(), mContext, R.drawable.home_news_error);
                    //名称
                    holder.setText(R.id.item_tv_shop_name, item.getName());
                    //价格
                    holder.setText(R.id.item_shop_tv_price, "￥" + item.getAvg_price() + "/人");

                    holder.setText(R.id.item_tv_commtent, item.getComment_num() + "条评论");

                    // A discount of "10", "10.0" or "10.00" means full price, so only the plain
                    // label is set. Any other string, for example "8.5", is shown as a number
                    // followed by the discount label. In the full-price case
                    // item_tv_discount_number is left untouched.
                    if (item.getDiscount().equals("10.0") || item.getDiscount().equals("10") || item.getDiscount().equals("10.00")) {
                        holder.setText(R.id.item_tv,  "买单");
                    } else {
                        holder.setText(R.id.item_tv_discount_number, "" + item.getDiscount());
                        holder.setText(R.id.item_tv, "折买单");
                    }
                    //距离
                    holder.setText(R.id.item_shop_tv_distance, "" + item.getDistance().getNumber() + item.getDistance().getUnit());
                    //地址
                    holder.setText(R.id.item_shop_tv_address_di, item.getAddress()+" ");

                    RelativeLayout rl_to_shop = (RelativeLayout) holder.getView(R.id.rl_to_shop);
                    rl_to_shop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The page address uses the shop's agent id as the first label of the
                            // host and "shop_" plus the shop id as the path, so agent 7 and shop
                            // 42 give a host starting with "7." and the path "shop_42".
                            bundle.putString("url","https://"+getItem(position).getAgent_id()+".app.service.example/"+"shop_"+getItem(position).getId());
                            mBaseActivity.showActivity(DoLifeH5Activity.class,bundle);
                        }
                    });
                }catch (Exception e) {
                    ToastUtil.showShort("收藏列表数据异常");
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final CollectListShopBean.DataBean item, int position) {
                // Sets the rating bar to display only: it ignores taps, has no change listener and
                // allows fractional marks.
                MyRatingBar myRatingBar = holder.getView(R.id.item_myRatingBar);
                myRatingBar.setUnClickAble();
                myRatingBar.setOnStarChangeListener(null);
                myRatingBar.setIntegerMark(false);
                // A null score shows zero stars; otherwise the string is parsed with
                // Float.valueOf, which throws NumberFormatException on non-numeric text, and this
                // method has no catch.
                if (item.getScore() == null) {
                    myRatingBar.setStarMark(0.00f);
                } else {
                    myRatingBar.setStarMark(Float.valueOf(item.getScore()));
                }
                ImageView view = holder.getView(R.id.item_iv_shop_icon);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Separates rows with a vertical divider drawn from custom_divider.
        DividerItemDecoration div = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        div.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                // Switches load-more off before page 1 is reloaded, so the end-of-list trigger
                // stays quiet while the list is being replaced.
                mAdapter.setEnableLoadMore(false);
                getCollShop(1, mCount, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The cursor advances before the request, so after page 1 this asks for page 2.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCollShop(mPage, mCount, false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPage = 1;
                mAdapter.setEnableLoadMore(false);
                getCollShop(1, mCount, true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // The first load uses the current mPage with refresh set to true, so the reply replaces
        // the list or shows the empty state.
        getCollShop(mPage, mCount, true);
    }

    /**
     * 获取收藏
     */
    private void getCollShop(int page, int count, final boolean refresh) {
        mMinePresenter.getCollShop(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // A message appears only when the stored latitude or longitude is "-1", asking the
                // user to turn on location; other failure messages are dropped.
                if("-1".equals(PreferenceManager.instance().getLatitude())||"-1".equals(PreferenceManager.instance().getLongitude())) {
                    ToastUtil.showShort("请打开手机定位权限，否则无法正常显示收藏店铺");
                }
            }

            @Override
            public void onCode(int code) {
                // An error code switches the loading layout to its error view, whose retry button
                // reloads page 1.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner when the request finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    CollectListShopBean bean = JsonUtils.parse(data.body(), CollectListShopBean.class);
                    if (refresh) {
                        // On refresh, a null or empty list shows the empty view with the
                        // no-collection image, and the adapter keeps its old rows.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.icon_no_collect);
                            mLoadingLayout.showEmpty();
                        } else {
                            mAdapter.setNewData(bean.getData());
                            mLoadingLayout.showContent();
                        }
                    } else {
                        // On load-more, a null list fails at the size check below at the latest,
                        // which lands in the catch block.
                        mAdapter.addData(bean.getData());
                        // A page shorter than mCount marks the end. With mCount at 10, a reply of
                        // 7 rows calls loadMoreEnd, passing refresh, which is false on this path.
                        // Exactly 10 rows call loadMoreComplete, so the next page can be
                        // requested.
                        if (mCount > bean.getData().size()) {
                            mAdapter.loadMoreEnd(refresh);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    // Parse or binding errors show a toast and the error view, from which retry
                    // reloads page 1.
                    ToastUtil.showShort("服务器数据异常");
                    mLoadingLayout.showError();
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count,PreferenceManager.instance().getLatitude(),PreferenceManager.instance().getLongitude());
    }
    /**
     * 取消收藏
     *
     */
    private void cancelCollect(String id) {
        // On success nothing is reloaded, because the row was already removed from the adapter
        // before this request was sent.
        mHomePresenter.getDoLifeCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // On an error code the list is reloaded from page 1, which restores the row that
                // was removed before the reply arrived.
                ToastUtil.showShort("取消收藏失败");
                mPage = 1;
                getCollShop(1, mCount, true);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                ToastUtil.showShort("取消收藏成功");

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, id, 1,0);
    }
}
