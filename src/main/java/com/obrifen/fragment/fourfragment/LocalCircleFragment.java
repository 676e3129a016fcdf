/*
 * Shows a local circle feed: a vertical list of posts for the stored area id, with a horizontal
 * strip of topics attached as the list's header. Topics and post pages come from CirclePresenter,
 * and likes from HomePresenter. Each request answers through an IViewRequest whose onSuccess
 * parses the JSON body into bean classes, then updates adapters, views and the bound post items in
 * place. Pull-to-refresh, the loading layout's retry and two event-bus subscribers reload page 1,
 * while the adapter's load-more callback pages forward using mPage. The topic list kept in
 * mBeanList is shared between the header strip and the post rows; a row looks up its post's topic
 * in that list when the post text is tapped.
 */
package com.obrifen.fragment.fourfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.fouractivity.BigImageActivity;
import com.obrifen.activity.fouractivity.CircleSecondaryActivity;
import com.obrifen.activity.fouractivity.ReleaseTopicActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CircleBean;
import com.obrifen.bean.HotTopicBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.bean.eventbean.EventWheat;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.CustomTwoDialogFragment;
import com.obrifen.coustomview.circle.CommentListView;
import com.obrifen.coustomview.circle.ExpandTextView;
import com.obrifen.coustomview.circle.PraiseListView;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.MultiImageView;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * Fills BaseFragment's hooks: initView builds the views and post adapter, setListener wires the
 * user actions, setData attaches the topic header and loads topics, and setEventBusData requests
 * the first post page.
 */
