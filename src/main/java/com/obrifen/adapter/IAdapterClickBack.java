package com.obrifen.adapter;

import android.view.View;

/**
 * SelectableAdapter implements this and passes itself to each ViewHolder.
 */
public interface IAdapterClickBack
{
    /**
     * Item点击时用,value为按钮的id
     * 
     * @param view
     * @param value
     * @param holder
     */
    void onClickBack(View view, int value, ViewHolder holder);
}
