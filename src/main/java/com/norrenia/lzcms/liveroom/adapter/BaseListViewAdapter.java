/*
 * Base for ListView adapters over a list of items. Subclasses give the row layout and fill a row
 * through a BaseViewHodler; getView inflates a row only when no recycled view is offered and keeps
 * the holder in the view's tag. update replaces or extends the list and then refreshes the view.
 */
package com.norrenia.lzcms.liveroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrenia.core.common.adapter.BaseViewHodler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseListViewAdapter(Context context) {
        this.context = context;
    }

    public List<T> getData() {
        return list;
    }

    /**
     * Appends the page, or replaces the list with it.
     */
    public void update(List<T> data, boolean isAppend) {
        if (!isAppend) {
            // A new list rather than clear(), so a list obtained earlier from getData is left as
            // it was.
            list = new ArrayList<>();
        }
        // Null data just empties the list or leaves it as it was.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public abstract int getItemViewLayoutId();

    public abstract void setItemViewData(BaseViewHodler holder, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHodler holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemViewLayoutId(), parent, false);
            holder = new BaseViewHodler(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so its child lookups
            // stay cached.
            holder = (BaseViewHodler) convertView.getTag();
        }
        setItemViewData(holder, position);
        return convertView;
    }
}
