/*
 * Full-screen transparent dialog for writing a comment of at most 140 characters and sending it
 * through HomePresenter.getAddComment. The constructor used fixes mType. Type 0 carries a counter
 * TextView and its current count; type 2 carries a feed item, its view holder and its
 * CommentListView. The send button routes to the matching overload, whose success callback either
 * bumps the counter or prepends the comment to the item and refreshes the row. Any other type
 * sends nothing and only closes the dialog.
 */
package com.obrifen.coustomview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.activity.BaseActivity;
import com.obrifen.activity.login.LoginActivity;
import com.obrifen.bean.CircleBean;
import com.obrifen.coustomview.circle.CommentListView;
import com.obrifen.presenter.HomePresenter;
import com.obrifen.presenter.base.IViewRequest;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.utils.PreferenceManager;
import com.obrifen.utils.ToastUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import recycle.BaseViewHolder;

/**
 * All state arrives through the constructors and is held only in fields, with no arguments Bundle.
 * The lint check for this is suppressed.
 */
@SuppressLint("ValidFragment")
public  class  CustomTwoDialogFragment extends DialogFragment{
    private CircleBean.DataBean mBean;
    private String mGid;
    private HomePresenter mHomePresenter;
    private BaseActivity mBaseActivity;
    private BaseViewHolder mBaseViewHolder;
    private CommentListView mCommentListView;
    private int mType;
    private TextView mCommentNum;
    private int mNum;

    /**
     * Type 2 path: gid, item, holder and list view are used together when the comment succeeds.
     * The counter fields stay unset.
     */
    public CustomTwoDialogFragment(int type, BaseActivity baseActivity, HomePresenter homePresenter, String gid, CircleBean.DataBean item, BaseViewHolder holder, CommentListView commentListView) {
        this.mGid=gid;
        this.mBean=item;
        this.mBaseViewHolder=holder;
        this.mCommentListView=commentListView;
        this.mHomePresenter = homePresenter;
        this.mBaseActivity =baseActivity;
        this.mType = type ;
    }


    /**
     * Type 0 path: textView shows the count, and number is the count before this comment. The
     * feed-item fields stay null.
     */
    public CustomTwoDialogFragment(int type , BaseActivity baseActivity, HomePresenter homePresenter, String gid, TextView textView, int number) {
        this.mGid=gid;
        this.mHomePresenter = homePresenter;
        this.mBaseActivity =baseActivity;
        this.mCommentNum = textView ;
        this.mNum = number ;
        this.mType = type ;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a black no-title theme; onCreateView then makes the window background
        // transparent.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_edit_text, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resize mode shrinks the layout so the input row stays above the soft keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setData(view);
        return view;
    }

    public void setData(View contentView) {

        LinearLayout    pop_rl =(LinearLayout)    contentView.findViewById(R.id.pop_rl);
        final EditText  editText = (EditText)contentView.findViewById(R.id.et_input_content);
        final TextView tv_edit_input_number = (TextView) contentView.findViewById(R.id.tv_edit_input_number);
        Button          btn_send_content = (Button)contentView.findViewById(R.id.btn_send_content);

        MyTextUtils.setEditTextInputSpeChat(editText,140);
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = editText.getText();
                int len = editable.length();
                // Over 140, the text is cut back to its first 140 characters. The cursor keeps its
                // place unless that now lies past the end. Pasting 10 characters at the end of 135
                // gives length 145 and cursor 145; the text becomes 140 long and the cursor is
                // clamped to 140. The setText call fires this watcher again with length 140, which
                // takes the else branch and shows 140/140.
                if(len > 140)
                {
                    ToastUtil.showShort("评论内容不能超过140个字");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0,140);
                    editText.setText(newStr);
                    editable = editText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                } else {
                    // The counter shows the current length over the limit, for example 37/140.
                    tv_edit_input_number.setText(editText.getText().toString().length()+"/140");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_send_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty comment is refused and the dialog stays open. Otherwise the text is
                // sent and dismiss() follows straight away, so the request callbacks run after the
                // dialog is gone and use only captured views and data.
                if(editText.getText().toString().trim().isEmpty()){
                    ToastUtil.showShort("评论内容不能为空");
                    return;
                }
                // Type 0 passes an empty parent id to the counter overload. Type 2 goes to the
                // feed-item overload.
                if(mType==0){
                    getAddComment(0, mGid,editText.getText().toString(),"");
                }else if(mType==2){
                    getAddComment(mGid,editText.getText().toString(),"" ,mBean,mBaseViewHolder,mCommentListView);
                }

                dismiss();

            }
        });

        pop_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer layout closes the dialog without sending.
                dismiss();
            }
        });

    }


    /*发表主题评论*/
    private void getAddComment(final String gid, final String content, String   pgid, final CircleBean.DataBean item, final BaseViewHolder holder, final CommentListView commentListView) {
        // Feed-item overload: gid, content and the empty pgid go to the presenter. Apart from the
        // failure toast and the login redirect, only onSuccess changes the UI.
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

                // A login-required reply clears the stored token and opens LoginActivity through
                // the activity captured at construction.
                PreferenceManager.instance().removeToken();
                mBaseActivity.showActivity(LoginActivity.class,null);

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response<String> response) {
                List<String> newData = new ArrayList<>();
                List<CircleBean.DataBean.CommentsBean> commentsBeans = item.getComments();
                // Inserts the new comment at index 0 under the current nickname, then shows the
                // new list size on snsBtn.
                commentsBeans.add(0,new CircleBean.DataBean.CommentsBean(content, PreferenceManager.instance().getNickName()));
                item.setComments(commentsBeans);
                holder.setText(R.id.snsBtn,""+item.getComments().size());
                // Row visibility is rebuilt from the updated item. digCommentBody is flagged when
                // the item has likes or comments, layout_praise follows hasFavort, and
                // layout_comment follows hasComment.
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
                        // The list view gets every comment. comment_more is flagged only when the
                        // count is past CommentListView.MAX_SHOWN, with a label carrying the
                        // total; at exactly MAX_SHOWN it is not.
                        if(item.getComments().size()>CommentListView.MAX_SHOWN){
                            holder.setText(R.id.comment_num,"查看全部"+item.getComments().size()+"条评论");
                            holder.setGone(R.id.comment_more, true);
                        }else{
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
            public void onFail(Response<String> response) {

            }

            @Override
            public void onCache(Response<String> response) {

            }
        },gid,content,pgid);
    }




    /*发表主题评论*/
    private void getAddComment( final int   type ,String gid,String  content ,String   pgid ) {
        // Counter overload: same request, but onCode also toasts the code and onSuccess toasts a
        // success message.
        mHomePresenter.getAddComment(new IViewRequest<String>() {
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
                PreferenceManager.instance().removeToken();
                mBaseActivity.showActivity(LoginActivity.class,null);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Response<String> response) {
                ToastUtil.showShort("评论成功");

                // Only type 0 touches the counter. It is made visible and set to mNum + 1, capped
                // at a label of 99+. mNum 98 shows 99; mNum 99 or more shows 99+.
                if(type==0){
                    mCommentNum.setVisibility(View.VISIBLE);
                    if(mNum>98){
                        mCommentNum.setText("99+");
                    }else{
                        mCommentNum.setText((mNum+1)+"");
                    }
                }

            }

            @Override
            public void onFail(Response<String> response) {

            }

            @Override
            public void onCache(Response<String> response) {

            }
        },gid,content,pgid);
    }
}
