/*
 * Abstract base for mixed goods rows. It registers a vertical layout for item type 1 and a
 * horizontal one for type 2. On each bind it passes the item and the holder's layout position
 * first to setViewData and then to setEvent, which subclasses supply.
 */
package com.obrifen.adapter;

import com.obrifen.R;
import com.obrifen.bean.HomeBean;

import java.util.List;

import recycle.BaseMultiItemQuickAdapter;
import recycle.BaseViewHolder;

public abstract class MultipleItemGoodsAdapter extends BaseMultiItemQuickAdapter<HomeBean.RecommendGoodsBean, BaseViewHolder> {
    /**
     * 注册各 itemType 对应的布局
     * @param data 列表数据
     */
    public MultipleItemGoodsAdapter(List data) {
        super(data);
        addItemType(1, R.layout.home_goods_vertical);
        addItemType(2, R.layout.home_goods_horizontal);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeBean.RecommendGoodsBean item) {

        setViewData(helper,item,helper.getLayoutPosition());

        setEvent(helper,item,helper.getLayoutPosition());

    }

    public abstract void setViewData(BaseViewHolder helper, HomeBean.RecommendGoodsBean item, int position) ;

    public abstract void setEvent(BaseViewHolder helper,HomeBean.RecommendGoodsBean item, int position) ;
}
