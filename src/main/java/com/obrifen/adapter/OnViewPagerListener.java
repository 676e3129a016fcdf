package com.obrifen.adapter;

/**
 * Callbacks from a paging list as each page is released or selected.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();


    /**
     * 释放的布局
     * @param isNext 是否滑动到了下一页
     * @param position 当前位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中的布局
     * @param position 选中的位置
     */
    void onPageSelected(int position, boolean isBottom);
}
