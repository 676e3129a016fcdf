/*
 * Headers live in a SparseArray ordered by their key. Positions below the header count go to the
 * headers in key order, and the rest, shifted down by that count, go to the inner adapter. A
 * header's layout id is its view type, so onCreateViewHolder inflates that layout when the type
 * matches a header and otherwise asks the inner adapter. Any change in the inner adapter becomes a
 * full refresh of this one.
 */
package com.obrifen.adapter.cityadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Puts header rows above another adapter's rows. Each header has a position, a layout (also its
 * view type) and a data object handed to onBindHeaderHolder; changes of the inner adapter are
 * passed on.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * Key is the pos given to setHeaderView; value is {layout id, data}.
     */
    private final SparseArray<Object[]> mHeaders = new SparseArray<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Every inner change, whatever its range, refreshes the whole wrapper, because inner
        // positions sit a header count below outer ones.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    protected abstract void onBindHeaderHolder(CityViewHolder holder, int headerPos, int layoutId, Object o);

    /** Sets (or replaces) the header at this position. */
    public void setHeaderView(int pos, int layoutId, Object data) {
        // Reusing a pos replaces that header, and a new pos adds one. No notify is called here.
        mHeaders.put(pos, new Object[]{layoutId, data});
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    private boolean isHeader(int position) {
        // Headers take the first positions whatever their keys are: keys 0 and 5 put headers at
        // positions 0 and 1.
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // The inner adapter's view types must not equal any header layout id, or
            // onCreateViewHolder would build header holders for inner rows.
            return (Integer) mHeaders.valueAt(position)[0];
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < mHeaders.size(); i++) {
            if ((Integer) mHeaders.valueAt(i)[0] == viewType) {
                return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            }
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            Object[] header = mHeaders.valueAt(position);
            // The subclass gets the header's key, not its adapter position: one header set at pos
            // 5 sits at position 0 and binds with headerPos 5.
            onBindHeaderHolder((CityViewHolder) holder, mHeaders.keyAt(position), (Integer) header[0], header[1]);
            return;
        }
        // With two headers, adapter position 2 is inner position 0.
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
