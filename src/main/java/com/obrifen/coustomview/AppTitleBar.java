/*
 * Builds its three text views in code rather than from a layout, so a screen can place the bar in
 * XML or create it directly. The back and action labels sit at the two sides and stretch to the
 * bar's full height, while the title is centred in the whole bar whatever their widths. Screens
 * reach each view through the getters to set click listeners or show the action.
 */
package com.obrifen.coustomview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar every screen draws itself: back on the left, the title in the middle and an
 * action on the right (hidden until a screen shows it).
 */
public class AppTitleBar extends RelativeLayout {

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mAction;

    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 12dp unit in pixels sets the side padding and, times four, the 48dp minimum height.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mBack = new TextView(context);
        mBack.setText("返回");
        mBack.setTextColor(Color.DKGRAY);
        mBack.setGravity(Gravity.CENTER_VERTICAL);
        mBack.setPadding(pad, 0, pad, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred against the whole bar, not the space between the side labels.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mAction = new TextView(context);
        mAction.setText("更多");
        mAction.setTextColor(Color.DKGRAY);
        mAction.setGravity(Gravity.CENTER_VERTICAL);
        mAction.setPadding(pad, 0, pad, 0);
        // Hidden by default; a screen must make it visible through getAction() before it can be
        // seen or tapped.
        mAction.setVisibility(GONE);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mAction, actionParams);
        setMinimumHeight(pad * 4);
    }

    public TextView getBack() {
        return mBack;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getAction() {
        return mAction;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
