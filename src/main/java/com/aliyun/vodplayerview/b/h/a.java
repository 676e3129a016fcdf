/*
 * Builds an error panel for the video player. It inflates the error layout at a fixed size taken
 * from dimension resources, fills in a message and a code line, and passes taps on the retry area
 * to one registered listener. init runs in the constructor and stores the child views in fields,
 * which the display method and setTheme later change. While no listener is set, retry taps do
 * nothing.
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
 * 播放错误提示对话框
 */
public class a extends RelativeLayout implements com.aliyun.vodplayerview.a.a {
    private static final String TAG = a.class.getSimpleName();
    private TextView mMsgView;
    private TextView mCodeView;
    private View mRetryView;
    private TextView mRetryButton;

    /**
     * Holds a single listener. Setting a new one replaces the old one, and setting null turns
     * retry callbacks off.
     */
    private a_2 mRetryListener = null;

    public a(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources resources = getContext().getResources();
        // Inflated without a parent, so the LayoutParams built below decide the panel's size
        // inside this view, not the root attributes of the layout.
        View root = inflater.inflate(R.layout.alivc_dialog_error, null);
        int width = resources.getDimensionPixelSize(R.dimen.alivc_dialog_err_width);
        int height = resources.getDimensionPixelSize(R.dimen.alivc_dialog_err_height);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        addView(root,lp);
        mRetryButton = root.findViewById(R.id.retry_btn);
        mMsgView = (TextView)root.findViewById(R.id.msg);
        mCodeView = (TextView)root.findViewById(R.id.code);
        mRetryView = root.findViewById(R.id.retry);
        //重试按钮
        mRetryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRetryListener!=null){
                    mRetryListener.a();
                }
            }
        });
    }
    /**
     * Shows errMsg as given and builds the code line from the localized prefix, the code and the
     * event, joined by " - ". For example, code 4008 with event 1 gives the prefix followed by
     * "4008 - 1".
     */
    public void a(int errorCode,int errorEvent,String errMsg){
        mMsgView.setText(errMsg);
        mCodeView.setText(getContext().getString(R.string.alivc_error_code)+errorCode+" - "+errorEvent);
    }

    /**
     * 重试回调接口
     */
    public interface a_2 {
        void a();
    }

    public void setOnRetryClickListener(a_2 listener){
        this.mRetryListener = listener;
    }

    @Override
    public void setTheme(AliyunVodPlayerView.Theme theme) {
        if(theme == AliyunVodPlayerView.Theme.Blue){
            mRetryView.setBackgroundResource(R.drawable.alivc_rr_bg_blue);
            mRetryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alivc_refresh_blue,0,0,0);
            mRetryButton.setTextColor(getResources().getColor(R.color.alivc_blue));
        }else if(theme == AliyunVodPlayerView.Theme.Green){
            mRetryView.setBackgroundResource(R.drawable.alivc_rr_bg_green);
            mRetryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alivc_refresh_green,0,0,0);
            mRetryButton.setTextColor(getResources().getColor(R.color.alivc_green));
        }else if(theme == AliyunVodPlayerView.Theme.Orange){
            mRetryView.setBackgroundResource(R.drawable.alivc_rr_bg_orange);
            mRetryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alivc_refresh_orange,0,0,0);
            mRetryButton.setTextColor(getResources().getColor(R.color.alivc_orange));
        }else if(theme == AliyunVodPlayerView.Theme.Red){
            mRetryView.setBackgroundResource(R.drawable.alivc_rr_bg_red);
            mRetryButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alivc_refresh_red,0,0,0);
            mRetryButton.setTextColor(getResources().getColor(R.color.alivc_red));
        }
    }
}
