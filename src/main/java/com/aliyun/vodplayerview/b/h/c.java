/*
 * Shows a prompt when the network changes during playback, with a continue-play action and a
 * stop-play action. Both taps go to the same optional listener: continue calls its a() and stop
 * calls its b(). Taps are dropped while no listener is set. setTheme restyles only the stop
 * button; the continue button keeps the styling from its layout.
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
 * 播放时网络变化提示对话框
 */
public class c extends RelativeLayout implements com.aliyun.vodplayerview.a.a {
    private TextView mStopPlayView;

    /**
     * Shared by both buttons and replaced as a whole by setOnNetChangeClickListener.
     */
    private a mListener = null;

    public c(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = getContext().getResources();
        View root = inflater.inflate(R.layout.alivc_dialog_netchange, null);
        int width = resources.getDimensionPixelSize(R.dimen.alivc_dialog_netchange_width);
        int height = resources.getDimensionPixelSize(R.dimen.alivc_dialog_netchange_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        addView(root,lp);
        // The continue button is not kept in a field because nothing after init touches it again.
        root.findViewById(R.id.continue_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.a();
                }
            }
        });
        mStopPlayView = (TextView) root.findViewById(R.id.stop_play);
        mStopPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.b();
                }
            }
        });
    }
    /**
     * The continue tap calls a() and the stop tap calls b().
     */
    public interface a{
        void a();
        void b();
    }
    public void setOnNetChangeClickListener(a listener){
        this.mListener = listener;
    }

    @Override
    public void setTheme(AliyunVodPlayerView.Theme theme) {
        if(theme == AliyunVodPlayerView.Theme.Blue){
            mStopPlayView.setBackgroundResource(R.drawable.alivc_rr_bg_blue);
            mStopPlayView.setTextColor(getResources().getColor(R.color.alivc_blue));
        }else if(theme == AliyunVodPlayerView.Theme.Green){
            mStopPlayView.setBackgroundResource(R.drawable.alivc_rr_bg_green);
            mStopPlayView.setTextColor(getResources().getColor(R.color.alivc_green));
        }else if(theme == AliyunVodPlayerView.Theme.Orange){
            mStopPlayView.setBackgroundResource(R.drawable.alivc_rr_bg_orange);
            mStopPlayView.setTextColor(getResources().getColor(R.color.alivc_orange));
        }else if(theme == AliyunVodPlayerView.Theme.Red){
            mStopPlayView.setBackgroundResource(R.drawable.alivc_rr_bg_red);
            mStopPlayView.setTextColor(getResources().getColor(R.color.alivc_red));
        }
    }
}
