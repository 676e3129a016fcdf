/*
 * Shows a full-width panel pinned to the bottom of the window with a transparent background.
 * Listeners may be set before or after the dialog is first shown: each setter stores its listener
 * and also applies it when the views already exist, and onCreate applies the stored ones once it
 * finds the views. Cancel always just dismisses.
 */
package com.obrifen.coustomview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrifen.R;

/**
 * A menu at the bottom of the screen with two choices and a cancel: the confirm choice (take a
 * photo) and the middle one (pick from the album). Cancel only closes it; the choices run the
 * listeners the caller set.
 */
public class BottomMenuDialog extends Dialog {

    private TextView mConfirm, mMiddle, mCancel;
    private View.OnClickListener mConfirmListener, mMiddleListener;

    public BottomMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_menu);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        mConfirm = findViewById(R.id.bottom_menu_confirm);
        mMiddle = findViewById(R.id.bottom_menu_middle);
        mCancel = findViewById(R.id.bottom_menu_cancel);
        // Applies listeners set before the first show; a null one leaves the choice without an
        // action.
        mConfirm.setOnClickListener(mConfirmListener);
        mMiddle.setOnClickListener(mMiddleListener);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmListener = listener;
        // The views exist only after onCreate, which runs on the first show; before that the field
        // alone carries the listener.
        if (mConfirm != null) {
            mConfirm.setOnClickListener(listener);
        }
    }

    public void setMiddleListener(View.OnClickListener listener) {
        mMiddleListener = listener;
        if (mMiddle != null) {
            mMiddle.setOnClickListener(listener);
        }
    }
}
