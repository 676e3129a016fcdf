/*
 * Shows the user's collected news as a paged, pull-to-refresh list, and lets the user open, buy
 * from or uncollect each entry. initView builds an adapter subclass that binds three row layouts
 * and their click targets. setListener wires refresh, load-more and retry to getCollNews, and
 * setData fetches the first page. getCollNews passes each result to the adapter and the
 * LoadingLayout and keeps mPage in step. cancelCollect drops a collection on the server while the
 * row is removed locally at once, and a CollectUpdate event carrying "0" reloads the first page
 * the same way a pull does.
 */
package com.obrifen.fragment.minefragment;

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
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.activity.mineactivity.collectmsgdetail.InformationDetailActivity;
import com.obrifen.adapter.MultipleItemQuickAdapter;
import com.obrifen.bean.NewsListBean;
import com.obrifen.bean.eventbean.CollectUpdate;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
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

public class TabMessageFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MultipleItemQuickAdapter mAdapter;
    /**
     * 1-based page number for paging. It is incremented before each load-more request and reset to
     * 1 when a refresh succeeds.
     */
    private int mPage = 1;
    /**
     * Page size sent to the server. A load-more page with fewer rows than this marks the end of
     * the list.
     */
    private int mCount = 10;
    private LoadingLayout mLoadingLayout;
    /**
     * Holds the multi-image view of whichever type-3 row was bound last. It is reassigned on every
     * such bind.
     */
    private MultiImageView mMultiImageView;
    /**
     * Current confirm dialog, kept in a field so the dialog's own button listeners can close it.
     */
    MyDialog mMyDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_message, container, false);
    }
    @Subscribe
    public void getEvent(CollectUpdate update){
        // Only the value "0" triggers a reload, and any other value is ignored. Load-more is
        // disabled before the first-page request, matching the pull-to-refresh path.
        if(update.getUpdate().equals("0")){
            mAdapter.setEnableLoadMore(false);
            getCollNews(1,mCount,true);
        }
    }
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Both presenters are created with null. Every request in this class passes its own
        // IViewRequest callback to receive results.
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading);


        // The adapter starts with no data. Rows arrive through setNewData and addData in
        // getCollNews.
        mAdapter = new MultipleItemQuickAdapter(null) {

            @Override
            public void setViewData(BaseViewHolder helper, NewsListBean.DataBean item, int position) {
                // 三类不同的item需要判断类型来进行显示
                helper.setGone(R.id.top,false);
                // The view type picks the row layout. Type 1 is text only, type 2 adds the first
                // cover in pic, and type 3 also fills the multi-image view with the whole cover
                // list. Types 2 and 3 read getCover().get(0), so their items must carry at least
                // one cover, and any other type gets no text bound.
                switch (helper.getItemViewType()) {
                    case 1:
                        helper.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.updated_at,TimesUtils.Year_M_day(item.getCreated_at()))
                                .setText(R.id.view_num,item.getView_num()+"浏览")
                                .setText(R.id.create_name,item.getSource());
                        break;
                    case 2:
                        helper.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.updated_at,TimesUtils.Year_M_day(item.getCreated_at()))
                                .setText(R.id.view_num,item.getView_num()+"浏览")
                                .setText(R.id.create_name,item.getSource())
                                .setGlideImageView(R.id.pic,item.getCover().get(0),mContext);
                        break;
                    case 3:
                        mMultiImageView = helper.getView(R.id.multi_image);
                        mMultiImageView.setList(item.getCover(),MultiImageView.MODE_COVERS);
                        helper.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.updated_at,TimesUtils.Year_M_day(item.getCreated_at()))
                                .setText(R.id.view_num,item.getView_num()+"浏览")
                                .setText(R.id.create_name,item.getSource())
                                .setGlideImageView(R.id.pic,item.getCover().get(0),mContext);
                        break;
                }

                // Bottom bar labels: no shop and no goods hides the bar. A shop shows "进店".
                // Goods with exactly one associated item shows "购买". Goods with more than one
                // shows "查看". When no branch matches, the bar keeps whatever the previously bound
                // item left in this recycled view.
                if(item.getShop_info()==null && item.getGoods() == null){
                    helper.setVisible(R.id.layout_bottom,false);
                }else if(item.getShop_info()!=null){
                    helper.setVisible(R.id.layout_bottom,true);
                    helper.setText(R.id.item_shop_tv_distance,"@ "+item.getShop_info().getName());
                    helper.setText(R.id.come_in,"进店");
                }else if(item.getShop_info()==null && item.getGoods() != null && item.getAssociated().getGoods().size()==1){
                    helper.setVisible(R.id.layout_bottom,true);
                    helper.setText(R.id.item_shop_tv_distance,"@ "+item.getGoods().getName());
                    helper.setText(R.id.come_in,"购买");
                }else if(item.getGoods() != null && item.getAssociated().getGoods().size()>1){
                    helper.setVisible(R.id.layout_bottom,true);
                    helper.setText(R.id.item_shop_tv_distance,"@ "+item.getGoods().getName());
                    helper.setText(R.id.come_in,"查看");

                }
                // A long press asks for confirmation. On confirm, the row at the bound position is
                // removed right after the cancel request is sent, without waiting for the reply.
                // cancelCollect reloads page 1 if the server answers with a failure code.
                helper.setOnLongClickListener(R.id.layout,new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View v) {
                        mMyDialog = new MyDialog();
                        mMyDialog.showDialog(getContext(), "提示", "是否取消收藏？", true, true, "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelCollect(getItem(position).getGid() + "");
                                mAdapter.remove(position);
                                mMyDialog.cancel();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMyDialog.cancel();
                            }
                        });
                        return true;
                    }
                });
            }

            @Override
            public void setEvent(BaseViewHolder helper, NewsListBean.DataBean item, int position) {
                // Tapping the row opens the detail screen with the item's gid as id, its source as
                // url, and its agent_id. The shared mBundle is reused, so these keys overwrite the
                // previous tap's values.
                helper.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBundle.putString("id", getItem(position).getGid());
                        mBundle.putString("url", getItem(position).getSource());
                        mBundle.putInt("agent_id", getItem(position).getAgent_id());
                        mBaseActivity.showActivity(InformationDetailActivity.class, mBundle);
                    }
                });
                // The bottom bar follows the same branches as its label. A shop opens its H5 shop
                // page, a single goods entry opens a page chosen by goods type, and several goods
                // fall back to the detail screen. For example, with base URL B and shop id 42 the
                // url becomes B/shop_42.
                helper.getView(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if(item.getShop_info()!= null){
                            bundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + item.getShop_info().getId());
                            mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                        }else if(item.getGoods() != null && item.getAssociated().getGoods().size()==1){
                            // Each goods type is checked separately, and a type other than
                            // commodity, bargain or groupbuy opens nothing. The bargain URL also
                            // carries the item's creator id as from_member_id.
                            if(item.getGoods().getType().equals("commodity")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + item.getGoods().getId());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                            if(item.getGoods().getType().equals("bargain")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + item.getGoods().getId() + "?from_member_id="+item.getCreate_id());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                            if(item.getGoods().getType().equals("groupbuy")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + item.getGoods().getId());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                        }else if(item.getGoods() != null && item.getAssociated().getGoods().size()>1){
                            mBundle.putString("id", getItem(position).getGid());
                            mBundle.putString("url", getItem(position).getSource());
                            mBundle.putInt("agent_id", getItem(position).getAgent_id());
                            mBaseActivity.showActivity(InformationDetailActivity.class, mBundle);
                        }
                    }
                });
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // These listeners use the views and adapter created in initView, so this must run after
        // it. Refresh and retry both disable load-more and request page 1 as a refresh.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                getCollNews(1, mCount, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request, so the first load-more after the
                // initial load asks for page 2.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCollNews(mPage, mCount, false);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setEnableLoadMore(false);
                getCollNews(1, mCount, true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // The initial load uses mPage, which is 1 here, and is treated as a refresh so that an
        // empty result shows the empty state.
        getCollNews(mPage, mCount, true);
    }

    /**
     * Fetches one page of collected news. isRefresh decides whether the result replaces the list
     * or is appended to it. The end-of-list test compares the returned rows against mCount.
     */
    private void getCollNews(int page, final int count, final boolean isRefresh) {
        mMinePresenter.getCollNews(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {
                // Any code callback shows the error state, and from there the retry listener
                // reloads page 1.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner. This is the only callback here that does so.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    NewsListBean listBean = JsonUtils.parse(response.body(), NewsListBean.class);
                    if (isRefresh) {
                        // A refresh resets paging so the next load-more asks for page 2. A null or
                        // empty list shows the no-collection image instead of content.
                        mPage = 1;
                        if (listBean.getData()==null ||listBean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.icon_no_collect);
                            mLoadingLayout.showEmpty();
                        } else {
                            mAdapter.setNewData(listBean.getData());
                            mLoadingLayout.showContent();
                        }
                    } else {
                        mAdapter.addData(listBean.getData());
                        // Fewer rows than the page size means there are no more pages. With mCount
                        // 10, a page of 7 rows calls loadMoreEnd, while a full page of 10 calls
                        // loadMoreComplete so loading can continue. isRefresh is always false in
                        // this branch.
                        if (mCount > listBean.getData().size()) {
                            mAdapter.loadMoreEnd(isRefresh);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the response lands here, such as a
                    // null data list on a load-more page. It shows a toast and the error state.
                    ToastUtil.showShort("服务器数据异常");
                    mLoadingLayout.showError();
                }
            }

            @Override
            public void onFail(Response<String> response) {

            }

            @Override
            public void onCache(Response<String> response) {

            }
        }, page, count);
    }
    /**
     * Asks the server to drop the collection for this gid, passing 0 as the last argument of
     * getCollect. The caller has already removed the row locally.
     */
    private  void cancelCollect(String id) {
        mHomePresenter.getCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // On a failure code, the local removal is undone by reloading page 1 from the
                // server.
                ToastUtil.showShort("取消收藏失败");
                getCollNews(1, mCount, true);
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // Success only shows a toast, and the list keeps the removal already made.
                ToastUtil.showShort("取消收藏成功");
            }

            @Override
            public void onFail(Response<String> response) {

            }

            @Override
            public void onCache(Response<String> response) {

            }
        }, id,0);
    }
}
