/*
 * Builds a vertical LinearLayout of horizontal rows, three equal-width image cells per row, each
 * loaded with Glide. setList rebuilds every child view from the given URLs and mode, and each
 * cell's click reports its index to the registered OnItemClickListener. The mode sets how many
 * URLs are shown and how tall the rows are, and the last row is padded so its cells stay as wide
 * as those of full rows.
 */
package com.obrifen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrifen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures, three to a row: a circle post's photos (mode 0, up to nine) or a news item's
 * covers (mode 1, one row). Tapping a picture reports its index.
 */
public class MultiImageView extends LinearLayout {

    public static final int MODE_PHOTOS = 0;
    public static final int MODE_COVERS = 1;
    /**
     * Cells per row. It is also the cover limit, so covers always fit in one row.
     */
    private static final int PER_ROW = 3;

    /**
     * Holds the list passed to setList itself, or a new empty list when null was passed; getList
     * returns that same object.
     */
    private List<String> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public List<String> getList() {
        return mList;
    }

    public void setList(List<String> urls, int mode) {
        // Old rows are removed before new ones are built, so repeated calls don't stack grids.
        mList = urls == null ? new ArrayList<String>() : urls;
        removeAllViews();
        // Any mode other than MODE_COVERS is treated as photos, capped at nine cells, which is
        // three full rows.
        int max = mode == MODE_COVERS ? PER_ROW : 9;
        int count = Math.min(mList.size(), max);
        setVisibility(count == 0 ? GONE : VISIBLE);
        int gap = dp(4);
        // Covers use 72 dp rows. A single photo gets a 180 dp row, and several photos get 100 dp
        // rows.
        int height = dp(mode == MODE_COVERS ? 72 : (count == 1 ? 180 : 100));
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of three: with five URLs, rows begin at indices 0
            // and 3.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
                // Only rows after the first get the gap above them, so the grid's top edge stays
                // flush.
                rowParams.topMargin = i == 0 ? 0 : gap;
                addView(row, rowParams);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFEEEEEE);
            // Zero width with weight 1 shares the row width evenly among its cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // The first cell of each row has no left margin, so gaps fall only between cells.
            params.leftMargin = i % PER_ROW == 0 ? 0 : gap;
            row.addView(image, params);
            Glide.with(getContext()).load(mList.get(i))
                    .apply(new RequestOptions().placeholder(R.drawable.home_news_empty).error(R.drawable.home_news_error))
                    .into(image);
            // Copied into a final local so each listener reports its own index rather than the
            // loop's final value.
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        // A lone photo takes two thirds of the width, so it is not stretched across the row.
        if (count == 1 && mode == MODE_PHOTOS) {
            // The weight-0.5 spacer beside the weight-1 photo gives the photo 1 / 1.5 = two thirds
            // of the row.
            row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f));
        } else if (row != null && count % PER_ROW != 0) {
            // Pads a partial last row with empty weight-1 cells: five photos leave 5 % 3 = 2 cells
            // in the last row, so one filler is added.
            for (int i = count % PER_ROW; i < PER_ROW; i++) {
                LayoutParams filler = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                filler.leftMargin = gap;
                row.addView(new View(getContext()), filler);
            }
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the view's own display density and rounds to nearest.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
