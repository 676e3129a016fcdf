/*
 * Abstract base for news-list rows that registers the same three layouts as the home news adapter
 * for item types 1, 2 and 3. Each row is bound by calling setViewData and then setEvent with the
 * item and the holder's layout position.
 */
package com.obrifen.adapter;

import com.obrifen.R;
import com.obrifen.bean.NewsListBean;

import java.util.List;

import recycle.BaseMultiItemQuickAdapter;
import recycle.BaseViewHolder;

public abstract class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<NewsListBean.DataBean, BaseViewHolder> {

    /**
     * 注册各 itemType 对应的布局
     * @param data 列表数据
     */
    public MultipleItemQuickAdapter(List data) {
        super(data);
        addItemType(1, R.layout.home_item_top);
        addItemType(2, R.layout.home_item_hot);
        addItemType(3, R.layout.home_item_bom);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewsListBean.DataBean item) {

        setViewData(helper, item, helper.getLayoutPosition());

        setEvent(helper, item, helper.getLayoutPosition());
    }

    public abstract void setViewData(BaseViewHolder helper, NewsListBean.DataBean item, int position) ;

    public abstract void setEvent(BaseViewHolder helper, NewsListBean.DataBean item, int position) ;
}
