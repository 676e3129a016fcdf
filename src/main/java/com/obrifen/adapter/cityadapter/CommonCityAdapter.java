/*
 * Inflates mLayoutId into a CityViewHolder for every row, and passes each bound row, its item and
 * its position to the subclass's convert(). setDatas swaps the list and redraws all rows.
 */
package com.obrifen.adapter.cityadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A one-layout list adapter for the city picker; the screen fills each row in convert().
 */
public abstract class CommonCityAdapter<T> extends RecyclerView.Adapter<CityViewHolder> {

    protected final Context mContext;
    protected final int mLayoutId;
    /**
     * May be null; getItemCount then reports 0, so convert is never called.
     */
    protected List<T> mDatas;

    public CommonCityAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(CityViewHolder holder, T t, int position);

    public void setDatas(List<T> datas) {
        // Keeps the given list itself and redraws every row.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
