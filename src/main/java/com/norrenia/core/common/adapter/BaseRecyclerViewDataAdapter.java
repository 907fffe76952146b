/*
 * Base for RecyclerView adapters that keep their items in one list, which subclasses fill through
 * update; a null list counts as zero items.
 */
package com.norrenia.core.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewDataAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected List<T> list;

    public List<T> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void update(List<T> list, boolean isAppend);
}
