package com.norrenia.core.common.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * An item view of a list adapter, with its views looked up once.
 */
public class BaseViewHodler {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public BaseViewHodler(View itemView) {
        this.itemView = itemView;
    }

    /**
     * The first call for an id searches the tree, and later calls reuse the result. A missing id
     * caches null and is searched again on every call.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
