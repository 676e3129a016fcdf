/*
 * A ViewFlipper that shows one single-line text at a time and switches to the next every three
 * seconds with an upward slide. updateRollData replaces all lines and restarts the rolling only
 * when there are at least two. Each line's click reports its index to the listener set by
 * setOnItemClickListener.
 */
package com.obrifen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * The home page's notice ticker: one line at a time, rolling up to the next every few seconds.
 * A tap on a line reports its position.
 */
public class RollView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener mListener;

    public RollView(Context context) {
        this(context, null);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Switches every 3000 ms once startFlipping has been called.
        setFlipInterval(3000);
        // The incoming line starts one full height below its slot and the outgoing one leaves one
        // height above, so text moves upward.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Both X values are 0, so only vertical motion happens, measured in multiples of the
        // line's own height.
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Shows these lines in place of the old ones; the ticker rolls only when there are two or more. */
    public void updateRollData(List<String> data) {
        // Stops the old rotation before clearing, so the flipper doesn't keep flipping while its
        // children are replaced.
        stopFlipping();
        removeAllViews();
        if (data == null) {
            // A null list leaves the ticker empty and not flipping.
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Each line's listener needs its own index, so it is copied into a final local.
            final int position = i;
            TextView line = new TextView(getContext());
            line.setText(data.get(i));
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            // The int overload takes its unit as sp.
            line.setTextSize(13);
            line.setTextColor(0xFF333333);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
            // Each line fills the flipper, so exactly one is visible at a time.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single line is shown without flipping, so it doesn't slide out and back in.
        if (data.size() > 1) {
            startFlipping();
        }
    }
}
