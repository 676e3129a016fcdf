/*
 * Shows system messages in a pull-to-refresh list, each row with a title, description, date and
 * thumbnail; tapping a row or its picture opens SystemMsgDetailActivity with the message id.
 * Paging works by cursor: each load-more sends the id of the last row held in mDataBeans, while
 * refresh, retry and the first load send 0 and replace the list. initView creates the views and
 * the adapter that setListener then wires, so setListener must run after initView. getAnnounce
 * handles every reply and decides whether to replace the list, append to it or end loading.
 */
package com.obrifen.fragment.minefragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.home.SystemMsgDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.SystemMsgBean;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import layout.LoadingLayout;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class SystemMsgFragment extends BaseFragment {
    private LoadingLayout mLoading;
    private SwipeRefreshLayout mSwipe_Layout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<SystemMsgBean.DataBean> mAdapter;
    /**
     * Page size for every request, and the threshold below which load-more stops.
     */
    private int mCount=10;
    /**
     * Package-visible mirror of the loaded rows; the id of its last element is the load-more
     * cursor.
     */
    List<SystemMsgBean.DataBean> mDataBeans =new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_system_msg, container, false);
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        mMinePresenter=new MinePresenter(null);
        mLoading=view.findViewById(R.id.loading);
        mSwipe_Layout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mSwipe_Layout.setColorSchemeResources(R.color.c11);
        // The adapter starts empty; rows come only from getAnnounce.
        mAdapter=new CommentAdapter<SystemMsgBean.DataBean>(R.layout.item_list_msg_list,null) {
            @Override
            public void setViewData(BaseViewHolder holder, SystemMsgBean.DataBean item, int position) {
                // The thumbnail is loaded through setGlideImageView using the adapter's context.
                holder.setText(R.id.item_list_msg_title_text,item.getTitle())
                        .setText(R.id.item_list_msg_content_text,item.getDescription())
                        .setText(R.id.created_at,TimesUtils.YearDay(item.getCreated_at()))
                        .setGlideImageView(R.id.system_pic,item.getThumbnail(),mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final SystemMsgBean.DataBean item, int position) {
                // Row and picture clicks both put the id as a string into the shared mBundle,
                // overwriting any earlier id, and open the detail screen.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBundle.putString("id",String.valueOf(item.getId()));
                        mBaseActivity.showActivity(SystemMsgDetailActivity.class,mBundle);
                    }
                });
                holder.setOnClickListener(R.id.system_pic, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBundle.putString("id",String.valueOf(item.getId()));
                        mBaseActivity.showActivity(SystemMsgDetailActivity.class,mBundle);
                    }
                });

            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipe_Layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more off and reloads from cursor 0.
                mAdapter.setEnableLoadMore(false);
                getAnnounce(0, mCount, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: if the held rows end with id 120, this calls getAnnounce(120, 10,
                // false). When mDataBeans is empty, no request is sent.
                mAdapter.setEnableLoadMore(true);
                LogUtilsApp.d("===="+mDataBeans.size());
                if (mDataBeans.size()>0) {
                    getAnnounce(mDataBeans.get(mDataBeans.size() - 1).getId(), mCount, false);
                }
            }
        });
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the refresh reload.
                mAdapter.setEnableLoadMore(false);
                getAnnounce(0, mCount, true);
            }
        });

    }

    @Override
    protected void setData() {
        super.setData();
        getAnnounce(0, mCount, true);
    }
    /**
     * page carries the cursor: 0 for a reload, or the last row's id for load-more.
     */
    private void getAnnounce(int page, int count,final boolean isFresh){
         mMinePresenter.getAnnounce(new IViewRequest<String>() {
             @Override
             public void onFailMsg(String msg) {
                 // For load-more, loadMoreFail lets the footer offer another try; a reload only
                 // restores the content layout.
                 ToastUtil.showShort(msg);
                 mLoading.showContent();
                 if (!isFresh) {
                     mAdapter.loadMoreFail();
                 }
             }

             @Override
             public void onCode(int code) {
                 // Shows the error layout, whose retry listener reloads from the top.
                 mLoading.setErrorImage(R.drawable.error).showError();
                 if (!isFresh) {
                     mAdapter.loadMoreFail();
                 }
             }

             @Override
             public void onLogin() {

             }

             @Override
             public void onFinish() {
                 // Ends the refresh spinner once the request ends.
                 mSwipe_Layout.setRefreshing(false);
             }

             @Override
             public void onSuccess(Response<String> data) {
                 mLoading.showContent();

                 // Any exception while parsing or updating the list is caught and shown as a toast
                 // with its message; in that case the content layout stays shown and no load-more
                 // state is reported.
                 try {
                     SystemMsgBean bean = JsonUtils.parse(data.body(), SystemMsgBean.class);
                     if (isFresh){
                         mDataBeans.clear();
                         // An empty first page clears the adapter and shows the empty view built
                         // from search_empty_view.
                         if (bean.getData().size()==0){
                             mAdapter.setNewData(null);
                             View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup)mRecyclerView.getParent(), false);
                             ((ImageView) notDataView.findViewById(R.id.empty)).setImageResource(R.drawable.icon_no_list);
                             ((TextView)notDataView.findViewById(R.id.empty_text)).setText("暂无系统消息");
                             mAdapter.setEmptyView(notDataView);
                         }else {
                             // mDataBeans keeps its own copy of the rows, apart from the list the
                             // adapter holds, so load-more adds each row once.
                             mDataBeans.addAll(bean.getData());
                             mAdapter.setNewData(bean.getData());
                         }
                     }else {
                         if (bean.getData().size()>0){
                             mDataBeans.addAll(bean.getData());
                             mAdapter.addData(bean.getData());
                         }
                         // Example with mCount 10: a page of 4 ends loading for good, while a page
                         // of 10 completes it so that scrolling down requests the next page; an
                         // empty page also ends it.
                         if (bean.getData().size() < mCount) {
                             mAdapter.loadMoreEnd(false);
                         } else {
                             mAdapter.loadMoreComplete();
                         }
                     }
                 }catch (Exception e){
                     ToastUtil.showShort("消息数据异常"+e.getMessage());
                 }

             }

             @Override
             public void onFail(Response<String> error) {

             }

             @Override
             public void onCache(Response<String> data) {

             }
         },page,count);
    }
}
