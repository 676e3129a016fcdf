package com.obrifen.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Whether a text is shown somewhere under a view. */
final class ScreenTexts {

    static boolean contains(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ScreenTexts() {
    }
}
