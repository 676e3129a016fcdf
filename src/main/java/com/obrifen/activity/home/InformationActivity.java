/*
 * Shows a news article in a WebView and builds a bottom bar around it from a separate
 * article-details request. initView sets up the WebView and the request headers. initData loads
 * the page from the stored base URL plus "/news_" and the id taken from the launching intent. The
 * details request runs when setEventBusData is called and again when a "发布" event arrives. It
 * fills shared fields: the share title and description, the comment count badge, the collect
 * state, and the goods list. The goods list decides whether the bar offers a buy/shop button or a
 * goods popup, and onClick reads those same fields.
 */
package com.obrifen.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.adapter.MyCommonAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.InformationBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.coustomview.CustomTwoDialogFragment;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.StatusBarUtil;
import com.obrifen.utils.TextColorUtils;
import com.obrifen.utils.ToastUtil;
import com.obrifen.widget.CenterCropRoundCornerTransform;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so the six views registered in initData share the single switch
 * in onClick; the popups and list rows use their own anonymous listeners instead.
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mShoppingGoods;
    private WebView mWebView;
    private CustomPopupWindow mCustomPopupWindow;
    private LinearLayout mLinearLayout;
    private String mtitle;
    private String mauthor;
    /**
     * Comment count from the latest details response. showPop hands it to the comment dialog
     * together with the badge view.
     */
    private int mCoumentNum;
    private LoadingLayout mLoadingLayout;
    /**
     * Goods attached to the article. getNewsIndex replaces it with the response list, so it can
     * become null when the article has no goods; shopPop only reads it after the goods button is
     * shown.
     */
    private List<InformationBean.DataBean.GoodsBeanX> mCommentsBeans = new ArrayList<>();
    /**
     * Article id, used for the page URL, the details request, the article collect call, comments
     * and the share link.
     */
    String gid = "";
    private TextView tv_input_content;
    private TextView tv_into_shop;
    private TextView tv_num;
    private RelativeLayout rl_comment_list;
    private UMShareListener mShareListener;
    private ImageView collect;
    /**
     * Holds the shop id when the article has no goods but has shop info, or the id of the single
     * attached goods; onClick uses it to build the tv_into_shop target URL.
     */
    private String mShopId;
    /**
     * Type string of the single attached goods. It is set only in the one-goods branch of
     * getNewsIndex, and onClick reads it only when the button text is "购买".
     */
    private String mPayType;
    /**
     * Numeric goods kind sent with getDoLifeCollect: 4 for "commodity", 7 for "bargain", 6 for
     * anything else. It is reassigned before every goods collect call.
     */
    private int typegoods = 4;
    private ImageView mShare;
    final int maxInputCharCount = 140;
    /**
     * Number of attached goods, shown in the goods popup header as "商品（N)".
     */
    private int mGoodsNum;
    /**
     * Headers sent with the WebView page load. They are filled once in initView, so a token that
     * changes later is not picked up until the activity is recreated.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_information;
    }

    /**
     * Finds the views and configures the WebView. The header map must be filled here because
     * initData reads it for loadUrl.
     */
    @Override
    public void initView() {
        map.put("From", "duduappp");
        // Token and agent id are read from PreferenceManager at this moment; an empty token still
        // produces the "Bearer " prefix.
        map.put("Authorization", "Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        mHomePresenter = new HomePresenter(null);
        // getStringExtra returns null when the "id" extra is absent, which replaces the
        // empty-string default.
        gid = getIntent().getStringExtra("id");
        // The share listener is created once and reused for every share action started from the
        // share popup.
        mShareListener = new CustomShareListener(this);
        appTitleBar = findViewById(R.id.app_title_bar);
        mLoadingLayout = findViewById(R.id.loading);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLinearLayout = findViewById(R.id.relative);
        mShoppingGoods = findViewById(R.id.shopping_goods);
        mWebView = findViewById(R.id.webview);
        collect = findViewById(R.id.collect);
        tv_input_content = findViewById(R.id.et_input_content);
        tv_into_shop = findViewById(R.id.tv_into_shop);
        tv_num = findViewById(R.id.tv_num);
        rl_comment_list = findViewById(R.id.rl_comment_list);
        mShare = findViewById(R.id.share);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is enabled and may open windows, so the article page's scripts can run.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode only exists from API 21, hence the version guard; it lets an https
        // page load http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //代表页面加载完成
                //判断mLoadingLayout页面是否已经创建
                if (mLoadingLayout != null) {
                    mLoadingLayout.showContent();
                }
            }

            // This WebResourceRequest overload is only delivered on newer API levels, which is why
            // the lint check is suppressed.
            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure switches to the error view; a failing image or script
                // inside the page leaves the content visible.
                if (request.isForMainFrame() && mLoadingLayout != null) {
                    mLoadingLayout.setErrorImage(R.drawable.error);
                    mLoadingLayout.setErrorText("你访问的链接不存在");
                    mLoadingLayout.showError();

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //这里可以设置标题。但凡是H5的文本要都替换到这里
            }
        });

    }

    @Override
    public void initData() {
        mShoppingGoods.setOnClickListener(this);
        collect.setOnClickListener(this);
        tv_into_shop.setOnClickListener(this);
        rl_comment_list.setOnClickListener(this);
        mShare.setOnClickListener(this);
        tv_input_content.setOnClickListener(this);
        // For example, with gid "15" the request goes to the base URL followed by "/news_15",
        // carrying the header map.
        mWebView.loadUrl(PreferenceManager.instance().getUrl() + "/news_" + gid, map);
        LogUtilsApp.d("资讯详情url：" + PreferenceManager.instance().getUrl() + "/news_" + gid);

    }

    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        getNewsIndex(gid);
    }

    @Subscribe
    public void publish(EventBase bean) {
        if (bean.getContent().equals("发布")) {
            getNewsIndex(gid);
        }
    }

    /**
     * 商品弹窗
     *
     * @param commentsBeans
     */
    private void shopPop(List<InformationBean.DataBean.GoodsBeanX> commentsBeans) {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.shopping_goods_pop, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                // Restores the normal status bar color when the popup closes; showing it darkens
                // the bar at the end of this method.
                StatusBarUtil.compat(InformationActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(final View view) {
                ListView listView = view.findViewById(R.id.list_view);
                LinearLayout linearLayout = view.findViewById(R.id.layout);
                ImageView back = view.findViewById(R.id.pop_back);
                ImageView action_list_bgView = view.findViewById(R.id.action_list_bgView);
                TextView textView = view.findViewById(R.id.shopping_goods);
                // The header count comes from mGoodsNum, set in getNewsIndex, not from the list
                // passed in.
                textView.setText("商品（" + mGoodsNum + ")");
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
                // Fills the list and sizes its container; setData runs with the inflated popup
                // view.
                setAdapter(linearLayout, listView, commentsBeans);
            }

        };
        // The popup is shown first, and then the status bar is tinted to match its dimmed
        // background.
        mCustomPopupWindow.showAsDownWindow(mLinearLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
        TextColorUtils.StatusBarLightMode(this);

    }

    /**
     * 设置多个商品
     *
     * @param linearLayout
     * @param listView
     * @param commentsBeans
     */
    private void setAdapter(final LinearLayout linearLayout, ListView listView, List<InformationBean.DataBean.GoodsBeanX> commentsBeans) {
        final MyCommonAdapter<InformationBean.DataBean.GoodsBeanX> adapter = new MyCommonAdapter<InformationBean.DataBean.GoodsBeanX>(this, R.layout.information_item_pup, commentsBeans) {
            @Override
            public void setListener(ViewHolder holder, View convertView) {
            }

            @Override
            public void setViewData(final ViewHolder holder, final InformationBean.DataBean.GoodsBeanX item, int position) {
                final ImageView item_collect = holder.getView(R.id.collect_goods);
                RelativeLayout relativeLayout = holder.getView(R.id.rl_all);
                final TextView item_tv_goods_type = holder.getView(R.id.item_tv_goods_type);
                ImageView glideImageView = holder.getView(R.id.item_iv_shop_icon);
                // With a VIP price, the big price shows the VIP price and the secondary price
                // shows the activity price with flag false. Without it, the big price shows the
                // activity price and the secondary shows the regular price with flag true. Bargain
                // items force the flag to false in both cases.
                if (item.getIs_vip_price() == 1) {
                    holder.setVisible(true, R.id.iv_vip_logo).setText(R.id.vip_price, "￥" + String.valueOf(item.getVip_price()))
                            .setText(R.id.price, "￥" + String.valueOf(item.getAct_price())).setFlags(R.id.price, false);
                    // The badge text, the price label and the colors depend on the type string:
                    // "commodity" and "bargain" have their own styles, and any other value is
                    // styled as group buy.
                    if (item.getType().equals("commodity")) {
                        item_tv_goods_type.setText("抢购");
                        holder.setText(R.id.type_pay, "抢购价");
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                    } else if (item.getType().equals("bargain")) {
                        item_tv_goods_type.setText("砍价");
                        holder.setText(R.id.type_pay, "原价").setFlags(R.id.price, false);
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                    } else {
                        item_tv_goods_type.setText("团购");
                        holder.setText(R.id.type_pay, "团购价");
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                    }
                } else {
                    holder.setVisible(false, R.id.iv_vip_logo).setText(R.id.vip_price, "￥" + String.valueOf(item.getAct_price()))
                            .setText(R.id.price, "￥" + String.valueOf(item.getPrice())).setFlags(R.id.price, true);
                    if (item.getType().equals("commodity")) {
                        item_tv_goods_type.setText("抢购");
                        // Without a VIP price every type labels the secondary price "原价"; only the
                        // VIP branch uses "抢购价" and "团购价".
                        holder.setText(R.id.type_pay, "原价");
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));
                    } else if (item.getType().equals("bargain")) {
                        item_tv_goods_type.setText("砍价");
                        holder.setText(R.id.type_pay, "原价").setFlags(R.id.price, false);
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_red));
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_kanjia);
                    } else {
                        item_tv_goods_type.setText("团购");
                        holder.setText(R.id.type_pay, "原价");
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.tar_color_check));
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_green);
                    }
                }
                //   设置占位图
                RequestOptions o = new RequestOptions().transform(new CenterCropRoundCornerTransform(4)).placeholder(R.drawable.home_news_empty).error(R.drawable.home_news_empty);
                Glide.with(InformationActivity.this).load(item.getThumbnail()).apply(o).into(glideImageView);
                holder.setText(R.id.name, item.getName()).setText(R.id.tv_sold_number, "已售" + String.valueOf(item.getSaled_count()));
                // The star reflects the item's own is_collect flag, which getDoLifeCollect updates
                // on success, so rebinding a row keeps the current state.
                if (item.getIs_collect() == 0) {
                    item_collect.setImageResource(R.drawable.icon_collect);
                } else {
                    item_collect.setImageResource(R.drawable.icon_stra_checked);
                }
                //取消收藏
                item_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends 1 to collect when the item is not collected and 0 to cancel; the
                        // item flag only flips in onSuccess, so a failed call leaves the next
                        // click sending the same value.
                        if (item.getIs_collect() == 0) {
                            getDoLifeCollect(String.valueOf(item.getId()), item.getType(), 1, item_collect, item);
                        } else {
                            getDoLifeCollect(String.valueOf(item.getId()), item.getType(), 0, item_collect, item);

                        }
                    }
                });
                //跳转详情
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The popup is dismissed before the login check, so it is closed in both
                        // outcomes.
                        mCustomPopupWindow.dismissWindow();
                        if (!isLogin()) {
                            showActivity(LoginActivity.class, null);
                        } else {
                            // The detail URL suffix depends on the type; for example a bargain
                            // with id 8 opens the base URL plus "/bargain/activity_8". Unlike the
                            // single-goods buy button, no member id is appended here.
                            if (item.getType().equals("commodity")) {
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + String.valueOf(item.getId()));
                                showActivity(ShoppingDetailWebActivity.class, bundle);
                            } else if (item.getType().equals("bargain")) {
                                LogUtilsApp.d("url=" + PreferenceManager.instance().getUrl() + "/bargain/activity_" + String.valueOf(item.getId()));
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + String.valueOf(item.getId()));
                                showActivity(ShoppingDetailWebActivity.class, bundle);
                            } else {
                                bundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + String.valueOf(item.getId()));
                                showActivity(ShoppingDetailWebActivity.class, bundle);
                            }
                        }
                    }
                });

            }
        };

        listView.setAdapter(adapter);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height; the
        // container height below is derived from it.
        View listItem = adapter.getView(0, null, listView);
        listItem.measure(0, 0);
        listItem.getMeasuredHeight();
        // Two goods make the container exactly two rows high, and three or more cap it at 380dp. A
        // single item keeps the height from the layout.
        if (adapter.getCount() == 2) {
            // For example, a 120 px row with a 2 px divider gives a 242 px container.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    listItem.getMeasuredHeight() * 2 + listView.getDividerHeight()));
        } else if (adapter.getCount() >= 3) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisPlayUtils.dip2px(380)));
        }
        LogUtilsApp.d("====" + listItem.getMeasuredHeight());


    }

    /**
     * 去评论
     */
    private void showPop() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CustomTwoDialogFragment customDialogFragment = new CustomTwoDialogFragment(0, InformationActivity.this, mHomePresenter, gid, tv_num, mCoumentNum);
        customDialogFragment.show(fragmentManager, "custom");

    }

    /**
     * 设置分享弹窗
     */
    private void showSharePop() {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                // Restores the status bar color on dismiss, mirroring the tint applied after
                // showAsDownWindow.
                StatusBarUtil.compat(InformationActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                ImageView action_list_bgView = view.findViewById(R.id.action_list_bgView);
                TextView textView = view.findViewById(R.id.cancel);
                LinearLayout friend = view.findViewById(R.id.friend);
                LinearLayout wechat = view.findViewById(R.id.wechat);
                // All click handling for the sheet is wired in DismissListener.
                DismissListener(action_list_bgView, textView, friend, wechat);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLinearLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));

    }

    /**
     * 取消分享弹窗
     */
    private void DismissListener(ImageView action_list_bgView, TextView textView, LinearLayout friend, LinearLayout wechat) {
        action_list_bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCustomPopupWindow.dismissWindow();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mCustomPopupWindow.dismissWindow();
            }
        });
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "friend" shares to the WeChat moments timeline and "wechat" below shares to a
                // WeChat chat.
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

    /**
     * Collect state of the article itself. It is set from the details response and after each
     * successful getCollect, and onClick reads it to choose 0 (cancel) or 1 (collect).
     */
    boolean isCollect;

    /**
     * 分享类型
     *
     * @param wx
     */
    private void share(SHARE_MEDIA wx) {
        mCustomPopupWindow.dismissWindow();
        colorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        // Installation is checked against WEIXIN even for the moments target, since both targets
        // in the sheet belong to WeChat.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
            colorDialog.dissmissProcessDialog();
        } else {
            // The link reuses the article URL with "?downloadAPP=duduapp" appended. The title is
            // the article title (mauthor) and the description is the last paragraph text (mtitle),
            // both null if details have not arrived yet.
            UMWeb web = new UMWeb(PreferenceManager.instance().getUrl() + "/news_" + gid + "?downloadAPP=duduapp");
            web.setTitle(mauthor);
            web.setDescription(mtitle);
            web.setThumb(new UMImage(this, R.drawable.icon_dudu));
            new ShareAction(this).withMedia(web)
                    .setPlatform(wx)//传入平台
                    .setCallback(mShareListener)//回调监听器
                    .share();
        }
    }

    /**
     * 分享图标点击回调
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<InformationActivity> mActivity;

        private CustomShareListener(InformationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            colorDialog.dissmissProcessDialog();

            //分享开始的回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.showShort("收藏成功啦");
            } else {
                // The listed platforms get no success toast; every other platform, including both
                // WeChat targets, does.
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
            //分享失败的回调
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
            // Cancelling always shows a toast, whatever the platform.
            ToastUtil.showShort("分享取消了");
            //分享取消的回调
        }
    }

    /**
     * Collect 收藏取消
     */

    private void getCollect(String gid, int type) {
        mHomePresenter.getCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String var) {
                ToastUtil.showShort(var);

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
                // The type passed in, not the response body, decides the new state, so the icon
                // assumes the server accepted the requested change.
                if (type == 0) {
                    isCollect = false;
                    ToastUtil.showShort("已取消");
                    collect.setImageResource(R.drawable.icon_collect);
                } else {
                    isCollect = true;
                    ToastUtil.showShort("已收藏");
                    collect.setImageResource(R.drawable.icon_stra_checked);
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
     * 商品收藏
     *
     * @param target_id
     * @param type
     */

    private void getDoLifeCollect(String target_id, String ctype, int type, final ImageView imageView, final InformationBean.DataBean.GoodsBeanX item) {
        // Maps the type string to the numeric kind in typegoods; unknown strings fall into the 6
        // branch.
        if (ctype.equals("commodity")) {
            typegoods = 4;
        } else if (ctype.equals("bargain")) {
            typegoods = 7;
        } else {
            typegoods = 6;
        }
        mHomePresenter.getDoLifeCollect(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String var) {
                ToastUtil.showShort(var);
            }

            @Override
            public void onCode(int code) {
                ToastUtil.showShort(code);
            }

            @Override
            public void onLogin() {
                // The goods popup is closed before going to login so it does not stay on top.
                mCustomPopupWindow.dismissWindow();
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> data) {
                // As with the article, the requested type decides the new icon; the response body
                // is not read.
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
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, target_id, typegoods, type);
    }

    /**
     * 资讯详情
     */
    private void getNewsIndex(String gid) {
        mHomePresenter.getNewsIndex(new IViewRequest<String>() {

            @Override
            public void onFailMsg(String var) {
                ToastUtil.showShort(var);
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
                    InformationBean bean = JsonUtils.parse(data.body(), InformationBean.class);
                    //      获取分享标题
                    String regex = "<p.*?>(.*?)</p>";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(bean.getData().getContent());
                    while (m.find()) {
                        mtitle = m.group(1);
                    }

                    // The article title goes into mauthor, which share() uses as the share title.
                    mauthor = bean.getData().getTitle();

                    mCoumentNum = bean.getData().getComment_num();
                    // Badge rule: 1 to 99 shows the number, above 99 shows "99+", and zero or
                    // negative hides it; for example 150 shows "99+".
                    if (bean.getData().getComment_num() > 0 && bean.getData().getComment_num() <= 99) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText(bean.getData().getComment_num() + "");
                    } else if (bean.getData().getComment_num() > 99) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText("99+");
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }
                    if (bean.getData().getIs_collect() == 0) {
                        isCollect = false;
                        collect.setImageResource(R.drawable.icon_collect);
                    } else {
                        isCollect = true;
                        collect.setImageResource(R.drawable.icon_stra_checked);
                    }

                    mCommentsBeans = bean.getData().getGoods();

                    // No goods list: the bar shows the shop button only when shop info exists,
                    // storing the shop id, and its text is left unchanged.
                    if (bean.getData().getGoods() == null) {
                        if (bean.getData().getShop_info() != null) {
                            tv_into_shop.setVisibility(View.VISIBLE);
                            mShopId = String.valueOf(bean.getData().getShop_info().getId());
                        } else {
                            tv_into_shop.setVisibility(View.GONE);
                        }
                        mShoppingGoods.setVisibility(View.GONE);
                    } else if (bean.getData().getGoods().size() == 1) {
                        mShopId = String.valueOf(bean.getData().getGoods().get(0).getId());
                        mPayType = bean.getData().getGoods().get(0).getType();
                        mGoodsNum = mCommentsBeans.size();
                        mShoppingGoods.setVisibility(View.GONE);
                        tv_into_shop.setVisibility(View.VISIBLE);
                        tv_into_shop.setText("购买");

                    } else if (bean.getData().getGoods().size() > 1) {
                        tv_into_shop.setVisibility(View.GONE);
                        mGoodsNum = mCommentsBeans.size();
                        mShoppingGoods.setVisibility(View.VISIBLE);
                        mShoppingGoods.setText("商品" + mCommentsBeans.size());
                    } else {
                        tv_into_shop.setVisibility(View.GONE);
                        mShoppingGoods.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ToastUtil.showLong("资讯详情数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onFail(Response<String> error) {
            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, gid);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_goods:
                shopPop(mCommentsBeans);
                break;
            case R.id.share:
                showSharePop();
                break;
            case R.id.collect:
                // Sends 0 to cancel when already collected, otherwise 1.
                if (isCollect) {
                    getCollect(gid, 0);
                } else {
                    getCollect(gid, 1);
                }
                break;
            case R.id.et_input_content:
                showPop();
                break;
            case R.id.rl_comment_list:
                Bundle mBundle = new Bundle();
                mBundle.putString("gid", gid);
                showActivity(CommentListActivity.class, mBundle);
                break;
            case R.id.tv_into_shop:
                if (!isLogin()) {
                    showActivity(LoginActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // The button text distinguishes the two modes set in getNewsIndex. "购买" means
                    // a single goods item; any other text means shop mode.
                    if (tv_into_shop.getText().toString().equals("购买")) {
                        if (mPayType.equals("commodity")) {
                            // For example, with mShopId "42" and type "commodity" the target is
                            // the base URL plus "/buying_42"; a bargain also appends
                            // from_member_id with the current user id.
                            bundle.putString("url", PreferenceManager.instance().getUrl() + "/buying_" + mShopId);
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        } else if (mPayType.equals("bargain")) {
                            bundle.putString("url", PreferenceManager.instance().getUrl() + "/bargain/activity_" + mShopId + "?from_member_id=" + PreferenceManager.instance().getUserId());
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        } else {
                            bundle.putString("url", PreferenceManager.instance().getUrl() + "/groupbuy_" + mShopId);
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        }
                    } else {
                        // In shop mode mShopId holds the shop id, so the target is the base URL
                        // plus "/shop_" and that id.
                        bundle.putString("url", PreferenceManager.instance().getUrl() + "/shop_" + mShopId);
                        showActivity(ShoppingDetailWebActivity.class, bundle);

                    }
                }
                break;
        }
    }


    //分享，取消 授权 一定要
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK after the base handling, so it can complete
        // share flows that return through an activity result.
        UMShareAPI.get(InformationActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
