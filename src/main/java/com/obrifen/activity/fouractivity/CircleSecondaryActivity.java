/*
 * Shows one topic circle: a header filled from the launching intent's extras (title, cover,
 * colours, description) sits above a paged, pull-to-refresh list of posts, and each post row has
 * images, expandable text, likes and comments. initView builds the row adapter and the click
 * handlers, then initData adds the header and sends two requests through the presenters: the
 * participant and post counts for the header, and page 1 of the posts. Both requests are keyed by
 * the stored area id and the intent's "id" extra. List answers either replace the rows (refresh)
 * or append a page (load more), and mPage and isFirst carry state between those callbacks. Like
 * and comment replies update the bound row's item and views in place instead of reloading the
 * list.
 */
package com.obrifen.activity.fouractivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CircleBean;
import com.obrifen.bean.CircleNumBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.CustomTwoDialogFragment;
import com.obrifen.coustomview.circle.CommentListView;
import com.obrifen.coustomview.circle.ExpandTextView;
import com.obrifen.coustomview.circle.PraiseListView;
import com.obrifen.presenter.CirclePresenter;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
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

public class CircleSecondaryActivity extends BaseActivity {

    private LinearLayout mRelease;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<CircleBean.DataBean> mAdapter;
    private LoadingLayout mLoadingLayout;
    /**
     * Page last requested. Load-more increments it before asking, a failed load-more decrements it
     * again, and a successful refresh resets it to 1. So if page 3 fails, the next scroll asks for
     * page 3 again.
     */
    private int mPage = 1;
    /**
     * Page size sent with every list request, and also the end-of-data test: a load-more page with
     * fewer than 10 posts ends paging.
     */
    private int mCount = 10;
    /**
     * True while the empty-state footer is absent. An empty refresh adds the footer and sets it
     * false, and a non-empty refresh removes the footer and sets it true, so repeated empty
     * refreshes never stack footers.
     */
    private boolean isFirst = true;

