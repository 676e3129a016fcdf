/*
 * Shows a loading panel whose text reports progress as a percentage. The text starts at 0% and
 * changes through a(int); a() hides the loading_layout child.
 */
package com.aliyun.vodplayerview.b.h;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.R;

/**
 * 播放时缓冲对话框
 */
public class b extends RelativeLayout {
    private static final String TAG = b.class.getSimpleName();
    private TextView mNetSpeedView;
    public b(Context context) {
        super(context);
        init();
    }
    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = getContext().getResources();
        View root = inflater.inflate(R.layout.alivc_dialog_loading, null);
        int width = resources.getDimensionPixelSize(R.dimen.alivc_dialog_loading_width);
        // The height also reads the width dimension, so the panel is square.
        int height = resources.getDimensionPixelSize(R.dimen.alivc_dialog_loading_width);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        addView(root,lp);
        mNetSpeedView = root.findViewById(R.id.net_speed);
        mNetSpeedView.setText(getContext().getString(R.string.alivc_loading)+" 0%");
    }

    /**
     * Hides the loading_layout child by setting it to GONE. Nothing in this class makes it visible
     * again.
     */
    public void a() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }
    public void a(int percent){
        // No space is put between the prefix and the number here, unlike the initial text. For
        // example, 45 gives the prefix followed by "45%".
        mNetSpeedView.setText(getContext().getString(R.string.alivc_loading)+percent+"%");
    }
}
