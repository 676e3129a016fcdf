/*
 * Sets the window's light-status-bar flag so status bar icons draw dark on light screens.
 */
package com.obrifen.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark status bar text for light screens.
 */
public class TextColorUtils {

    public static void StatusBarLightMode(Activity activity) {
        // The flag only exists from Android 6.0 (API 23) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
