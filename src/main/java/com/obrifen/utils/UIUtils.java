package com.obrifen.utils;

import android.content.Context;

import com.obrifen.application.ObriFenApplication;

/**
 * Access to the application context for code that has no screen at hand.
 */
public class UIUtils {

    public static Context getContext() {
        return ObriFenApplication.getInstance();
    }
}
