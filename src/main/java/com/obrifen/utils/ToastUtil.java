/*
 * Shows toasts in two ways. The static helpers reuse one Toast built on the application context
 * and update its text and duration, so a new message replaces the previous one. Building a
 * subclass instance inflates a custom layout, shows it centred with the given offsets, and then
 * passes the inflated view to the subclass's setData.
 */
package com.obrifen.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrifen.R;
import com.obrifen.application.ObriFenApplication;

public abstract class ToastUtil {


    /**
     * Created on first use and then reused by every static show method.
     */
    private static Toast toast;



    TextView mTextView;

    /**
     * Replaced each time an instance is constructed.
     */
    private static Toast customToast;


    /**
     * setData runs inside this constructor, before any subclass field initializers, so those
     * fields are still unset when setData is called.
     */
    public ToastUtil(Context context, int LayoutId, int xOffset, int yOffset, String msg, boolean isSuccess) {
        initView(context, LayoutId, xOffset, yOffset, msg, isSuccess);
    }

    public abstract void setData(View view);

    private void initView(Context context, int LayoutId, int xOffset, int yOffset, String msg, boolean isSuccess) {
        customToast = new Toast(context);
        View BgView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutId, null);
        // The layout must contain a TextView with id toast_msg, or setText fails with a
        // NullPointerException.
        mTextView=BgView.findViewById(R.id.toast_msg);
        mTextView.setText(msg);
        customToast.setView(BgView); //添加视图文件
        customToast.setGravity(Gravity.CENTER, xOffset, yOffset); //设置显示位置
        // The toast is shown before setData runs, so changes made in setData apply to a view that
        // is already displayed.
        customToast.show();
        setData(BgView);
    }


    private static Toast initToast(CharSequence message, int duration) {
        // Only the first call creates the Toast; later calls change its text and duration.
        if (null == toast) {
            toast = Toast.makeText(ObriFenApplication.getInstance(), message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }

        return toast;
    }

    public static void showShort(CharSequence message) {
        initToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int strResId) {
        initToast(ObriFenApplication.getInstance().getResources().getText(strResId), Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence message) {
        initToast(message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int strResId) {
        initToast(ObriFenApplication.getInstance().getResources().getText(strResId), Toast.LENGTH_LONG).show();
    }

    public static void showCustom(CharSequence message, int duration) {
        initToast(message, duration).show();
    }

    public static void showCustom(Context context, int strResId, int duration) {
        initToast(context.getResources().getText(strResId), duration).show();
    }




}
