/*
 * Shows a clickable title followed by body text, capped at showLines lines, with a toggle label
 * under it that switches between that cap and unlimited lines. setText builds the spanned text and
 * registers a one-shot pre-draw listener. Once the text is laid out, that listener decides whether
 * the toggle is needed and reapplies the cap or the full height from the stored isExpand flag. The
 * toggle's click handler flips the flag and reports it through ExpandStatusListener, and taps on
 * the title span go to OnItemClickListener.
 */
package com.obrifen.coustomview.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrifen.R;
import com.obrifen.utils.MyTextUtils;
import com.obrifen.widget.CircleMovementMethod;

public class ExpandTextView extends LinearLayout {
    /**
     * Line cap used when no attribute supplies one; with 4, a text of 5 or more lines gets the
     * toggle.
     */
    public static final int DEFAULT_MAX_LINES = 4;
    private TextView contentText;
    private int showLines;
    private TextView textPlus;
    private ExpandStatusListener expandStatusListener;
    /**
     * Kept across setText calls, so a view given new text reopens in the state last chosen;
     * written by the toggle click and by setExpand.
     */
    private boolean isExpand;

    public ExpandTextView(Context context) {
        super(context);
        showLines = DEFAULT_MAX_LINES;
        initView();
    }
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before initView, because initView applies showLines. The one-argument
        // constructor skips it and uses DEFAULT_MAX_LINES instead.
        initAttrs(attrs);
        initView();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, which must contain the contentText and
        // textPlus views looked up below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_magic_text, this);
        contentText = (TextView) findViewById(R.id.contentText);
        // No cap is set when showLines is 0.
        if (showLines > 0) {
            contentText.setMaxLines(showLines);
        }
        textPlus = (TextView) findViewById(R.id.textPlus);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the direction: "全文" marks the collapsed state, so a
                // click expands, and any other label collapses back to showLines.
                String textStr = textPlus.getText().toString().trim();
                if ("全文".equals(textStr)) {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    textPlus.setText("收起");
                    setExpand(true);
                } else {
                    contentText.setMaxLines(showLines);
                    textPlus.setText("全文");
                    setExpand(false);
                }
                // Called after the flag is updated, so the listener receives the new state.
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand());
                }
            }
        });
    }

    private void initAttrs(AttributeSet attrs) {
        // The TypedArray holds pooled resources, so it is recycled in the finally block even if
        // reading fails.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ExpandTextView,
                0, 0);
        try {
            // Reads the styleable's first attribute by index, falling back to DEFAULT_MAX_LINES
            // when the attribute is absent.
            showLines = typedArray.getInt(0,
                    DEFAULT_MAX_LINES);
        } finally {
            typedArray.recycle();
        }
    }

    public void setText(final int who,final String title, CharSequence content) {
        // The line count is only known after layout, so the check waits for the next pre-draw pass
        // instead of reading getLineCount right after setText.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs once per setText; left in place, it would reset
                // the max lines and the label on every later frame.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                int linCount = contentText.getLineCount();
                // With showLines 4, a 6-line text shows the toggle in the stored state, while a
                // 3-line text hides it.
                if (linCount > showLines) {
                    if (isExpand) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        textPlus.setText("收起");
                    } else {
                        contentText.setMaxLines(showLines);
                        textPlus.setText("全文");
                    }
                    textPlus.setVisibility(View.VISIBLE);
                } else {
                    textPlus.setVisibility(View.GONE);
                }
                // Returning true lets the current draw proceed.
                return true;
            }
        });
        SpannableStringBuilder builder = new SpannableStringBuilder();
       // The title span comes first and the content is appended unchanged after it.
       builder.append(setClickableSpan(title,who));
        builder.append(content);
        contentText.setText(builder);
        // A movement method is needed for the clickable title span to receive taps.
        contentText.setMovementMethod(new CircleMovementMethod(getResources().getColor(R.color.assist)));
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, final int who) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        if (who == 0) {
            subjectSpanText.setSpan(new MyTextUtils.SpannableClickable(R.color.color_8290AF) {
                @Override
                public void onClick(View widget) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(widget);
                    }
                }
            }, 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subjectSpanText.setSpan(new MyTextUtils.SpannableClickable(0xff999999) {
                @Override
                public void onClick(View widget) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(widget);
                    }
                }
            }, 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subjectSpanText;
    }

    /**
     * Only stores the flag; the line cap changes on the next setText pre-draw pass or toggle
     * click.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }


    //回调监听
    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    //回调监听
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

}
