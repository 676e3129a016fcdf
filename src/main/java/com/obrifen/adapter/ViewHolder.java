/*
 * Caches the row's views by id in a SparseArray, so each id is looked up with findViewById once
 * per row. The setters return the holder so calls can be chained; some take the id first and
 * others take it last. The adapter sets the position on every bind, and onClick passes the clicked
 * view, that position and this holder to the IAdapterClickBack given at construction.
 */
package com.obrifen.adapter;

import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row of MyCommonAdapter: finds its views once, sets them, and, set as a view's click
 * listener, hands the click and the row's position to the adapter.
 */
public class ViewHolder implements View.OnClickListener {

    private final IAdapterClickBack mClickBack;
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();
    /**
     * Rewritten by MyCommonAdapter.getView on every bind, so it always matches the item the row
     * currently shows.
     */
    private int mPosition;

    public ViewHolder(IAdapterClickBack clickBack, View convertView) {
        mClickBack = clickBack;
        mConvertView = convertView;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // Every id passed must belong to the row layout; any other id returns null, and the
        // setters then fail on it.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The type the caller asks for is not checked here; a mismatch fails with a
        // ClassCastException where the result is assigned.
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * The same as setText(viewId, text), with the arguments in the other order.
     */
    public ViewHolder setText(CharSequence text, int viewId) {
        return setText(viewId, text);
    }

    public ViewHolder setVisible(boolean visible, int viewId) {
        // Hidden means GONE, so the view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setImageRes(int resId, int viewId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setBackGroundRes(int resId, int viewId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /** Strikes the text through (an original price beside the offer) or not. */
    public ViewHolder setFlags(int viewId, boolean strikeThrough) {
        TextView view = getView(viewId);
        int flags = view.getPaintFlags();
        // Only the strike-through bit is set or cleared; the view's other paint flags stay as they
        // were.
        view.setPaintFlags(strikeThrough ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    /** Shows the row's selected state on the view. */
    public ViewHolder setChecked_bg(int viewId, boolean checked) {
        View view = getView(viewId);
        // Checkable views also get their checked state. Every view gets the selected state, so a
        // selector background can follow it.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        view.setSelected(checked);
        return this;
    }

    @Override
    public void onClick(View v) {
        mClickBack.onClickBack(v, mPosition, this);
    }
}
