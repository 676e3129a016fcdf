/*
 * Sets up a vertical RecyclerView with a PagerSnapHelper so each fling settles on exactly one row.
 * Its adapter shows each video's title and cover, and opens VideoDetailActivity on a tap. initData
 * asks the video presenter for one page of the stored area's videos; on success the parsed list
 * replaces the adapter data and the counter is refreshed. The counter is refreshed again whenever
 * scrolling comes to rest.
 */
package com.obrifen.activity.testvideo;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Response;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.VideoListBean;
import com.obrifen.presenter.VideoPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;

import recycle.BaseViewHolder;

/**
 * A trial of the video list as full-screen pages, one video a page, snapped by PagerSnapHelper.
 * It shows the first page of the city's videos; tapping a page opens the video.
 */
public class PagerSnapHelperActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView tv_page;
    private LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private CommentAdapter<VideoListBean.DataBean> mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pager_snap;
    }

    @Override
    public void initView() {
        // Built here, with a null argument, because initData runs after initView and uses it
        // straight away.
        mVideoPresenter = new VideoPresenter(null);
        mRecyclerView = findViewById(R.id.recycle_view);
        tv_page = findViewById(R.id.tv_page);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The snap helper makes each scroll finish centred on a single row, and showPage later
        // asks it which row that is.
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        // Starts with no data; the rows appear when the video list arrives in initData.
        mAdapter = new CommentAdapter<VideoListBean.DataBean>(R.layout.item_pager_snap, null) {
            @Override
            public void setViewData(BaseViewHolder holder, VideoListBean.DataBean item, int position) {
                holder.setText(R.id.item_tv_title, item.getTitle());
                // mContext is this activity, set in BaseActivity.onCreate before initView runs.
                Glide.with(mContext).load(item.getCover()).into((ImageView) holder.getView(R.id.item_iv_cover));
            }

            @Override
            public void setEvent(BaseViewHolder holder, final VideoListBean.DataBean item, int position) {
                holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PagerSnapHelperActivity.this, VideoDetailActivity.class);
                        // The detail screen gets the video's url, gid and cover as extras.
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("gid", item.getGid());
                        intent.putExtra("cover", item.getCover());
                        startActivity(intent);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reading the page only at idle means the snap has already settled, so
                // findSnapView reports the final row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPage();
                }
            }
        });
    }

    /** "n/total" for the page the snap helper settled on. */
    private void showPage() {
        // With no snap view (an empty list, or rows not laid out yet) the position falls back to
        // 0. The third of 10 pages reads "3/10"; an empty list shows nothing.
        View snap = mSnapHelper.findSnapView(mLayoutManager);
        int position = snap == null ? 0 : mLayoutManager.getPosition(snap);
        tv_page.setText(mAdapter.getItemCount() == 0 ? "" : (position + 1) + "/" + mAdapter.getItemCount());
    }

    @Override
    public void initData() {
        // Requests page 1 with 10 videos for the stored area ID; this screen asks for no later
        // page.
        mVideoPresenter.getVideoList(new IViewRequest<String>() {
            @Override
            public void onSuccess(Response<String> data) {
                VideoListBean bean = JsonUtils.parse(data.body(), VideoListBean.class);
                mAdapter.setNewData(bean.getData());
                // Called right after the new data is set, before the rows are laid out, so
                // findSnapView may find no view yet and the counter reads "1/n" until the first
                // scroll stops.
                showPage();
            }

            @Override
            public void onFailMsg(String msg) {
                // Failure messages from the presenter are shown as a short toast.
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }

            // Login prompts, the finish notice, cached answers and raw failures are all ignored on
            // this screen.
            @Override
            public void onLogin() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCache(Response<String> data) {
            }

            @Override
            public void onFail(Response<String> data) {
            }
        }, 1, 10, PreferenceManager.instance().getAreaID());
    }
}
