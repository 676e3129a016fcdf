/*
 * List adapter that adds a selection set to MyCommonAdapter and passes itself to each ViewHolder
 * it creates. The selection is one list searched with contains, so items match by equals. Every
 * selection change calls notifyDataSetChanged so rows can redraw, while update swaps only the rows
 * and leaves the selection as it was.
 */
package com.obrifen.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本适配器,可选择
 * 
 * @param <T>
 */
public abstract class SelectableAdapter<T> extends
        MyCommonAdapter<T> implements IAdapterClickBack
{
    /**
     * 选择模式,单选多选
     */
    public enum ESelectMode
    {
        SINGLE, MULTI
    }

    private ESelectMode mESelectMode;

    private List<T> mSelectedList;

    public SelectableAdapter(Context context, int layoutId, List<T> dataList,
                             ESelectMode SelectMode)
    {
        super(context, layoutId, dataList);
        mSelectedList = new ArrayList<>();
        mESelectMode = SelectMode;
    }

    @Override
    protected ViewHolder getViewHolder(View convertView)
    {
        return new ViewHolder(this, convertView);
    }

    /**
     * 选中
     */
    public void doSelect(T data)
    {
        switch (mESelectMode)
        {
        case SINGLE:
            // Clearing first keeps single mode at no more than one selected item.
            mSelectedList.clear();
            mSelectedList.add(data);
            break;
        case MULTI:
            // Multi mode toggles: selecting A, then B, then A again leaves just B.
            if (!mSelectedList.contains(data))
            {
                mSelectedList.add(data);
            }else
            {
                mSelectedList.remove(data);
            }
            break;
        default:
            break;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的列表
     */
    public List<T> getSelectedList()
    {
        // Returns the live list, so edits by the caller change the selection without a redraw.
        return mSelectedList;
    }

    /**
     * 返回一个选中值,无则为空,单选用
     * 
     * @return
     */
    public T getSelect()
    {
        // In multi mode this is the oldest item still selected.
        return !mSelectedList.isEmpty() ? mSelectedList.get(0) : null;
    }

   

    /**
     * 查询某项是否选中
     */
    public boolean isSelect(T data)
    {
        return mSelectedList.contains(data);
    }

    /**
     * 查询某项是否选中
     */
    public boolean isSelect(int posi)
    {
        return mSelectedList.contains(getItem(posi));
    }

    @Override
    public void update(List<T> picBitmapList)
    {//只是列表的更新
        super.update(picBitmapList);
    }

    
    /**
     * 清空选中项
     */
    public void clear()
    {
        mSelectedList.clear();
        notifyDataSetChanged();
    }
    
}
