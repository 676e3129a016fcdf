/*
 * Builds and shows an AlertDialog with a custom layout holding a title, a message and up to two
 * buttons. The dialog is kept in dlg so that cancel and setUnCancel can act on it later.
 */
package com.obrifen.coustomview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrifen.R;

public class MyDialog {

    /**
     * Holds only the most recent dialog; each showDialog call replaces it. Before the first call,
     * cancel and setUnCancel do nothing.
     */
    AlertDialog dlg = null;


    /**
     * 弹出的dialog
     *
     *
     * @param context
     * @param title          :标题
     * @param content        :内容
     * @param confirmbtnvisable     :确认按钮是否可见
     * @param cancelButtonvisable   :取消按钮是否可见
     * @param confirmbtntext :确认按钮text
     * @param cancelButtontext :取消按钮text
     * @param confirmbtnClick :确认按钮点击事件
     * @param cancelButtonClick :取消按钮点击事件
     */
    public void showDialog(final Context context, String title, String content,
                           boolean confirmbtnvisable, boolean cancelButtonvisable, String confirmbtntext, String cancelButtontext,
                           final View.OnClickListener confirmbtnClick, final View.OnClickListener cancelButtonClick) {

        dlg = new AlertDialog.Builder(context).create();
        // The custom layout is set on the window after show(), because the AlertDialog installs
        // its own layout when it is first shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.activity_dialog);
        //标题
        TextView text_title = (TextView) window.findViewById(R.id.text_title);
        //内容
        TextView textContent = (TextView) window.findViewById(R.id.textContent);
        textContent.setText(content);
        text_title.setText(title);
        //确定按钮
        if (confirmbtnvisable) {
            // The confirm button is only ever made visible here. When the flag is false, its
            // visibility is left as the layout defines it. The listener is attached as given and
            // does not close the dialog, so callers call cancel() themselves.
            Button confirmButton = (Button) window.findViewById(R.id.confirmButton);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmbtntext);
            //监听确定按钮
            confirmButton.setOnClickListener(confirmbtnClick);
        }
        //取消按钮是否可见
        if(cancelButtonvisable) {
            Button cancelButton = (Button) window.findViewById(R.id.cancelButton);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelButtontext);
            cancelButton.setOnClickListener(cancelButtonClick);
        }else {
            // Without a cancel button, the divider line is hidden along with it.
            Button cancelButton = (Button) window.findViewById(R.id.cancelButton);
            View lines = window.findViewById(R.id.line);
            cancelButton.setVisibility(View.GONE);
            lines.setVisibility(View.GONE);
        }
    }

    /**
     * 取消dialog
     */
    public void cancel() {
        if (dlg != null) {
            dlg.cancel();
        }
    }

    public void setUnCancel() {
        if (dlg != null) {
            dlg.setCancelable(false);
        }
    }
}
