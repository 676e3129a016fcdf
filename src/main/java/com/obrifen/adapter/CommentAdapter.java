package com.obrifen.adapter;

import java.util.List;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

/**
 * A one-layout list adapter: each screen gives the row layout and fills a row in setViewData(),
 * then wires its clicks in setEvent(); both get the row's layout position.
 */
public abstract class CommentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommentAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        setViewData(helper, item, helper.getLayoutPosition());
        setEvent(helper, item, helper.getLayoutPosition());
    }

    public abstract void setViewData(BaseViewHolder holder, T item, int position);

    public abstract void setEvent(BaseViewHolder holder, T item, int position);
}
