/*
 * Shows a paged list of videos for the area id held in PreferenceManager, with pull-to-refresh,
 * and controls access to a publish button based on the user's certification state. Every page load
 * goes through getVideoData. It asks VideoPresenter for one page, then either replaces the adapter
 * contents (refresh) or appends to them (load-more), and mPage tracks the last page requested. The
 * retry button, swipe refresh and several EventBus subscribers all restart at page 1. getUser and
 * sendUserGet keep the cached certification value in PreferenceManager current, and the publish
 * button reads that value on every tap.
 */
package com.obrifen.fragment.videofragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.PublishVideoActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.AliYunBean;
import com.obrifen.bean.UserLoginBean;
import com.obrifen.bean.VideoListBean;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.bean.eventbean.VideoUpdate;
import com.obrifen.coustomview.CommonDialog;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.LoginPresenter;
import com.obrifen.presenter.VideoPresenter;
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

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;
import recycle.divider.HorizontalDividerItemDecoration;

public class VideoListFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<VideoListBean.DataBean> mAdapter;
    /**
     * Last page requested, starting at 1. Load-more raises it before sending, a failed load-more
     * lowers it again, and a successful refresh resets it to 1.
     */
    private int mPage = 1;
    /**
     * Page size used by every load except updatevideo, which passes 10 directly.
     */
    private int mCount = 10;
    /**
     * Running sum of vertical scroll deltas, so 0 or less means the list is back at its first row.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;

    LoadingLayout mLoadingLayout;
    ImageView iv_send;

    MyDialog mMyDialog;

    /**
     * Only inflates the layout; view lookup and wiring happen in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);

    }

    /**
     * Builds a two-button dialog that cannot be dismissed by tapping outside. Confirm submits a
     * certification request through sendUserGet; cancel passes a null listener, so it only closes
     * the dialog.
     */
    private void showDialog(String content,String confirmtext,String canceltext){
        new CommonDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setCanceledOnTouchOutside(false)
                .setMessage(content)
                .setPositiveButton(confirmtext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //调用认证接口
                        sendUserGet();
                    }
                },R.color.red)
                .setNegativeButton(canceltext, null)
                .show();
    }

    /**
     * Must run before setListener, which uses mAdapter, mLoadingLayout and mSwipeRefreshLayout,
     * all assigned only here.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The presenters are created before getUser runs on the next lines, because getUser calls
        // mLoginPresenter.
        mVideoPresenter = new VideoPresenter(null);
        mLoginPresenter = new LoginPresenter(null);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        iv_send = (ImageView) view.findViewById(R.id.iv_send);
        // Fetches the profile so the cached certification state is current before the user taps
        // the publish button.
        getUser();
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unset token and an empty token both count as logged out and open the login
                // screen.
                if (PreferenceManager.instance().getToken() == null ||  PreferenceManager.instance().getToken().equals("")){
                    mBaseActivity.showActivity(LoginActivity.class, null);
                }else {
                    //判断是否认证，认证才能发布视频
                    if (PreferenceManager.instance().getIsCert() == 0) {
                        showDialog("只有认证用户才能发布视频","立即认证","取消");
                    }else if(PreferenceManager.instance().getIsCert() == -1) {
                        showDialog("您的认证被驳回，是否重新认证？","重新认证","取消");
                    }else if(PreferenceManager.instance().getIsCert() == 1) {
                        //审核中，只提示等待
                        ToastUtil.showShort("正在认证...请耐心等待结果");
                    }else {
                        // Any value other than 0, -1 or 1 reaches publishing, including 2, which
                        // the rows below treat as a certified creator.
                        startActivity(new Intent(getActivity(), PublishVideoActivity.class));
                    }

                }
            }
        });

        mAppTitleBar.getBack().setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        // setViewData is left empty; all binding and click handling for a row is done in setEvent.
        mAdapter = new CommentAdapter<VideoListBean.DataBean>(R.layout.item_fragment_video_list_new, null) {

            @Override
            public void setViewData(BaseViewHolder holder, VideoListBean.DataBean item, int position) {

            }

            @Override
            public void setEvent(BaseViewHolder holder, final VideoListBean.DataBean item, final int position) {

                // Loads the cover with placeholder and error images, and makes the cover open the
                // detail screen with the item's url, gid, cover, counters and like or collect
                // flags as extras.
                holder.setRuideGlideImageView(R.id.iv_bg,item.getCover() ,mContext , R.drawable.home_news_empty , R.drawable.home_news_error)
                        .setOnClickListener(R.id.iv_bg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                intent.putExtra("url",item.getUrl());
                                LogUtilsApp.d("视频的gid ："+item.getGid());
                                intent.putExtra("gid",item.getGid());
                                intent.putExtra("cover",item.getCover());
                                intent.putExtra("like_num",item.getLike_num());
                                intent.putExtra("comment_num",item.getComment_num());
                                intent.putExtra("collection_num",item.getCollection_num());
                                intent.putExtra("is_like",item.getIs_like());
                                intent.putExtra("is_collect",item.getIs_collect());
                                startActivity(intent);
                            }
                        });

                // The avatar and name are set only when creator info is present. Otherwise those
                // views keep whatever they last showed.
                if (item.getCreate_user_info() != null){
                    RequestOptions o = new RequestOptions()
                            .placeholder(R.drawable.login)
                            .error(R.drawable.login);
                    Glide.with(mContext)
                            .load(item.getCreate_user_info().getHeadimgurl())
                            .apply(o)
                            .into((ImageView) holder.getView(R.id.fg_video_icon_iv));
                    // An empty name falls back to the creator's mobile value, passed through
                    // MyTextUtils.setPhone. A non-empty certification name is appended after " |
                    // ", for example a creator named A certified as B shows "A | B".
                    if (item.getCreate_user_info().getName() !=null && !item.getCreate_user_info().getName().equals("")){



                        if (item.getCreate_user_info().getCert_name() != null && !item.getCreate_user_info().getCert_name().equals("")){
                            holder.setText(R.id.fg_video_name ,item.getCreate_user_info().getName() + " | "+item.getCreate_user_info().getCert_name() );
                        }else {
                            holder.setText(R.id.fg_video_name ,item.getCreate_user_info().getName() );
                        }


                    }else {
                        holder.setText(R.id.fg_video_name , MyTextUtils.setPhone(item.getCreate_user_info().getMobile()));
                    }


                }

                holder.setText(R.id.item_tv_title_text ,item.getTitle());
                holder.setText(R.id.item_tv_view_number ,item.getView_num()+"次播放");

                //判断是否置顶
                if (item.getIs_top() == 0){
                    holder.setVisible(R.id.is_hot,false);
                }else {
                    holder.setVisible(R.id.is_hot,true);
                }

                //判断是否认证
                if (item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2) {
                    holder.setVisible(R.id.item_iv_vip_logo,true);
                }else {
                    holder.setVisible(R.id.item_iv_vip_logo,false);
                }


                //点击头像跳转到个人主页
                holder.getView(R.id.fg_video_icon_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2) {
                            Intent intent = new Intent(getActivity(),MyHomePageActivity.class);
                            LogUtilsApp.d("传到主页的id："+getItem(position).getCreate_id());
                            intent.putExtra("target_id",getItem(position).getCreate_id());
                            startActivity(intent);
                        }
                    }
                });


            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.custom_divider)
                .build());
        mRecyclerView.setAdapter(mAdapter);

        // Tracks whether the list is scrolled to the top. Example: scrolling down 300 pixels and
        // then up 300 brings mScrollTotal back to 0, so mInAtTop becomes true again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                if (mScrollTotal <= 0) {
                    mInAtTop = true;
                } else {
                    mInAtTop = false;
                }
            }
        });
    }

    /**
     * A VideoUpdate event shows the refresh spinner and reloads page 1. onFinish in getVideoData
     * turns the spinner off.
     */
    @Subscribe
    public void updatevideo(VideoUpdate update){
        mSwipeRefreshLayout.setRefreshing(true);
        getVideoData(1, 10, PreferenceManager.instance().getAreaID(),true);
    }

    /**
     * Requests upload credentials once, then wires the retry, refresh and load-more listeners.
     * Load-more starts disabled.
     */
    @Override
    protected void setListener() {
        super.setListener();
        getAliyunParam();
        mAdapter.setEnableLoadMore(false);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry and swipe refresh turn load-more off while they reload from page 1, so a
                // load-more cannot run during the refresh.
                mAdapter.setEnableLoadMore(false);
                getVideoData(1, mCount, PreferenceManager.instance().getAreaID(),true);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                getVideoData(1, mCount,PreferenceManager.instance().getAreaID(),true);
                // A swipe refresh also refetches the profile, which updates the cached
                // certification state.
                getUser();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // The page number goes up before the request is sent. A failed load-more puts it
                // back, and a successful refresh response sets it to 1.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getVideoData(mPage, mCount,PreferenceManager.instance().getAreaID(), false);

            }
        });
    }
    /**
     * An area change (MyBean) reloads page 1 using the area id now saved in preferences.
     */
    @Subscribe
    public void getCityChange(MyBean myBean){
        LogUtilsApp.d("收到了地区改变的信息++");
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.setEnableLoadMore(false);
        getVideoData(1,mCount,PreferenceManager.instance().getAreaID(),true);
    }


    /**
     * Performs the first load of the list.
     */
    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        getVideoData(1, mCount, PreferenceManager.instance().getAreaID(),true);
    }
    /**
     * Reloads page 1 only when the event's content equals the fixed not-logged-in text.
     */
    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        if (event.getContent().equals("未登录")){
            getVideoData(1, mCount, PreferenceManager.instance().getAreaID(),true);
        }
    }


    private void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Undoes the increment made in onLoadMoreRequested. Example: mPage goes from 1 to 2, page 2
     * fails, and mPage goes back to 1, so the next load-more asks for page 2 again.
     */
    private void loadMoreFailed(int page) {
        mPage = page - 1;
        mAdapter.loadMoreFail();
    }

    /**
     * Loads one page of videos. When refresh is true the list is replaced and mPage is set to 1;
     * otherwise the rows are appended. A load-more that fails for any reason, whether a message,
     * an error code or a parse exception, rolls back mPage.
     */
    private void getVideoData(final int page, int count, int area_id, final boolean refresh) {


        mVideoPresenter.getVideoList(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
                // A failure message still shows the content view, so any existing rows stay
                // visible beneath the toast.
                mLoadingLayout.showContent();
                if (!refresh) {
                    loadMoreFailed(page);
                }
            }

            @Override
            public void onCode(int code) {
                // An error code replaces the content with the error layout, and its retry listener
                // reloads page 1.
                mLoadingLayout.setErrorImage(R.drawable.error).showError();
                if (!refresh) {
                    loadMoreFailed(page);
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner, whichever path the request took.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                mLoadingLayout.showContent();
                try {
                    VideoListBean listbean = JsonUtils.parse(data.body(), VideoListBean.class);
                    // Resetting mPage here keeps later load-more requests counting from page 1
                    // after a refresh.
                    if (refresh) {
                        mPage = 1;
                        if (listbean.getData().size() == 0){
                            // With no rows, the list is cleared and an empty view with its own
                            // icon and text is shown instead.
                            mAdapter.setNewData(null);
                            View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(),false);
                            ImageView iv = notDataView.findViewById(R.id.empty);
                            iv.setImageResource(R.drawable.icon_no_list);//设置空白页图标
                            TextView tv = notDataView.findViewById(R.id.empty_text);
                            tv.setText("暂无数据");
                            mAdapter.setEmptyView(notDataView);
                        }else {
                            // Removes the end-of-list footer that an earlier load-more may have
                            // added, so it does not stay under fresh data.
                            if (mAdapter.getFooterViewsCount() > 0) {//有底布局的情况下先移除底布局
                                mAdapter.removeAllFooterView();
                            }
                            mAdapter.setNewData(listbean.getData());
                        }

                    } else {
                        if (listbean.getData().size() > 0) {
                            mAdapter.addData(listbean.getData());
                        }

                        // An empty load-more page marks the end of the list: a footer is added and
                        // load-more is disabled until the next refresh. A non-empty page only
                        // completes the loading state.
                        if (listbean.getData().size() <= 0) {
                            //数据全部加载完毕
                            View footer = getLayoutInflater().inflate(R.layout.footterview,(ViewGroup) mRecyclerView.getParent(), false);
                            mAdapter.addFooterView(footer);
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            //成功获取更多数据
                            mAdapter.loadMoreComplete();
                        }
                    }

                } catch (Exception e) {
                    ToastUtil.showShort("服务器数据异常");
                    mLoadingLayout.showError();
                    if (!refresh) {
                        loadMoreFailed(page);
                    }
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
     * Fetches temporary credentials from the signature endpoint. The response body is parsed
     * twice: first as a JSONObject to check errcode, then as AliYunBean to read the values.
     */
    private void getAliyunParam() {
        OkGo.<String>get("https://api.service.example/common/getSignature")
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())  // 请求头
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("请求视频播放成功的阿里云");
                        try {
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("errcode");
                            // Only an errcode of "0" stores the access key id, key secret and
                            // security token in PreferenceManager. Any other code shows the
                            // server's message, and a parse error is only printed.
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
                        ToastUtil.showShort("链接服务器失败，请稍后重试...");

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }


    /**
     * Submits a certification request by sending is_cert=1 to the user edit endpoint with the
     * saved bearer token.
     */
    private void sendUserGet() {
        OkGo.<String>get("https://api.service.example/user/edit")
                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())  // 请求头
                .params("is_cert", 1)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtilsApp.d("提交认证："+response.body());
                        try {
                            JSONObject object = new JSONObject(response.body());
                            String code = object.getString("errcode");
                            if ("0".equalsIgnoreCase(code)) {
                                ToastUtil.showShort("您的认证已经提交，请耐心等待电话审核");
                                LogUtilsApp.d("-----成功了------");
                                // Caching 1 (pending) locally means the next tap on the publish
                                // button shows the waiting toast instead of the dialog, even
                                // before getUser refreshes the value.
                                PreferenceManager.instance().saveIsCert(1);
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

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * Loads the current user's profile and caches its is_cert value in PreferenceManager for the
     * publish button. If the presenter reports a login requirement, the login screen opens.
     */
    private void getUser() {
        mLoginPresenter.getUser(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {


            }

            @Override
            public void onLogin() {
                mBaseActivity.showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                try {
                    UserLoginBean bean = JsonUtils.parse(data.body(), UserLoginBean.class);
                    // The value is saved before it is read back, so the check below sees the fresh
                    // state. A parse failure leaves the earlier cached value unchanged.
                    PreferenceManager.instance().saveIsCert(bean.getData().getIs_cert());
                    if (PreferenceManager.instance().getIsCert() == 1){
                        iv_send.setVisibility(View.VISIBLE);
                    }else {
                        iv_send.setVisibility(View.VISIBLE);
                    }
                    LogUtilsApp.d("认证信息"+bean.getData().getIs_cert());

                } catch (Exception e) {
                    e.getMessage();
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

}
