/*
 * Keeps at most one non-cancelable progress dialog in a static field, opened and closed from
 * anywhere by these two calls.
 */
package com.obrifen.coustomview;

import android.app.Dialog;
import android.content.Context;

/**
 * The modal progress dialog shown while a request runs.
 */
public class ColorDialog {

    private static Dialog sDialog;

    public static void showRoundProcessDialog(Context context, int layoutRes) {
        // Closes any earlier dialog first so none is left open untracked.
        dissmissProcessDialog();
        sDialog = new Dialog(context);
        sDialog.setContentView(layoutRes);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dissmissProcessDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
