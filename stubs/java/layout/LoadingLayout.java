/* Stand-in for the embedded loading-state layout library (package layout; no registry serves it
 * under this name), written from its callers. A FrameLayout whose first child (from the layout
 * XML) is its content; it shows one state at a time: the content, loading (a spinner), empty (an
 * image and a text) or error (an image, a text and a retry button that calls the retry
 * listener). It starts on the content. The state views are built in code on first use; the
 * setters change them at once, whichever state shows. It reads no XML attributes. */
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private View mContentView;
    private View mLoadingView;
    private LinearLayout mEmptyView;
    private LinearLayout mErrorView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private ImageView mErrorImage;
    private TextView mErrorText;

    private int mEmptyImageRes;
    private String mEmptyTextValue = "暂无数据";
    private int mErrorImageRes;
    private String mErrorTextValue = "加载失败，请稍后重试";
    private float mTextSizeSp = 15;
    private OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
    }

    public void showContent() {
        show(mContentView);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar progress = new ProgressBar(getContext());
            progress.setIndeterminate(true);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(progress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mLoadingView = frame;
            addState(mLoadingView);
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = newStateView();
            mEmptyImage = new ImageView(getContext());
            mEmptyText = newText();
            mEmptyView.addView(mEmptyImage);
            mEmptyView.addView(mEmptyText);
            addState(mEmptyView);
            updateViews();
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = newStateView();
            mErrorImage = new ImageView(getContext());
            mErrorText = newText();
            Button retry = new Button(getContext());
            retry.setText("点击重试");
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) {
                        mRetryListener.onClick(v);
                    }
                }
            });
            mErrorView.addView(mErrorImage);
            mErrorView.addView(mErrorText);
            LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryParams.topMargin = dp(16);
            mErrorView.addView(retry, retryParams);
            addState(mErrorView);
            updateViews();
        }
        show(mErrorView);
    }

    public LoadingLayout setEmptyImage(int resId) {
        mEmptyImageRes = resId;
        updateViews();
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        mEmptyTextValue = text;
        updateViews();
        return this;
    }

    public LoadingLayout setErrorImage(int resId) {
        mErrorImageRes = resId;
        updateViews();
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        mErrorTextValue = text;
        updateViews();
        return this;
    }

    /** Text size of the empty and error texts, in sp. */
    public LoadingLayout setTextSize(int sp) {
        mTextSizeSp = sp;
        updateViews();
        return this;
    }

    /** Called when the error view's retry button is clicked. */
    public LoadingLayout setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
        return this;
    }

    private void updateViews() {
        if (mEmptyView != null) {
            setImage(mEmptyImage, mEmptyImageRes);
            mEmptyText.setText(mEmptyTextValue);
            mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        }
        if (mErrorView != null) {
            setImage(mErrorImage, mErrorImageRes);
            mErrorText.setText(mErrorTextValue);
            mErrorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        }
    }

    private static void setImage(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    /** Shows one state view and hides the others (the content too). */
    private void show(View state) {
        View[] views = {mContentView, mLoadingView, mEmptyView, mErrorView};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }

    private void addState(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LinearLayout newStateView() {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        return view;
    }

    private TextView newText() {
        TextView text = new TextView(getContext());
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER);
        text.setPadding(dp(16), dp(12), dp(16), 0);
        return text;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
