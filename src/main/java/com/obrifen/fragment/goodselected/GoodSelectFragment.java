/*
 * Shows a paged feed of mixed items in a RecyclerView, with pull-to-refresh, load-more, and a
 * loading layout that switches between content and error states. Every refresh path (first setup,
 * onResume, a MyBean event, swipe, retry) resets page to 1 and offset to 0, then calls
 * getChoiceListData(true) to replace the list. Load-more instead advances page, takes the offset
 * the server last returned, and calls getChoiceListData(false) to append. The anonymous adapter
 * binds five row types by view type. Its like button goes through getZan, which changes the bound
 * item and its row in place only after the request succeeds.
 */
package com.obrifen.fragment.goodselected;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.obrifen.activity.fouractivity.BigImageActivity;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.NewMultipleItemQuickAdapter;
import com.obrifen.bean.ChoiceBean;
import com.obrifen.bean.eventbean.EventViewPager;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.circle.CommentListView;
import com.obrifen.coustomview.circle.ExpandTextView;
import com.obrifen.coustomview.circle.PraiseListView;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.VideoPresenter;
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
import java.text.ParseException;
import java.util.List;

import layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;
import recycle.divider.HorizontalDividerItemDecoration;

public class GoodSelectFragment extends BaseFragment{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingLayout mLoadingLayout;
    NewMultipleItemQuickAdapter mAdapter;
    /**
     * True until an empty-result refresh adds the empty-state footer; it then turns false so
     * repeated empty refreshes do not stack more footers, and turns true again when a non-empty
     * refresh removes them.
     */
    private boolean isFirst = true;
    /**
     * Reassigned on every bind of a type 3 row, so it always holds the multi-image view of the
     * most recently bound type 3 row, not of any particular item.
     */
    MultiImageView mMultiImageView;
    /**
     * Set from each successful response and read only by the load-more listener, which copies it
     * into offset before the next append request.
     */
    int severOffset = 0;//服务器返回的偏移量
    /**
     * page and offset are sent with every list request; page starts at 1 and offset at 0 for any
     * replacing load.
     */
    int page = 1;
    int offset = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_good_select, container, false);
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the list is reloaded from the first page and replaced.
        // Load-more is turned off first so a scroll-triggered append cannot run alongside the
        // replacing request.
        super.onResume();
        mSwipeRefreshLayout.setRefreshing(true);
        this.page = 1;
        this.offset = 0;
        mAdapter.setEnableLoadMore(false);
        getChoiceListData(true);
    }

    @Subscribe
    public void getCityChange(MyBean myBean){
        LogUtilsApp.d("收到了地区改变的信息++");
        mSwipeRefreshLayout.setRefreshing(true);
        this.page = 1;
        this.offset = 0;
        mAdapter.setEnableLoadMore(false);
        getChoiceListData(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both presenters are built with a null argument; results arrive through the IViewRequest
        // callback passed with each request instead.
        mVideoPresenter = new VideoPresenter(null);
        mHomePresenter = new HomePresenter(null);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);

        // Starts with no data; rows appear once the first successful response reaches setNewData.
        mAdapter = new NewMultipleItemQuickAdapter(null) {
            @Override
            public void setViewData(BaseViewHolder holder, ChoiceBean.DataBean item, int position) {
                // The view type picks the layout. Types 1 to 3 are article rows with no image, one
                // cover image, or several covers. Type 4 opens VideoDetailActivity. Type 5 is a
                // post with likes, comments and photos. Any other type binds nothing.
                switch (holder.getItemViewType()) {
                    case 1:
                    {
                        // getType() must not be null, because equals is called on it; an empty
                        // type falls back to showing the source.
                        if(item.getType().equals("")){
                            holder.setText(R.id.create_name,item.getSource());
                        }else{
                            holder.setText(R.id.create_name,item.getType());
                        }

                        // The bottom bar is hidden on every article row (types 1 to 3).
                        holder.setGone(R.id.layout_bottom, false);
                        // The badge has an order of priority: is_top == 1 shows the pinned badge
                        // even if the item is also hot. Otherwise is_hot "1" shows the hot badge.
                        // Any other case sets the ad text but keeps the badge hidden. Example:
                        // is_top 0 and is_hot "1" gives a visible hot badge.
                        if(item.getIs_top() == 1){
                            holder.setGone(R.id.top, true );
                            holder.setText(R.id.top,"置顶").setTextColor(R.id.top,0xFFF6263F).setBackgroundRes(R.id.top,R.drawable.shape_kanjia);
                        }else{
                            if("1".equals(item.getIs_hot())){
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top,"热门").setTextColor(R.id.top,0xFFF5A623).setBackgroundRes(R.id.top,R.drawable.shape_qianggou);
                            }else{
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top,"广告").setTextColor(R.id.top,0xFF0021FF).setBackgroundRes(R.id.top,R.drawable.shape_bule);
                            }
                        }
                        // When parsing fails, or created_at is null, updated_at is not set, so a
                        // recycled row keeps the text of the item it showed before.
                        if (item.getCreated_at() != null) {
                            try {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.view_num,item.getView_num()+"浏览");

                        // Opens the detail screen with the gid and agent id, using the shared
                        // mBundle. The new count is only written to the text view, not stored on
                        // the item. Example: view_num 10 shows "11浏览" after the click, but shows
                        // 10 again when the row is rebound.
                        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBundle.putString("id",item.getGid());
                                mBundle.putInt("agent_id",item.getA_id());
                                mBaseActivity.showActivity(InformationActivity.class,mBundle);
                                holder.setText(R.id.view_num,item.getView_num()+1+"浏览");
                            }
                        });
                    }
                    break;
                    case 2:
                        if(item.getType().equals("")){
                            holder.setText(R.id.create_name,item.getSource());
                        }else{
                            holder.setText(R.id.create_name,item.getType());
                        }
                        holder.setGone(R.id.layout_bottom, false);
                        if(item.getIs_top() == 1){
                            holder.setGone(R.id.top, true );
                            holder.setText(R.id.top,"置顶").setTextColor(R.id.top,0xFFF6263F).setBackgroundRes(R.id.top,R.drawable.shape_kanjia);
                        }else{
                            if("1".equals(item.getIs_hot())){
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top,"热门").setTextColor(R.id.top,0xFFF5A623).setBackgroundRes(R.id.top,R.drawable.shape_qianggou);
                            }else{
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top,"广告").setTextColor(R.id.top,0xFF0021FF).setBackgroundRes(R.id.top,R.drawable.shape_bule);
                            }
                        }
                        // getCover() is cast to a list of strings; only the first entry is loaded
                        // into pic, with the same drawable used for loading and error. A null or
                        // empty list leaves pic unchanged.
                        List<String> coverList = (List<String>) item.getCover();
                        if (item.getCover()!=null && coverList.size()>0) {
                            holder.setRuideImageView(R.id.pic,coverList.get(0),mContext,R.drawable.home_news_error,R.drawable.home_news_error);
                        }
                        if (item.getCreated_at() != null) {
                            try {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.view_num,item.getView_num()+"浏览");

                        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBundle.putString("id",item.getGid());
                                mBundle.putInt("agent_id",item.getA_id());
                                mBaseActivity.showActivity(InformationActivity.class,mBundle);
                                holder.setText(R.id.view_num,item.getView_num()+1+"浏览");
                            }
                        });
                        break;
                    case 3:
                        if(item.getType().equals("")){
                            holder.setText(R.id.create_name,item.getSource());
                        }else{
                            holder.setText(R.id.create_name,item.getType());
                        }
                        holder.setGone(R.id.layout_bottom, false);
                        if(item.getIs_top() == 1){
                            holder.setGone(R.id.top, true );
                            holder.setText(R.id.top,"置顶").setTextColor(R.id.top,0xFFF6263F).setBackgroundRes(R.id.top,R.drawable.shape_kanjia);
                        }else{
                            if("1".equals(item.getIs_hot())){
                                holder.setGone(R.id.top, true);
                                holder.setText(R.id.top,"热门").setTextColor(R.id.top,0xFFF5A623).setBackgroundRes(R.id.top,R.drawable.shape_qianggou);
                            }else{
                                holder.setGone(R.id.top, false);
                                holder.setText(R.id.top,"广告").setTextColor(R.id.top,0xFF0021FF).setBackgroundRes(R.id.top,R.drawable.shape_bule);
                            }
                        }
                        // All covers go to the multi-image view in covers mode, and the first
                        // cover is also loaded into pic; with no covers both keep their recycled
                        // content.
                        mMultiImageView = holder.getView(R.id.multi_image);
                        List<String> coverList1 = (List<String>) item.getCover();
                        if (item.getCover()!=null && coverList1.size()>0) {
                            mMultiImageView.setList(coverList1, MultiImageView.MODE_COVERS);
                            holder.setGlideImageView(R.id.pic, coverList1.get(0), mContext);
                        }

                        if (item.getCreated_at() != null) {
                            try {
                                holder.setText(R.id.updated_at, TimesUtils.getMinutes(item.getCreated_at()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Tapping any cover does the same as tapping the row: it opens the detail
                        // screen and shows the view count one higher.
                        mMultiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                mBundle.putString("id",item.getGid());
                                mBundle.putInt("agent_id",item.getA_id());
                                mBaseActivity.showActivity(InformationActivity.class,mBundle);
                                holder.setText(R.id.view_num,item.getView_num()+1+"浏览");
                            }
                        });
                        holder.setText(R.id.item_list_msg_title_text, item.getTitle())
                                .setText(R.id.view_num,item.getView_num()+"浏览");

                        holder.setOnClickListener(R.id.layout, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBundle.putString("id",item.getGid());
                                mBundle.putInt("agent_id",item.getA_id());
                                mBaseActivity.showActivity(InformationActivity.class,mBundle);
                                holder.setText(R.id.view_num,item.getView_num()+1+"浏览");
                            }
                        });
                    break;
                    case 4:
                        // The cover is turned into a string with String.valueOf, so a null cover
                        // becomes the text "null". Tapping the image passes url, gid, cover and
                        // the like, comment and collection counts to the video detail screen.
                        holder.setRuideGlideImageView(R.id.iv_bg, String.valueOf(item.getCover()), mContext,R.drawable.home_news_empty,R.drawable.home_news_error)
                                .setOnClickListener(R.id.iv_bg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
                                intent.putExtra("url",item.getUrl());
                                LogUtilsApp.d("视频的gid ："+item.getGid());
                                intent.putExtra("gid",item.getGid());
                                intent.putExtra("cover",String.valueOf(item.getCover()));
                                intent.putExtra("like_num",item.getLike_num());
                                intent.putExtra("comment_num",item.getComment_num());
                                intent.putExtra("collection_num",item.getCollection_num());
                                startActivity(intent);
                            }
                        });
                        // Builds the creator line. A nickname and a cert name give "nickname |
                        // cert name". A nickname alone is shown as is. A null or empty nickname
                        // falls back to the masked mobile number. Example: "Ann" and "Editor" give
                        // "Ann | Editor".
                        if(item.getCreate_user_info() != null){
                            RequestOptions options = new RequestOptions().placeholder(R.drawable.login).error(R.drawable.login);
                            Glide.with(mContext).load(item.getCreate_user_info().getHeadimgurl()).apply(options).into((ImageView) holder.getView(R.id.fg_video_icon_iv));
                            if(item.getCreate_user_info().getNickname() !=null && !item.getCreate_user_info().getNickname().equals("")){
                                if(item.getCreate_user_info().getCert_name() != null && !item.getCreate_user_info().getCert_name().equals("")){
                                    holder.setText(R.id.fg_video_name,item.getCreate_user_info().getNickname() + " | " +item.getCreate_user_info().getCert_name());
                                }else{
                                    holder.setText(R.id.fg_video_name,item.getCreate_user_info().getNickname());
                                }

                            }else{
                                holder.setText(R.id.fg_video_name,MyTextUtils.setPhone(item.getCreate_user_info().getMobile()));
                            }
                        }
                        holder.setText(R.id.item_tv_title_text,item.getTitle());
                        holder.setText(R.id.item_tv_view_number,item.getView_num()+"次播放");
                        // The is_hot view is visible for any is_top value other than 0.
                        if(item.getIs_top() == 0){
                            holder.setVisible(R.id.is_hot,false);
                        }else{
                            holder.setVisible(R.id.is_hot,true);
                        }
                        // The verified logo appears only when creator info exists and is_cert
                        // equals 2.
                        if(item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2){
                            holder.setVisible(R.id.item_iv_vip_logo,true);
                        }else{
                            holder.setVisible(R.id.item_iv_vip_logo,false);
                        }
                        // An avatar tap opens the home page only for creators with is_cert 2. The
                        // target id is read from getItem(position) at click time, not from the
                        // bound item.
                        holder.getView(R.id.fg_video_icon_iv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(item.getCreate_user_info() != null && item.getCreate_user_info().getIs_cert() == 2){
                                    Intent intent=new Intent(getActivity(),MyHomePageActivity.class);
                                    LogUtilsApp.d("传到主页的id："+getItem(position).getCreate_id());
                                    intent.putExtra("target_id",getItem(position).getCreate_id());
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    case 5:
                       // With no U_info, the vip mark, avatar and name are left as the recycled
                       // row had them. An empty name shows the masked mobile number instead.
                       if(item.getU_info() != null){
                           if(item.getU_info().getIs_cert() == 2){
                               holder.setGone(R.id.vip,true);
                           }else{
                               holder.setGone(R.id.vip,false);
                           }

                           holder.setGlideCircleImageView(R.id.headIv, item.getU_info().getHeadimgurl(), mContext, R.mipmap.login);
                           if(item.getU_info().getName().equals("")){
                               holder.setText(R.id.nameTv,MyTextUtils.setPhone(item.getU_info().getMobile()));
                           }else{
                               holder.setText(R.id.nameTv, item.getU_info().getName());
                           }
                       }
                        // Unlike types 1 to 3, created_at goes to Changetimes with no null check
                        // and no ParseException handling here.
                        holder.setText(R.id.time_tv,TimesUtils.Changetimes(item.getCreated_at()));
                        holder.setGone(R.id.digCommentBody, false);
                        holder.setGone(R.id.tv_to_circle, true);
                        // The EventViewPager(0) post is delayed 500 ms through a Handler made on
                        // the click's thread, so subscribers get it after the click has finished.
                        holder.setOnClickListener(R.id.tv_to_circle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        EventBus.getDefault().post(new EventViewPager(0));
                                    }
                                }, 500);
                            }
                        });
                        // The counts are put into strings with "" + so the int overload of
                        // setText, which expects a resource id, is not used.
                        holder.setText(R.id.praise, ""+item.getLike_num()).setText(R.id.snsBtn,""+item.getComment_num());
                        holder.setOnClickListener(R.id.snsBtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mBundle.putString("gid",item.getGid());
                                mBaseActivity.showActivity(CommentListActivity.class,mBundle);
                            }
                        });
                        //判断该圈子是否已点赞
                        if (item.getIs_like() == 1) {
                            holder.setTextColor(R.id.praise,0xFFEB5436);
                            holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                        } else {
                            holder.setTextColor(R.id.praise,0xFF999999);
                            holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                        }
                        // The praise list is always hidden for this row type; the comment list
                        // view is fetched but never filled here.
                        ExpandTextView expandTextView = (ExpandTextView) holder.getView(R.id.contentTv);
                        MultiImageView multiImageView = holder.getView(R.id.multi_image);
                        PraiseListView praiseListView = holder.getView(R.id.praiseListView);
                        holder.setVisible(R.id.praiseListView,false);
                        CommentListView commentListView = (CommentListView)holder.getView(R.id.commentList);
                        // Photos are set only when the list is non-null; otherwise the multi-image
                        // view keeps the photos of the item it last showed.
                        if(item.getImages() != null){
                            multiImageView.setList(item.getImages(), MultiImageView.MODE_PHOTOS);
                        }
                        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // BigImageActivity gets the whole image list and the index that
                                // was tapped, so it can open at that photo.
                                mBundle.putSerializable("list", (Serializable) item.getImages());
                                mBundle.putSerializable("position",position);
                                mBaseActivity.showActivity(BigImageActivity.class,mBundle);
                            }
                        });
                        // The expand state is stored on the item through the listener, so a
                        // recycled row restores the state of its own post.
                        expandTextView.setExpand(item.isExpand());
                        expandTextView.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                            @Override
                            public void statusChange(boolean isExpand) {
                                item.setExpand(isExpand);
                            }
                        });
                        if(item.getDescription() != null && !item.getDescription().equals("")) {
                            // The topic is shown as #topic# before the description. With an empty
                            // description the text view is hidden.
                            holder.setGone(R.id.contentTv, true);
                            expandTextView.setText(0, "#"+item.getTopic_name()+"#" , item.getDescription());
                        } else {
                            holder.setGone(R.id.contentTv, false);
                        }
                        // Toggles the like: an item already liked (is_like 1) sends type 0 to
                        // remove it, any other value sends type 1. The row changes only when
                        // getZan succeeds.
                        holder.setOnClickListener(R.id.praise, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(item.getIs_like() == 1){
                                    getZan(item.getGid(),0,item,holder);
                                } else {
                                    getZan(item.getGid(),1,item,holder);
                                }
                            }
                        });
                        // An avatar tap opens the home page only for users with is_cert 2, passing
                        // getU_id() as target_id.
                        holder.setOnClickListener(R.id.headIv, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(item.getU_info() != null){
                                    if(item.getU_info().getIs_cert() == 2){
                                        mBundle.putSerializable("target_id", item.getU_id());
                                        mBaseActivity.showActivity(MyHomePageActivity.class,mBundle);
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            // Left empty; every listener is attached in setViewData instead.
            @Override
            public void setEvent(BaseViewHolder holder, ChoiceBean.DataBean item, int position) {

            }
        };
        // A vertical linear list, with the custom divider drawn between rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .drawable(R.drawable.custom_divider)
                .build());
        mRecyclerView.setAdapter(mAdapter);
        // The first load is made right after the adapter is attached, so its result has a list to
        // fill.
        this.page=1;
        this.offset=0;
        getChoiceListData(true);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries as a replacing load from the first page with offset 0.
                page=1;
                offset=0;
                getChoiceListData(true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // A swipe does the same reset and replacing load as onResume; onFinish stops the spinner
        // when the request ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                offset=0;
                mAdapter.setEnableLoadMore(false);
                getChoiceListData(true);
            }
        });

        // Appends the next page. Example: if the last response gave offset 20 while page was 1,
        // this requests page 2 with offset 20.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                offset=severOffset;
                mAdapter.setEnableLoadMore(true);
                getChoiceListData(false);
            }
        });
    }

    /**
     * type true replaces the list from the first page, and false appends to it. page, offset and
     * the area ID are read when the request is built, so callers must set page and offset before
     * calling.
     */
    public void getChoiceListData(final boolean type){
        mVideoPresenter.getChoiceList(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                // Only shows the message; the loading layout and the list are left as they are.
                ToastUtil.showShort(msg);
            }
            @Override
            public void onCode(int code) {
                // Any code passed here switches the loading layout to its error state, hiding the
                // list until a retry or refresh succeeds.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }
            @Override
            public void onLogin() {
            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner for both replacing and appending loads.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onSuccess(Response<String> data) {
                // Content is shown before parsing; if parsing or binding throws, the catch block
                // switches back to the error state and shows the exception message.
                mLoadingLayout.showContent();
                try {
                    ChoiceBean bean = JsonUtils.parse(data.body(), ChoiceBean.class);
                    // Saved before the branch so the next load-more continues from where this
                    // response ended, whichever kind of load this was.
                    severOffset=bean.getOffset();
                    if(type == true){
                        page=1;
                        // An empty replacing result clears the data and adds the empty footer only
                        // while isFirst is true. Later empty results change nothing, so the footer
                        // that is already there stays.
                        if(bean.getData()==null || bean.getData().size()==0){
                            if (isFirst) {
                                isFirst = false;
                                mAdapter.setNewData(null);
                                View empty_view = getLayoutInflater().inflate(R.layout.search_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
                                ImageView empty_image = empty_view.findViewById(R.id.empty);
                                empty_image.setImageResource(R.drawable.icon_no_list);
                                TextView empty_text = empty_view.findViewById(R.id.empty_text);
                                empty_text.setText("暂无数据");
                                mAdapter.addFooterView(empty_view);
                            }
                        }else{
                            // A non-empty result removes the empty footer that isFirst tracks.
                            if (!isFirst) {
                                isFirst = true;
                                mAdapter.removeAllFooterView();
                            }
                            // Also removes the end-of-list footer left by an earlier append, which
                            // isFirst does not track.
                            if(mAdapter.getFooterViewsCount()>0){
                                mAdapter.removeAllFooterView();
                            }
                            mAdapter.setNewData(bean.getData());
                        }
                    }else{
                        // In the append branch getData() must not be null, since size() is called
                        // on it without a check.
                        LogUtilsApp.d("上拉的数据集合size："+bean.getData().size());
                        if(bean.getData().size()>0){
                            mAdapter.addData(bean.getData());
                        }
                        // An empty page adds the end-of-list footer and turns load-more off. A
                        // non-empty page calls loadMoreComplete, so the adapter can ask for the
                        // next page.
                        if(bean.getData().size() <=0){
                            View list_view = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) mRecyclerView.getParent(), false);
                            mAdapter.addFooterView(list_view);
                            mAdapter.setEnableLoadMore(false);
                        }else{
                            mAdapter.loadMoreComplete();
                        }
                    }
                }catch (Exception e){
                    ToastUtil.showLong("精选数据异常："+e.getMessage());
                    mLoadingLayout.setErrorImage(R.drawable.error);
                    mLoadingLayout.showError();
                }
            }
            @Override
            public void onFail(Response<String> error) {
            }
            @Override
            public void onCache(Response<String> data) {
            }
        },page,offset, PreferenceManager.instance().getAreaID());
        // Logs the page, offset and area ID that were just sent.
        LogUtilsApp.d("page："+page+"offset:"+offset+"AreaID:"+PreferenceManager.instance().getAreaID());
    }

    /**
     * type 0 removes the like and type 1 adds it. item and holder are the bound row, so after
     * success the item is changed in place and the row redrawn without reloading the list.
     */
    private void getZan(String gid,  final int type, final ChoiceBean.DataBean item, final BaseViewHolder holder){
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
                // When the presenter reports that login is needed, the login screen opens; the
                // like state stays unchanged.
                mBaseActivity.showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // Removing a like changes the state only when like_num is above 0. Example:
                // like_num 0 with is_like 1 shows the toast and leaves the item and the row as
                // they were.
                if(type == 0) {
                    ToastUtil.showShort("已取消");
                    if(item.getLike_num()>0){
                        item.setIs_like(0);
                        holder.setText(R.id.praise, ""+(item.getLike_num()-1));
                        item.setLike_num(item.getLike_num()-1);
                        holder.setTextColor(R.id.praise,0xFF999999);
                        holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_no, mContext);
                    }

                }else {
                    ToastUtil.showShort("已点赞");
                    item.setIs_like(1);
                    // The new count is shown first and then stored. Example: like_num 4 shows 5
                    // and saves 5, with is_like set to 1.
                    holder.setText(R.id.praise, ""+(item.getLike_num()+1));
                    item.setLike_num(item.getLike_num()+1);
                    holder.setTextColor(R.id.praise,0xFFEB5436);
                    holder.setTextDrawableLife(R.id.praise, R.drawable.icon_praise_yes, mContext);
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        },gid,type);
    }

}
