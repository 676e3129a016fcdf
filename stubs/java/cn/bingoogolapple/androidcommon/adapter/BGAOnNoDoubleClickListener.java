/* Stand-in for the BGAAdapter library (cn.bingoogolapple.androidcommon.adapter), which the served
 * bga-photopicker 1.1.9 needs at compile and run time but no registry reached here serves: only the
 * members the photopicker classes call or override, written from their calls. */
package cn.bingoogolapple.androidcommon.adapter;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a second tap coming within a second of the first. */
public abstract class BGAOnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_DELAY = 1000;
    private long mLastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClick >= MIN_DELAY || mLastClick == 0) {
            mLastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
