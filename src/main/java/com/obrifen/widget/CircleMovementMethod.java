/*
 * Extends link handling so that tapping a ClickableSpan in a TextView also tints that span's range
 * while the finger is down. On ACTION_DOWN it finds the span under the touch and overlays a
 * BackgroundColorSpan. On ACTION_UP or ACTION_CANCEL it removes the overlay, then lets
 * LinkMovementMethod deliver the click and clears the selection it leaves behind.
 */
package com.obrifen.widget;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the clickable parts of a text (a post's #topic#) take taps, and tints the tapped part with
 * the given background colour while the finger is down.
 */
public class CircleMovementMethod extends LinkMovementMethod {

    private final int clickedBgColor;
    /**
     * The tint currently on the text, kept so the matching up or cancel event can remove exactly
     * that span; null when nothing is pressed.
     */
    private BackgroundColorSpan mPressedSpan;

    public CircleMovementMethod(int clickedBgColor) {
        this.clickedBgColor = clickedBgColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = spanAt(widget, buffer, event);
            if (span != null) {
                mPressedSpan = new BackgroundColorSpan(clickedBgColor);
                // The tint spans the same start and end as the tapped ClickableSpan, so the whole
                // topic lights up, not just the touched character.
                buffer.setSpan(mPressedSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mPressedSpan != null) {
                buffer.removeSpan(mPressedSpan);
                mPressedSpan = null;
            }
        }
        // The tint is handled before super runs, so it is already gone when the click callback
        // fires on ACTION_UP.
        boolean handled = super.onTouchEvent(widget, buffer, event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Without this, the selection LinkMovementMethod set on the tapped link would stay
            // highlighted after the finger lifts.
            Selection.removeSelection(buffer);
        }
        return handled;
    }

    private ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Without a layout the touch can't be mapped to a text offset, so no span is reported.
        if (widget.getLayout() == null) {
            return null;
        }
        // Moves the touch from view coordinates into layout coordinates by removing padding and
        // adding scroll; with a left padding of 12 and no scroll, x = 40 becomes 28.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        // Only the first span covering the offset is used when several overlap.
        return spans.length > 0 ? spans[0] : null;
    }
}
