/*
 * Shows the user's personal messages in a pull-to-refresh list that pages by the id of the last
 * loaded row. Tapping a message opens its link and marks it read, and a long press deletes it
 * after confirmation. initView builds the views and the adapter, and setListener wires refresh,
 * load-more and retry to them, so it must run after initView; setData then starts the first fetch.
 * Every list request goes through getAnnounce_User, whose isFresh flag decides whether the reply
 * replaces the list or is appended. mDataBeans mirrors the loaded rows so that load-more can find
 * the last id.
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
import com.obrifen.activity.home.HomeTabDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.PersonNewsBean;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import layout.LoadingLayout;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class PersonMsgFragment extends BaseFragment {
    private LoadingLayout mLoading;
    private SwipeRefreshLayout mSwipe_Layout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<PersonNewsBean.DataBean> mAdapter;
    /**
     * Rows loaded so far, in arrival order; load-more reads the id of its last element as the
     * paging cursor.
     */
    private List<PersonNewsBean.DataBean> mDataBeans=new ArrayList<>();
    /**
     * Page size sent with every list request; the end test in getAnnounce_User compares with the
     * literal 10, which matches this value.
     */
    private int mCount=10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_msg, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both presenters are built here with null: HomePresenter serves only deletes,
        // MinePresenter the list and read requests.
        mHomePresenter=new HomePresenter(null);
        mMinePresenter=new MinePresenter(null);
        mLoading=view.findViewById(R.id.loading);
        mSwipe_Layout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mSwipe_Layout.setColorSchemeResources(R.color.c11);
        // The adapter starts with no data; rows arrive only through setNewData or addData in
        // getAnnounce_User.
        mAdapter=new CommentAdapter<PersonNewsBean.DataBean>(R.layout.item_person_msg_list,null) {
            @Override
            public void setViewData(BaseViewHolder holder, final PersonNewsBean.DataBean item, int position) {
               // The pot flag depends only on status: status 2 passes false and any other status
               // passes true. getAnnounce_Read later passes false as well, yet the item's status
               // is not changed, so the next bind sets the flag from status again.
               if(item.getStatus()==2){
                   holder.setGone(R.id.pot,false);
               }else {
                   holder.setGone(R.id.pot,true);
               }
                // The content is rendered in a web view, while the creation time is formatted
                // through TimesUtils.YearDay.
                holder.setText(R.id.item_list_msg_title_text,item.getTitle())
                        .setWebView(R.id.item_list_msg_content_text,item.getContent())
                        .setText(R.id.created_at,TimesUtils.YearDay(item.getCreated_at()));
            }

            @Override
            public void setEvent(final BaseViewHolder holder, final PersonNewsBean.DataBean item, final int position) {
                // Tapping the row marks the message read, then opens HomeTabDetailActivity with
                // its title and jump URL; mBundle is shared, so each tap overwrites the earlier
                // title and link keys.
                holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnnounce_Read(item.getId(),holder);
                        mBundle.putString("title",item.getTitle());
                        mBundle.putString("link",item.getJump_url());
                        mBaseActivity.showActivity(HomeTabDetailActivity.class,mBundle);
                    }
                });
                // Returning true consumes the long press so no click follows it; the position
                // passed is the one captured when the row was bound.
                holder.setOnLongClickListener(R.id.layout, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(String.valueOf(item.getId()),position);
                        return true;
                    }
                });
                // The content view gets the same long-press and click handling as the row, so a
                // press on the web content acts like a press on the row.
                holder.setOnLongClickListener(R.id.item_list_msg_content_text, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDialog(String.valueOf(item.getId()),position);
                        return true;
                    }
                });
                holder.setOnClickListener(R.id.item_list_msg_content_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnnounce_Read(item.getId(),holder);
                        mBundle.putString("title",item.getTitle());
                        mBundle.putString("link",item.getJump_url());
                        mBaseActivity.showActivity(HomeTabDetailActivity.class,mBundle);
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
                // Load-more is switched off while a refresh runs, and the request uses cursor 0
                // with isFresh true, which replaces the whole list.
                mAdapter.setEnableLoadMore(false);
                getAnnounce_User(0, mCount, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with 10 rows loaded and the last one having id 57, this asks for 10
                // rows after last_id 57 and appends them. With no rows held, no request is sent.
                mAdapter.setEnableLoadMore(true);
                LogUtilsApp.d("个人加载num="+mDataBeans.size());
                if (mDataBeans.size()>0) {
                    getAnnounce_User(mDataBeans.get(mDataBeans.size() - 1).getId(), mCount, false);
                }
            }
        });
        mLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error layout is the same full reload as a pull refresh.
                mAdapter.setEnableLoadMore(false);
                getAnnounce_User(0, mCount, true);
            }
        });

    }

    @Override
    protected void setData() {
        super.setData();
        // First load starts from cursor 0 with isFresh true.
        getAnnounce_User(0, mCount, true);

    }

    /**
     * gid is the message id as text and who is the adapter position from binding; only the
     * positive button sends the delete.
     */
    private void showDialog(final String gid, final int who) {
        new CommonDialog.Builder(getActivity())
                .setTitle("提示")
                .setCanceledOnTouchOutside(false)
                .setMessage("是否要删除本条消息？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDelete(gid, who);
                    }
                }, R.color.red)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * last_id 0 starts from the top, otherwise it is the id of the last row held. isFresh true
     * replaces mDataBeans and the adapter data; false appends and reports the load-more state.
     */
    private void getAnnounce_User(int last_id, int count, final boolean isFresh){
        mMinePresenter.getAnnounce_User(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // Falls back to the content layout; for a load-more call, loadMoreFail lets the
                // footer offer another try.
                ToastUtil.showShort(msg);
                mLoading.showContent();
                if (!isFresh) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCode(int code) {
                // A non-success code shows the full-screen error layout, whose retry listener
                // reloads from the top.
                mLoading.setErrorImage(R.drawable.error).showError();
                if (!isFresh) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onLogin() {
                // An expired login clears the stored token.
                PreferenceManager.instance().removeToken();
            }

            @Override
            public void onFinish() {
                // Stops the pull-refresh spinner once the request ends.
                mSwipe_Layout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                PersonNewsBean bean = JsonUtils.parse(data.body(),PersonNewsBean.class);
                mLoading.showContent();
                if (isFresh){
                    mDataBeans.clear();
                    // An empty first page clears the adapter and sets an empty view; that view is
                    // inflated against the RecyclerView's parent for layout params but not
                    // attached to it.
                    if (bean.getData().size()==0){
                        mAdapter.setNewData(null);
                        View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup)mRecyclerView.getParent(), false);
                        ((ImageView) notDataView.findViewById(R.id.empty)).setImageResource(R.drawable.icon_no_list);
                        ((TextView)notDataView.findViewById(R.id.empty_text)).setText("暂无个人消息");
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
                    // Example: a page of 7 rows is under 10, so loading ends and no further page
                    // is requested; a full page of 10 calls loadMoreComplete, so the next scroll
                    // to the bottom asks again. An empty page also ends loading.
                    if (bean.getData().size() < 10) {
                        mAdapter.loadMoreEnd(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, last_id, count);
    }
    /**
     * Marks one message read; only login expiry and onFinish act on the reply, and onSuccess is
     * empty.
     */
    private void getAnnounce_Read(int id, final BaseViewHolder holder){
        mMinePresenter.getAnnounce_Read(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                PreferenceManager.instance().removeToken();
            }

            @Override
            public void onFinish() {
                // Done in onFinish rather than onSuccess, so the row's pot flag does not depend on
                // the reply's content.
                holder.setGone(R.id.pot,false);
            }

            @Override
            public void onSuccess(Response<String> data) {
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        },id);
    }
    /**
     * On success the row is removed from the adapter by its bound position; mDataBeans is left as
     * it was, so the load-more cursor still reads the last loaded id.
     */
    private void getDelete(String gid, final int who){
        mHomePresenter.getDelete(new IViewRequest<String>() {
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

            @Override
            public void onSuccess(Response<String> data) {
                mAdapter.remove(who);
                 // Once the last row is gone, the same empty view as for an empty first page is
                 // set.
                 if (mAdapter.getItemCount() == 0) {
                     View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                     ((ImageView) notDataView.findViewById(R.id.empty)).setImageResource(R.drawable.icon_no_list);
                     ((TextView) notDataView.findViewById(R.id.empty_text)).setText("暂无个人消息");
                     mAdapter.setEmptyView(notDataView);
                 }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        },gid);
    }
}
