/*
 * Builds a dialog whose layout is loaded in the private constructor, so the Builder can look up
 * and change its views at once; each setter edits the live dialog and returns the Builder for
 * chaining. Buttons are wired through one helper that runs the caller's listener and then
 * dismisses. show() displays the dialog and hands it back so the caller can close it later.
 */
package com.obrifen.coustomview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obrifen.R;

/**
 * A prompt with a title, a message and up to two buttons. A button's listener runs, then the
 * dialog closes; a null listener only closes it.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        super(context);
        // Set here, before any Builder call, because every setter finds its view in this content.
        setContentView(R.layout.dialog_common);
    }

    public static class Builder {
        private final CommonDialog mDialog;

        public Builder(Context context) {
            mDialog = new CommonDialog(context);
        }

        public Builder setTitle(String title) {
            ((TextView) mDialog.findViewById(R.id.dialog_title)).setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            ((TextView) mDialog.findViewById(R.id.dialog_message)).setText(message);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mDialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        /** The sure button drawn as the main action. */
        public Builder setSureBtnBg() {
            mDialog.findViewById(R.id.dialog_positive).setBackgroundResource(R.color.dialog_sure_bg);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            return button(R.id.dialog_positive, text, listener);
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener, int colorRes) {
            TextView button = mDialog.findViewById(R.id.dialog_positive);
            // Only the text colour changes here; the shared helper then sets text, visibility and
            // click handling.
            button.setTextColor(mDialog.getContext().getResources().getColor(colorRes));
            return button(R.id.dialog_positive, text, listener);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            return button(R.id.dialog_negative, text, listener);
        }

        private Builder button(int id, String text, final View.OnClickListener listener) {
            TextView button = mDialog.findViewById(id);
            button.setText(text);
            // Made visible on each call, so a button the caller never sets keeps the visibility
            // the layout gives it.
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes after the listener returns, so a listener cannot keep it
                    // open.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            });
            return this;
        }

        public CommonDialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
