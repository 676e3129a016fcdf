/*
 * Abstract base for recommended-news rows. It registers home_item_top, home_item_hot and
 * home_item_bom for item types 1, 2 and 3. Each bind passes the item and the holder's layout
 * position to setViewData and then to setEvent.
 */
package com.obrifen.adapter;

import com.obrifen.R;
import com.obrifen.bean.HomeBean;

import java.util.List;

import recycle.BaseMultiItemQuickAdapter;
import recycle.BaseViewHolder;

public abstract class MultipleItemNewAdapter extends BaseMultiItemQuickAdapter<HomeBean.RecommendNewsBean, BaseViewHolder> {



    /**
     * 注册各 itemType 对应的布局
     * @param data 列表数据
     */
    public MultipleItemNewAdapter(List data) {
        super(data);
        addItemType(1, R.layout.home_item_top);
        addItemType(2, R.layout.home_item_hot);
        // Types other than 1 to 3 get no layout from this class.
        addItemType(3, R.layout.home_item_bom);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeBean.RecommendNewsBean item) {

        setViewData(helper, item, helper.getLayoutPosition());

        setEvent(helper, item, helper.getLayoutPosition());
    }

    public abstract void setViewData(BaseViewHolder helper, HomeBean.RecommendNewsBean item, int position);

    public abstract void setEvent(BaseViewHolder helper, HomeBean.RecommendNewsBean item, int position);
}
