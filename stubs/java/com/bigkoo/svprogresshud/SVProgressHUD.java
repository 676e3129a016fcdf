/* Stand-in for the SVProgressHUD library (not served by any registry reached here): a small
 * progress overlay laid over the activity's decor view, with a spinner and a status text; the
 * success / error forms show their text for a moment and go by themselves. */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, ClearCancel, BlackCancel
    }

    private static final long RESULT_SHOWN_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private FrameLayout overlay;
    private ProgressBar spinner;
    private TextView status;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void show() {
        display(null, true, SVProgressHUDMaskType.None);
    }

    public void showWithStatus(String text) {
        display(text, true, SVProgressHUDMaskType.None);
    }

    public void showWithStatus(String text, SVProgressHUDMaskType maskType) {
        display(text, true, maskType);
    }

    /**
     * In this stub showWithProgress shows the same turning spinner as showWithStatus; the
     * library's version shows a progress ring that is filled in through its progress bar.
     */
    public void showWithProgress(String text, SVProgressHUDMaskType maskType) {
        display(text, true, maskType);
    }

    public void showSuccessWithStatus(String text) {
        // The success and error forms here put a text mark before the status; the library shows an
        // icon image instead.
        display("\u2714 " + text, false, SVProgressHUDMaskType.None);
        handler.postDelayed(dismissTask, RESULT_SHOWN_MS);
    }

    public void showErrorWithStatus(String text) {
        display("\u2716 " + text, false, SVProgressHUDMaskType.None);
        handler.postDelayed(dismissTask, RESULT_SHOWN_MS);
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    /**
     * The overlay is removed at once here; the library plays an out animation before taking it
     * away.
     */
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (isShowing()) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private void display(String text, boolean busy, SVProgressHUDMaskType maskType) {
        handler.removeCallbacks(dismissTask);
        Activity activity = activity(context);
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return;
        }
        if (overlay == null) {
            build();
        }
        spinner.setVisibility(busy ? View.VISIBLE : View.GONE);
        status.setText(text);
        status.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        boolean blocking = maskType != SVProgressHUDMaskType.None;
        overlay.setBackgroundColor(maskType == SVProgressHUDMaskType.BlackCancel ? 0x66000000 : Color.TRANSPARENT);
        if (blocking) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            overlay.setOnClickListener(null);
            overlay.setClickable(false);
        }
        if (!isShowing()) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.bringToFront();
    }

    private void build() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        overlay = new FrameLayout(context);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        spinner = new ProgressBar(context);
        box.addView(spinner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setTextSize(14);
        status.setGravity(Gravity.CENTER);
        status.setPadding(0, pad / 2, 0, 0);
        box.addView(status, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        overlay.addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
