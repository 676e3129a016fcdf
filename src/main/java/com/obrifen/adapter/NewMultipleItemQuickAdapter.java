/*
 * Abstract base for mixed feed rows built from ChoiceBean.DataBean. Types 1 to 3 use the three
 * news layouts, type 4 a video-list layout and type 5 a circle item layout. Each bind calls
 * setViewData and then setEvent with the item and its layout position.
 */
package com.obrifen.adapter;

import com.obrifen.R;
import com.obrifen.bean.ChoiceBean;

import java.util.List;

import recycle.BaseMultiItemQuickAdapter;
import recycle.BaseViewHolder;

public abstract class NewMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<ChoiceBean.DataBean, BaseViewHolder> {

    public NewMultipleItemQuickAdapter(List data) {
        super(data);
        addItemType(1, R.layout.home_item_top);
        addItemType(2, R.layout.home_item_hot);
        addItemType(3, R.layout.home_item_bom);
        addItemType(4, R.layout.item_fragment_video_list_new);
        addItemType(5, R.layout.adapter_circle_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChoiceBean.DataBean item) {
        setViewData(helper, item, helper.getLayoutPosition());

        setEvent(helper, item, helper.getLayoutPosition());
    }

    public abstract void setViewData(BaseViewHolder helper, ChoiceBean.DataBean item, int position) ;

    public abstract void setEvent(BaseViewHolder helper, ChoiceBean.DataBean item, int position) ;
}
