/*
 * Plays one video, looked up by the gid passed in the Intent, in an Aliyun VOD player view. The
 * viewer can like, collect, comment, share, follow the creator and open linked goods or a shop.
 * initView binds views, builds the player and calls getVideoDeatail, whose response fills
 * counters, follow state, the goods card or list and creator info, then starts playback through
 * getAliyunParam. Like, collect and follow requests flip local flags only on success, and the next
 * click sends the opposite request. A Timer posts a message each second to a main-thread Handler
 * that moves the progress bar.
 */
package com.obrifen.activity.videoactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.home.InformationActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.DoLifeH5Activity;
import com.obrifen.activity.mineactivity.MyHomePageActivity;
import com.obrifen.adapter.MyCommonAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.CommentListBean;
import com.obrifen.bean.VideoDetailBean;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.coustomview.MyDialog;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.MinePresenter;
import com.obrifen.presenter.VideoPresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.NetworkUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen state is kept in package-private and private fields that the network callbacks overwrite.
 * These callbacks run after initView has bound every view, so no view field is null when a
 * response arrives.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {
    ListView listView;
    private TextView shopping_goods_show_pop;
    String mUrl = "";

    String mGid = "";
    boolean isIscheck = true;
    TextView comment_num_pop;
    private LinearLayout mLayout;
    String aLiYunVideoId = "";
    TextView price_old_shop_single;
    TextView price_shop_single;
    TextView name_shop_single;
    ImageView icon_shop_single;
    /**
     * one_goods_id and shop_type are set only when the video carries exactly one good; the
     * rl_shops click combines them into the goods page URL.
     */
    int one_goods_id;
    String shop_type;
    int is_shop_or_good;
    /**
     * 0 means the bottom card shows a single good, 1 means it shows a shop. getVideoDeatail sets 1
     * after the goods branch, so a shop in the response takes over the card even when one good was
     * also shown.
     */
    RelativeLayout rl_l;
    private UMShareListener mShareListener;
    /**
     * These counters and flags start from Intent extras, defaulting to 0, and are overwritten by
     * the detail response. like_num and collect_num keep the count from dropping below zero when a
     * like or collect is undone.
     */
    int like_num;
    int collect_num;
    int comment_num;
    int is_like;
    int is_collect;
    private ImageView back;
    VideoDetailBean.DataBean mDetailBean;
    ViewGroup.LayoutParams mLayoutParams;
    ImageView fg_video_icon;
    TextView tv_person_name;

    TextView tv_video_title;
    ImageView is_cert;
    GestureDetector detector;
    ImageView item_iv_zan_icon,
            item_iv_comment_icon,
            item_iv_collect_icon,
            item_iv_share;
    TextView item_tv_zan_number,
            item_tv_comment,
            item_tv_collect,
            item_tv_share;
    EditText et_input_content;
    RelativeLayout rl_shops;
    RelativeLayout rl_parent;
    LinearLayout ll_contain;
    AliyunVodPlayerView mAliyunVodPlayerView;
    /**
     * Limit shown in the "n/140" counter under both comment inputs. Past this length the counter
     * stops updating, so it keeps its last value.
     */
    final int maxInputCharCount = 140;
    TextView tv_is_follow;
    /**
     * -1 means the creator is not known yet; the avatar row ignores clicks until getVideoDeatail
     * stores the creator id here.
     */
    int mTarId = -1;
    /**
     * Shared by the comment-input, goods-list and share popups. Each show replaces the previous
     * window, and every dismiss handler reads this field, so they always close whichever of those
     * popups was created last.
     */
    private CustomPopupWindow mCustomPopupWindow;
    /**
     * Created once on the first comment-list load and reused afterwards; shopPopComment refreshes
     * its list and count each time it is shown.
     */
    private CustomPopupWindow mCustomPopupWindow_Comment;
    ImageView iv_cover;

    ProgressBar progressBar;
    TextView life_common_zannum;
    private LinearLayout ll_click_to_pause;
    ImageView is_puase;
    ImageView is_puase_2;
    ImageView is_puase_3;
    MyDialog myDialog;
    /**
     * Code sent with a goods collect request, chosen in getDoLifeCollect from the good's type; 4
     * is kept until a collect is made.
     */
    private int typegoods = 4;
    /**
     * Current follow state, 0 or 1, sent as the "type" parameter of the follow request. It comes
     * from the detail response and flips after each successful follow call.
     */
    int follow_id = 0;
    int videoPeopleId = 0;
    int goods_user_id;
    /**
     * Replaced by the response's goods list in getVideoDeatail and may become null; the goods-list
     * button checks for null before opening the popup.
     */
    List<VideoDetailBean.DataBean.GoodsBeanX> mGoodsBeanXList = new ArrayList<>();
    String mCover = "";

    String mShop_id = "";
    ImageView icon_no_data;

    int shop_id = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_detail_two;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        // The presenters are built with null and receive a callback object on every request
        // instead.
        mVideoPresenter = new VideoPresenter(null);
        mHomePresenter = new HomePresenter(null);
        mMinePresenter = new MinePresenter(null);
        // These extras only seed the screen. The detail request started below replaces the
        // counters and flags with server values.
        mUrl = getIntent().getStringExtra("url");
        mGid = getIntent().getStringExtra("gid");
        mCover = getIntent().getStringExtra("cover");
        like_num = getIntent().getIntExtra("like_num", 0);
        collect_num = getIntent().getIntExtra("collection_num", 0);
        comment_num = getIntent().getIntExtra("comment_num", 0);
        is_like = getIntent().getIntExtra("is_like", 0);
        is_collect = getIntent().getIntExtra("is_collect", 0);
        mShareListener = new CustomShareListener(this);
        item_iv_zan_icon = (ImageView) findViewById(R.id.item_iv_zan_icon);
        rl_l = (RelativeLayout) findViewById(R.id.rl_l);
        item_iv_comment_icon = (ImageView) findViewById(R.id.item_iv_comment_icon);
        item_iv_collect_icon = (ImageView) findViewById(R.id.item_iv_collect_icon);
        item_iv_share = (ImageView) findViewById(R.id.item_iv_share);
        ll_click_to_pause = (LinearLayout) findViewById(R.id.ll_click_to_pause);

        item_tv_zan_number = (TextView) findViewById(R.id.item_tv_zan_number);
        item_tv_comment = (TextView) findViewById(R.id.item_tv_comment);
        item_tv_share = (TextView) findViewById(R.id.item_tv_share);
        item_tv_collect = (TextView) findViewById(R.id.item_tv_collect);
        is_puase = (ImageView) findViewById(R.id.is_puase);
        is_puase_2 = (ImageView) findViewById(R.id.is_puase_2);
        is_puase_3 = (ImageView) findViewById(R.id.is_puase_3);


        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        item_iv_zan_icon.setOnClickListener(this);
        item_iv_comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCommentList();
            }
        });
        item_iv_collect_icon.setOnClickListener(this);
        item_iv_share.setOnClickListener(this);
        rl_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTarId != -1) {
                    Intent intent = new Intent(VideoDetailActivity.this, MyHomePageActivity.class);
                    LogUtilsApp.d("传到主页的id：" + mTarId);
                    intent.putExtra("target_id", mTarId);
                    startActivity(intent);
                }
            }
        });
        tv_is_follow = (TextView) findViewById(R.id.tv_is_follow);
        fg_video_icon = (ImageView) findViewById(R.id.fg_video_icon);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        ll_contain = (LinearLayout) findViewById(R.id.ll_contain);
        is_cert = (ImageView) findViewById(R.id.is_cert);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        et_input_content = (EditText) findViewById(R.id.et_input_content);
        et_input_content.setOnClickListener(this);
        rl_shops =
                (RelativeLayout) findViewById(R.id.rl_shops);
        rl_shops.setOnClickListener(this);

        icon_shop_single = (ImageView) findViewById(R.id.icon_shop_single);
        name_shop_single = (TextView) findViewById(R.id.name_shop_single);
        price_shop_single = (TextView) findViewById(R.id.price_shop_single);
        price_old_shop_single = (TextView) findViewById(R.id.price_old_shop_single);

        mLayout = (LinearLayout) findViewById(R.id.layout);
        shopping_goods_show_pop = (TextView) findViewById(R.id.shopping_goods_show_pop);
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_is_follow.setOnClickListener(this);
        /**
         * 监听商品列表
         */
        shopping_goods_show_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoodsBeanXList == null) {
                    ToastUtil.showShort("请检查网络连接");
                } else {
                    shopPopShopgoods(mGoodsBeanXList);
                }
            }
        });

        // If a player already exists it is stopped, destroyed and removed before a new one is
        // added, so only one player lives in ll_contain.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onStop();
            mAliyunVodPlayerView.onDestroy();
            ll_contain.removeAllViews();
        }
        mAliyunVodPlayerView = new AliyunVodPlayerView(mContext);
        ll_contain.addView(mAliyunVodPlayerView);

        // Layout params are read after addView because the container assigns them then. Setting
        // both sizes to MATCH_PARENT makes the player fill ll_contain.
        mLayoutParams = mAliyunVodPlayerView.getLayoutParams();
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mAliyunVodPlayerView.setLayoutParams(mLayoutParams);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.setControlBarCanShow(false);
        myDialog = new MyDialog();
        // On a playback error the cover image and the is_puase_3 retry overlay are shown, but only
        // once a cover URL has arrived; coverUrl starts as "". A confirm-only dialog is shown in
        // every case.
        mAliyunVodPlayerView.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                if (!coverUrl.equals("")) {
                    mAliyunVodPlayerView.setCoverUri(coverUrl);
                    iv_cover.setVisibility(View.VISIBLE);
                    is_puase_3.setVisibility(View.VISIBLE);
                    Glide.with(VideoDetailActivity.this).load(coverUrl).into(iv_cover);
                }
                myDialog.showDialog(VideoDetailActivity.this, "温馨提示", "播放出错啦，请检查您的网络", true, false, "确认", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        mAliyunVodPlayerView.setClickable(true);
        mAliyunVodPlayerView.setPressed(true);

        mAliyunVodPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtilsApp.d("=========点击===");
            }
        });
        // The HUD shown here is dismissed in the onFinish callback of getVideoDeatail, whether the
        // request succeeds or fails.
        svProgressHUD.showWithStatus("正在加载视频数据...");
        getVideoDeatail(mGid);


        //点击暂停
        ll_click_to_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay pauses only while playing and shows is_puase; tapping
                // is_puase starts playback again and hides it.
                if (mAliyunVodPlayerView.isPlaying()) {
                    LogUtilsApp.d("========正在播放");
                        mAliyunVodPlayerView.pause();
                        is_puase.setVisibility(View.VISIBLE);
                }
            }
        });
        is_puase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAliyunVodPlayerView.start();
                is_puase.setVisibility(View.GONE);
            }
        });


        //定时器广播
        timer.schedule(task, 1000, 1000);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Without a network connection at start, the is_puase_2 reload overlay is shown. The
        // detail request was already sent above and is not held back.
        if (!NetworkUtils.checkNetworkConnect(mContext)) {
            is_puase_2.setVisibility(View.VISIBLE);
        }
        // Rechecks the network on tap. If still offline the overlay stays and a toast appears;
        // otherwise it hides and the video detail is requested again.
        is_puase_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svProgressHUD.showWithStatus("loading", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                if (!NetworkUtils.checkNetworkConnect(mContext)) {
                    svProgressHUD.dismiss();
                    ToastUtil.showShort("请检查您的网络哦...");
                    is_puase_2.setVisibility(View.VISIBLE);

                } else {
                    is_puase_2.setVisibility(View.GONE);
                    svProgressHUD.dismiss();
                    getVideoDeatail(mGid);
                }

            }
        });

        // Retry after a playback error: reloads the detail, which restarts the player with fresh
        // credentials. The HUD is dismissed at the end of this handler, so it does not stay up
        // while the reload runs.
        is_puase_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svProgressHUD.showWithStatus("loading", SVProgressHUD.SVProgressHUDMaskType.None);

                if (coverUrl != null) {
                    getVideoDeatail(mGid);
                    is_puase_3.setVisibility(View.GONE);
                } else {
                    ToastUtil.showShort("请检查您的网络哦~");
                    is_puase_3.setVisibility(View.VISIBLE);
                    svProgressHUD.dismiss();
                }
                if (svProgressHUD.isShowing()) {
                    svProgressHUD.dismiss();
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        mAliyunVodPlayerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAliyunVodPlayerView.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAliyunVodPlayerView.onDestroy();
        timer.cancel();
        task.cancel();
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this method needs a logged-in user; otherwise the login screen
        // opens and the clicked action is dropped.
        if (!isLogin()) {
            showActivity(LoginActivity.class, null);
        } else {
            switch (v.getId()) {
                case R.id.et_input_content:
                    shopCommentPop();
                    break;
                case R.id.item_iv_zan_icon:
                    // The third argument 1 marks a like on the video itself. zan's success branch
                    // then updates the bottom bar instead of reloading comments. The second
                    // argument is 1 to like and 0 to undo.
                    if (is_like == 0) {
                        zan(mGid, 1, 1);
                    } else {
                        zan(mGid, 0, 1);
                    }
                    break;
                case R.id.item_iv_collect_icon:
                    if (is_collect == 0) {
                        collect(mGid, 1);
                    } else {
                        collect(mGid, 0);
                    }
                    break;
                case R.id.item_iv_share:
                    showSharePop();
                    break;
                case R.id.rl_shops:
                    // For a single good, the H5 page path depends on its type: a commodity with id
                    // 42 gives base URL plus "/buying_42", a bargain gives "/bargain/activity_42",
                    // a groupbuy gives "/groupbuy_42". For a shop, "/shop_" plus shop_id is used.
                    if (is_shop_or_good == 0) {
                        Bundle bundle = new Bundle();
                        if (shop_type.equals("commodity")) {
                            bundle.putString("url", PreferenceManager.instance().getUrl() +
                                    "/buying_" + one_goods_id);
                        }
                        if (shop_type.equals("bargain")) {
                            bundle.putString("url", PreferenceManager.instance().getUrl() +
                                    "/bargain/activity_" + one_goods_id);
                        }
                        if (shop_type.equals("groupbuy")) {
                            bundle.putString("url", PreferenceManager.instance().getUrl() +
                                    "/groupbuy_" + one_goods_id);
                        }
                        showActivity(DoLifeH5Activity.class, bundle);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", PreferenceManager.instance().getUrl() +
                                "/shop_" + shop_id);
                        showActivity(DoLifeH5Activity.class, bundle);
                    }
                    break;
                case R.id.tv_is_follow:
                    // The follow call is sent directly with OkGo and a Bearer token header. It
                    // passes the creator id as target_id and the current follow_id as type, and is
                    // tagged with this activity.
                    if (PreferenceManager.instance().getToken() == null ||
                            PreferenceManager.instance().getToken().equals("")
                            ) {
                        ToastUtil.showShort("此功能需要登录");
                    } else {
                        OkGo.<String>get("https://api.app.example/homepage/follow")     // 请求方式和请求url
                                .tag(this)                               // 请求的 tag, 主要用于取消对应的请求
                                .headers("Authorization", "Bearer " + PreferenceManager.instance().getToken())//token
                                .params("target_id", videoPeopleId)
                                .params("type", follow_id)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        LogUtilsApp.d("关注返回：" + response.body());
                                        try {
                                            JSONObject object = new JSONObject(response.body());
                                            String code = object.getString("errcode");
                                            // Only an errcode of "0" counts as success; then the
                                            // label, background and follow_id flip. Any other code
                                            // shows the server's message, and a JSON error is only
                                            // printed.
                                            if ("0".equalsIgnoreCase(code)) {
                                                if (follow_id == 0) {
                                                    tv_is_follow.setText("已关注");
                                                    tv_is_follow.setBackgroundResource(R.drawable.bg_followed);
                                                    ToastUtil.showShort("已关注");
                                                    follow_id = 1;
                                                } else {
                                                    tv_is_follow.setText("关注");
                                                    ToastUtil.showShort("已取消");
                                                    tv_is_follow.setBackgroundResource(R.mipmap.coner_bg);
                                                    follow_id = 0;
                                                }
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


                    break;
            }
        }
    }


    private void shopCommentPop() {
        // Builds a new full-screen popup holding a comment input each time it is called. Sending
        // posts the comment and closes the popup at once.
        mCustomPopupWindow = new CustomPopupWindow(this,
                R.layout.layout_edit_text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {

            }
        }) {
            @Override
            public void setData(View view) {
                LinearLayout pop_rl = (LinearLayout) view.findViewById(R.id.pop_rl);
                EditText editText = (EditText) view.findViewById(R.id.et_input_content);


                // The keyboard is requested 998 ms after setData runs, from a separate Timer
                // thread, and is aimed at the popup's own EditText.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                    }
                }, 998);


                TextView tv_edit_input_number = (TextView) view.findViewById(R.id.tv_edit_input_number);
                Button btn_send_content = (Button) view.findViewById(R.id.btn_send_content);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Updates the counter from the current text length: typing 12 characters
                        // shows "12/140".
                        if (editText.getText().toString().length() <= maxInputCharCount) {
                            tv_edit_input_number.setText("" + editText.getText().toString().length() + "/" + maxInputCharCount);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                btn_send_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isLogin()) {
                            showActivity(LoginActivity.class, null);
                        } else {
                            // Blank input (as returned by MyTextUtils.getEtText) only shows a
                            // toast; otherwise the text goes to addComment, whose onFinish also
                            // dismisses popups.
                            if (MyTextUtils.getEtText(editText).equals("")) {
                                ToastUtil.showShort("请输入评论内容");
                            } else {
                                //开始发请求
                                addComment(mGid, MyTextUtils.getEtText(editText));
                                mCustomPopupWindow.dismissWindow();
                            }
                        }

                    }
                });


                pop_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });

            }
        };
        mCustomPopupWindow.showAsDownWindow(mLayout);
    }

    /**
     * 评论列表的弹窗
     */
    private void shopPopComment(List<CommentListBean.DataBean> commentsBeans, int total) {
        // setData fills the views from the first list and total it receives. Later calls pass
        // fresh data through the refresh lines after showAsDownWindow.
        if (mCustomPopupWindow_Comment == null) {
            mCustomPopupWindow_Comment = new CustomPopupWindow(this,
                    R.layout.shopping_comment_pop,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    new OnPopWinDisMisBack() {
                        @Override
                        public void onPopWindowDismiss() {

                        }
                    }) {
                @Override
                public void setData(View view) {
                    listView = (ListView) view.findViewById(R.id.list_view);
                    ImageView back = (ImageView) view.findViewById(R.id.pop_back);
                    comment_num_pop = (TextView) view.findViewById(R.id.comment_num);
                    icon_no_data = (ImageView) view.findViewById(R.id.icon_no_data);

                    comment_num_pop.setText("(" + total + ")");
                    ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                    EditText editText = (EditText) view.findViewById(R.id.et_input_content);
                    TextView tv_edit_input_number = (TextView) view.findViewById(R.id.tv_edit_input_number);
                    Button btn_send_content = (Button) view.findViewById(R.id.btn_send_content);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (editText.getText().toString().length() <= maxInputCharCount) {
                                tv_edit_input_number.setText("" + editText.getText().toString().length() + "/" + maxInputCharCount);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    btn_send_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isLogin()) {
                                showActivity(LoginActivity.class, null);
                            } else {
                                if (MyTextUtils.getEtText(editText).equals("")) {
                                    ToastUtil.showShort("请输入评论内容");
                                } else {
                                    //开始发请求
                                    addComment(mGid, MyTextUtils.getEtText(editText));
                                    hideSoftKeyboard();
                                    editText.setText("");
                                }
                            }

                        }
                    });
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomPopupWindow_Comment.dismissWindow();
                        }
                    });
                    action_list_bgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCustomPopupWindow_Comment.dismissWindow();
                        }
                    });
                    setCommentAdapter(listView, commentsBeans);
                }
            };
        }
        // The empty-list icon follows the server's total rather than the list size, so a total of
        // 0 shows it.
        if (total == 0) {
            icon_no_data.setVisibility(View.VISIBLE);
        } else {
            icon_no_data.setVisibility(View.GONE);
        }
        // The window is reused, so the adapter and the count label are reset here with this call's
        // data each time it is shown.
        mCustomPopupWindow_Comment.showAsDownWindow(mLayout);
        setCommentAdapter(listView, commentsBeans);
        comment_num_pop.setText("（" + total + "）");
    }

    private void setCommentAdapter(ListView listView, final List<CommentListBean.DataBean> commentsBeans) {
        // Binds each comment's text, author, like count, time formatted by TimesUtils.M_day, and a
        // circle-cropped avatar. The login drawable is used while the avatar loads and when it
        // fails.
        MyCommonAdapter<CommentListBean.DataBean> listcommentadapter = new MyCommonAdapter<CommentListBean.DataBean>(this, R.layout.item_commentlist, commentsBeans) {
            @Override
            public void setListener(final ViewHolder holder, View convertView) {
            }

            @Override
            public void setViewData(ViewHolder holder, CommentListBean.DataBean item, int position) {
                holder.setText(R.id.item_tv_comment, item.getContent());
                holder.setText(R.id.item_tv_user_name, item.getU_name());
                holder.setText(R.id.life_common_zannum, item.getLike_num() + "");
                holder.setText(R.id.item_tv_time, TimesUtils.M_day(item.getCreated_at()));

                ImageView zan_img = (ImageView) holder.getView(R.id.zan_img);
                // is_like 0 shows the plain icon and 1 the checked one; other values leave the
                // icon as the recycled row had it.
                if (item.getIs_like() == 0) {
                    zan_img.setImageResource(R.drawable.life_zan);
                } else if (item.getIs_like() == 1) {
                    zan_img.setImageResource(R.drawable.zan_checked);
                }


                ImageView imageView = (ImageView) holder.getView(R.id.item_iv_user_avatar);
                RequestOptions o = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.login)//加载成功之前占位图
                        .error(R.drawable.login);
                Glide.with(VideoDetailActivity.this.mContext)
                        .load(item.getU_headimgurl())
                        .apply(o)
                        .into(imageView);

                final LinearLayout life_common_zan = (LinearLayout) holder.getView(R.id.life_common_zan);
                // This field is overwritten on every bind, so it ends up holding the like-count
                // view of the row bound most recently.
                life_common_zannum = (TextView) holder.getView(R.id.life_common_zannum);
                life_common_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A comment like is sent with the third argument 0. On success zan reloads
                        // the whole comment list, which shows the updated counts and icons.
                        if (item.getIs_like() == 0) {
                            zan(item.getGid(), 1, 0);
                        } else {
                            zan(item.getGid(), 0, 0);
                        }
                    }
                });


            }
        };
        listView.setAdapter(listcommentadapter);
    }


    /**
     * 商品列表的弹窗
     */
    private void shopPopShopgoods(List<VideoDetailBean.DataBean.GoodsBeanX> commentsBeans) {

        mCustomPopupWindow = new CustomPopupWindow(this,
                R.layout.shopping_goods_pop,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new OnPopWinDisMisBack() {
                    @Override
                    public void onPopWindowDismiss() {

                    }
                }) {

            @Override
            public void setData(View view) {

                ListView listView = (ListView) view.findViewById(R.id.list_view);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout);
                ImageView back = (ImageView) view.findViewById(R.id.pop_back);
                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                TextView shop_num = (TextView) view.findViewById(R.id.shop_num);
                shop_num.setText("(" + commentsBeans.size() + ")");
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
                action_list_bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
                setShopAdapter(linearLayout, listView, commentsBeans);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLayout);

    }

    private void setShopAdapter(final LinearLayout linearLayout, ListView listView, final List<VideoDetailBean.DataBean.GoodsBeanX> commentsBeans) {
        // Rows show thumbnail, name, sold count, prices, a type badge and a collect star. Rows are
        // recycled by the ListView, so every branch sets the price text, color and paint flags
        // again.
        MyCommonAdapter<VideoDetailBean.DataBean.GoodsBeanX> adapter = new MyCommonAdapter<VideoDetailBean.DataBean.GoodsBeanX>(this, R.layout.information_item_pup, commentsBeans) {
            @Override
            public void setListener(final ViewHolder holder, final View convertView) {

            }

            @Override
            public void setViewData(final ViewHolder holder, final VideoDetailBean.DataBean.GoodsBeanX item, final int position) {
                ImageView icon = (ImageView) holder.getView(R.id.item_iv_shop_icon);
                RequestOptions o = new RequestOptions()
                        .placeholder(R.drawable.home_news_empty)//加载成功之前占位图
                        .error(R.drawable.home_news_error);
                Glide.with(VideoDetailActivity.this.mContext)
                        .load(item.getThumbnail())
                        .apply(o)
                        .into(icon);

                // VIP goods show the member price in vip_price and the activity price in red in
                // price, with a label prefix for commodity and groupbuy.
                if (item.getIs_vip_price() == 1) {
                    holder.setVisible(true, R.id.iv_vip_logo);
                    holder.setText(item.getName(), R.id.name);

                    holder.setText("已售 " + item.getSaled_count(), R.id.tv_sold_number);
                    holder.setText("¥" + item.getVip_price(), R.id.vip_price);

                    TextView textView = (TextView) holder.getView(R.id.price);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));
                    if (item.getType().equals("commodity")) {
                        //抢购商品
                        holder.setText("抢购价¥" + item.getAct_price(), R.id.price);
                    } else if (item.getType().equals("bargain")) {
                        //砍价商品
                        holder.setText("¥" + item.getAct_price(), R.id.price);
                    } else if (item.getType().equals("groupbuy")) {
                        //团购商品
                        holder.setText("团购价¥" + item.getAct_price(), R.id.price);
                    }
                    // setFlags(0) clears any strike-through left on a recycled row from a non-VIP
                    // good. It also drops the anti-alias flag.
                    textView.getPaint().setFlags(0);
                    textView.setTextColor(getResources().getColor(R.color.text_color_red));

                } else {
                    holder.setVisible(false, R.id.iv_vip_logo);
                    holder.setText(item.getName(), R.id.name);
                    holder.setText("已售 " + item.getSaled_count(), R.id.tv_sold_number);
                    holder.setText("原价¥" + item.getPrice(), R.id.price);

                    TextView textView = (TextView) holder.getView(R.id.price);
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));
                    // Non-VIP goods show the original price in price and the activity price in
                    // vip_price. The original price is struck through for commodity and groupbuy
                    // but not for bargain.
                    if (item.getType().equals("commodity")) {
                        //抢购商品
                        holder.setText("¥" + item.getAct_price(), R.id.vip_price);
                        textView.getPaint().setAntiAlias(true);//抗锯齿
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else if (item.getType().equals("bargain")) {
                        //砍价商品
                        holder.setText("¥" + item.getAct_price(), R.id.vip_price);
                        textView.getPaint().setFlags(0);
                    } else if (item.getType().equals("groupbuy")) {
                        //团购商品
                        textView.getPaint().setAntiAlias(true);//抗锯齿
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.setText("¥" + item.getAct_price(), R.id.vip_price);
                    }
                }

                TextView item_tv_goods_type = (TextView) holder.getView(R.id.item_tv_goods_type);
                // The badge text, color and background depend on the type; a type other than the
                // three known ones keeps the recycled row's badge.
                if (item.getType().equals("commodity")) {
                    item_tv_goods_type.setText("抢购");
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                } else if (item.getType().equals("bargain")) {
                    item_tv_goods_type.setText("砍价");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                } else if (item.getType().equals("groupbuy")) {
                    item_tv_goods_type.setText("团购");
                    item_tv_goods_type.setTextColor(getResources().getColor(R.color.blue));
                    item_tv_goods_type.setBackgroundResource(R.drawable.shape_blue_press);
                }

                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds the same type-based URL as the single-good card, from the good at
                        // this row's position, and needs a logged-in user.
                        if (!isLogin()) {
                            showActivity(LoginActivity.class, null);
                        } else {
                            LogUtilsApp.d("商品id：" + goods_user_id);
                            Bundle bundle = new Bundle();
                            if (getItem(position).getType().equals("commodity")) {
                                bundle.putString("url", PreferenceManager.instance().getUrl() +
                                        "/buying_" + getItem(position).getId());
                            }
                            if (getItem(position).getType().equals("bargain")) {
                                bundle.putString("url", PreferenceManager.instance().getUrl() +
                                        "/bargain/activity_" + getItem(position).getId());
                            }
                            if (getItem(position).getType().equals("groupbuy")) {
                                bundle.putString("url", PreferenceManager.instance().getUrl() +
                                        "/groupbuy_" + getItem(position).getId());
                            }
                            showActivity(DoLifeH5Activity.class, bundle);
                        }
                    }
                });
                final ImageView item_collect = (ImageView) holder.getView(R.id.collect_goods);
                // The star reflects item.getIs_collect(). getDoLifeCollect updates both the flag
                // and this image on success, so the next tap sends the opposite request.
                if (item.getIs_collect() == 0) {
                    item_collect.setImageResource(R.drawable.icon_collect);
                } else {
                    item_collect.setImageResource(R.drawable.icon_stra_checked);
                }
                item_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getIs_collect() == 0) {
                            getDoLifeCollect(item.getId() + "", item.getType(), 1, item_collect, item);
                        } else {
                            getDoLifeCollect(item.getId() + "", item.getType(), 0, item_collect, item);
                        }

                    }
                });

            }
        };
        listView.setAdapter(adapter);
        // Measures the first row with unbounded specs to get a row height. The height of the
        // popup's list container is then based on the goods count.
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);
        listItem.getMeasuredHeight();
        // Sizing rule: two goods make the box as tall as two measured rows, and three or more give
        // a fixed 380dp. One or zero goods leave the layout params untouched.
        if (adapter.getCount() == 2) {
            // Two goods set the container to two rows plus one divider, e.g. rows of 180 px and a
            // 2 px divider give 362 px. Three or more use a fixed 380 dp, and fewer than two leave
            // the layout as inflated.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItem.getMeasuredHeight() * 2 + listView.getDividerHeight()));
        } else if (adapter.getCount() >= 3) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisPlayUtils.dip2px(380)));
        }

    }

    private void getDoLifeCollect(String target_id, String ctype, final int type, final ImageView imageView, final VideoDetailBean.DataBean.GoodsBeanX item) {
        // Maps the good's type to the request code: commodity 4, bargain 7, any other type 6.
        if (ctype.equals("commodity")) {
            typegoods = 4;
        } else if (ctype.equals("bargain")) {
            typegoods = 7;
        } else {
            typegoods = 6;
        }
        mHomePresenter.getDoLifeCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                // On an expired login the goods popup held in mCustomPopupWindow is closed before
                // the login screen opens.
                mCustomPopupWindow.dismissWindow();
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                // type 0 means uncollect and 1 means collect. The good's flag is updated along
                // with the star so a rebound row shows the new state.
                if (type == 0) {
                    item.setIs_collect(0);
                    ToastUtil.showShort("已取消");
                    imageView.setImageResource(R.drawable.icon_collect);
                } else {
                    item.setIs_collect(1);
                    ToastUtil.showShort("已收藏");
                    imageView.setImageResource(R.drawable.icon_stra_checked);
                }
            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, target_id, typegoods, type);
    }

    @Override
    public void initData() {

    }

    private void getVideoDeatail(String mId) {
        // Loads the video detail and drives the screen from it. It is called on start and from
        // both retry overlays. Failures and login problems only end the HUD through onFinish, and
        // any exception while applying the data shows a toast.
        mVideoPresenter.getVideoIndex(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {
                svProgressHUD.dismiss();
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                try {
                    // Cover and video id are stored before the player starts so the error listener
                    // and the retry overlay can use the cover.
                    VideoDetailBean detailBean = JsonUtils.parse(data.body(), VideoDetailBean.class);
                    mDetailBean = detailBean.getData();
                    aLiYunVideoId = mDetailBean.getVid();
                    LogUtilsApp.d("阿里云videoId  ：" + aLiYunVideoId);
                    coverUrl = mDetailBean.getCover();
                    getAliyunParam(mDetailBean.getCover());
                    // The follow button is hidden only when the logged-in user id, parsed as an
                    // integer, equals the creator id. With no stored user id it is shown.
                    if (!PreferenceManager.instance().getUserId().equals("")) {
                        if (mDetailBean.getCreate_id() == Integer.valueOf(PreferenceManager.instance().getUserId())) {
                            tv_is_follow.setVisibility(View.GONE);
                        } else {
                            tv_is_follow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_is_follow.setVisibility(View.VISIBLE);
                    }
                    mTarId = mDetailBean.getCreate_id();
                    goods_user_id = mDetailBean.getCreate_id();

                    videoPeopleId = mDetailBean.getCreate_id();
                    item_tv_zan_number.setText(mDetailBean.getLike_num() + "");
                    item_tv_collect.setText(mDetailBean.getCollection_num() + "");
                    item_tv_comment.setText(mDetailBean.getComment_num() + "");
                    // follow_id and the button style both come from is_follow, keeping the follow
                    // request's type parameter in step with the label.
                    follow_id = mDetailBean.getIs_follow();
                    if (mDetailBean.getIs_follow() == 1) {
                        tv_is_follow.setBackgroundResource(R.drawable.bg_followed);
                        tv_is_follow.setText("已关注");
                    } else {
                        tv_is_follow.setBackgroundResource(R.mipmap.coner_bg);
                        tv_is_follow.setText("关注");
                    }
                    /**
                     * 根据视频内容设置底部点赞，收藏图标
                     */
                    is_like = mDetailBean.getIs_like();
                    // Server flags replace the Intent values, so the like and collect clicks
                    // toggle from the server's state.
                    if (is_like == 1) {
                        item_iv_zan_icon.setImageResource(R.mipmap.icon_zan_checked);
                    } else {
                        item_iv_zan_icon.setImageResource(R.mipmap.icon_zan_no_checked);
                    }
                    is_collect = mDetailBean.getIs_collect();
                    if (is_collect == 1) {
                        item_iv_collect_icon.setImageResource(R.mipmap.icon_star_checked);
                    } else {
                        item_iv_collect_icon.setImageResource(R.mipmap.icon_star_no_checked);
                    }
                    like_num = mDetailBean.getLike_num();
                    collect_num = mDetailBean.getCollection_num();
                    comment_num = mDetailBean.getComment_num();
                    /**
                     * 判断商品类型
                     */
                    if (mGoodsBeanXList != null) {
                        // The old list is emptied and then replaced by the response's list, which
                        // may be null.
                        mGoodsBeanXList.clear();
                    } else {
                        mGoodsBeanXList = new ArrayList<>();
                    }
                    mGoodsBeanXList = mDetailBean.getGoods();
                    // With a null list only the list button is hidden. With an empty list the
                    // single-good card is hidden as well, and a shop in the response can show it
                    // again below.
                    if (mGoodsBeanXList == null) {
                        shopping_goods_show_pop.setVisibility(View.GONE);
                    } else if (mGoodsBeanXList.size() == 0) {
                        shopping_goods_show_pop.setVisibility(View.GONE);
                        rl_shops.setVisibility(View.GONE);
                    } else if (mGoodsBeanXList.size() == 1) {//显示单个商品
                        // Exactly one good fills the bottom card instead of the list button and
                        // stores its type and id for the card's click handler.
                        is_shop_or_good = 0;
                        VideoDetailBean.DataBean.GoodsBeanX goodsBeanX;
                        goodsBeanX = mGoodsBeanXList.get(0);
                        Glide.with(mContext)
                                .load(goodsBeanX.getThumbnail())
                                .into(icon_shop_single);
                        name_shop_single.setText(goodsBeanX.getName());
                        // VIP goods show the member price in the main line and the activity price
                        // in the second line without strike-through.
                        if (goodsBeanX.getIs_vip_price() == 1) {
                            price_shop_single.setText("会员价¥" + goodsBeanX.getVip_price());
                            if (goodsBeanX.getType().equals("commodity")) {
                                price_old_shop_single.setText("抢购价¥" + goodsBeanX.getAct_price());
                            } else if (goodsBeanX.getType().equals("bargain")) {
                                price_old_shop_single.setText("¥" + goodsBeanX.getAct_price());
                            } else if (goodsBeanX.getType().equals("groupbuy")) {
                                price_old_shop_single.setText("团购价¥" + goodsBeanX.getAct_price());
                            }
                            price_old_shop_single.getPaint().setFlags(0);
                        } else {
                            // Non-VIP goods show the activity price in the main line and the
                            // original price in the second. It is struck through for commodity and
                            // groupbuy but not for bargain.
                            if (goodsBeanX.getType().equals("commodity")) {
                                //抢购商品
                                price_shop_single.setText("抢购价¥" + goodsBeanX.getAct_price());
                                price_old_shop_single.setText("¥" + goodsBeanX.getPrice());
                                price_old_shop_single.getPaint().setAntiAlias(true);//抗锯齿
                                price_old_shop_single.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else if (goodsBeanX.getType().equals("bargain")) {
                                //砍价商品
                                price_shop_single.setText("最低价¥" + goodsBeanX.getAct_price());
                                price_old_shop_single.setText("原价¥" + goodsBeanX.getPrice());
                                price_old_shop_single.getPaint().setFlags(0);
                            } else if (goodsBeanX.getType().equals("groupbuy")) {
                                //团购商品
                                price_shop_single.setText("团购价¥" + goodsBeanX.getAct_price());
                                price_old_shop_single.setText("¥" + goodsBeanX.getPrice());
                                price_old_shop_single.getPaint().setAntiAlias(true);//抗锯齿
                                price_old_shop_single.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            }
                        }
                        shop_type = goodsBeanX.getType();
                        one_goods_id = goodsBeanX.getId();
                        goods_user_id = mDetailBean.getCreate_id();
                        shopping_goods_show_pop.setVisibility(View.GONE);
                        rl_shops.setVisibility(View.VISIBLE);

                    } else {
                        shopping_goods_show_pop.setText("商品" + mGoodsBeanXList.size());
                        shopping_goods_show_pop.setVisibility(View.VISIBLE);
                        rl_shops.setVisibility(View.GONE);
                    }
                    // A shop in the response replaces the card's name and image and switches the
                    // card's click target to the shop page, even after a single good was shown.
                    if (detailBean.getData().getShop_info() != null) {
                        is_shop_or_good = 1;
                        name_shop_single.setText(detailBean.getData().getShop_info().getName());
                        Glide.with(mContext).load(detailBean.getData().getShop_info().getLogo()).into(icon_shop_single);
                        // A discount string of "10", "10.0" or "10.00" clears the number and shows
                        // only the pay label. Any other value, e.g. "8.5", is shown followed by
                        // the discount-pay label.
                        if (detailBean.getData().getShop_info().getDiscount().equals("10.0") || detailBean.getData().getShop_info().getDiscount().equals("10") || detailBean.getData().getShop_info().getDiscount().equals("10.00")) {
                            price_shop_single.setText("");
                            price_old_shop_single.setText("买单");
                        } else {
                            price_shop_single.setText(detailBean.getData().getShop_info().getDiscount() + "");
                            price_old_shop_single.setText("折买单");

                        }
                        shop_id = detailBean.getData().getShop_info().getId();
                        rl_shops.setVisibility(View.VISIBLE);
                    }

                    // The name line is the name plus " | " plus the certificate name when both are
                    // non-empty, the name alone when only it is set, or the mobile number passed
                    // through MyTextUtils.setPhone when the name is empty.
                    if (mDetailBean.getCreate_user_info() != null) {
                        if (mDetailBean.getCreate_user_info().getName() != null &&
                                !mDetailBean.getCreate_user_info().getName().equals("")) {
                            if (mDetailBean.getCreate_user_info().getCert_name() != null &&
                                    !mDetailBean.getCreate_user_info().getCert_name().equals("")) {
                                tv_person_name.setText(mDetailBean.getCreate_user_info().getName() + " | " + mDetailBean.getCreate_user_info().getCert_name());
                            } else {
                                tv_person_name.setText(mDetailBean.getCreate_user_info().getName());
                            }
                        } else {
                            tv_person_name.setText(MyTextUtils.setPhone(mDetailBean.getCreate_user_info().getMobile()));
                        }
                        RequestOptions o = new RequestOptions()
                                .circleCrop()
                                .placeholder(R.drawable.login)//加载成功之前占位图
                                .error(R.drawable.login);
                        Glide.with(mContext)
                                .load(mDetailBean.getCreate_user_info().getHeadimgurl())
                                .apply(o)
                                .into(fg_video_icon);
                        // The certified badge shows only when is_cert equals 2.
                        if (detailBean.getData().getCreate_user_info().getIs_cert() == 2) {
                            is_cert.setVisibility(View.VISIBLE);
                        } else {
                            is_cert.setVisibility(View.GONE);
                        }
                    }
                    tv_video_title.setText(mDetailBean.getTitle());
                } catch (Exception e) {
                    ToastUtil.showShort("服务器数据异常");
                }


            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, mId);
    }

    /**
     * Cover of the last loaded video; it starts as "" so the error listener skips the cover until
     * a detail response arrives.
     */
    String coverUrl = "";
    String requestid = "";
    String accesskeyid = "";
    String accesskeysecret = "";
    String securitytoken = "";

    private void getAliyunParam(String uri) {
        // Builds the STS source from the video id and credentials read from PreferenceManager,
        // sets it with the cover on the player and starts playback. It then registers the
        // listeners that keep the overlays and progress bar in step.
        AliyunVidSts vidSts = new AliyunVidSts();
        vidSts.setVid(aLiYunVideoId);
        vidSts.setAcId(PreferenceManager.instance().getAccesskeyid());
        vidSts.setAkSceret(PreferenceManager.instance().getAccesskeysecret());
        vidSts.setSecurityToken(PreferenceManager.instance().getAccessToken());
        mAliyunVodPlayerView.setVidSts(vidSts);
        mAliyunVodPlayerView.setCoverUri(uri);
        setAliyunViewSize();
        LogUtilsApp.d("总时长" + mAliyunVodPlayerView.getDuration());
        // start is called now and again in onPrepared, and both hide the pause overlay.
        mAliyunVodPlayerView.start();
        is_puase.setVisibility(View.GONE);
        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                is_puase.setVisibility(View.GONE);
                mAliyunVodPlayerView.start();
            }
        });
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                is_puase.setVisibility(View.GONE);
            }
        });
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Both the maximum here and the progress set by the handler divide by 100, so they
                // stay on one scale: a duration of 15000 gives max 150, and position 7500 gives
                // progress 75.
                progressBar.setMax(mAliyunVodPlayerView.getDuration() / 100);
                progressBar.setProgress(0);
                LogUtilsApp.d("首诊总时长" + mAliyunVodPlayerView.getDuration() / 100);
                iv_cover.setVisibility(View.GONE);
            }
        });
        //加当前清晰度的监听
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
            }
        });

        /**
         * 播放停止时，会回调该方法。
         */
        mAliyunVodPlayerView.setOnStoppedListener(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {

            }
        });
        /**
         * 视频循环播放开始监听回调
         */
        mAliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                // On each loop restart the progress bar goes back to 0; the next handler tick sets
                // it again from the player position.
                progressBar.setProgress(0);
                progressBar.incrementProgressBy(0);
            }
        });
    }

    /**
     * 设置播放器视图模式
     */
    private void setAliyunViewSize() {
        // The player scales the video to fit its view, which initView made fill its container.
        mAliyunVodPlayerView.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    private void getCommentList() {
        // Passes 1 and 100000 with the video gid and shows the result in the comment-list popup. A
        // code callback or a parse error shows a failure toast.
        mHomePresenter.getCommentlist(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort("获取评论列表失败");
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                try {
                    CommentListBean commentListBean = JsonUtils.parse(data.body(), CommentListBean.class);
                    shopPopComment(commentListBean.getData(), commentListBean.getTotal());
                } catch (Exception e) {
                    ToastUtil.showShort("解析数据异常");
                }

            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, 1, 100000, mGid);
    }

    /**
     * 点赞
     */
    private void zan(String gid, final int type, final int gettype) {
        // type is 1 to like and 0 to undo. gettype 0 marks a comment like and 1 the video like;
        // only the video branch touches the bottom bar.
        mHomePresenter.getZan(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                ToastUtil.showShort("登录失效，请重新登录");
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                //评论点赞请求
                if (gettype == 0) {
                    // A comment like reloads the comment list, which reopens the comment popup
                    // with fresh data.
                    getCommentList();
                    //item点赞请求
                } else {
                    // Success flips the state shown before the request: with is_like 0, a label of
                    // "12" becomes "13" and like_num becomes 13.
                    if (is_like == 0) {
                        item_iv_zan_icon.setImageResource(R.mipmap.icon_zan_checked);
                        item_tv_zan_number.setText(String.valueOf(Integer.valueOf(MyTextUtils.getText(item_tv_zan_number)) + 1));
                        like_num = Integer.valueOf(MyTextUtils.getText(item_tv_zan_number));
                        is_like = 1;
                        ToastUtil.showShort("已点赞");
                    } else {
                        item_iv_zan_icon.setImageResource(R.mipmap.icon_zan_no_checked);
                        // Undoing a like lowers the label only while like_num is not 0, so a stale
                        // zero count does not go to -1.
                        if (like_num != 0) {
                            item_tv_zan_number.setText(String.valueOf(Integer.valueOf(MyTextUtils.getText(item_tv_zan_number)) - 1));
                            like_num = Integer.valueOf(MyTextUtils.getText(item_tv_zan_number));
                        }
                        is_like = 0;
                        ToastUtil.showShort("已取消");
                    }
                }
            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, gid, type);
    }

    /**
     * 收藏
     */
    private void collect(String gid, final int type) {
        // type is 1 to collect and 0 to undo. On success the star, the count label and is_collect
        // flip the same way the like counter does, and the count does not drop below zero.
        mHomePresenter.getCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                ToastUtil.showShort("登录失效，请重新登录");
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                if (is_collect == 0) {
                    item_iv_collect_icon.setImageResource(R.mipmap.icon_star_checked);
                    item_tv_collect.setText(String.valueOf(Integer.valueOf(MyTextUtils.getText(item_tv_collect)) + 1));
                    collect_num = Integer.valueOf(MyTextUtils.getText(item_tv_collect));
                    is_collect = 1;
                    ToastUtil.showShort("已收藏");
                } else {
                    item_iv_collect_icon.setImageResource(R.mipmap.icon_star_no_checked);
                    ToastUtil.showShort("已取消");
                    if (collect_num != 0) {
                        item_tv_collect.setText(String.valueOf(Integer.valueOf(MyTextUtils.getText(item_tv_collect)) - 1));
                        collect_num = Integer.valueOf(MyTextUtils.getText(item_tv_collect));
                    }
                    is_collect = 0;
                }
            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, gid, type);
    }

    /**
     * 添加评论
     */
    private void addComment(String gid, String comment) {
        // Posts the comment for the given gid with an empty third argument. An expired login opens
        // the login screen.
        mHomePresenter.getAddComment(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {

            }

            @Override
            public void onCode(int code) {

            }

            @Override
            public void onLogin() {
                ToastUtil.showShort("登录失效，请重新登录");
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
                // Runs whether the request succeeds or fails. It closes whichever comment popup is
                // still open, so the comment list closes after a send.
                if (mCustomPopupWindow != null && mCustomPopupWindow.isShow()) {
                    mCustomPopupWindow.dismissWindow();

                }
                if (mCustomPopupWindow_Comment != null && mCustomPopupWindow_Comment.isShow()) {
                    mCustomPopupWindow_Comment.dismissWindow();
                }
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> data) {
                ToastUtil.showShort("评论成功");
                // The bottom comment count is raised by one from its current label text; it is not
                // reloaded from the server.
                item_tv_comment.setText((Integer.valueOf(MyTextUtils.getText(item_tv_comment)) + 1) + "");
            }

            @Override
            public void onFail(com.lzy.okgo.model.Response<String> error) {

            }

            @Override
            public void onCache(com.lzy.okgo.model.Response<String> data) {

            }
        }, gid, comment, "");
    }

    /**
     * 分享
     */
    private void showSharePop() {
        // The share popup darkens the status bar while shown, and its dismiss callback restores
        // the translucent white color.
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                new OnPopWinDisMisBack() {
                    @Override
                    public void onPopWindowDismiss() {
                        StatusBarUtil.compat(VideoDetailActivity.this, getResources().getColor(R.color.transparent40_white));

                    }
                }) {
            @Override
            public void setData(View view) {
                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                LinearLayout friend = (LinearLayout) view.findViewById(R.id.friend);
                LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
                DismissListener(action_list_bgView, friend, wechat);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
    }

    private void DismissListener(ImageView action_list_bgView, LinearLayout friend,
                                 LinearLayout wechat
    ) {
        // Tapping the backdrop closes the popup; the two entries share to the WeChat moments and
        // chat targets.
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopupWindow.dismissWindow();
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });

    }


    private void share(SHARE_MEDIA wx) {
        // The popup closes before sharing. The HUD shown here is dismissed right away when WeChat
        // is missing, or otherwise by the share listener's onStart.
        mCustomPopupWindow.dismissWindow();
        svProgressHUD.show();
        // Both share targets are checked against the WeChat client install alone, since both go
        // through it.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
            svProgressHUD.dismiss();
        } else {
            UMWeb web = new UMWeb("https://www.baidu.com");
            web.setTitle("测试标题");//标题
            web.setDescription("测试描述");//描述
            web.setThumb(new UMImage(this, R.drawable.logo));  //缩略图
            new ShareAction(VideoDetailActivity.this).withMedia(web)
                    .setPlatform(wx)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    /**
     * 友盟分享监听
     */
    private class CustomShareListener implements UMShareListener {
        /**
         * Keeps only a weak reference to the activity it was built with.
         */
        private WeakReference<InformationActivity> mActivity;

        private CustomShareListener(VideoDetailActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Closes the HUD that share() opened as soon as the share library starts.
            svProgressHUD.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The WeChat favorite target gets its own toast. Other targets get the success toast
            // unless they are in the listed group that is excluded from it.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    ToastUtil.showShort("分享成功啦");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same excluded group gets no failure toast; for the others the throwable's
            // message is also logged.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.showShort("分享失败啦");
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort("分享取消了");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the sharing app are passed on to the share library so it can call the share
        // listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The task posts message 1 every 1000 ms, starting 1000 ms after initView schedules it. It
     * runs on the Timer's thread, so all view work goes through the handler below.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * The Handler is built in a field initializer, on the thread that creates the activity, so
     * handleMessage runs there and may update views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtilsApp.d("当前位置：" + mAliyunVodPlayerView.getCurrentPosition() / 100 + " ++ +" + "最大进度：" + progressBar.getMax());
                    // Progress is the current position divided by 100, matching the maximum set at
                    // the first frame.
                    progressBar.setProgress((mAliyunVodPlayerView.getCurrentPosition() / 100));
                    LogUtilsApp.d("..在执行..");
                    // The pause overlay is shown only while playing, so a tap on it can pause. The
                    // cover is hidden once playback is seen.
                    if (mAliyunVodPlayerView.isPlaying()) {
                        ll_click_to_pause.setVisibility(View.VISIBLE);
                        iv_cover.setVisibility(View.GONE);
                    } else {
                        ll_click_to_pause.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only defers to the base class; no player or layout change is made here on a
        // configuration change.
        super.onConfigurationChanged(newConfig);
    }
}
