/*
 * Wraps each RecyclerView item in a BaseViewHodler, so child views are found by id once and then
 * served from its cache.
 */
package com.norrenia.core.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final BaseViewHodler views;

    public BaseRecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        views = new BaseViewHodler(itemView);
    }

    public View getView(int id) {
        return views.getView(id);
    }
}
