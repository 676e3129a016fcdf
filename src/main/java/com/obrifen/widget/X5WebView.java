package com.obrifen.widget;

import android.content.Context;
import android.graphics.Picture;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view for its H5 pages. The pages need JavaScript and DOM storage (their bridge
 * is added with addJavascriptInterface), and no caller turns them on, so the view does it.
 * The scroll listener gets the page's vertical offset (callers allow pull-to-refresh at 0).
 */
public class X5WebView extends WebView {

    public interface IScrollListener {
        void onScrollChanged(int scrollY);
    }

    private IScrollListener mScrollListener;

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setOnScrollListener(IScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * The page as a picture, for the screenshot share and save. When the engine gives none (the
     * system fallback without a drawn page), the view records what it shows.
     */
    @Override
    public Picture capturePicture() {
        Picture picture = super.capturePicture();
        if (picture == null) {
            picture = new Picture();
            draw(picture.beginRecording(Math.max(getWidth(), 1), Math.max(getHeight(), 1)));
            picture.endRecording();
        }
        return picture;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(t);
        }
    }
}
