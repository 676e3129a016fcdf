/*
 * Base wrapper around a PopupWindow whose content comes from a layout ID and is bound by the
 * subclass's setData. Two constructors build a popup of a given size on a tinted background. The
 * third builds a popup that fills its parent and closes on the back key. The show methods place it
 * under an anchor, at the bottom, at an offset or centred. If a host Window was given, showing at
 * the bottom dims that window to 0.7 alpha, and onDismiss restores it to 1 before calling the
 * dismiss callback.
 */
package com.obrifen.coustomview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrifen.R;
import com.obrifen.adapter.OnPopWinDisMisBack;
import com.obrifen.utils.DisPlayUtils;

public abstract   class CustomPopupWindow   implements  PopupWindow.OnDismissListener{
    private PopupWindow             mPopupWindow;
    public boolean                  outSideWindow;
    /**
     * Host window whose alpha is dimmed. Only the Window constructor sets it, so dimming is
     * skipped when it is null.
     */
    private Window                  mWindow ;
    private OnPopWinDisMisBack mOnPopWinDisMisBack;

    public CustomPopupWindow(Context context, int LayoutId, int width, int height,OnPopWinDisMisBack onPopWinDisMisBack){
        // initView calls setData, so the subclass binds its view inside this constructor. That
        // happens before mWindow and the callback are assigned, and before the subclass's own
        // field initialisers have run.
        initView(context,LayoutId,width,height);
        mOnPopWinDisMisBack=onPopWinDisMisBack;
    }

    public CustomPopupWindow(Window window, Context context, int LayoutId, int width, int height,OnPopWinDisMisBack onPopWinDisMisBack){
        initView(context,LayoutId,width,height);
        mWindow  = window ;
        mOnPopWinDisMisBack=onPopWinDisMisBack;
    }

    public CustomPopupWindow(View view ,Context context, int LayoutId, OnPopWinDisMisBack onPopWinDisMisBack){
        init(view,context,LayoutId);
        mOnPopWinDisMisBack=onPopWinDisMisBack;
    }

    private void initView(Context context, int LayoutId, int width, int height) {
        mPopupWindow = new PopupWindow(context);                                //手机上弹出的windows
        View BgView  = LayoutInflater.from (context).inflate(LayoutId, null);  // 选择布局items
        Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.black_overlay));
        //导入黑色背景
        mPopupWindow.setBackgroundDrawable(drawable);
        //布局导入popupwindow
        mPopupWindow.setContentView(BgView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(width);

        mPopupWindow.setHeight(height);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isHandled = false;
                // ACTION_OUTSIDE arrives because outside touches are enabled above. The popup
                // closes here only when it is not focusable; otherwise the event is left
                // unhandled.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (!mPopupWindow.isFocusable()) {
                        dismissWindow();
                        isHandled = true;
                    }
                }
                return isHandled;
            }
        });
        mPopupWindow.setOnDismissListener(this);
        setData(BgView);                             //这个不能删除...需要子类提供实现
    }


    private void init(View view , Context context, int LayoutId) {
        View BgView  = LayoutInflater.from (context).inflate(LayoutId, null);
        // The last argument makes the popup focusable from construction.
        mPopupWindow = new PopupWindow(BgView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // 设置触摸外面时消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置返回键关闭mPopupWindow
        BgView.setFocusableInTouchMode(true);
        // The content view must be focusable in touch mode to receive key events. BACK is consumed
        // and closes the popup; every other key passes through.
        BgView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        setData(BgView);
    }


    //设置屏幕背景透明度
    public void setBackgroundAlpha( float bgAlpha) {
        // Requires the Window given to the second constructor, because the other constructors
        // leave mWindow null.
        final WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = bgAlpha;
        mWindow.setAttributes(lp);
    }

    public boolean isShow(){
        return mPopupWindow.isShowing();
    }

    public void showAsParentView(View parent) {
        if (parent != null) {
            // Below API 24 the popup drops down from the anchor's bottom-left, shifted 15dp left
            // and 5dp down. From API 24 it is placed at absolute screen coordinates instead. An
            // anchor whose top-left is at (200, 400) puts the popup at (200 − 15dp, 400 + 20dp),
            // measured from the anchor's top, not its bottom. A null parent shows nothing.
            if (Build.VERSION.SDK_INT < 24) {
                mPopupWindow.showAsDropDown(parent, -DisPlayUtils.dip2px(15), DisPlayUtils.dip2px(5));
            } else {
                int[] location = new int[2];
                parent.getLocationOnScreen(location);
                mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                        location[0] - DisPlayUtils.dip2px(15),
                        location[1] + DisPlayUtils.dip2px(20));
            }
        }
    }

    /**
     * @功能描述 : 从底部弹出窗口
     */
    @SuppressLint("WrongConstant")
    public void showAsDownWindow(View view) {

        // Resize mode lets the bottom popup move up with the keyboard. Both settings are made
        // before showAtLocation so they apply to this showing.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mWindow!=null){
             setBackgroundAlpha(0.7f);
        }
    }

    @SuppressLint("NewApi")
    public void showAsXYPoint(View viewParent, int x, int y) {
        // Uses the four-argument showAsDropDown, which takes a gravity and exists only from API
        // 19, hence the lint suppression.
        mPopupWindow.showAsDropDown(viewParent,x,y,5);
    }


    public void showAtLocation (View parent , int x ,int y){
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, x, y);        //中心点
    }


    public void dismissWindow(){
        mPopupWindow.dismiss();
    }

    //弹窗消失时回调 OnPopWinDisMisBack 的 onPopWindowDismiss 方法
    @Override
    public void onDismiss() {
        // 此处要恢复setBackgroundAlpha值
        if (mWindow!=null)
              setBackgroundAlpha(1f);

        // Runs for every dismissal, whether from dismissWindow, the back key or an outside touch,
        // so the callback given to the constructor must not be null.
        mOnPopWinDisMisBack.onPopWindowDismiss();
    }




         /*由子类设置视图*/
    public abstract  void setData(View contentView);
}
