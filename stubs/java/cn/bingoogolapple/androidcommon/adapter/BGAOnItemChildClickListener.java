/* Stand-in for the BGAAdapter library (cn.bingoogolapple.androidcommon.adapter), which the served
 * bga-photopicker 1.1.9 needs at compile and run time but no registry reached here serves: only the
 * members the photopicker classes call or override, written from their calls. */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

/** A tap on a child view of a row (e.g. a photo's delete flag). */
public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
