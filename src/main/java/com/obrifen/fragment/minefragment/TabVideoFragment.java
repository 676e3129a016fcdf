/*
 * Shows the user's collected videos as a paged list with pull-to-refresh, load-more and a retry
 * action, and lets a long press remove a video from the collection. initView builds the list
 * adapter, setListener wires the refresh, load-more and retry triggers, and setData loads the
 * first page. Each trigger ends in getCollVideo, which decides from its refresh flag whether the
 * result replaces the list or is appended to it. mPage holds the page reached by load-more and is
 * reset to 1 after each successful refresh. Cancelling a collection removes the row at once and
 * only reloads from the server if the cancel request reports a code.
 */
package com.obrifen.fragment.minefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CollectListVideoBean;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.fragment.BaseFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import layout.LoadingLayout;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class TabVideoFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    /**
     * Built in initView and used again by setListener, so initView must run before setListener or
     * the load-more listener is set on a null adapter.
     */
    private CommentAdapter<CollectListVideoBean.DataBean> mAdapter;
    /**
     * Last page requested by load-more; it is advanced before the request is sent and only set
     * back to 1 when a refresh response arrives.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request, and also the threshold that decides whether load-more has
     * reached the end.
     */
    private int mCount = 10;
    /**
     * One dialog instance is shared by every row, and both of its buttons close it through
     * cancel().
     */
    MyDialog mMyDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_video, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mMyDialog = new MyDialog();
        // Both presenters are built with a null argument; results come back only through the
        // IViewRequest callbacks passed to each call.
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        mLoadingLayout = view.findViewById(R.id.loading);
        // 0xFF000000 is an ARGB value, fully opaque black, for the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(0xFF000000);
        // Despite the names, setViewData only attaches the long-press handler, while setEvent
        // fills the row's views and attaches its click handlers.
        mAdapter = new CommentAdapter<CollectListVideoBean.DataBean>(R.layout.search_video_item_search, null) {
            @Override
            public void setViewData(BaseViewHolder holder, CollectListVideoBean.DataBean item, int position) {
                holder.setOnLongClickListener(R.id.layout, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mMyDialog.showDialog(getContext(), "提示", "是否取消收藏？", true, true, "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the position captured when the row was bound, so the gid is
                                // read before the row is removed on the next line.
                                cancelCollect(getItem(position).getGid());  //取消收藏
                                // The row is dropped locally without waiting for the server; if
                                // the cancel reports a code, cancelCollect reloads page 1 to
                                // restore the true list.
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
            public void setEvent(BaseViewHolder holder, CollectListVideoBean.DataBean item, int position) {
                //设置圆角
                ImageView imageView = holder.getView(R.id.item_iv_shop_icon);
                RoundedCorners roundedCorners = new RoundedCorners(5);
                // Covers are cropped with 5 px rounded corners and decoded at 300x300, with a
                // placeholder while loading and a separate image when the load fails.
                RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                        .override(300, 300)
                        .placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_error);
                Glide.with(mContext).load(item.getCover()).apply(options).into(imageView);
                holder.setText(R.id.item_tv_shop_name, item.getTitle())
                        .setText(R.id.view_num, item.getView_num() + "浏览")
                        .setText(R.id.item_tv_commtent, TimesUtils.Year_M_day(item.getCreated_at()));
                // The author label prefers a non-empty name, then falls back to the mobile number
                // formatted by MyTextUtils.setPhone, and finally to an empty string.
                if (item.getCreate_user_info().getName() != null && !item.getCreate_user_info().getName().equals("")) {
                    holder.setText(R.id.item_myRatingBar, item.getCreate_user_info().getName());
                } else {
                    if (item.getCreate_user_info().getMobile() != null) {
                        holder.setText(R.id.item_myRatingBar, MyTextUtils.setPhone(item.getCreate_user_info().getMobile()));
                    } else {
                        // The label is set explicitly even when empty so that a recycled view does
                        // not keep the previous row's author.
                        holder.setText(R.id.item_myRatingBar, "");
                    }
                }
                //跳转
                holder.setOnClickListener(R.id.item_myRatingBar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an author whose is_cert equals 2 opens a home page; for any other
                        // value the tap does nothing.
                        if (item.getCreate_user_info().getIs_cert()==2){
                            // mBundle is a shared bundle, so each tap overwrites the same
                            // target_id key before the activity is shown.
                            mBundle.putSerializable("target_id", item.getCreate_id());
                            mBaseActivity.showActivity(MyHomePageActivity.class, mBundle);
                        }

                    }
                });
                // Shop label rules: neither shop nor goods hides the bar; a shop shows "进店";
                // goods with exactly one associated item shows "购买"; goods with more than one
                // shows "查看". getAssociated() must be non-null whenever getGoods() is, or these
                // checks throw.
                if (item.getShop_info() == null && item.getGoods() == null) {
                    holder.setVisible(R.id.rl_is_have_shop, false);
                }else if (item.getShop_info() != null){
                    holder.setVisible(R.id.rl_is_have_shop, true);
                    holder.setText(R.id.item_shop_tv_distance, "@ " + item.getShop_info().getName());
                    holder.setText(R.id.come_in,"进店>>");
                } else if(item.getShop_info() == null && item.getGoods() != null&&item.getAssociated().getGoods().size()==1){
                    holder.setVisible(R.id.rl_is_have_shop, true);
                    holder.setText(R.id.item_shop_tv_distance, "@ " + item.getGoods().getName());
                    holder.setText(R.id.come_in,"购买>>");
                }else if(item.getGoods() != null&&item.getAssociated().getGoods().size()>1){
                    holder.setVisible(R.id.rl_is_have_shop, true);
                    holder.setText(R.id.item_shop_tv_distance, "@ " + item.getGoods().getName());
                    holder.setText(R.id.come_in,"查看>>");
                }

                // Tapping the row body opens the video detail with its url, gid and cover.
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra("url", item.getUrl());
                        LogUtilsApp.d("视频的gid ：" + item.getGid());
                        intent.putExtra("gid", item.getGid());
                        intent.putExtra("cover", item.getCover());
                        startActivity(intent);
                    }
                });

                // The bar's click follows the same branch order as its label, so the action
                // matches the text shown: shop page, a single goods page, or the video detail.
                holder.getView(R.id.rl_is_have_shop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        if(item.getShop_info() != null) {
                            bundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + item.getShop_info().getId());
                            mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                        }else if(item.getGoods() != null&&item.getAssociated().getGoods().size()==1){
                            // The three type checks are independent ifs; a type other than
                            // commodity, bargain or groupbuy opens nothing.
                            if(item.getGoods().getType().equals("commodity")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + item.getGoods().getId());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                            if(item.getGoods().getType().equals("bargain")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + item.getGoods().getId());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                            if(item.getGoods().getType().equals("groupbuy")){
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + item.getGoods().getId());
                                mBaseActivity.showActivity(DoLifeH5Activity.class, bundle);
                            }
                        }else if(item.getGoods() != null&&item.getAssociated().getGoods().size()>1){
                            // With several associated goods the bar opens the video detail, the
                            // same as tapping the row.
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra("url", item.getUrl());
                            LogUtilsApp.d("视频的gid ：" + item.getGid());
                            intent.putExtra("gid", item.getGid());
                            intent.putExtra("cover", item.getCover());
                            startActivity(intent);
                        }
                    }
                });

            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration div = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        // The default divider drawable is replaced with the app's custom one.
        div.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(div);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a refresh runs so a page-N append cannot arrive
                // after the page-1 replacement.
                mAdapter.setEnableLoadMore(false);
                getCollVideo(1, mCount, true);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after the first page mPage becomes 2 here and page 2 is requested.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCollVideo(mPage, mCount, false);
            }
        });

        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.setEnableLoadMore(false);
                getCollVideo(1, mCount, true);
            }
        });
    }

    @Override
    protected void setData() {
        super.setData();
        // The first load goes through the refresh path, so an empty result shows the empty view
        // rather than an empty list.
        getCollVideo(1, mCount, true);
    }


    /**
     * When refresh is true the response replaces the list or shows the empty view; otherwise it is
     * appended and the load-more state is updated.
     */
    private void getCollVideo(int page, int count, boolean refresh) {
        mMinePresenter.getCollVideo(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // A response code switches the whole page to the error layout; the retry listener
                // on that layout reloads page 1.
                mLoadingLayout.setErrorImage(R.drawable.error);
                mLoadingLayout.showError();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                // The spinner is cleared here so it stops whichever way the request ends.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response<String> data) {

                try {
                    CollectListVideoBean bean = JsonUtils.parse(data.body(), CollectListVideoBean.class);
                    if (refresh) {
                        // mPage is reset only once the refreshed data has arrived, so the next
                        // load-more asks for page 2.
                        mPage = 1;
                        // A null or empty list counts as no collections and shows the empty view
                        // with its own image.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            mLoadingLayout.setEmptyImage(R.drawable.icon_no_collect);
                            mLoadingLayout.showEmpty();
                        } else {
                            mAdapter.setNewData(bean.getData());
                            mLoadingLayout.showContent();
                        }
                    } else {
                        mAdapter.addData(bean.getData());
                        // With mCount 10, a page of 7 items means there is no more data and
                        // load-more ends; a full page of 10 keeps load-more available.
                        if (mCount > bean.getData().size()) {
                            mAdapter.loadMoreEnd(refresh);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure or a null list on the append path lands here and shows the
                    // error layout.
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
        }, page, count);
    }

    /**
     * Sends the gid with a second argument of 0 through the home presenter's collect request;
     * success only shows a toast because the row was already removed.
     */
    private void cancelCollect(String id) {
        mHomePresenter.getCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort("取消收藏失败");
                // Reloading page 1 puts back a row that was removed locally when the server did
                // not accept the cancel.
                getCollVideo(1, mCount, true);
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
        }, id, 0);
    }
}