    /**
     * Header views are null until addHeader runs. The count reply writes mParticipation and
     * mState, so addHeader has to run before getCirclePartNum, which initData does.
     */
    private TextView mTitle;
    private TextView mDescription;
    private TextView mParticipation;
    private TextView mState;
    private ImageView mCoverImage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_circle_secondary;
    }

    @Override
    public void initView() {
        // Both presenters get a null argument here; every request below passes its own
        // IViewRequest callback, and that callback is where the results arrive.
        mHomePresenter = new HomePresenter(null);
        mCirclePresenter = new CirclePresenter(null);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        appTitleBar.getTitle().setText(getIntent().getStringExtra("title"));
        mRelease = (LinearLayout) findViewById(R.id.circle_secondary_release);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.circle_secondary_sr);
        mRecyclerView = (RecyclerView) findViewById(R.id.circle_secondary_rv);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c11);

        // Rows are bound in two passes. setViewData fills the views from the post and wires the
        // like, comment and image clicks, while setEvent wires the all-comments link and the
        // avatar. The adapter starts with no data; rows arrive through setNewData and addData.
        mAdapter = new CommentAdapter<CircleBean.DataBean>(R.layout.adapter_circle_item, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final CircleBean.DataBean item, int position) {
                if (item.getU_info() != null) {
                    // An is_cert of 2 shows the vip badge; the avatar click in setEvent uses the
                    // same test to decide whether to open the user's page.
                    if (item.getU_info().getIs_cert() == 2) {
                        holder.setGone(R.id.vip, true);
                    } else {
                        holder.setGone(R.id.vip, false);
                    }
                    holder.setGlideCircleImageView(R.id.headIv, item.getU_info().getHeadimgurl(), mContext, R.drawable.login); // 初始化用户头像
                    // When the name is empty, the mobile number is shown instead, formatted by
                    // MyTextUtils.setPhone.
                    if (item.getU_info().getName().equals("")) {
                        holder.setText(R.id.nameTv, MyTextUtils.setPhone(item.getU_info().getMobile()));
                    } else {
                        holder.setText(R.id.nameTv, item.getU_info().getName());
                    }
                }
                // The comment counter is the size of the comments list held in the item, so adding
                // a comment locally changes it at once.
                holder.setText(R.id.praise, item.getLike_num() + "")
                        .setText(R.id.snsBtn, item.getComments().size() + "");
                // The else branch clears timeTv explicitly because RecyclerView reuses row views,
                // and a reused row would otherwise keep the previous post's location.
                if (item.getLocation_info() == null) {
                    holder.setText(R.id.timeTv, "");
                } else {
                    holder.setText(R.id.timeTv, item.getLocation_info().getName());
                }
                if (item.getIs_like() == 1) { // 是否点赞
                    // Liked rows show red text with the filled icon, others grey text with the
                    // outline icon; getZan applies the same pair after a toggle.
                    holder.setTextColor(R.id.praise, 0xffEB5436);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                } else {
                    holder.setTextColor(R.id.praise, 0xff999999);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                }

                final ExpandTextView expandTextView = (ExpandTextView) holder.getView(R.id.contentTv);
                final MultiImageView multiImageView = (MultiImageView) holder.getView(R.id.multi_image);
                final PraiseListView praiseListView = (PraiseListView) holder.getView(R.id.praiseListView);
                final CommentListView commentListView = (CommentListView) holder.getView(R.id.commentList);
                if (item.getImages() != null) {
                    multiImageView.setList(item.getImages(), MultiImageView.MODE_PHOTOS);
                }
                // A tap on an image opens BigImageActivity with the post's whole image list and
                // the tapped index, so the viewer can page through all images starting at that
                // one.
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) item.getImages());
                        bundle.putSerializable("position", position);
                        showActivity(BigImageActivity.class, bundle);
                    }
                });

                // The expand state lives on the item, not on the view, so a row that scrolls away
                // and is rebound comes back as it was; the listener writes each toggle back to the
                // item.
                expandTextView.setExpand(item.isExpand());
                expandTextView.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                    @Override
                    public void statusChange(boolean isExpand) {
                        item.setExpand(isExpand);
                    }
                });
                // Posts without a description hide the text view; otherwise the topic name is
                // wrapped in # marks and passed along with the description.
                if (item.getDescription() != null && !item.getDescription().equals("")) {
                    expandTextView.setVisibility(View.VISIBLE);
                    expandTextView.setText(1, "#" + item.getTopic_name() + "#", item.getDescription());
                } else {
                    expandTextView.setVisibility(View.GONE);
                }

                // digCommentBody holds both the likes and the comments sections, and it is shown
                // only if at least one of them has data; each section is then toggled on its own.
                // getAddComment and getZan repeat this logic to repaint one row without rebinding
                // it.
                if (item.hasFavort() || item.hasComment()) {
                    holder.setGone(R.id.digCommentBody, true);
                    if (item.hasFavort()) {
                        praiseListView.setDatas(item.getLikes());
                        praiseListView.setVisibility(View.VISIBLE);
                        holder.setGone(R.id.layout_praise, true);
                    } else {
                        holder.setGone(R.id.layout_praise, false);
                    }
                    if (item.hasComment()) {
                        commentListView.setDatas(item.getComments());
                        holder.setGone(R.id.layout_comment, true);
                        // Past CommentListView.MAX_SHOWN comments, the link to the full list
                        // appears, and its text carries the total count: 12 comments read
                        // 查看全部12条评论.
                        if (item.getComments().size() > CommentListView.MAX_SHOWN) {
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
                // The like button sends type 0 to undo a like and type 1 to like, chosen from the
                // item's current is_like. The holder and praise list are passed along so the reply
                // can repaint this row.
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
                // Commenting requires a login; a guest is sent to LoginActivity instead of seeing
                // the comment dialog.
                holder.setOnClickListener(R.id.snsBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLogin()) {
                            showPop(item.getGid(), item, holder, commentListView);
                        } else {
                            showActivity(LoginActivity.class, null);
                        }
                    }
                });
            }

            @Override
            public void setEvent(BaseViewHolder holder, final CircleBean.DataBean item, int position) {
                // The all-comments link opens CommentListActivity with only the post's gid.
                holder.setOnClickListener(R.id.comment_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("gid", item.getGid());
                        showActivity(CommentListActivity.class, bundle);
                    }
                });

                holder.setOnClickListener(R.id.headIv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only avatars that pass the is_cert check open MyHomePageActivity, with
                        // the post's u_id as target_id; other taps do nothing.
                        if (item.getU_info() != null) {
                            if (item.getU_info().getIs_cert() == 2) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("target_id", item.getU_id());
                                showActivity(MyHomePageActivity.class, bundle);
                            }
                        }
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Posting requires a login. The "position" extra this screen was started with is passed
        // through unchanged to ReleaseTopicActivity.
        mRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("position", getIntent().getStringExtra("position"));
                    showActivity(ReleaseTopicActivity.class, bundle);
                } else {
                    showActivity(LoginActivity.class, null);
                }
            }
        });
    }

    @Override
    public void initData() {
        addHeader();
        // The count request and the page 1 request go out together, and their replies may arrive
        // in either order. Each request reads the area id from PreferenceManager and the topic id
        // from the "id" extra.
        getCirclePartNum(PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"));
        getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"), true);
        // A pull-to-refresh turns off load-more, then reloads the header counts and page 1; the
        // retry button below runs the same three steps.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                getCirclePartNum(PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"));
                getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"), true);
            }
        });

        // The retry listener belongs to the error page that the list request's onCode shows.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.setEnableLoadMore(false);
                getCirclePartNum(PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"));
                getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"), true);
            }
        });
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The page number is incremented before the request, so the failure handlers in
        // getCircleList undo it with mPage--.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCircleList(mPage, mCount, PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"), false);
            }
        });
    }

    private void addHeader() {
        // The parent is passed only for layout params and the view is not attached to it. It is
        // then added as an adapter header, so it scrolls with the posts and sits above them.
        View headView = getLayoutInflater().inflate(R.layout.circle_secondary_header, (ViewGroup) mRecyclerView.getParent(), false);
        mTitle = headView.findViewById(R.id.circle_secondary_title);
        LinearLayout linearlayout = headView.findViewById(R.id.layout);
        mCoverImage = headView.findViewById(R.id.cover_image);
        mDescription = headView.findViewById(R.id.description);
        mParticipation = headView.findViewById(R.id.participation);
        mState = headView.findViewById(R.id.state);

        // The placeholder is shown while the cover loads, and the error image replaces it if the
        // load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.home_news_empty).error(R.drawable.home_news_error);
        Glide.with(this).load(getIntent().getStringExtra("cover")).apply(options).into(mCoverImage);
        mDescription.setText(getIntent().getStringExtra("description"));
        // One "textcolor" extra colours both the description and the title, and "bgcolor" colours
        // the header background. Color.parseColor accepts strings such as "#RRGGBB".
        mDescription.setTextColor(Color.parseColor(getIntent().getStringExtra("textcolor")));
        mTitle.setText(getIntent().getStringExtra("title"));
        mTitle.setTextColor(Color.parseColor(getIntent().getStringExtra("textcolor")));
        linearlayout.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("bgcolor")));
        mAdapter.addHeaderView(headView);
    }

    /**
     * Fetches one page of posts for the topic. With refresh true the reply replaces the list; with
     * false it is appended as page `page`. A failed load-more rolls back mPage and marks the
     * adapter's load as failed, so scrolling can ask again.
     */
    private void getCircleList(int page, int count, int area_id, final String topic_id, final boolean refresh) {
        mCirclePresenter.getCircleList(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                // A message failure only shows a toast; the error page appears only on onCode. A
                // failed refresh therefore leaves the current rows on screen.
                ToastUtil.showShort(message);
                if (!refresh) {
                    mPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onCode(int code) {
                // A code failure shows its code in a toast and swaps in the error page, whose
                // retry button reloads page 1.
                ToastUtil.showShort(code);
                mLoadingLayout.setErrorImage(R.drawable.error).showError();
                if (!refresh) {
                    mPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // Both the list request and the count request stop the refresh spinner, so the one
                // that finishes first ends it. Only a list answer shows the content, so the error
                // page of onCode stays up with its retry button.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                // The content view is shown before parsing, so even a reply that fails to parse
                // hides any error page.
                mLoadingLayout.showContent();
                try {
                    CircleBean bean = JsonUtils.parse(data.body(), CircleBean.class);
                    if (refresh) {
                        mPage = 1; // 初始化页数为第一页
                        // An empty first page clears the rows and shows the no-data footer. If the
                        // footer is already there (isFirst false), nothing changes.
                        if (bean.getData().size() == 0) {
                            if (isFirst == true) {
                                isFirst = false;
                                // setNewData(null) drops the old rows first, so the footer is
                                // never shown below stale posts.
                                mAdapter.setNewData(null);
                                View notDataView = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                                ImageView image = (ImageView) notDataView.findViewById(R.id.empty);
                                image.setImageResource(R.drawable.icon_no_list);
                                TextView text = (TextView) notDataView.findViewById(R.id.empty_text);
                                text.setText("暂无数据");
                                mAdapter.addFooterView(notDataView);
                            }
                        } else {
                            // Data arrived after an empty state: the no-data footer comes off
                            // before the new rows are set.
                            if (isFirst == false) {
                                isFirst = true;
                                mAdapter.removeAllFooterView();
                            }
                            mAdapter.setNewData(bean.getData());
                        }
                    } else {
                        // For load-more, an empty page appends nothing, but the size check below
                        // still runs and ends paging.
                        if (bean.getData().size() > 0) {
                            mAdapter.addData(bean.getData());
                        }

                        // Example with mCount 10: a page of 7 posts calls loadMoreEnd and paging
                        // stops, while a page of 10 calls loadMoreComplete and the next scroll
                        // asks for the next page.
                        if (bean.getData().size() < mCount) {
                            mAdapter.loadMoreEnd(false);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only shown in a long toast, together with the exception
                    // message; the rows stay as they were.
                    ToastUtil.showLong("话题圈数据解析异常：" + e.getMessage());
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
     * Sends a comment for post gid, with parent_gid passed through to the presenter. On success
     * the comment is added to the item's own list and this row is repainted in place. A login
     * request opens LoginActivity.
     */
    private void getAddComment(String gid, String content, String parent_gid, final CircleBean.DataBean item, final BaseViewHolder holder, CommentListView commentListView) {
        mHomePresenter.getAddComment(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
            }

            @Override
            public void onLogin() {
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> data) {
                List<CircleBean.DataBean.CommentsBean> mCommentsBeans = new ArrayList<>();
                List<CircleBean.DataBean.CommentsBean> datas = item.getComments();
                // The new comment goes in at index 0 with the entered text and the stored
                // nickname, so it shows first. The list is the item's own, so the counter goes
                // from 3 to 4 at once.
                datas.add(0, new CircleBean.DataBean.CommentsBean(content, PreferenceManager.instance().getNickName()));
                item.setComments(datas);
                holder.setText(R.id.snsBtn, item.getComments().size() + "");
                if (item.hasFavort() || item.hasComment()) {
                    holder.setGone(R.id.digCommentBody, true);
                    if (item.hasFavort()) {
                        holder.setGone(R.id.layout_praise, true);
                    } else {
                        holder.setGone(R.id.layout_praise, false);
                    }
                    if (item.hasComment()) {
                        commentListView.setDatas(item.getComments());
                        holder.setGone(R.id.layout_comment, true);
                        if (item.getComments().size() > CommentListView.MAX_SHOWN) {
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
            }

            @Override
            public void onFail(Response<String> error) {
            }

            @Override
            public void onCache(Response<String> data) {
            }
        }, gid, content, parent_gid);
    }

    /**
     * Fills the header's participant and post counts. Failures are silent here, so the header
     * keeps its last text.
     */
    private void getCirclePartNum(int area_id, final String topic_id) {
        mCirclePresenter.getCirclePartNum(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
            }

            @Override
            public void onCode(int code) {
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {
                CircleNumBean bean = JsonUtils.parse(data.body(), CircleNumBean.class);
                // The members and circles values from the reply become the header counts; for
                // example, members 25 reads 25人参与.
                mParticipation.setText(bean.getData().getMembers() + "人参与");
                mState.setText(bean.getData().getCircles() + "条动态");
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, area_id, topic_id);
    }

    /**
     * Likes (type 1) or unlikes (type 0) post gid. On success it updates the item's is_like,
     * like_num and likes list, then this row's counter, colour, icon and sections, without
     * rebinding the row.
     */
    private void getZan(String gid, int type, final CircleBean.DataBean item, final BaseViewHolder holder, final PraiseListView praiseListView) {
        mHomePresenter.getZan(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String message) {
                ToastUtil.showShort(message);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }

            @Override
            public void onLogin() {
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> data) {
                List<CircleBean.DataBean.LikesBean> mLikesBean2 = new ArrayList<>();
                List<CircleBean.DataBean.LikesBean> mLikesBean = item.getLikes();
                if (type == 0) {
                    ToastUtil.showShort("已取消");
                    // An unlike only changes anything when like_num is above 0; otherwise only the
                    // toast appears.
                    if (item.getLike_num() > 0) {
                        item.setIs_like(0);
                        // The counter text is written from the old value before the item is
                        // updated: 4 likes show "3", and like_num then becomes 3.
                        holder.setText(R.id.praise, item.getLike_num() - 1 + "");
                        item.setLike_num(item.getLike_num() - 1);
                        holder.setTextColor(R.id.praise, 0xff999999);
                        holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                        // mLikesBean is the same list that getLikes returns, so removals show up
                        // in the loop. Walking from the end keeps the indices that are still
                        // unvisited valid, and every entry whose u_name matches the stored
                        // nickname is removed.
                        for (int i = item.getLikes().size() - 1; i >= 0; i--) {
                            if (item.getLikes().get(i).getU_name().equals(PreferenceManager.instance().getNickName())) {
                                mLikesBean.remove(i);
                                item.setLikes(mLikesBean);
                            }
                        }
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
                    // Same order as the unlike branch: 4 likes show "5", and like_num then becomes
                    // 5.
                    holder.setText(R.id.praise, item.getLike_num() + 1 + "");
                    item.setLike_num(item.getLike_num() + 1);
                    holder.setTextColor(R.id.praise, 0xffEB5436);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                    // The user's own entry is added at the front, using the stored nickname, so
                    // the praise list shows them first.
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

    /**
     * The comment dialog is built with mode 2, the shared HomePresenter and this row's gid, item,
     * holder and comment list view, then shown under the tag "custom".
     */
    private void showPop(String gid, final CircleBean.DataBean item, final BaseViewHolder holder, final CommentListView commentListView) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CustomTwoDialogFragment customDialogFragment = new CustomTwoDialogFragment(2, this, mHomePresenter, gid, item, holder, commentListView);
        customDialogFragment.show(fragmentManager, "custom");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives EventBase events. Only the content "发布" reloads the header counts and page 1; any
     * other content is ignored.
     */
    @Subscribe
    public void publish(EventBase bean) {
        if (bean.getContent().equals("发布")) {
            getCirclePartNum(PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"));
            getCircleList(1, mCount, PreferenceManager.instance().getAreaID(), getIntent().getStringExtra("id"), true);
        }
    }
}
