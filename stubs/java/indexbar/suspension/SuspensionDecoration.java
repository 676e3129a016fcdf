/* Stand-in for the embedded index bar library (package indexbar; no registry serves it under this
 * name), written from its callers. An item decoration over a list whose rows, after
 * headerViewCount rows, are the entries of datas in order: above the first row of each section
 * (an entry whose suspension tag differs from the one before) it leaves room for and draws the
 * section title, and the title of the section at the top of the list stays on top while it
 * scrolls, pushed up by the next section's title. The list must use a LinearLayoutManager. */
package indexbar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import indexbar.bean.BaseIndexPinyinBean;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mPaddingLeft;
    private List<? extends BaseIndexPinyinBean> mDatas;
    private int mTitleHeight;
    private int mColorTitleBg = 0xffeeeeee;
    private int mColorTitleFont = 0xff999999;
    private int mHeaderViewCount;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        mTitleHeight = dp(context, 30);
        mPaddingLeft = dp(context, 10);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        mColorTitleBg = color;
        return this;
    }

    /** The title text size, in px. */
    public SuspensionDecoration setTitleFontSize(int px) {
        mPaint.setTextSize(px);
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        mColorTitleFont = color;
        return this;
    }

    /** The list rows before the first entry of datas. */
    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view) - mHeaderViewCount;
        outRect.set(0, startsSection(index) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child) - mHeaderViewCount;
            if (startsSection(index)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, right, bottom - mTitleHeight, tag(index));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getChildCount() == 0) {
            return;
        }
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int index = position - mHeaderViewCount;
        String tag = tag(index);
        if (tag == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        View child = holder == null ? null : holder.itemView;
        int top = parent.getPaddingTop();
        boolean pushed = false;
        if (child != null && startsSection(index + 1) && child.getBottom() < top + mTitleHeight) {
            // The next section's title comes up under this one: move this one up with it.
            c.save();
            c.translate(0, child.getBottom() - top - mTitleHeight);
            pushed = true;
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, tag);
        if (pushed) {
            c.restore();
        }
    }

    /** The title of the entry's section, or null when it has none (or index is outside the data). */
    private String tag(int index) {
        if (mDatas == null || index < 0 || index >= mDatas.size()) {
            return null;
        }
        BaseIndexPinyinBean bean = mDatas.get(index);
        String tag = bean.getSuspensionTag();
        return bean.isShowSuspension() && tag != null && !tag.isEmpty() ? tag : null;
    }

    private boolean startsSection(int index) {
        String tag = tag(index);
        if (tag == null) {
            return false;
        }
        return index == 0 || !tag.equals(mDatas.get(index - 1).getSuspensionTag());
    }

    private void drawTitle(Canvas c, int left, int right, int top, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, top + mTitleHeight, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, left + mPaddingLeft, top + mTitleHeight / 2f + mBounds.height() / 2f, mPaint);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
