/*
 * Draws five stars side by side, each sized to the height or a fifth of the width, whichever is
 * smaller. Every star is drawn grey, then the gold copy is clipped to the filled share of its
 * width, so 2.5 gives two full stars and half the third. A tap maps its x position to a mark,
 * stores it through setStarMark and reports it to the listener.
 */
package com.obrifen.coustomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a mark from 0 to 5. With integer marks a part star counts as a whole one;
 * otherwise the last star is filled in part. A tap sets the mark unless the bar is made read-only.
 */
public class MyRatingBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STARS = 5;
    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mMark;
    private boolean mIntegerMark;
    private boolean mClickable = true;
    private OnStarChangeListener mListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(0xFFFFA800);
        mOffPaint.setColor(0xFFE0E0E0);
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
        invalidate();
    }

    public void setStarMark(float mark) {
        // Rounds up before clamping when integer marks are on, so 2.3 becomes 3, and -1 or 7
        // become 0 and 5; setIntegerMark must be called first, as it does not re-round a stored
        // mark.
        mMark = Math.max(0, Math.min(STARS, mIntegerMark ? (float) Math.ceil(mark) : mark));
        invalidate();
    }

    public float getStarMark() {
        return mMark;
    }

    public void setUnClickAble() {
        mClickable = false;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star wants 14dp square: at density 2 that is 28px, so the bar asks for 140px plus
        // padding by 28px plus padding.
        int h = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(h * STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(),
                (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS);
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + i * size;
            starPath(left, getPaddingTop(), size);
            canvas.drawPath(mStar, mOffPaint);
            // The share of star i that is filled, held between 0 and 1: with mark 3.4, stars 0 to
            // 2 get 1, star 3 gets 0.4 and star 4 gets nothing.
            float fill = Math.max(0, Math.min(1, mMark - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(new RectF(left, getPaddingTop(), left + size * fill, getPaddingTop() + size));
                canvas.drawPath(mStar, mOnPaint);
                canvas.restore();
            }
        }
    }

    private void starPath(float left, float top, float size) {
        mStar.reset();
        float cx = left + size / 2, cy = top + size / 2, outer = size / 2 * 0.95f, inner = outer * 0.4f;
        // Ten points, 36 degrees apart starting straight up, alternate between the outer radius
        // and an inner one at 40 percent of it to trace the five points.
        for (int k = 0; k < 10; k++) {
            double a = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                // A tap 60 percent of the way across gives 3.0; with integer marks a tap at 41
                // percent gives 2.05, rounded up to 3.
                setStarMark((event.getX() - getPaddingLeft()) / width * STARS);
                if (mListener != null) {
                    mListener.onStarChange(mMark);
                }
            }
        }
        return true;
    }
}
