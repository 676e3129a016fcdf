/*
 * Keeps a data list that is never null: a null list passed to the constructor or to update()
 * becomes an empty one. getView inflates a row only when the ListView has no recycled view to hand
 * over. It then makes the row's ViewHolder through getViewHolder, stores it as the view's tag and
 * calls setListener once. Recycled rows get their holder back from the tag. Every call stores the
 * current position in the holder before setViewData, so listeners set up once still report the
 * row's present position.
 */
package com.obrifen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over one row layout: setListener() wires a new row once, setViewData() fills
 * it for each item. Row clicks handed to a ViewHolder come back through onClickBack().
 */
public abstract class MyCommonAdapter<T> extends BaseAdapter implements IAdapterClickBack {

    protected Context mContext;
    private final int mLayoutId;
    private List<T> mDataList;

    public MyCommonAdapter(Context context, int layoutId, List<T> dataList) {
        mContext = context;
        mLayoutId = layoutId;
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public abstract void setViewData(ViewHolder holder, T item, int position);

    public abstract void setListener(ViewHolder holder, View convertView);

    /**
     * By default clicks are ignored; subclasses override this to act on the clicked view and
     * position.
     */
    @Override
    public void onClickBack(View view, int position, ViewHolder holder) {
    }

    /**
     * Can be overridden to supply a holder subclass; the holder reports its clicks to this
     * adapter.
     */
    protected ViewHolder getViewHolder(View convertView) {
        return new ViewHolder(this, convertView);
    }

    public void update(List<T> dataList) {
        // Keeps the given list itself rather than a copy, then redraws every row.
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
            setListener(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is stored before filling the row, so a click on a recycled row reports its
        // new position and not the one it had before.
        holder.setPosition(position);
        setViewData(holder, getItem(position), position);
        return convertView;
    }
}