public class LocalCircleFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Adapter for posts; it also carries the header view holding the topic strip and any
     * search_empty_view or footterview footers.
     */
    private CommentAdapter<CircleBean.DataBean> mAdapter;
    /**
     * Adapter of the horizontal topic strip; it is created in addHeader, so getCircleTopic's
     * success callback needs addHeader to have run first.
     */
    private CommentAdapter<HotTopicBean.DataBean> mAdapterTop;
    private LoadingLayout mLoadingLayout;
    private ImageView mPublish;
    private RecyclerView mRecyclerViewTop;
    /**
     * Number of the last page requested. It is reset to 1 on every successful refresh and
     * incremented before each load-more request, and stepped back when that request fails.
     */
    private int mPage = 1;
    /**
     * Page size sent with every post request, for refresh and load-more alike.
     */
    private int mCount = 10;
    /**
     * True until a refresh returns zero posts and the empty-state footer is added. While it is
     * false, later empty refreshes do not add that footer again. It goes back to true, with
     * footers removed, once a refresh returns posts.
     */
    private boolean isFirst = true;
    /**
     * Topics from the last successful topic request, replaced by reference in getCircleTopic; post
     * rows search it by id to fill the topic screen's extras. It stays empty until the first topic
     * response arrives, so a tap before then finds no match.
     */
    private List<HotTopicBean.DataBean> mBeanList = new ArrayList<>();
    private AppTitleBar mAppTitleBar;
    /**
     * Running sum of the vertical scroll deltas reported to the list's scroll listener.
     */
    private int mScrollTotal;
    /**
     * Whether mScrollTotal is zero or less; it starts true for an unscrolled list.
     */
    private boolean mInAtTop = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the FragmentManager adds a fragment's
        // view itself.
        return inflater.inflate(R.layout.fragment_four, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both presenters are built with a null argument; each request passes its own IViewRequest
        // callback instead.
        mHomePresenter = new HomePresenter(null);
        mCirclePresenter = new CirclePresenter(null);
        mPublish = (ImageView) view.findViewById(R.id.iv_send);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        mAppTitleBar = (AppTitleBar) view.findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.local_circle_sr);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.local_circle_rv);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c11);
        // Post rows: setViewData binds every field and most click handlers on each bind, and
        // setEvent adds the comment_more click. The adapter starts with no data, and getCircleList
        // fills it.
        mAdapter = new CommentAdapter<CircleBean.DataBean>(R.layout.adapter_circle_item, null) {
            @Override
            public void setViewData(final BaseViewHolder holder, final CircleBean.DataBean item, final int position) {
                // Author badge, avatar and name are set only when u_info is present. The badge
                // toggles on is_cert == 2, the same test that lets the avatar open the author's
                // home page.
                if (item.getU_info() != null) {
                    if (item.getU_info().getIs_cert() == 2) {
                        holder.setGone(R.id.vip, true);
                    } else {
                        holder.setGone(R.id.vip, false);
                    }
                    holder.setGlideCircleImageView(R.id.headIv, item.getU_info().getHeadimgurl(), mContext, R.mipmap.login);
                    // An empty name falls back to the author's mobile number, formatted by
                    // MyTextUtils.setPhone.
                    if (item.getU_info().getName().equals("")) {
                        holder.setText(R.id.nameTv, MyTextUtils.setPhone(item.getU_info().getMobile()));
                    } else {
                        holder.setText(R.id.nameTv, item.getU_info().getName());
                    }
                }
                holder.setText(R.id.time_tv, TimesUtils.Changetimes(String.valueOf(item.getCreate_at())));

                // The like count comes from like_num; the comment count comes from the size of the
                // comments list itself.
                holder.setText(R.id.praise, item.getLike_num() + "").setText(R.id.snsBtn, item.getComments().size() + "");
                // The location name goes into the view with id timeTv, while the formatted
                // create_at goes to time_tv. With no location, timeTv is cleared.
                if (item.getLocation_info() == null) {
                    holder.setText(R.id.timeTv, "");
                } else {
                    holder.setText(R.id.timeTv, item.getLocation_info().getName());
                }
                // is_like == 1 marks the current user's like and gets the highlighted color and
                // the praise_yes icon; any other value gets grey and the praise_no icon. getZan
                // applies these same two states after a successful toggle.
                if (item.getIs_like() == 1) {
                    holder.setTextColor(R.id.praise, 0xffeb5436);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                } else {
                    holder.setTextColor(R.id.praise, 0xff999999);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                }
                final ExpandTextView expandTextView = (ExpandTextView) holder.getView(R.id.contentTv);
                final MultiImageView multiImageView = holder.getView(R.id.multi_image);
                final PraiseListView praiseListView = holder.getView(R.id.praiseListView);
                final CommentListView commentListView = holder.getView(R.id.commentList);
                // Images are handed to the view in photo mode only when the list is non-null.
                if (item.getImages() != null) {
                    multiImageView.setList(item.getImages(), MultiImageView.MODE_PHOTOS);
                }

                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping an image opens the full-size viewer with the whole image list
                        // and the tapped index.
                        mBundle.putSerializable("list", (Serializable) item.getImages());
                        mBundle.putSerializable("position", position);
                        mBaseActivity.showActivity(BigImageActivity.class, mBundle);
                    }
                });

                // The expanded state is stored on the item, so a row rebound after scrolling
                // reopens in the state the user left it.
                expandTextView.setExpand(item.isExpand());
                expandTextView.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        item.setExpand(isExpand);
                    }
                });
                expandTextView.setOnItemClickListener(new ExpandTextView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Every topic whose id matches the post's topic_id opens the topic screen.
                        // The "position" passed is the topic's index in the topic list, as the
                        // strip passes it, since the release screen preselects the topic by it.
                        for (int i = 0; i < mBeanList.size(); i++) {
                            if (item.getTopic_id() == mBeanList.get(i).getId()) {
                                mBundle.putString("title", item.getTopic_name());
                                mBundle.putString("description", mBeanList.get(i).getDescription());
                                mBundle.putString("id", String.valueOf(item.getTopic_id()));
                                mBundle.putString("position", String.valueOf(i));
                                mBundle.putString("cover", mBeanList.get(i).getBgimage());
                                mBundle.putString("textcolor", mBeanList.get(i).getTextcolor());
                                mBundle.putString("bgcolor", mBeanList.get(i).getBgcolor());
                                mBaseActivity.showActivity(CircleSecondaryActivity.class, mBundle);
                            }
                        }
                    }
                });

                // The "#name#" prefix and the text are shown only when the description is
                // non-empty; otherwise both are cleared.
                if (item.getDescription() != null && !item.getDescription().equals("")) {
                    expandTextView.setText(0, "#" + item.getTopic_name() + "#", item.getDescription());
                } else {
                    expandTextView.setText(0, "", "");
                }
                // The likes/comments block is shown when the post has likes or comments, and each
                // part inside it is toggled on its own. comment_more appears only when comments
                // outnumber CommentListView.MAX_SHOWN.
                if (item.hasFavort() || item.hasComment()) {
                    holder.setGone(R.id.digCommentBody, true);
                    if (item.hasFavort()) {
                        praiseListView.setDatas(item.getLikes());
                        holder.setGone(R.id.layout_praise, true);
                    } else {
                        holder.setGone(R.id.layout_praise, false);
                    }
                    if (item.hasComment()) {
                        commentListView.setDatas(item.getComments());
                        holder.setGone(R.id.layout_comment, true);
                        if (item.getComments().size() > CommentListView.MAX_SHOWN) {
                            // The caption carries the full comment count; for example, 12 comments
                            // gives 查看全部12条评论.
                            holder.setText(R.id.comment_num, "查看全部" + item.getComments().size() + "条评论");
                            holder.setGone(R.id.comment_more, true);
                        } else {
                            holder.setGone(R.id.comment_more, false);
                        }
                    } else {
                        holder.setGone(R.id.comment_more, false);
                        holder.setGone(R.id.layout_comment, false);
                    }
                } else {
                    holder.setGone(R.id.comment_more, false);
                    holder.setGone(R.id.digCommentBody, false);
                }
                // Tapping the count toggles the like: a post already liked sends type 0, and any
                // other sends type 1. The row changes only after the server answers, in getZan.
                holder.setOnClickListener(R.id.praise, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIs_like() == 1) {
                            getZan(item.getGid(), 0, item, holder, praiseListView);
                        } else {
                            getZan(item.getGid(), 1, item, holder, praiseListView);
                        }
                    }
                });

                // Commenting needs a saved token; without one, the login screen opens instead of
                // the comment dialog.
                holder.setOnClickListener(R.id.snsBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(PreferenceManager.instance().getToken()) || PreferenceManager.instance().getToken().equals("")) {
                            mBaseActivity.showActivity(LoginActivity.class, null);
                        } else {
                            showPop(item.getGid(), item, holder, commentListView);
                        }
                    }
                });
                // Only authors with is_cert == 2 open a home page on avatar tap, with the author's
                // u_id passed as target_id.
                holder.setOnClickListener(R.id.headIv, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getU_info() != null && item.getU_info().getIs_cert() == 2) {
                            mBundle.putSerializable("target_id", item.getU_id());
                            mBaseActivity.showActivity(MyHomePageActivity.class, mBundle);
                        }
                    }
                });
            }

            @Override
            public void setEvent(final BaseViewHolder holder, final CircleBean.DataBean item, final int position) {
                // Opens the full comment list for this post, identified by its gid.
                holder.setOnClickListener(R.id.comment_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBundle.putString("gid", item.getGid());
                        mBaseActivity.showActivity(CommentListActivity.class, mBundle);
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // RecyclerView reports only deltas, so the position is tracked by summing dy. For example,
        // scrolling down 300 then up 300 brings the total back to 0 and sets mInAtTop true again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动监听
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

    @Override
    protected void setListener() {
        super.setListener();
        // Retry and pull-to-refresh do the same work. They switch off load-more, reload topics,
        // and request page 1 of posts for the stored area with no topic filter and refresh set to
        // true.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setEnableLoadMore(false);
                getCircleTopic();
                getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), null, true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                getCircleTopic();
                getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), null, true);

            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page counter moves forward before the request; a failed load-more steps it
                // back.
                mPage++;
                // Load-more is enabled while the next page is requested; getCircleList's result
                // then completes it, marks it failed, or disables it when a page comes back empty.
                mAdapter.setEnableLoadMore(true);
                LogUtilsApp.d("====" + mPage);
                getCircleList(mPage, mCount, PreferenceManager.instance().getAreaID(), null, false);
            }
        });

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token, the login screen opens; otherwise the release screen opens with
                // position "0" in the bundle.
                if (TextUtils.isEmpty(PreferenceManager.instance().getToken()) || PreferenceManager.instance().getToken().equals("")) {
                    mBaseActivity.showActivity(LoginActivity.class, null);
                } else {
                    mBundle.putSerializable("position", "0");
                    mBaseActivity.showActivity(ReleaseTopicActivity.class, mBundle);
                }
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // addHeader must come before getCircleTopic, because the topic response is written into
        // mAdapterTop, which addHeader creates. Posts are not requested here; the first page comes
        // from setEventBusData.
        addHeader();
        getCircleTopic();

    }

    private void showPop(final String gid, final CircleBean.DataBean item, final BaseViewHolder holder, final CommentListView commentListView) {
        final FragmentManager fragmentManager = getFragmentManager();
        // The dialog gets the row's item, holder and comment view so it can act on that row; the
        // leading 2 and the tag "custom" are passed as they stand.
        new CustomTwoDialogFragment(2, mBaseActivity, mHomePresenter, gid, item, holder, commentListView).show(fragmentManager, "custom");
    }

    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        // Requests page 1 of posts as a refresh.
        getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), null, true);

    }

    /**
     * 添加头部话题
     */
    private void addHeader() {
        // The header is inflated against the list's parent without attaching it, then added as the
        // post adapter's header, so the topic strip scrolls with the posts.
        View headView = getLayoutInflater().inflate(R.layout.local_circle_header, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerViewTop = (RecyclerView) headView.findViewById(R.id.recycle_view_top);
        mAdapterTop = new CommentAdapter<HotTopicBean.DataBean>(R.layout.circle_item_top, null) {
            @Override
            public void setViewData(final BaseViewHolder holder, final HotTopicBean.DataBean item, final int position) {
                // Topic titles are wrapped in # marks, matching the "#name#" prefix on post text.
                holder.setText(R.id.title, "#" + item.getTitle() + "#").setGlideImageView(R.id.cover_image, item.getCover(), mContext, R.drawable.home_news_empty);
            }

            @Override
            public void setEvent(final BaseViewHolder holder, final HotTopicBean.DataBean item, final int position) {
                holder.setOnClickListener(R.id.editTextBodyLl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mBundle.putString("title", item.getTitle());
                        mBundle.putString("description", item.getDescription());
                        mBundle.putString("id", String.valueOf(item.getId()));
                        // position is this topic's index in the strip.
                        mBundle.putString("position", String.valueOf(position));
                        mBundle.putString("cover", item.getBgimage());
                        mBundle.putString("textcolor", item.getTextcolor());
                        mBundle.putString("bgcolor", item.getBgcolor());
                        mBaseActivity.showActivity(CircleSecondaryActivity.class, mBundle);
                    }
                });

            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The strip scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTop.setLayoutManager(linearLayoutManager);
        mRecyclerViewTop.setAdapter(mAdapterTop);
        mAdapter.addHeaderView(headView);
    }

    /**
     * 圈子列表
     */
    private void getCircleList(final int page, final int count, final int area_id, final String topic_id, final boolean refresh) {
        // Requests one page of posts. With refresh true, the adapter's data is replaced and mPage
        // reset to 1. With refresh false, the page is appended and the load-more state updated.
        // page is captured by the callbacks so that a failure can roll mPage back.
        mCirclePresenter.getCircleList(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // onFailMsg keeps the current content on screen, while onCode switches the loading
                // layout to its error image. For load-more, both set mPage to page - 1: a failed
                // page 3 leaves mPage at 2, so the next load-more asks for page 3 again.
                ToastUtil.showShort(msg);
                mLoadingLayout.showContent();
                if (!refresh) {
                    mPage = page - 1;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
                mLoadingLayout.setErrorImage(R.drawable.error).showError();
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
                // The pull-to-refresh spinner is stopped here for every request, refresh or
                // load-more.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                mLoadingLayout.showContent();
                try {
                    // Any exception inside this block, in parsing or in reading the data, is shown
                    // as a long toast with its message, and the list keeps what it had.
                    CircleBean bean = JsonUtils.parse(data.body(), CircleBean.class);
                    if (refresh) {
                        mPage = 1;
                        // On an empty refresh, the first time clears the posts and adds the
                        // empty-state footer. While isFirst stays false, further empty refreshes
                        // change nothing, so the empty view is never added twice.
                        if (bean.getData().size() == 0) {
                            if (isFirst) {
                                isFirst = false;
                                mAdapter.setNewData(null);
                                View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                                ((ImageView) notDataView.findViewById(R.id.empty)).setImageResource(R.drawable.icon_no_list);
                                ((TextView) notDataView.findViewById(R.id.empty_text)).setText("暂无数据");
                                mAdapter.addFooterView(notDataView);
                            }
                        } else {
                            // On a refresh with posts, every footer is removed before the new data
                            // replaces the old, whether it is the empty-state view or the
                            // footterview from load-more. Setting isFirst back to true lets a
                            // later empty refresh show the empty view again.
                            if (!isFirst) {
                                isFirst = true;
                                mAdapter.removeAllFooterView();
                            }
                            if (mAdapter.getFooterViewsCount() > 0) {
                                mAdapter.removeAllFooterView();
                            }
                            mAdapter.setNewData(bean.getData());
                        }
                    } else {
                        // For load-more, an empty page adds the footterview footer and switches
                        // load-more off. A page with posts is appended and loading is marked
                        // complete.
                        if (bean.getData().size() > 0) {
                            mAdapter.addData(bean.getData());
                        }
                        if (bean.getData().size() <= 0) {
                            View footer = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) mRecyclerView.getParent(), false);
                            mAdapter.addFooterView(footer);
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("圈子列表数据解析异常：" + e.getMessage());
                }

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count, area_id, topic_id);

    }

    /**
     * 话题
     */
    private void getCircleTopic() {
        // Loads the topic list. The publish button is visible only when at least one topic exists.
        // Exceptions are swallowed, leaving mBeanList, the strip and the button as they were.
        mCirclePresenter.getCircleTopic(new IViewRequest<String>() {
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
                try {
                    HotTopicBean bean = JsonUtils.parse(data.body(), HotTopicBean.class);
                    if (bean.getData().size() > 0) {
                        mPublish.setVisibility(View.VISIBLE);
                    } else {
                        mPublish.setVisibility(View.GONE);
                    }
                    // The same list object becomes both mBeanList and the strip's data.
                    mBeanList = bean.getData();
                    mAdapterTop.setNewData(bean.getData());
                } catch (Exception e) {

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

    /**
     * 点赞
     */
    private void getZan(final String gid, final int type, final CircleBean.DataBean item, final BaseViewHolder holder, final PraiseListView praiseListView) {
        // Sends a like (type 1) or unlike (type 0) for post gid. On success, it updates the bound
        // item and row directly, without a rebind. onLogin here opens the login screen, unlike the
        // list request, whose onLogin does nothing.
        mHomePresenter.getZan(new IViewRequest<String>() {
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
                mBaseActivity.showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // mLikesBean is the item's own likes list, so changes made through it change
                // item.getLikes() directly, and setLikes stores the same list back.
                List<CircleBean.DataBean.LikesBean> mLikesBean = item.getLikes();
                if (type == 0) {
                    ToastUtil.showShort("已取消");
                    // An unlike changes anything only while like_num is positive, so the count
                    // cannot go below zero; for example, 4 shows and stores 3.
                    if (item.getLike_num() > 0) {
                        item.setIs_like(0);
                        holder.setText(R.id.praise, (item.getLike_num() - 1) + "");
                        item.setLike_num(item.getLike_num() - 1);
                        holder.setTextColor(R.id.praise, 0xff999999);
                        holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                        // Every like carrying the current nickname is removed, walking backwards
                        // so that a removal does not shift entries not yet checked. For example,
                        // [A, me, B] checks B first, then removes me at index 1, giving [A, B].
                        for (int i = item.getLikes().size() - 1; i >= 0; i--) {
                            if (item.getLikes().get(i).getU_name().equals(PreferenceManager.instance().getNickName())) {
                                mLikesBean.remove(i);
                                item.setLikes(mLikesBean);
                            }
                        }
                        // Visibility of the likes and comments block is recomputed from the
                        // updated item, by the same rules setViewData applies.
                        if (item.hasFavort() || item.hasComment()) {
                            holder.setGone(R.id.digCommentBody, true);
                            if (item.hasFavort()) {
                                praiseListView.setDatas(mLikesBean);
                                holder.setGone(R.id.layout_praise, true);
                            } else {
                                holder.setGone(R.id.layout_praise, false);
                            }
                            if (item.hasComment()) {
                                holder.setGone(R.id.layout_comment, true);
                            } else {
                                holder.setGone(R.id.layout_comment, false);
                            }
                        } else {
                            holder.setGone(R.id.digCommentBody, false);
                        }
                    }
                } else {
                    ToastUtil.showShort("已点赞");
                    holder.setGone(R.id.digCommentBody, true);
                    item.setIs_like(1);
                    // The count goes up by one (4 becomes 5), and the new like is put first in the
                    // list under the current nickname.
                    holder.setText(R.id.praise, (item.getLike_num() + 1) + "");
                    item.setLike_num(item.getLike_num() + 1);
                    holder.setTextColor(R.id.praise, 0xffeb5436);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                    mLikesBean.add(0, new CircleBean.DataBean.LikesBean(PreferenceManager.instance().getNickName()));
                    item.setLikes(mLikesBean);

                    if (item.hasFavort() || item.hasComment()) {
                        holder.setGone(R.id.digCommentBody, true);

                        if (item.hasFavort()) {
                            praiseListView.setDatas(mLikesBean);
                            holder.setGone(R.id.layout_praise, true);
                        } else {
                            holder.setGone(R.id.layout_praise, false);
                        }
                        if (item.hasComment()) {
                            holder.setGone(R.id.layout_comment, true);
                        } else {
                            holder.setGone(R.id.layout_comment, false);
                        }
                    } else {
                        holder.setGone(R.id.digCommentBody, false);
                    }
                }


            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, gid, type);
    }

    private void scrollToTop() {
        // Smoothly scrolls the post list back to position 0, which is the topic header.
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onTabSelectedEvent(EventWheat event) {
        // Only an EventWheat whose content is "未登录" reloads page 1 of the posts; other contents
        // are ignored.
        if (event.getContent().equals("未登录")) {
            getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), null, true);
        }

    }

    @Subscribe
    public void publish(EventBase bean) {
        // Only an EventBase whose content is "发布" reloads page 1 of the posts; other contents are
        // ignored.
        if (bean.getContent().equals("发布")) {
            getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), null, true);
        }

    }


}
