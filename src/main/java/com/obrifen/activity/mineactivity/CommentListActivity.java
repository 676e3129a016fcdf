/*
 * Shows a paged list of comments for the item whose id arrives as the "gid" intent extra. It lets
 * the user like or unlike each comment and post new comments from a popup editor. initView binds
 * the views and builds an adapter: setViewData draws each row, and setEvent wires each row's like
 * icon to getZan. initData then adds the pull-to-refresh and load-more listeners and fetches page
 * 1. mPage is shared by all of these: a refresh resets it to 1, load-more moves it forward, and a
 * load-more answered through onCode moves it back. A successful post through getAddComment posts
 * an EventBus event and reloads from page 1.
 */
package com.obrifen.activity.mineactivity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.adapter.CommentAdapter;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.bean.CommentListBean;
import com.obrifen.bean.eventbean.EventBase;
import com.obrifen.coustomview.AppTitleBar;
import com.obrifen.coustomview.CustomPopupWindow;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.JsonUtils;
import com.obrifen.utils.LogUtilsApp;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.TimesUtils;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * 用户中心的评论列表
 * 主要涉及业务逻辑:发布,查询
 */

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter<CommentListBean.DataBean> mAdapter;
    private ImageView iv_no_data;

    /**
     * One-based number of the page last requested. The refresh listener, the load-more listener,
     * getCommentlist's callbacks and getAddComment's success all read or change it.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request. A load-more page shorter than this ends paging.
     */
    private int mCount = 10;
    Button btn_send_content;
    EditText et_input_content;
    /**
     * Reassigned every time a row is bound or its events are set, so it refers to the icon of
     * whichever row was handled last.
     */
    ImageView zan_img;

    TextView tv_comment_number;
    /**
     * Item id whose comments are listed. initView sets it from the intent, and the list requests
     * and the popup's send use it.
     */
    String mGid = "";
    RelativeLayout mLayout;
    /**
     * A new popup is built on every tap of the input or its container. Its inner click handlers
     * dismiss the popup through this field.
     */
    CustomPopupWindow mCustomPopupWindow;
    /**
     * Limit enforced by the popup's TextWatcher, which cuts longer input back to this many
     * characters.
     */
    final int maxInputCharCount = 140;//最大输入140个字

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initView() {
        // Read before any request, because getCommentlist and the popup send both pass mGid.
        mGid = getIntent().getStringExtra("gid");
        // Each presenter call below passes its own IViewRequest callback, which carries the
        // results for that call.
        mHomePresenter = new HomePresenter(null);

        iv_no_data = findViewById(R.id.iv_no_data);
        appTitleBar = findViewById(R.id.app_title_bar);
        tv_comment_number = findViewById(R.id.tv_comment_number);
        appTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentListActivity.this.finish();
            }
        });

        btn_send_content = findViewById(R.id.btn_send_content);
        et_input_content = findViewById(R.id.et_input_content);
        mLayout = findViewById(R.id.relative);
        btn_send_content.setOnClickListener(this);
        // Tapping the inline field or its container opens the popup editor, so comments are typed
        // there rather than inline.
        et_input_content.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLACK);
        // The adapter starts with null data. Rows arrive only through setNewData or addData in
        // getCommentlist.
        mAdapter = new CommentAdapter<CommentListBean.DataBean>(R.layout.item_commentlist, null) {
            @Override
            public void setViewData(BaseViewHolder holder, CommentListBean.DataBean item, int position) {
                holder.setText(R.id.item_tv_comment, item.getContent());
                // The name falls back in order: user name, then the mobile number as formatted by
                // MyTextUtils.setPhone, then blank. For example, a row with no name but a mobile
                // shows the formatted mobile.
                if (item.getU_name() != null && !item.getU_name().equals("")) {
                    holder.setText(R.id.item_tv_user_name, item.getU_name());
                } else if (item.getMobile() != null && !item.getMobile().equals("")) {
                    holder.setText(R.id.item_tv_user_name, MyTextUtils.setPhone(item.getMobile()));
                } else {
                    holder.setText(R.id.item_tv_user_name, "");
                }
                holder.setText(R.id.life_common_zannum, "" + item.getLike_num());
                holder.setText(R.id.item_tv_time, TimesUtils.M_day(item.getCreated_at()));
                holder.setGlideCircleImageView(R.id.item_iv_user_avatar, item.getU_headimgurl(),
                        mContext, R.drawable.login
                );
                zan_img = holder.getView(R.id.zan_img);
                // Is_like 1 shows the checked icon and 0 the plain one. Any other value sets no
                // image here.
                if (item.getIs_like() == 0) {
                    holder.setImageResource(R.id.zan_img, R.drawable.life_zan);
                } else if (item.getIs_like() == 1) {
                    holder.setImageResource(R.id.zan_img, R.drawable.zan_checked);
                }
            }

            @Override
            public void setEvent(final BaseViewHolder holder, final CommentListBean.DataBean item, int position) {
                zan_img = holder.getView(R.id.zan_img);
                zan_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtilsApp.d("当前的position：" + position);
                        // Reads the item by position at click time and requests the opposite
                        // state. A liked comment (1) sends type 0 to unlike, and any other value
                        // sends type 1 to like.
                        if (getItem(position).getIs_like() == 1) {
                            getZan(getItem(position).getGid(), 0, getItem(position), holder);
                        } else {
                            getZan(getItem(position).getGid(), 1, getItem(position), holder);
                        }

                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        // Runs before any response arrives, so the placeholder is visible while the adapter is
        // still empty.
        if (mAdapter.getItemCount() == 0) {
            iv_no_data.setVisibility(View.VISIBLE);
        } else {
            iv_no_data.setVisibility(View.GONE);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while page 1 reloads. onCode or the refresh path turns
                // it back on through the adapter.
                mAdapter.setEnableLoadMore(false);
                mPage = 1;
                getCommentlist(mPage, mCount, mGid, true);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page moves forward before the request. If the request ends in onCode, the
                // count steps back, so the next load-more asks for the same page again.
                mPage++;
                mAdapter.setEnableLoadMore(true);
                getCommentlist(mPage, mCount, mGid, false);
            }
        });

        // The first load uses the refresh path, so its page replaces the adapter data.
        getCommentlist(mPage, mCount, mGid, true);

    }

    /**
     * Fetches one page for gid. refresh true means replace the data and stop the spinner; false
     * means append, then end or continue paging.
     */
    private void getCommentlist(int page, int count, String gid, final boolean refresh) {

        mHomePresenter.getCommentlist(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // On refresh, only the spinner and load-more are reset. On load-more, the earlier
                // increment is undone and the adapter is told the load failed.
                if (refresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mPage--;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                LogUtilsApp.d(data.body());
                CommentListBean commentListBean = JsonUtils.parse(data.body(), CommentListBean.class);
                // The header shows the server's total count, not the number of rows loaded so far.
                tv_comment_number.setText("全部评论 (" + commentListBean.getTotal() + ")");
                if (refresh) {
                    mPage = 1;
                    // The first page always replaces the adapter data, so an empty page clears the
                    // list and the check below shows the placeholder.
                    mAdapter.setNewData(commentListBean.getData());
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Only a non-empty page is appended. The length check below still runs for an
                    // empty page.
                    if(commentListBean.getData().size()>0){
                        mAdapter.addData(commentListBean.getData());
                    }
                    // For example, with mCount 10, a page of 7 rows calls loadMoreEnd(false) and
                    // stops paging. A page of exactly 10 calls loadMoreComplete, so another
                    // request can follow.
                    if (commentListBean.getData().size() < mCount) {
                        mAdapter.loadMoreEnd(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
                // Rechecked after both paths, since a refresh can empty the list and a load-more
                // can fill it.
                if (mAdapter.getItemCount() == 0) {
                    iv_no_data.setVisibility(View.VISIBLE);
                } else {
                    iv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, page, count, gid);

    }


    /**
     * Sends a like (type 1) or unlike (type 0) for one comment. On success it changes the item and
     * the bound holder directly, without refetching the list.
     */
    private void getZan(String gid, final int type, final CommentListBean.DataBean item, final BaseViewHolder holder) {

        mHomePresenter.getZan(new IViewRequest<String>() {
            @Override
            public void onFailMsg(String msg) {
                ToastUtil.showShort(msg);
            }

            @Override
            public void onCode(int code) {
                // Shows the numeric code returned through onCode as a toast.
                ToastUtil.showShort(code);
            }

            @Override
            public void onLogin() {
                // The presenter reports that login is needed, so the login screen opens.
                showActivity(LoginActivity.class, null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> data) {
                // Unlike: the flag is set to 0, the plain icon is shown, and like_num goes down by
                // one only when it is above 0. For example, 3 becomes 2, but 0 stays 0.
                if (type == 0) {
                    ToastUtil.showShort("已取消");
                    item.setIs_like(0);
                    if (item.getIs_like() == 0) {
                        holder.setImageDrawable(R.id.zan_img, getResources().getDrawable(R.drawable.life_zan));
                        if (item.getLike_num() > 0) {
                            item.setLike_num(item.getLike_num() - 1);
                            holder.setText(R.id.life_common_zannum, "" + item.getLike_num());
                        }
                    } else if (item.getIs_like() == 1) {
                        holder.setImageResource(R.id.zan_img, R.drawable.zan_checked);
                    }

                } else {
                    ToastUtil.showShort("已点赞");
                    item.setIs_like(1);
                    if (item.getIs_like() == 0) {
                        holder.setImageResource(R.id.zan_img, R.drawable.life_zan);
                    } else if (item.getIs_like() == 1) {
                        holder.setImageDrawable(R.id.zan_img, getResources().getDrawable(R.drawable.zan_checked));
                        // Like: the count is raised by one in the item and in the row's counter
                        // text.
                        item.setLike_num(item.getLike_num() + 1);
                        holder.setText(R.id.life_common_zannum, "" + item.getLike_num());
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
     * Posts content under gid. Both callers pass an empty parent_gid. On success the list reloads
     * from page 1.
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
                //发帖  回帖成功之后需要重新获取帖子
                EventBus.getDefault().post(new EventBase("发布"));
                // Resetting the page and reloading as a refresh replaces the list, so the new
                // comment appears with the rest of page 1.
                mPage = 1;
                getCommentlist(mPage, mCount, mGid, true);
                // Clears the inline field. Text typed in the popup disappears when the popup is
                // dismissed.
                et_input_content.setText("");
                ToastUtil.showShort("已评论成功");

            }

            @Override
            public void onFail(Response<String> error) {

            }

            @Override
            public void onCache(Response<String> data) {

            }
        }, gid, content, parent_gid);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_content:
                if (!MyTextUtils.isEtEmpty(et_input_content)) {
                    // The inline send reads gid from the intent again rather than from mGid. The
                    // keyboard is hidden whether or not anything was sent.
                    getAddComment(getIntent().getStringExtra("gid"), et_input_content.getText().toString(), "");
                } else {
                    ToastUtil.showShort("请输入内容");
                }
                hideSoftKeyboard();
                break;
            case R.id.et_input_content:
                // Both the field and its container open the same popup editor.
                shopCommentPop();
                break;
            case R.id.relative:
                shopCommentPop();
                break;
        }
    }

    private void shopCommentPop() {

        // Builds a full-screen popup from layout_edit_text. Its dismiss callback does nothing, and
        // setData wires the views whenever the popup supplies its content view.
        mCustomPopupWindow = new CustomPopupWindow(this, R.layout.layout_edit_text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, new OnPopWinDisMisBack() {
            @Override
            public void onPopWindowDismiss() {
            }
        }) {
            @Override
            public void setData(View contentView) {
                LinearLayout pop_rl;
                final EditText editText;
                Button btn_send_content;
                TextView tv_edit_input_number;
                pop_rl = (LinearLayout) contentView.findViewById(R.id.pop_rl);
                editText = (EditText) contentView.findViewById(R.id.et_input_content);
                tv_edit_input_number = contentView.findViewById(R.id.tv_edit_input_number);
                // The limit of 140 is passed here as a literal. The TextWatcher below enforces
                // maxInputCharCount as well.
                MyTextUtils.setEditTextInputSpeChat(editText, 140);

                // Shows the keyboard for the popup's own EditText, not the inline field.
                showKeyboard(editText);
                btn_send_content = (Button) contentView.findViewById(R.id.btn_send_content);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Reads the whole current text from the EditText, not just the changed
                        // range in s.
                        Editable editable = editText.getText();
                        int len = editable.length();
                        // Over-long input is cut to its first 140 characters and the cursor is
                        // restored, capped at the new length. Example: pasting makes 150
                        // characters with the cursor at 150, so the text becomes 140 with the
                        // cursor at 140. setText runs this listener again with 140 characters,
                        // which takes the else branch and shows "140/140".
                        if (len > maxInputCharCount) {
                            ToastUtil.showShort("评论内容不能超过140个字");
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String newStr = editable.toString().substring(0, maxInputCharCount);
                            editText.setText(newStr);
                            editable = editText.getText();
                            // 新字符串的长度
                            int newLen = editable.length();
                            // 旧光标位置超过字符串长度
                            if (selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }
                            // 设置新光标所在的位置
                            Selection.setSelection(editable, selEndIndex);

                        } else {
                            // Updates the counter, for example "37/140", whenever the length is
                            // within the limit.
                            tv_edit_input_number.setText(editText.getText().toString().length() + "/" + 140);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                btn_send_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posting requires login. Without it, the login screen opens and the popup
                        // stays open.
                        if (!isLogin()) {
                            showActivity(LoginActivity.class, null);
                        } else if (MyTextUtils.getEtText(editText).equals("")) {
                            ToastUtil.showShort("请输入评论内容");
                        } else {
                            getAddComment(mGid, MyTextUtils.getEtText(editText), "");
                            // The popup closes right after the request is sent. The list reloads
                            // later, in getAddComment's success callback.
                            mCustomPopupWindow.dismissWindow();
                        }
                    }
                });
                // Tapping the popup's root layout dismisses it without sending.
                pop_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopupWindow.dismissWindow();
                    }
                });
            }
        };
        // Shown against mLayout, the input container that opened it.
        mCustomPopupWindow.showAsDownWindow(mLayout);

    }

}
