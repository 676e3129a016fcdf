/*
 * Joins the likers' names with full-width commas after a heart and shows them as this view's text.
 */
package com.obrifen.coustomview.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrifen.bean.CircleBean;

import java.util.List;

/** The names of those who liked a circle post, on one line after a heart: "♡ 老郑，小开". */
public class PraiseListView extends TextView {

    private List<CircleBean.DataBean.LikesBean> mDatas;

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<CircleBean.DataBean.LikesBean> getDatas() {
        return mDatas;
    }

    public void setDatas(List<CircleBean.DataBean.LikesBean> datas) {
        mDatas = datas;
        // The heart is always there, so a null or empty list shows it alone; two names A and B
        // give "♡ A，B".
        StringBuilder names = new StringBuilder("♡ ");
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                // A comma goes before every name but the first.
                if (i > 0) {
                    names.append("，");
                }
                names.append(datas.get(i).getU_name());
            }
        }
        setText(names);
    }
}
