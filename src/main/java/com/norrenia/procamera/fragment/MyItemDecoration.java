/*
 * Puts a gap of 3 dp on every side of each cell, so neighbouring cells sit 6 dp apart and the
 * outer edges get 3 dp.
 */
package com.norrenia.procamera.fragment;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A small even gap around each cell.
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Uses the system display density: a density of 2.0 gives 6 pixels, and the cast drops any
     * fraction.
     */
    private final int gap = (int) (3 * Resources.getSystem().getDisplayMetrics().density);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
