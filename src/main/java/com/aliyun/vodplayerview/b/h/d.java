/*
 * Shows a prompt with a single replay button. Taps on the button go to an optional listener, and
 * setTheme restyles the button for each player theme. Its width and height come from the error
 * dialog's dimension resources, so it takes the same size as the error panel.
 */
package com.aliyun.vodplayerview.b.h;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.aliyun.vodplayerview.widget.R;

/**
 * 播放重播对话框
 */
public class d extends RelativeLayout implements com.aliyun.vodplayerview.a.a {
    private TextView mReplayView;

    /**
     * Replaced by setOnReplayClickListener. While it is null, replay taps have no effect.
     */
    private a mListener = null;

    public d(Context context) {
        super(context);
        init();
    }
    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = getContext().getResources();
        View root = inflater.inflate(R.layout.alivc_dialog_replay, null);
        // Uses the error dialog's dimensions on purpose, so this panel matches that panel's size.
        int width = resources.getDimensionPixelSize(R.dimen.alivc_dialog_err_width);
        int height = resources.getDimensionPixelSize(R.dimen.alivc_dialog_err_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        addView(root,lp);
        mReplayView = root.findViewById(R.id.replay);
        mReplayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored, not stored for later.
                if(mListener != null){
                    mListener.a();
                }
            }
        });
    }

    public interface a {
        void a();
    }
    public void setOnReplayClickListener(a listener){
        this.mListener = listener;
    }

    @Override
    public void setTheme(AliyunVodPlayerView.Theme theme) {
        if(theme == AliyunVodPlayerView.Theme.Blue){
            mReplayView.setBackgroundResource(R.drawable.alivc_rr_bg_blue);
            mReplayView.setTextColor(getResources().getColor(R.color.alivc_blue));
        }else if(theme == AliyunVodPlayerView.Theme.Green){
            mReplayView.setBackgroundResource(R.drawable.alivc_rr_bg_green);
            mReplayView.setTextColor(getResources().getColor(R.color.alivc_green));
        }else if(theme == AliyunVodPlayerView.Theme.Orange){
            mReplayView.setBackgroundResource(R.drawable.alivc_rr_bg_orange);
            mReplayView.setTextColor(getResources().getColor(R.color.alivc_orange));
        }else if(theme == AliyunVodPlayerView.Theme.Red){
            mReplayView.setBackgroundResource(R.drawable.alivc_rr_bg_red);
            mReplayView.setTextColor(getResources().getColor(R.color.alivc_red));
        }
    }
}
