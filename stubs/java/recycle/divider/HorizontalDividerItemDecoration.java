/* Stand-in for the embedded RecyclerView adapter helper library (package recycle; no registry
 * serves it under this name), written from its callers: draws a divider under each row of a
 * vertical list but the last one, made with new Builder(context)[.drawable(res)].build().
 * The divider is the drawable (its intrinsic height, at least 1px), else the theme's
 * android:listDivider, else a light grey line of 1px. */
package recycle.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int size;

    private HorizontalDividerItemDecoration(Drawable divider) {
        this.divider = divider;
        this.size = Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDividerBelow(view, parent, state)) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + size);
            divider.draw(c);
        }
    }

    private static boolean hasDividerBelow(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    public static class Builder {
        private final Context context;
        private int drawableRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            Drawable drawable = null;
            if (drawableRes != 0) {
                drawable = ContextCompat.getDrawable(context, drawableRes);
            } else {
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                drawable = a.getDrawable(0);
                a.recycle();
            }
            if (drawable == null) {
                drawable = new ColorDrawable(0xffe5e5e5);
            }
            return new HorizontalDividerItemDecoration(drawable);
        }
    }
}
