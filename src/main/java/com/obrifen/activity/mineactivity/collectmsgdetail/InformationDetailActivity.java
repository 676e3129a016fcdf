/*
 * Shows one news article in a WebView and builds the native controls around it: a comment badge, a
 * collect star, a goods or shop entry, a comment editor and a share sheet. initView prepares
 * request headers and the WebView, and initData wires the click handlers and loads the page with
 * those headers. getNewsIndex fetches the article's metadata, which sets the badge, the collect
 * state, the title and author used for sharing, and which goods entry is shown. Fields filled by
 * that response (mCommentsBeans, mShopId, mPayType, mGoodsNum, mCoumentNum, isCollect) are read
 * later by the click handlers and the three popups. The popups share one mCustomPopupWindow field,
 * so it always points at the popup created most recently.
 */
package com.obrifen.activity.mineactivity.collectmsgdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.home.ShoppingDetailWebActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.activity.mineactivity.CommentListActivity;
import com.obrifen.adapter.MyCommonAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.adapter.ViewHolder;
import com.obrifen.bean.InformationBean;
import com.obrifen.bean.eventbean.CollectUpdate;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.ColorDialog;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.DisPlayUtils;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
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

import layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Article id and agent id come from the launching intent, and every URL and request below is built
 * from them.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_comment_list;
    private TextView tv_input_content, mShoppingGoods, tv_into_shop;
    private TextView tv_num;
    private WebView mWebView;
    private String mtitle, mauthor;
    private ImageView mShare, collect;
    private UMShareListener mShareListener;
    private CustomPopupWindow mCustomPopupWindow;

    /**
     * Replaced by each getNewsIndex response and may become null when the response carries no
     * goods; shopPop hands the current list to the goods popup.
     */
    private List<InformationBean.DataBean.GoodsBeanX> mCommentsBeans = new ArrayList<>();

    /**
     * Assigned only when the response has at least one good, and shown in the goods popup header.
     */
    private int mGoodsNum;
    /**
     * Comment count from the last metadata response; getAddComment raises it locally after a
     * successful post instead of fetching again.
     */
    private int mCoumentNum;
    private LinearLayout mLinearLayout;
    /**
     * Article id used in the page path, the share link, the metadata request, comment posting and
     * the comment list screen.
     */
    String gid = "";
    /**
     * mShopId holds the shop id when there are no goods but shop info exists, or the id of the
     * only good; mPayType is assigned only in the single-good case and selects the purchase URL in
     * onClick.
     */
    private String mShopId, mPayType;
    /**
     * Used as the subdomain of the article, share and purchase URLs; defaults to 0 when the intent
     * has no such extra.
     */
    int agent_id = 0;

    private LoadingLayout mLoadingLayout;

    /**
     * Overwritten by getDoLifeCollect before each request, so it only matters during that call.
     */
    private int typegoods = 4;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_information;
    }

    /**
     * The same limit is passed to MyTextUtils and also enforced by the comment editor's
     * TextWatcher.
     */
    final int maxInputCharCount = 140;

    /**
     * Extra HTTP headers sent with the WebView's initial page request; filled in initView before
     * initData loads the page.
     */
    Map<String, String> map = new HashMap<>();

    @Override
    public void initView() {

        // Token and agent id are read once here, so later changes in PreferenceManager do not
        // reach headers already put in the map.
        map.put("From", "duduappp");
        map.put("Authorization","Bearer " + PreferenceManager.instance().getToken());
        map.put("agentid", PreferenceManager.instance().getAgent_id());
        // Built with a null view; every result returns through the IViewRequest callback passed to
        // each call instead.
        mHomePresenter = new HomePresenter(null);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        gid = getIntent().getStringExtra("id");
        agent_id = getIntent().getIntExtra("agent_id", 0);
        // Created once and reused by every share call.
        mShareListener = new CustomShareListener(this);
        appTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        appTitleBar.getBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.relative);
        mShoppingGoods = (TextView) findViewById(R.id.shopping_goods);
        mWebView = (WebView) findViewById(R.id.webview);
        collect = (ImageView) findViewById(R.id.collect);
        tv_input_content = (TextView) findViewById(R.id.et_input_content);
        tv_into_shop = (TextView) findViewById(R.id.tv_into_shop);
        tv_num = (TextView) findViewById(R.id.tv_num);

        rl_comment_list = (RelativeLayout) findViewById(R.id.rl_comment_list);
        mShare = (ImageView) findViewById(R.id.share);

        // JavaScript is enabled and allowed to open windows; overview mode fits the page width to
        // the screen.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading layout switches to the page content once the page finishes; the null
                // check covers a layout that was not found.
                if (mLoadingLayout != null) {
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document show the error screen; a failed image or
                // script inside the page leaves the page as it is.
                if (mLoadingLayout != null && request.isForMainFrame()) {
                    mLoadingLayout.setErrorImage(R.drawable.error);
                    mLoadingLayout.setErrorText("你访问的链接不存在");
                    mLoadingLayout.showError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Only delegates to the default handling; the page title is not used here.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    @Override
    public void initData() {
        // Listeners are attached here, which needs the views that initView looked up.
        mShoppingGoods.setOnClickListener(this);
        collect.setOnClickListener(this);
        tv_into_shop.setOnClickListener(this);
        rl_comment_list.setOnClickListener(this);
        mShare.setOnClickListener(this);
        tv_input_content.setOnClickListener(this);
        // The host is the agent_id subdomain and the path ends in news_ plus gid; the headers map
        // goes only with this first request, not with links the page follows later.
        mWebView.loadUrl("https://" + agent_id + ".app.newsportal.example/news_" + gid,map);
    }

    @Override
    protected void setEventBusData() {
        super.setEventBusData();
        getNewsIndex(gid);
    }

    /**
     * Refetches the metadata, and with it the badge and goods state, when a posted event's content
     * equals the literal checked here; other EventBase events are ignored.
     */
    @Subscribe
    public void publish(EventBase bean) {
        if (bean.getContent().equals("发布")) {
            getNewsIndex(gid);
        }
    }

    /**
     * Builds a full-screen goods popup; while it is open the status bar is tinted, and the dismiss
     * callback restores the translucent white tint.
     */
    private void shopPop(final List<InformationBean.DataBean.GoodsBeanX> commentsBeans) {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.shopping_goods_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                StatusBarUtil.compat(InformationDetailActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                ListView listView = (ListView) view.findViewById(R.id.list_view);
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout);
                ImageView back = (ImageView) view.findViewById(R.id.pop_back);
                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                TextView textView = (TextView) view.findViewById(R.id.shopping_goods);
                // Header count comes from mGoodsNum, which the last metadata response set.
                textView.setText("商品（" + mGoodsNum + ")");
                // Both the back icon and the dimmed background close the popup.
                back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
                action_list_bgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
                setAdapter(linearLayout, listView, commentsBeans);
            }
        };
        // Shown anchored to the bottom bar layout, then the status bar gets the dim tint and
        // light-mode icons.
        mCustomPopupWindow.showAsDownWindow(mLinearLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
        TextColorUtils.StatusBarLightMode(this);

    }


    /**
     * Binds one row per good, then sizes the list container from the measured height of the first
     * row.
     */
    private void setAdapter(LinearLayout linearLayout, ListView listView, final List<InformationBean.DataBean.GoodsBeanX> commentsBeans) {
        MyCommonAdapter<InformationBean.DataBean.GoodsBeanX> adapter = new MyCommonAdapter<InformationBean.DataBean.GoodsBeanX>(this, R.layout.information_item_pup, commentsBeans) {
            @Override
            public void setListener(ViewHolder holder, View convertView) {

            }

            @Override
            public void setViewData(ViewHolder holder, final InformationBean.DataBean.GoodsBeanX item, int position) {
                final ImageView item_collect = (ImageView) holder.getView(R.id.collect_goods);
                RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_all);
                TextView item_tv_goods_type = (TextView) holder.getView(R.id.item_tv_goods_type);
                ImageView glideImageView = (ImageView) holder.getView(R.id.item_iv_shop_icon);
                // VIP goods show the VIP price in the main slot and the activity price beside it;
                // non-VIP goods show the activity price and the regular price, and the last
                // setFlags argument differs between these cases.
                if (item.getIs_vip_price() == 1) {
                    holder.setVisible(true, R.id.iv_vip_logo).
                            setText(R.id.vip_price, "￥" + item.getVip_price()).
                            setText(R.id.price, "￥" + item.getAct_price()).setFlags(R.id.price, false);
                    // Type chooses the label, colour and background: commodity and bargain each
                    // have their own style, and any other value, including unknown ones, gets the
                    // group-buy style.
                    if (item.getType().equals("commodity")) {
                        item_tv_goods_type.setText("抢购");
                        holder.setText(R.id.type_pay, "抢购价");
                        item_tv_goods_type.setBackgroundResource(R.drawable.shape_qianggou);
                        item_tv_goods_type.setTextColor(getResources().getColor(R.color.text_color_yellow));

                    } else if (item.getType().equals("bargain")) {
                        item_tv_goods_type.setText("砍价");
                        // Bargain rows pass false to setFlags in both branches, unlike the other
                        // non-VIP rows.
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
                    // Non-VIP rows hide the VIP badge, and the price slots move down one level
                    // compared with the VIP branch.
                    holder.setVisible(false, R.id.iv_vip_logo).
                            setText(R.id.vip_price, "￥" + item.getAct_price()).
                            setText(R.id.price, "￥" + item.getPrice()).setFlags(R.id.price, true);
                    if (item.getType().equals("commodity")) {
                        item_tv_goods_type.setText("抢购");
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
                // Thumbnail load uses a rounded-corner transform; the same drawable serves as
                // placeholder and error image, so a missing or failed thumbnail looks like one
                // still loading.
                RequestOptions o = new RequestOptions()
                        .transform(new CenterCropRoundCornerTransform(4))
                        .placeholder(R.drawable.home_news_empty)
                        .error(R.drawable.home_news_empty);
                Glide.with(InformationDetailActivity.this)
                        .load(item.getThumbnail())
                        .apply(o)
                        .into(glideImageView);
                holder.setText(R.id.name, item.getName())
                        .setText(R.id.tv_sold_number, "已售" + item.getSaled_count());

                // Icon follows the item's is_collect value, which getDoLifeCollect updates on
                // success, so rows rebound after scrolling keep the new state.
                if (item.getIs_collect() == 0) {
                    item_collect.setImageResource(R.drawable.icon_collect);
                } else {
                    item_collect.setImageResource(R.drawable.icon_stra_checked);
                }

                item_collect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends 1 to collect and 0 to remove; the icon and the item change only
                        // when the request succeeds.
                        if (item.getIs_collect() == 0) {
                            getDoLifeCollect(String.valueOf(item.getId()), item.getType(), 1, item_collect, item);

                        } else {

                            getDoLifeCollect(String.valueOf(item.getId()), item.getType(), 0, item_collect, item);
                        }
                    }
                });

                relativeLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Closes the popup before opening the detail page; the URL uses
                        // PreferenceManager's base URL plus a path chosen by type, with group buy
                        // as the fallback.
                        mCustomPopupWindow.dismissWindow();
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
                });
            }

        };
        listView.setAdapter(adapter);
        // Renders row 0 on its own to measure it, so the list must hold at least one item; the
        // goods button that opens this popup is only shown for two or more goods.
        View listItem = adapter.getView(0, null, listView);
        // Zero specs are UNSPECIFIED with size 0, so the row reports its natural height.
        listItem.measure(0, 0);
        listItem.getMeasuredHeight();
        // Two goods give a height of two rows plus one divider, for example 2 × 120 + 2 = 242 px;
        // three or more cap it at 380 dp; a single good keeps the layout's own params.
        if (adapter.getCount() == 2) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItem.getMeasuredHeight() * 2 + listView.getDividerHeight()));
        } else if (adapter.getCount() >= 3) {
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisPlayUtils.dip2px(380)));
        }
    }

    /**
     * Opens a full-screen comment editor with the keyboard raised; sending posts the text as a
     * comment on this article.
     */
    private void shopCommentPop() {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.layout_edit_text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
                StatusBarUtil.compat(InformationDetailActivity.this, getResources().getColor(R.color.transparent40_white));
            }
        }) {
            @Override
            public void setData(View view) {
                LinearLayout pop_rl = (LinearLayout) view.findViewById(R.id.pop_rl);
                final EditText editText = (EditText) view.findViewById(R.id.et_input_content);
                final TextView tv_edit_input_number = (TextView) view.findViewById(R.id.tv_edit_input_number);
                // Gets the same 140-character limit that the watcher below enforces.
                MyTextUtils.setEditTextInputSpeChat(editText, maxInputCharCount);
                showKeyboard(editText);

                Button btn_send_content = (Button) view.findViewById(R.id.btn_send_content);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Editable editable = editText.getText();
                        int len = editable.length();
                        // Past the limit the text is cut back to its first 140 characters and the
                        // cursor is clamped, for example 145 characters with the cursor at 145
                        // become 140 with the cursor at 140.
                        if (len > maxInputCharCount) {
                            ToastUtil.showShort("评论内容不能超过" + maxInputCharCount + "个字");
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String str = editable.toString();
                            //截取新字符串
                            String newStr = str.substring(0, maxInputCharCount);
                            // setText calls this watcher again with the shortened text, and that
                            // second pass takes the else branch and refreshes the counter.
                            editText.setText(newStr);
                            editable = editText.getText();

                            //新字符串的长度
                            int newLen = editable.length();
                            //旧光标位置超过字符串长度
                            if (selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }
                            //设置新光标所在的位置
                            Selection.setSelection(editable, selEndIndex);
                        } else {
                            // Counter reads as current length over the limit, for example 37/140.
                            tv_edit_input_number.setText(editText.getText().toString().length() + "/" + maxInputCharCount);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                btn_send_content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the whole editor text with an empty parent id; the popup closes
                        // only in getAddComment's success callback.
                        getAddComment(gid, editText.getText().toString(), "");
                    }
                });
                // Tapping the outer layout closes the editor without sending.
                pop_rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLinearLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
        TextColorUtils.StatusBarLightMode(this);
    }

    /**
     * Full-screen share sheet with two WeChat targets; dismissing it restores the status bar tint.
     */
    private void showSharePop() {
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.share_item
                , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new OnPopWinDisMisBack() {
                    @Override
                    public void onPopWindowDismiss() {
                        StatusBarUtil.compat(InformationDetailActivity.this, getResources().getColor(R.color.transparent40_white));
                    }
                }) {
            @Override
            public void setData(View view) {

                ImageView action_list_bgView = (ImageView) view.findViewById(R.id.action_list_bgView);
                LinearLayout friend = (LinearLayout) view.findViewById(R.id.friend);//朋友圈
                LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);//微信好友

                DismissListener(action_list_bgView, friend, wechat);
            }
        };
        mCustomPopupWindow.showAsDownWindow(mLinearLayout);
        StatusBarUtil.compat(this, getResources().getColor(R.color.placeholder_50));
    }

    /**
     * Background tap closes the sheet; the moments entry shares to WEIXIN_CIRCLE and the friend
     * entry shares to WEIXIN.
     */
    private void DismissListener(ImageView action_list_bgView, LinearLayout friend, LinearLayout wechat) {
        action_list_bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopupWindow.dismissWindow();
            }
        });

        friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN);
            }
        });
    }

    /**
     * Closes the sheet and shows a progress dialog; when the WeChat client is missing the dialog
     * is closed here, otherwise the listener's onStart closes it.
     */
    private void share(SHARE_MEDIA wx) {
        mCustomPopupWindow.dismissWindow();
        ColorDialog.showRoundProcessDialog(mContext, R.layout.loading_process_dialog_color);
        // Checks for the WeChat client even for the moments target, since both targets go through
        // that client.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtil.showShort("您尚未安装微信客户端");
            ColorDialog.dissmissProcessDialog();
        } else {
            // Link uses http and a query flag; the card title is the author and the description is
            // the article title, both null until a metadata response has been parsed.
            UMWeb web = new UMWeb("http://" + agent_id + ".app.newsportal.example/news_" + gid + "?downloadAPP=duduapp");
            web.setTitle(mauthor);//标题
            web.setDescription(mtitle);//描述
            web.setThumb(new UMImage(this, R.drawable.icon_dudu));  //缩略图
            new ShareAction(this).withMedia(web)
                    .setPlatform(wx)
                    .setCallback(mShareListener)
                    .share();
        }
    }

    /**
     * Collects (type 1) or removes (type 0) the article; isCollect and the star change only on
     * success.
     */
    private void getCollect(String gid, final int type) {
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
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // Only removal posts CollectUpdate("0") on the default EventBus, so subscribers
                // elsewhere can react to it.
                if (type == 0) {
                    isCollect = false;
                    ToastUtil.showShort("取消收藏");
                    collect.setImageResource(R.drawable.icon_collect);
                    EventBus.getDefault().post(new CollectUpdate("0"));

                } else {
                    isCollect = true;
                    ToastUtil.showShort("收藏成功");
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
     * Set by the metadata response and by collect results; the collect click reads it to choose
     * between collecting and removing.
     */
    boolean isCollect = false;

    /**
     * Collect toggle for one good in the goods popup; it changes that row's item and icon, not the
     * article star.
     */
    private void getDoLifeCollect(String target_id, String ctype, final int type, final ImageView imageView, final InformationBean.DataBean.GoodsBeanX item) {
        // Maps the good's type to the code sent to the server: commodity 4, bargain 7, anything
        // else 6.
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
                ToastUtil.showShort(code);
            }

            @Override
            public void onLogin() {
                // Closes the popup before opening login, so the goods list does not stay over the
                // login screen.
                mCustomPopupWindow.dismissWindow();
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                if (type == 0) {
                    item.setIs_collect(0);
                    ToastUtil.showShort("取消收藏");
                    imageView.setImageResource(R.drawable.icon_collect);

                } else {
                    item.setIs_collect(1);
                    ToastUtil.showShort("收藏成功");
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
     * Fetches the article metadata and applies it to the screen; any parsing or null-access
     * exception is caught and shown as a long toast, which leaves the earlier state in place.
     */
    private void getNewsIndex(String gid) {
        mHomePresenter.getNewsIndex(new IViewRequest<String>() {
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

                    InformationBean bean = JsonUtils.parse(data.body(), InformationBean.class);
                    mtitle = bean.getData().getTitle();
                    mauthor = bean.getData().getAuthor();
                    mCoumentNum = bean.getData().getComment_num();


                    // Badge rule: 1 to 99 shows the number, above 99 shows 99+, zero or less hides
                    // it; for example 150 shows 99+ and 0 hides the badge.
                    if (bean.getData().getComment_num() > 0 && bean.getData().getComment_num() <= 99) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText("" + bean.getData().getComment_num());
                    } else if (bean.getData().getComment_num() > 99) {
                        tv_num.setVisibility(View.VISIBLE);
                        tv_num.setText("99+");
                    } else {
                        tv_num.setVisibility(View.GONE);
                    }

                    // Any non-zero is_collect counts as collected.
                    if (bean.getData().getIs_collect() == 0) {
                        isCollect = false;
                        collect.setImageResource(R.drawable.icon_collect);
                    } else {
                        isCollect = true;
                        collect.setImageResource(R.drawable.icon_stra_checked);
                    }
                    // Chooses the bottom entry from the goods list: null shows the shop entry when
                    // shop info exists, one good turns the same button into a buy button, more
                    // than one shows the goods-list button with its count, and an empty list hides
                    // both.
                    mCommentsBeans = bean.getData().getGoods();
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
                        // This label is the only place the buy text is set, and onClick compares
                        // against it to choose the purchase route over the shop route.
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

    /**
     * Posts a comment; on success the badge is raised locally instead of refetching the metadata.
     */
    private void getAddComment(String gid, String content, String parent_gid) {
        mHomePresenter.getAddComment(new IViewRequest<String>() {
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
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {

                tv_num.setVisibility(View.VISIBLE);
                // Count 98 becomes 99 and shows 99; at 99 or more the badge shows 99+ and the
                // stored count stops rising.
                if (mCoumentNum > 98) {

                    tv_num.setText("99+");
                } else {

                    tv_num.setText("" + (++mCoumentNum));
                }
                // Closes whichever popup was created last, which after sending is the comment
                // editor.
                mCustomPopupWindow.dismissWindow();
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
     * Routes every click registered in initData by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_input_content:
                shopCommentPop();

                break;
            case R.id.collect:
                // Sends the opposite of the current state: collected sends 0 to remove, otherwise
                // 1 to collect.
                if (isCollect) {
                    getCollect(gid, 0);
                } else {
                    getCollect(gid, 1);
                }
                break;
            case R.id.tv_into_shop://跳转商品
                // Buying or entering the shop needs a login; without one the login screen opens
                // instead.
                if (!isLogin()) {
                    showActivity(LoginActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // The buy label means a single good, so mPayType chooses the buying, bargain
                    // or group-buy page; any other label opens the shop page for mShopId.
                    if (tv_into_shop.getText().toString().equals("购买")) {
                        if (mPayType.equals("commodity")) {
                            bundle.putString("url", "http://" + agent_id + ".app.newsportal.example/buying_" + mShopId);
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        } else if (mPayType.equals("bargain")) {
                            // The bargain link adds the current user id as the from_member_id
                            // query parameter.
                            bundle.putString("url", "http://" + agent_id + ".app.newsportal.example/bargain/activity_" + mShopId +"?from_member_id="+ PreferenceManager.instance().getUserId());
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        } else {
                            bundle.putString("url", "http://" + agent_id + ".app.newsportal.example/groupbuy_" + mShopId);
                            showActivity(ShoppingDetailWebActivity.class, bundle);
                        }
                    } else {
                        bundle.putString("url", "http://" + agent_id + ".app.newsportal.example/shop_" + mShopId);
                        showActivity(ShoppingDetailWebActivity.class, bundle);
                    }

                }
                break;
            case R.id.shopping_goods:
                shopPop(mCommentsBeans);
                break;
            case R.id.rl_comment_list://评论列表
                // Comment list receives the article id under the key gid.
                Bundle mBundle = new Bundle();
                mBundle.putString("gid", gid);
                showActivity(CommentListActivity.class, mBundle);
                break;
            case R.id.share://分享资讯
                showSharePop();
                break;
            default:
                break;
        }
    }

    //实现把处理单元添加到onActivityResult()方法中,如果不添加回调无法执行
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, then the result is passed to the share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Turns share SDK callbacks into toasts and closes the progress dialog that share() opened.
     */
    private class CustomShareListener implements UMShareListener {

        private WeakReference<InformationDetailActivity> mActivity;

        private CustomShareListener(InformationDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The progress dialog from share() closes as soon as the share starts.
            ColorDialog.dissmissProcessDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matches the favourite platform by enum name and reports it as a collect; any other
            // platform reports success unless it is one of the listed ones.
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
            // Same exclusion list as onResult; for the others a failure toast appears and a
            // non-null throwable's message is logged.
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
            // Cancellation shows a toast for every platform, with no exclusion list.
            ToastUtil.showShort("分享取消了");
        }
    }
}
