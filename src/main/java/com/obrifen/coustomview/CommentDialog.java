/*
 * Dialog fragment base for typing a comment. It inflates the shared edit-text layout, asks the
 * input method to toggle the soft keyboard, then passes the view to the subclass's setData. The
 * nested DismissListener declares one callback that takes a boolean.
 */
package com.obrifen.coustomview;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obrifen.R;

public abstract class CommentDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
    }

    //    设置自动弹出键盘
    private void autoFocus() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state instead of forcing it open, so the
        // keyboard appears only if it is hidden at this moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_edit_text, container, false);
        autoFocus();
        setData(view);
        return view;
    }

    /**
     * Called once in each onCreateView with the newly inflated layout, before the view is
     * returned. Subclasses find and bind their widgets here.
     */
    public abstract void    setData(View view);

    //隐藏监听
    public interface DismissListener {
        void onDismissComplete(boolean isPublish);
    }

}
