/*
 * Shows a user's home page: a header with avatar, blurred background, name, cert text, fan count
 * and follow button, above a list of that user's videos. initView builds the list adapter and
 * pull-to-refresh, then initData inflates the header and requests the page through one of two
 * presenter calls, chosen by comparing the intent's target_id with the logged-in user id. Each
 * response reaches an inner IViewRequest callback that fills the header views and hands the video
 * list to the adapter. Like, follow and delete actions have their own callbacks that patch views
 * in place or reload the page. The background image is fetched on a worker thread and posted back
 * through the handler to be blurred.
 */
package com.obrifen.activity.mineactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.homepage.FansListActivity;
import com.obrifen.activity.videoactivity.PublishVideoActivity;
import com.obrifen.activity.videoactivity.VideoDetailActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.bean.CommentsBean;
import com.obrifen.bean.HomePageBean;
import com.obrifen.bean.eventbean.MyBean;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.utils.ViewUtils;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class MyHomePageActivity extends BaseActivity {

    ImageView backButton;

    RelativeLayout rl_no_data;

    TextView tv_send_video;

    TextView home_page_name;
    TextView home_page_fans;
    TextView home_page_confirm_msg;
    TextView home_page_attention;
    TextView home_page_change_confirm_msg;
    ImageView iv_is_cert;
    ImageView iv_home_img_bg;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CommentAdapter<HomePageBean.DataBean.VideosBean> mAdapter;
    private RecyclerView mRecyclerView;
    ImageView glideImageView;
    private List<CommentsBean> mCommentsBeans = new ArrayList<>();
    int zan_type;
    private Animation mAnimation;
    /**
     * Id of the user whose page is shown, read from the "target_id" extra; it stays 0 when the
     * extra is absent. It is compared with the logged-in id to pick between the own-page and
     * other-page requests and layouts.
     */
    int tar_id;
    /**
     * Reassigned on every bind and event setup, so it ends up pointing at the row bound last; the
     * like callback updates its row through the holder it was given instead.
     */
    ImageView zan_img;
    /**
     * Follow state from the other-page response: 1 means followed, and showFollowLabel is driven
     * by that same comparison.
     */
    int is_follow = 0;
    MyDialog mMyDialog;
    TextView life_common_zannum;
    /**
     * Fan count from the last page response; follow and unfollow successes add or subtract one
     * from it locally instead of refetching the page.
     */
    int fan_number;

    /**
     * Receives results from the avatar worker threads on the thread that created it, here the main
     * thread during construction, so the views may be touched. what 0 carries a Bitmap to blur;
     * what 3 carries the avatar URL as a String.
     */
    @SuppressLint({"HandlerLeak", "CheckResult"})
    Handler handler = new Handler() {

        @Override
        @RequiresApi(api = 17)
        public void handleMessage(android.os.Message msg) {

            // Blurs a fresh copy through ViewUtils.blurBitmap using the activity context and shows
            // that copy; the bitmap local itself goes unused.
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                Bitmap newBitmap = ViewUtils.blurBitmap((Bitmap) msg.obj, mContext);
                iv_home_img_bg.setImageBitmap(newBitmap);
            }
            // Used when the bitmap could not be built on the worker thread: Glide loads the URL
            // directly, so the background shows the unblurred avatar.
            if (msg.what == 3 && iv_home_img_bg != null) {
                Glide.with(mContext).load((String) msg.obj).into(iv_home_img_bg);
            }
        }

        ;
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_home_page;
    }


    /**
     * Applies the same transparent status and navigation bar flags as initView, but on every
     * return to the foreground rather than only at creation.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initView() {
        // LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN let content draw behind both
        // bars, and together with the two transparent colours the header image reaches the top of
        // the screen. The window calls need API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//两个TRANSPARENT共有效果
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // A missing extra yields 0, which initData treats as "nothing to load" when nobody is
        // logged in.
        tar_id = getIntent().getIntExtra("target_id", 0);
        LogUtilsApp.d("我的首页的详情id：" + tar_id);
        // Both presenters get null in their constructor; results come back through the per-call
        // IViewRequest objects instead.
        mMinePresenter = new MinePresenter(null);
        mHomePresenter = new HomePresenter(null);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.zan);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mRecyclerView = findViewById(R.id.recycle_view);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // An empty user id means nobody is logged in, and then only the other-page request
                // can apply. Otherwise the id must be numeric text, because Integer.valueOf throws
                // NumberFormatException on anything else.
                if (PreferenceManager.instance().getUserId().equals("")) {
                    getOtherHomePage();
                } else {
                    if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                        getMyHomePage();
                    } else {
                        getOtherHomePage();
                    }
                }
            }
        });
        // Binds each VideosBean row: title, creation date via TimesUtils.YearDay, play count with
        // its "次播放" suffix, like and comment counts, and the cover image with placeholder and
        // error drawables.
        mAdapter = new CommentAdapter<HomePageBean.DataBean.VideosBean>(R.layout.item_homepage, null) {
            @Override
            public void setViewData(BaseViewHolder helper, HomePageBean.DataBean.VideosBean item, int position) {
                helper.setText(R.id.item_home_page_theme, item.getTitle() + "")
                        .setText(R.id.item_home_page_times, TimesUtils.YearDay(item.getCreated_at()))
                        .setText(R.id.tv_page_view_number, item.getView_num() + "次播放")
                        .setText(R.id.life_common_zannum, item.getLike_num() + "")
                        .setText(R.id.life_common_commentnum, item.getComment_num() + "")
                        .setRuideGlideImageView(R.id.item_home_page_icon, item.getCover(), mContext, R.drawable.ic_no_bg, R.drawable.home_news_error);
                zan_img = (ImageView) helper.getView(R.id.zan_img);
                // is_like of 1 selects the checked icon; any other value shows the plain one.
                if (item.getIs_like() == 1) {
                    zan_img.setImageResource(R.drawable.zan_checked);
                } else {
                    zan_img.setImageResource(R.drawable.life_zan);
                }
            }

            @Override
            public void setEvent(BaseViewHolder helper, HomePageBean.DataBean.VideosBean item, int position) {
                LinearLayout life_common_zan = helper.getView(R.id.life_common_zan);
                LinearLayout life_common_lay = helper.getView(R.id.life_common_lay);
                ImageView item_home_page_delete = helper.getView(R.id.item_home_page_delete);
                // Like life_common_zannum, zan_img is overwritten for every row, so these fields
                // hold the views of the last row set up.
                life_common_zannum = helper.getView(R.id.life_common_zannum);
                zan_img = helper.getView(R.id.zan_img);
                life_common_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A guest tapping like is sent to LoginActivity. Otherwise the current
                        // is_like of the item at position - 1 picks the request type: 1 sends type
                        // 0 (unlike), anything else sends type 1 (like).
                        if (!isLogin()) {
                            showActivity(LoginActivity.class, null);
                        } else {
                            LogUtilsApp.d("当前的position" + position);
                            if (getItem(position - 1).getIs_like() == 1) {
                                zan(getItem(position - 1).getGid(), 0, getItem(position - 1), helper);
                            } else {
                                zan(getItem(position - 1).getGid(), 1, getItem(position - 1), helper);
                            }
                        }

                    }

                });
                // Tapping the comment area opens CommentListActivity with the video's gid in the
                // bundle.
                life_common_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("gid", getItem(position - 1).getGid());
                        showActivity(CommentListActivity.class, mBundle);
                    }
                });
                //判断是否自己的
                if (PreferenceManager.instance().getUserId().equals("")) {
                    item_home_page_delete.setVisibility(View.GONE);
                } else {
                    // The delete icon appears only when the logged-in id equals tar_id; on other
                    // pages and for guests it stays GONE.
                    if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                        item_home_page_delete.setVisibility(View.VISIBLE);
                    } else {
                        item_home_page_delete.setVisibility(View.GONE);
                    }
                }
                // Deletion goes through a confirm dialog. Only the confirm button calls delete
                // with the row's gid; both buttons close the dialog.
                item_home_page_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMyDialog = new MyDialog();
                        mMyDialog.showDialog(MyHomePageActivity.this, "", "确定删除这条视频？", true, true, "确认", "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LogUtilsApp.d("删除视频的id" + getItem(position - 1).getId() + "----和gid" + getItem(position - 1).getGid());
                                        delete(getItem(position - 1).getGid());
                                        mMyDialog.cancel();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMyDialog.cancel();
                                    }
                                });
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // A row tap opens VideoDetailActivity and passes the URL, gid, cover, counts and
        // like/collect flags as extras, so the detail screen starts with this row's values.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyHomePageActivity.this, VideoDetailActivity.class);
                intent.putExtra("url", mAdapter.getItem(position).getUrl());
                intent.putExtra("gid", mAdapter.getItem(position).getGid());
                intent.putExtra("cover", mAdapter.getItem(position).getCover());
                intent.putExtra("like_num", mAdapter.getItem(position).getLike_num());
                intent.putExtra("comment_num", mAdapter.getItem(position).getComment_num());
                intent.putExtra("collection_num", mAdapter.getItem(position).getCollect_num());
                intent.putExtra("is_like", mAdapter.getItem(position).getIs_like());
                intent.putExtra("is_collect", mAdapter.getItem(position).getIs_collect());
                startActivity(intent);
            }
        });
    }

    /**
     * EventBus subscriber for MyBean: non-empty content replaces the cert text in the header, and
     * an empty string leaves it unchanged.
     */
    @Subscribe
    public void getNameEvent(MyBean bean) {
        if (!bean.getContent().equals("")) {
            home_page_confirm_msg.setText(bean.getContent());
        }
    }

    @Override
    public void initData() {
        //显示加载框
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        // The header must exist before any request is sent, because every response callback writes
        // into the header views assigned here. The loading dialog shown above is closed by the
        // callbacks' onFinish.
        addHeader();
        //如果已登录
        if (!PreferenceManager.instance().getUserId().equals("")) {
            //如果与登录id相同
            if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                getMyHomePage();
            } else {
                getOtherHomePage();
            }
        } else {
            // With nobody logged in and no target id, no request is sent.
            if (tar_id != 0) {
                //如果未登录
                getOtherHomePage();
            }
        }

    }


    /**
     * Builds the list header and wires its buttons. Visibility depends on who is viewing: the
     * owner sees the cert-edit link and the send-video button but no follow button, while guests
     * and other users see only the follow button.
     */
    private void addHeader() {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the header
        // that parent's layout params without adding it there; the adapter attaches it at the end
        // of this method.
        View headView = getLayoutInflater().inflate(R.layout.header_home_page, (ViewGroup) mRecyclerView.getParent(), false);
        backButton = headView.findViewById(R.id.backButton);
        rl_no_data = headView.findViewById(R.id.rl_no_data);
        tv_send_video = headView.findViewById(R.id.tv_send_video);
        home_page_fans = headView.findViewById(R.id.home_page_fans_number);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHomePageActivity.this.finish();
            }
        });
        glideImageView = headView.findViewById(R.id.home_page_icon);
        home_page_change_confirm_msg = headView.findViewById(R.id.home_page_change_confirm_msg);
        //判断是否登录
        if (PreferenceManager.instance().getUserId().equals("")) {
            //未登录
            tv_send_video.setVisibility(View.GONE);
            home_page_change_confirm_msg.setVisibility(View.GONE);
        } else {
            //已经登录

            //判断是否自己的
            if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                // The owner gets the cert-edit link and the publish entry.
                home_page_change_confirm_msg.setVisibility(View.VISIBLE);
                tv_send_video.setVisibility(View.VISIBLE);
            } else {
                home_page_change_confirm_msg.setVisibility(View.GONE);
                tv_send_video.setVisibility(View.GONE);
            }
        }
        home_page_change_confirm_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyHomePageActivity.this, ChangeCertNameActivity.class));
            }
        });

        tv_send_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivity(PublishVideoActivity.class, null);
            }
        });
        home_page_attention = headView.findViewById(R.id.home_page_attention);
        iv_is_cert = headView.findViewById(R.id.iv_is_cert);
        iv_home_img_bg = headView.findViewById(R.id.iv_home_img_bg);
        //是否登录
        if (PreferenceManager.instance().getUserId().equals("")) {
            //未登录
            home_page_attention.setVisibility(View.VISIBLE);
        } else {
            //已经登录
            //判断是否自己的
            if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                home_page_attention.setVisibility(View.GONE);
            } else {
                home_page_attention.setVisibility(View.VISIBLE);
            }
        }

        // The follow button reads its own label to decide the action: "关注" sends follow_type 0
        // (follow), any other text sends 1 (unfollow). The label flips right away, before the
        // response; GuanzhuRequest restores it on onCode or onFailMsg.
        home_page_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin()) {
                    showActivity(LoginActivity.class, null);
                } else {
                    if (MyTextUtils.getText(home_page_attention).equals("关注")) {
                        //未关注
                        followUser(0);
                        showFollowLabel(true);
                    } else {
                        //已关注
                        followUser(1);
                        showFollowLabel(false);
                    }
                }
            }
        });
        home_page_name = headView.findViewById(R.id.home_page_name);
        home_page_confirm_msg = headView.findViewById(R.id.home_page_confirm_msg);
        //判断登录状态
        if (!PreferenceManager.instance().getUserId().equals("")) {
            if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                // The fans list opens only from the owner's own page; elsewhere the fan count has
                // no click listener.
                home_page_fans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MyHomePageActivity.this, FansListActivity.class));
                    }
                });
            }
        }
        // Added last, after every header field is assigned and every listener is set.
        mAdapter.addHeaderView(headView);
    }


    /**
     * Requests the logged-in user's own page for tar_id; the result arrives in WoDeShouYeRequest.
     */
    private void getMyHomePage() {
        mMinePresenter.getHomepageMy(new WoDeShouYeRequest(), tar_id);
    }

    /**
     * 获取他人首页
     */
    private void getOtherHomePage() {
        // Requests another user's page, which also carries the follow state, for tar_id; the
        // result arrives in OtherShouYeRequest.
        mMinePresenter.getHomepageOthers(new OtherShouYeRequest(), tar_id);
    }

    /** The follow button shows the given state: "已关注" or "关注", each with its background. */
    private void showFollowLabel(boolean followed) {
        if (followed) {
            home_page_attention.setText("已关注");
            home_page_attention.setBackgroundResource(R.drawable.bg_followed);
        } else {
            home_page_attention.setText("关注");
            home_page_attention.setBackgroundResource(R.mipmap.coner_bg);
        }
    }

    /**
     * 关注
     *
     * @param follow_type
     */
    private void followUser(int follow_type) {
        // follow_type 0 asks to follow tar_id and 1 asks to unfollow; the same value goes into the
        // callback so the response can adjust the fan count in the right direction.
        mMinePresenter.getHomepageFollow(new GuanzhuRequest(follow_type), tar_id, follow_type);
    }

    /**
     * 点赞
     *
     * @param gid
     * @param type
     * @param item
     * @param holder
     */
    private void zan(String gid, int type, HomePageBean.DataBean.VideosBean item, BaseViewHolder holder) {
        // The item and its holder travel with the callback, so a successful like updates only that
        // row's icon and count without reloading the list.
        mHomePresenter.getZan(new ZanRequsest(type, item, holder), gid, type);
    }


    private void delete(String gid) {
        mMinePresenter.getHomepageDelVideo(new DelRequsest(), gid);
    }

    /**
     * Callback for deleting a video. Success reloads the owner's page, since the delete icon is
     * shown only there; failures with a message show it as a toast.
     */
    class DelRequsest implements IViewRequest<String> {

        @Override
        public void onCache(Response<String> response) {

        }

        @Override
        public void onSuccess(Response<String> response) {
            getMyHomePage();
            ToastUtil.showShort("删除成功");
        }

        @Override
        public void onFail(Response<String> response) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onFailMsg(String msg) {
            ToastUtil.showShort(msg);
        }

        @Override
        public void onLogin() {

        }
    }

    /**
     * Callback for liking or unliking one video. type carries the requested action: 1 for like, 0
     * for unlike.
     */
    class ZanRequsest implements IViewRequest<String> {

        private int type;
        private HomePageBean.DataBean.VideosBean item;
        private BaseViewHolder holder;

        public ZanRequsest(int type, HomePageBean.DataBean.VideosBean item, BaseViewHolder holder) {
            this.type = type;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onCache(Response<String> response) {

        }

        @Override
        public void onSuccess(Response<String> response) {
            // A like marks the item liked, swaps in the checked icon and adds one to its count, so
            // a video at 5 likes shows 6. The change is written into the bean as well as the view,
            // so a rebind of the row shows the same values.
            if (type == 1) {
                item.setIs_like(1);
                if (item.getIs_like() == 0) {
                    holder.setImageResource(R.id.zan_img, R.drawable.life_zan);
                } else if (item.getIs_like() == 1) {
                    holder.setImageDrawable(R.id.zan_img, getResources().getDrawable(R.drawable.zan_checked));
                    item.setLike_num(item.getLike_num() + 1);
                    holder.setText(R.id.life_common_zannum, item.getLike_num() + "");
                }
            } else {
                // An unlike clears is_like and shows the plain icon. The count drops by one only
                // while it is above 0, so a video at 0 stays at 0 and the count never goes
                // negative.
                item.setIs_like(0);
                if (item.getIs_like() == 0) {
                    holder.setImageDrawable(R.id.zan_img, getResources().getDrawable(R.drawable.life_zan));
                    if (item.getLike_num() > 0) {
                        item.setLike_num(item.getLike_num() - 1);
                        holder.setText(R.id.life_common_zannum, item.getLike_num() + "");
                    }
                }
            }

        }

        @Override
        public void onFail(Response<String> response) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onFailMsg(String msg) {
            ToastUtil.showShort(msg);
        }

        @Override
        public void onLogin() {

        }
    }

    /**
     * Callback for follow and unfollow. It keeps the follow_type that was sent so the fan count
     * moves in the right direction on success and the label can be restored on failure.
     */
    class GuanzhuRequest implements IViewRequest<String> {

        private int follow_type;

        public GuanzhuRequest(int follow_type) {
            this.follow_type = follow_type;
        }

        @Override
        public void onCache(Response<String> response) {

        }

        @Override
        public void onSuccess(Response<String> response) {
            // For a follow, a page showing 12 fans switches to "粉丝 :13" and fan_number becomes 13;
            // an unfollow does the reverse. The count is adjusted locally, not reloaded from the
            // server.
            if (follow_type == 0) {
                home_page_fans.setText("粉丝 :" + (fan_number + 1));
                fan_number = fan_number + 1;
                ToastUtil.showShort("关注成功");
            } else {
                home_page_fans.setText("粉丝 :" + (fan_number - 1));
                fan_number = fan_number - 1;
                ToastUtil.showShort("已取消关注");
            }


        }

        @Override
        public void onFail(Response<String> response) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onCode(int code) {
            // The label flipped before the request; it goes back to the state kept.
            showFollowLabel(follow_type == 1);
        }

        /**
         * Shows the failure message, then restores the label: follow_type 1 means the user was
         * following before the tap, so it goes back to "已关注", and 0 goes back to "关注".
         */
        @Override
        public void onFailMsg(String msg) {
            ToastUtil.showShort(msg);
            showFollowLabel(follow_type == 1);
        }

        @Override
        public void onLogin() {

        }
    }

    /**
     * Callback for another user's page. It fills the header, the follow state and the video list,
     * and its onFinish stops the refresh spinner and closes the loading dialog.
     */
    class OtherShouYeRequest implements IViewRequest<String> {

        @Override
        public void onCache(Response<String> response) {

        }

        @Override
        public void onSuccess(Response<String> response) {
            // The whole body is parsed into HomePageBean; the steps below read getData() without a
            // null check.
            HomePageBean otherHomePageBean = JsonUtils.parse(response.body(), HomePageBean.class);
            // Stored so later follow and unfollow responses can add to or subtract from it.
            fan_number = otherHomePageBean.getData().getFansNum();
            home_page_fans.setText("粉丝 : " + otherHomePageBean.getData().getFansNum());
            is_follow = otherHomePageBean.getData().getIsFollow();
            // An isFollow of 1 shows "已关注" with the followed background; any other value shows
            // "关注".
            showFollowLabel(otherHomePageBean.getData().getIsFollow() == 1);
            // A non-empty list replaces the adapter's data and hides the no-data panel; a null or
            // empty list shows the panel and leaves the adapter's rows as they were.
            if (otherHomePageBean.getData().getVideos() != null && otherHomePageBean.getData().getVideos().size() != 0) {
                rl_no_data.setVisibility(View.GONE);
                mAdapter.setNewData(otherHomePageBean.getData().getVideos());
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
            }
            // Without an info block the name, cert, avatar and background keep their earlier
            // content.
            if (otherHomePageBean.getData().getInfo() != null) {
                // The name falls back in order: nickname if non-empty, then the mobile number
                // formatted by MyTextUtils.setPhone, then an empty string.
                if (otherHomePageBean.getData().getInfo().getNickname() != null && !otherHomePageBean.getData().getInfo().getNickname().equals("")) {
                    home_page_name.setText(otherHomePageBean.getData().getInfo().getNickname());
                } else {
                    if (otherHomePageBean.getData().getInfo().getMobile() != null) {
                        home_page_name.setText(MyTextUtils.setPhone(otherHomePageBean.getData().getInfo().getMobile()));
                    } else {
                        home_page_name.setText("");
                    }
                }
                home_page_confirm_msg.setText(otherHomePageBean.getData().getInfo().getCert_name());
                // The cert badge shows only when is_cert equals 2; every other value hides it.
                if (otherHomePageBean.getData().getInfo().getIs_cert() == 2) {
                    iv_is_cert.setVisibility(View.VISIBLE);
                } else {
                    iv_is_cert.setVisibility(View.GONE);
                }
                // The avatar is cropped to a circle, with the login drawable used both while
                // loading and on error.
                RequestOptions mRequestOptions = new RequestOptions()
                        .circleCrop()//圆形
                        .placeholder(R.drawable.login)//默认图片
                        .error(R.drawable.login);//错误图片
                Glide.with(mContext).load(otherHomePageBean.getData().getInfo().getHeadimgurl())
                        .apply(mRequestOptions)
                        .into(glideImageView);
                // The background bitmap is built off the main thread, and the result is handed to
                // the handler because only the main thread may touch the ImageView.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (otherHomePageBean.getData().getInfo().getHeadimgurl() != null && !otherHomePageBean.getData().getInfo().getHeadimgurl().equals("")) {
                            String path = otherHomePageBean.getData().getInfo().getHeadimgurl();
                            Bitmap bitmap = ViewUtils.getBitMBitmap(path);
                            // If no bitmap could be built, the URL goes as message 3 so Glide
                            // loads it unblurred; otherwise the bitmap goes as message 0 to be
                            // blurred.
                            if (bitmap == null || bitmap.getWidth() < 0) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = otherHomePageBean.getData().getInfo().getHeadimgurl();
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        } else {
                            // With no avatar URL, the login drawable is decoded and sent as
                            // message 0, so the background shows a blurred default image.
                            Bitmap b = null;
                            b = BitmapFactory.decodeResource(getResources(), R.drawable.login);
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = b;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();

                // The same video check runs again, and here an empty list also sets the send-video
                // button: shown only when the viewer owns this page, hidden for guests and other
                // users.
                if (otherHomePageBean.getData().getVideos() != null && otherHomePageBean.getData().getVideos().size() != 0) {
                    rl_no_data.setVisibility(View.GONE);
                    mAdapter.setNewData(otherHomePageBean.getData().getVideos());
                } else {
                    //判断是否登录
                    if (PreferenceManager.instance().getUserId().equals("")) {
                        //未登录
                        rl_no_data.setVisibility(View.VISIBLE);
                        tv_send_video.setVisibility(View.GONE);
                    } else {
                        //是否自己
                        if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_send_video.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.VISIBLE);
                            tv_send_video.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }

        @Override
        public void onFail(Response<String> response) {

        }

        /**
         * Runs after the request ends, whether it succeeded or failed, so the pull-to-refresh
         * spinner and the loading dialog are always cleared.
         */
        @Override
        public void onFinish() {
            mSwipeRefreshLayout.setRefreshing(false);
            //关闭加载框
            ColorDialog.dissmissProcessDialog();
        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onFailMsg(String msg) {
            ToastUtil.showShort(msg);
        }

        @Override
        public void onLogin() {

        }
    }

    /**
     * Callback for the owner's own page. It fills the same header as OtherShouYeRequest but does
     * not touch the follow state.
     */
    class WoDeShouYeRequest implements IViewRequest<String> {

        @Override
        public void onCache(Response<String> response) {

        }

        @Override
        public void onSuccess(Response<String> response) {
            HomePageBean homePageBean = JsonUtils.parse(response.body(), HomePageBean.class);
            if (homePageBean.getData().getInfo().getNickname() != null && !homePageBean.getData().getInfo().getNickname().equals("")) {
                home_page_name.setText(homePageBean.getData().getInfo().getNickname());
            } else {
                // Unlike the other-page callback, an empty mobile string also falls through to the
                // blank name, not only null.
                if (homePageBean.getData().getInfo().getMobile() != null && !homePageBean.getData().getInfo().getMobile().equals("")) {
                    home_page_name.setText(MyTextUtils.setPhone(homePageBean.getData().getInfo().getMobile()));
                } else {
                    home_page_name.setText("");
                }
            }
            home_page_confirm_msg.setText(homePageBean.getData().getInfo().getCert_name());
            if (homePageBean.getData().getInfo().getIs_cert() == 2) {
                iv_is_cert.setVisibility(View.VISIBLE);
            } else {
                iv_is_cert.setVisibility(View.GONE);
            }
            RequestOptions mRequestOptions = new RequestOptions()
                    .circleCrop()//圆形
                    .placeholder(R.drawable.login)//默认图片
                    .error(R.drawable.login);//错误图片
            Glide.with(mContext).load(homePageBean.getData().getInfo().getHeadimgurl())
                    .apply(mRequestOptions)
                    .into(glideImageView);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (homePageBean.getData().getInfo().getHeadimgurl() != null && !homePageBean.getData().getInfo().getHeadimgurl().equals("")) {
                        String path = homePageBean.getData().getInfo().getHeadimgurl();
                        Bitmap bitmap = ViewUtils.getBitMBitmap(path);
                        if (bitmap == null || bitmap.getWidth() < 0) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = homePageBean.getData().getInfo().getHeadimgurl();
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = bitmap;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Bitmap b = null;
                        b = BitmapFactory.decodeResource(getResources(), R.drawable.login);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = b;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
            // Kept in sync with the display; the owner has no follow button, so no follow callback
            // adjusts it on this page.
            fan_number = homePageBean.getData().getFansNum();
            home_page_fans.setText("粉丝 : " + homePageBean.getData().getFansNum());
            if (homePageBean.getData().getVideos() != null && homePageBean.getData().getVideos().size() != 0) {
                rl_no_data.setVisibility(View.GONE);
                mAdapter.setNewData(homePageBean.getData().getVideos());
            } else {
                //是否自己
                if (tar_id == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                    // This request is sent only when the user id matched tar_id, so
                    // Integer.valueOf here parses an id already known to be numeric.
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_send_video.setVisibility(View.VISIBLE);
                } else {
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_send_video.setVisibility(View.GONE);
                }
                // Unlike the other-page callback, the empty or null list is still passed to the
                // adapter here, for instance after the owner deletes their last video and
                // DelRequsest reloads the page.
                mAdapter.setNewData(homePageBean.getData().getVideos());
            }
        }

        @Override
        public void onFail(Response<String> response) {

        }

        /**
         * Closes the loading dialog and stops the refresh spinner after success or failure alike.
         */
        @Override
        public void onFinish() {
            //关闭加载框
            ColorDialog.dissmissProcessDialog();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCode(int code) {

        }

        @Override
        public void onFailMsg(String msg) {
            ToastUtil.showShort(msg);
        }

        @Override
        public void onLogin() {

        }
    }
}
