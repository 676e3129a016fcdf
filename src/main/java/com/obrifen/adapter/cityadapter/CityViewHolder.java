package com.obrifen.adapter.cityadapter;

import android.view.View;

import recycle.BaseViewHolder;

/**
 * A row of the city picker: the list rows' holder, with its view lookup and chained setters.
 */
public class CityViewHolder extends BaseViewHolder {

    public CityViewHolder(View itemView) {
        super(itemView);
    }
}
