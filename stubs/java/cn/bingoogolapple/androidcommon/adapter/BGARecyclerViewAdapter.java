/* Stand-in for the BGAAdapter library (cn.bingoogolapple.androidcommon.adapter), which the served
 * bga-photopicker 1.1.9 needs at compile and run time but no registry reached here serves: only the
 * members the photopicker classes call or override, written from their calls. */
package cn.bingoogolapple.androidcommon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list: the view type is the row's layout id (the constructor's one
 * unless a subclass says otherwise), setItemChildListener() wires a new row, fillData() fills it.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
    protected final int mItemLayoutId;
    protected Context mContext;
    protected RecyclerView mRecyclerView;
    protected List<M> mData = new ArrayList<>();
    protected BGAOnItemChildClickListener mOnItemChildClickListener;
    protected BGAOnRVItemClickListener mOnRVItemClickListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemLayoutId;
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        final BGARecyclerViewHolder holder = new BGARecyclerViewHolder(mRecyclerView, itemView);
        holder.getViewHolderHelper().setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                if (mOnItemChildClickListener != null) {
                    mOnItemChildClickListener.onItemChildClick(parent, childView, holder.getAdapterPosition());
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRVItemClickListener != null) {
                    mOnRVItemClickListener.onRVItemClick(mRecyclerView, v, holder.getAdapterPosition());
                }
            }
        });
        setItemChildListener(holder.getViewHolderHelper(), viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        holder.getViewHolderHelper().setPosition(position);
        fillData(holder.getViewHolderHelper(), position, getItem(position));
    }

    /** Wires the child views of a new row; nothing by default. */
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public M getItem(int position) {
        return mData.get(position);
    }

    public List<M> getData() {
        return mData;
    }

    public void setData(List<M> data) {
        mData = data == null ? new ArrayList<M>() : data;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(mData, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        mOnRVItemClickListener = listener;
    }
}
