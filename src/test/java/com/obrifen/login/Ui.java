package com.obrifen.login;

import android.app.Activity;
import android.widget.EditText;

import com.obrifen.TestSupport;

import org.robolectric.shadows.ShadowToast;

/** Small steps the login tests share: typing, tapping, the last toast, a clean event bus. */
final class Ui {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a view showing this text is on the screen. */
    static boolean shows(Activity a, String text) {
        return TestSupport.shows(a.getWindow().getDecorView(), text);
    }

    /** Logs in through the password login screen. */
    static void logIn(String phone, String password) throws Exception {
        TestSupport.logIn(phone, password);
    }

    private Ui() {
    }
}
