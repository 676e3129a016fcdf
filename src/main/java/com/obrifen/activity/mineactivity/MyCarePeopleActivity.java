/*
 * Lists the users the current user follows, with pull-to-refresh, paged load-more, a retry button
 * on the error view and an unfollow button on each row. Every load path calls getHomepageMyfollow,
 * which asks MinePresenter for one page. That result either replaces the list and handles the
 * empty state, for a refresh, or is appended with the end of paging detected, for load-more. mPage
 * is shared by these paths: load-more increments it before requesting, and a successful refresh
 * resets it to 1. Unfollowing sends its own OkGo request, and a zero errcode reloads the first
 * page.
 */
package com.obrifen.activity.mineactivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.MyFollowBean;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class MyCarePeopleActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentAdapter<MyFollowBean.DataBean> mAdapter;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    /**
     * Page number of the last request; pages start at 1.
     */
    private int mPage=1;
    /**
     * Page size sent with each request; it is also the size a full page must reach for load-more
     * to continue.
     */
    private int mCount=10;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_care_people;
    }

    @Override
    public void initView() {
        mMinePresenter = new MinePresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // The adapter starts with no data; rows are filled in setViewData and their unfollow
        // buttons are wired in setEvent.
        mAdapter = new CommentAdapter<MyFollowBean.DataBean>(R.layout.item_list_my_care,null) {
            @Override
            public void setViewData(BaseViewHolder holder, MyFollowBean.DataBean item, int position) {
                // "".equals is tested first, so a null cert name reaches the null check without
                // throwing; both cases hide the introduction line.
                if("".equals(item.getCert_name()) ||item.getCert_name() == null ){
                    holder.getView(R.id.item_tv_introduce).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.item_tv_introduce).setVisibility(View.VISIBLE);
                }
                //昵称显示判断
                if (item.getNickname() != null && !(item.getNickname().equals(""))) {
                    holder.setText(R.id.item_tv_user_name, item.getNickname());
                } else {
                    // With no nickname the row falls back to the phone passed through
                    // MyTextUtils.setPhone, then to empty text, so a recycled row never keeps a
                    // previous user's name.
                    if (item.getMobile() != null && !(item.getMobile().equals(""))) {
                        holder.setText(R.id.item_tv_user_name, MyTextUtils.setPhone(item.getMobile()));
                    } else {
                        holder.setText(R.id.item_tv_user_name,"");
                    }

                }
                //头像
                holder.setText(R.id.item_tv_introduce,item.getCert_name())
                        .setText(R.id.item_tv_fans_number,"粉丝" + item.getFollowed())
                        .setGlideCircleImageViewHeader(R.id.item_iv_user_avatar, item.getHeadimgurl(), mContext);
                // Only rows with is_cert 2 get a click listener that opens the user's home page;
                // other rows drop the one a recycled row may still hold.
                if(item.getIs_cert() == 2){
                    holder.setGone(R.id.item_iv_is_bind_wx,true);
                    holder.getView(R.id.item_rl_my_msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyCarePeopleActivity.this, MyHomePageActivity.class);
                            // The id is read from the adapter at click time, using the position
                            // captured when the row was bound.
                            LogUtilsApp.d("传到主页的id："+getItem(position).getId());
                            intent.putExtra("target_id", getItem(position).getId());
                            startActivity(intent);
                        }
                    });
                }else {
                    holder.setGone(R.id.item_iv_is_bind_wx,false);
                    holder.getView(R.id.item_rl_my_msg).setOnClickListener(null);
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, MyFollowBean.DataBean item, int position) {
                holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfollows the user at the bound position; on success cancleCare reloads
                        // the list from page 1.
                        cancleCare(getItem(position).getId());
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration div = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        div.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        // Rows are split by the custom_divider drawable instead of the default divider.
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off before a pull-to-refresh reloads page 1 as a refresh.
                mAdapter.setEnableLoadMore(false);
                getHomepageMyfollow(1,mCount,true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPage advances before the request, so after the first page (mPage 1) the first
                // load-more asks for page 2 of 10 items.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getHomepageMyfollow(mPage,mCount,false);
            }
        });

        // The retry button on the error view repeats the pull-to-refresh request for page 1.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.setEnableLoadMore(false);
                getHomepageMyfollow(1,mCount,true);
            }
        });
        // First load: mPage is still 1 and refresh is true, so the result replaces the list or
        // shows the empty view.
        getHomepageMyfollow(mPage,mCount,true);
    }

    /**
     * 获取我关注的人列表
     */

    private void getHomepageMyfollow(int page, int count, final boolean refresh) {
       // Requests one page through the presenter, with page and count passed after the callback.
       // The refresh flag decides in onSuccess whether the page replaces the list or is appended.
       mMinePresenter.getHomepageMyfollow(new IViewRequest<String>() {

           @Override
           public void onFailMsg(String message) {
               ToastUtil.showShort(message);
           }

           @Override
           public void onCode(int code) {
            // Any error code reported by the presenter switches the loading layout to its error
            // view, whose retry listener reloads page 1.
            mLoadingLayout.setErrorImage(R.drawable.error);
            mLoadingLayout.showError();
           }

           @Override
           public void onLogin() {
           }

           @Override
           public void onFinish() {
            // Stops the swipe spinner once the presenter reports that the request has finished.
            mSwipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onSuccess(Response<String> data) {
               MyFollowBean bean= JsonUtils.parse(data.body(),MyFollowBean.class);
               // Resetting mPage to 1 makes the next load-more ask for page 2, even after earlier
               // load-mores had advanced it.
               if(refresh) {
                   mPage = 1;
                   if (bean.getData() == null ||bean.getData().size()==0) {
                       //数据为空时显示的背景图片
                       mLoadingLayout.setEmptyImage(R.drawable.icon_no_list);
                       mLoadingLayout.showEmpty();
                   } else {
                       mAdapter.setNewData(bean.getData());
                       mLoadingLayout.showContent();//显示正常内容
                   }
               }else{
                // The page is appended; one shorter than mCount is the last, so load-more ends.
                mAdapter.addData(bean.getData());
                // refresh is false on this branch. With mCount 10, a page of 7 items ends
                // load-more, while a page of exactly 10 completes it and allows another request.
                if(mCount>bean.getData().size()) {
                    mAdapter.loadMoreEnd(refresh);
                }else{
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

       },page,count);
    }

    /**
     * 取消关注
     */
    public void cancleCare(int PeopleId){
        // Sends the saved token as a Bearer Authorization header with target_id and type 1.
        // tag(this) ties the request to this activity so OkGo can cancel it by tag.
        OkGo.<String>get("https://api.example/homepage/follow")
                .tag(this)
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())
                .params("target_id", PeopleId)
                .params("type", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The confirmation is shown only when errcode reports success.
                        LogUtilsApp.d("关注返回："+response.body());
                        // A body that isn't JSON, or that lacks errcode or message, throws inside
                        // this block; the catch only prints the stack trace, so the user sees no
                        // message.
                        try {
                            JSONObject resp = new JSONObject(response.body());
                            String code = resp.getString("errcode");
                            if ("0".equalsIgnoreCase(code)) {//取消成功
                                ToastUtil.showShort("已取消");
                                // Reloading page 1 as a refresh drops the unfollowed user from the
                                // list and restarts paging.
                                getHomepageMyfollow(1, mCount, true);

                            } else {//失败返回的信息
                                ToastUtil.showShort(resp.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }
}
