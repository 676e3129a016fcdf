/*
 * Renders each comment as its own TextView, with the commenter's name and the full-width colon in
 * a blue-grey colour ahead of the dark text. Binding a new list throws away the old lines first.
 */
package com.obrifen.coustomview.circle;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrifen.bean.CircleBean;

import java.util.List;

/**
 * The comments under a circle post, newest first, one "name: text" line each. Only the first five
 * are listed; the row's "查看全部N条评论" link opens the rest.
 */
public class CommentListView extends LinearLayout {

    public static final int MAX_SHOWN = 5;
    private List<CircleBean.DataBean.CommentsBean> mDatas;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<CircleBean.DataBean.CommentsBean> getDatas() {
        return mDatas;
    }

    public void setDatas(List<CircleBean.DataBean.CommentsBean> datas) {
        mDatas = datas;
        // Cleared on every bind so a reused row does not pile up lines; a null list leaves the
        // view empty.
        removeAllViews();
        if (datas == null) {
            return;
        }
        // Stops at MAX_SHOWN, so a list of eight comments shows the first five.
        for (int i = 0; i < datas.size() && i < MAX_SHOWN; i++) {
            CircleBean.DataBean.CommentsBean comment = datas.get(i);
            String name = comment.getNickname() == null ? "" : comment.getNickname();
            SpannableStringBuilder text = new SpannableStringBuilder(name).append("：")
                    .append(comment.getContent() == null ? "" : comment.getContent());
            // The span ends one past the name to include the colon: for a two-character name it
            // covers indices 0 to 3. A null name leaves only the colon coloured.
            text.setSpan(new ForegroundColorSpan(0xFF8290AF), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView line = new TextView(getContext());
            line.setTextSize(14);
            line.setTextColor(0xFF333333);
            line.setPadding(0, 4, 0, 4);
            line.setText(text);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
