/*
 * Adapts the pull-to-refresh library to a RecyclerView. The pull is vertical: a pull at the top is
 * allowed once the list cannot scroll up further, and a pull at the bottom once it cannot scroll
 * down. An optional PullRecyclerHelper can block the top pull.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private PullRecyclerHelper pullRecyclerHelper;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRecyclerHelper(PullRecyclerHelper pullRecyclerHelper) {
        this.pullRecyclerHelper = pullRecyclerHelper;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top of the list; a null helper does not block
        // the pull.
        return !getRefreshableView().canScrollVertically(-1)
                && (pullRecyclerHelper == null || pullRecyclerHelper.isReadyForPullStart());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The bottom pull goes through no helper check.
        return !getRefreshableView().canScrollVertically(1);
    }

    public interface PullRecyclerHelper {
        boolean isReadyForPullStart();
    }
}
