/*
 * Reads the application's display metrics on every call.
 */
package com.obrifen.utils;

import android.util.DisplayMetrics;

import com.obrifen.application.ObriFenApplication;

/**
 * Screen size and dp to px.
 */
public class DisPlayUtils {

    private static DisplayMetrics metrics() {
        return ObriFenApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adds 0.5 before truncating to round: 3dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getWidthPx() {
        return metrics().widthPixels;
    }

    public static int getHeightPx() {
        return metrics().heightPixels;
    }
}
