package com.obrifen.adapter;

/**
 * 弹窗关闭回调接口
 */  
public interface OnPopWinDisMisBack  
{  
    /** 
     * 弹窗关闭时调用
     */
    void onPopWindowDismiss();
}
