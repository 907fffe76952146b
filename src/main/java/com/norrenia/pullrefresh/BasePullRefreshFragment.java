/*
 * Hosts a subclass's view inside a pull-to-refresh frame inflated from a shared layout, and asks
 * the subclass for the next page when a list scrolls onto its last row. onCreateView calls
 * getPullRefreshContentView, so the subclass must be able to build its view at that point;
 * PtrFrameLayout then calls checkCanDoRefresh. After a pull refresh or a page load finishes, the
 * subclass must call onRefreshComplete, because that is the only place isLoadingMore is cleared.
 * Until then no further onLoadMoreBegin fires.
 */
package com.norrenia.pullrefresh;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.norrenia.procamera.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull-to-refresh frame around the subclass's content, with load-more at the last row of a list.
 */
public abstract class BasePullRefreshFragment extends Fragment implements PtrHandler {
    /**
     * Kept from onAttach so subclasses can use it while building their view.
     */
    protected Context context;
    private PtrFrameLayout ptrFrame;
    private View content;
    private View emptyView;
    /**
     * Set just before onLoadMoreBegin runs and cleared only by onRefreshComplete, so repeated
     * scroll callbacks cannot request a second page while one is loading.
     */
    private boolean isLoadingMore;
    /**
     * Whether the previous scroll callback saw the last row; a page is requested only on the
     * change from false to true.
     */
    private boolean isAtEnd;

    public BasePullRefreshFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The frame and empty text must be looked up before the subclass view is added, since
        // later callbacks reach both through these fields.
        View view = inflater.inflate(R.layout.pull_refresh_layout, container, false);
        ptrFrame = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        ptrFrame.setPtrHandler(this);
        emptyView = view.findViewById(R.id.empty_text);
        content = getPullRefreshContentView();
        ((ViewGroup) view.findViewById(R.id.pull_refresh_content)).addView(content);
        // Only AbsListView content such as ListView or GridView gets load-more here; a
        // RecyclerView is not an AbsListView and never triggers onLoadMoreBegin from this
        // listener.
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
                    // Only on arriving at the last row, so a layout that stays there asks no
                    // further page.
                    boolean end = totalCount > 0 && firstVisible + visibleCount >= totalCount;
                    // Example: 20 rows with rows 15 to 19 visible gives 15 + 5 >= 20, which is the
                    // end; an empty list never counts as the end.
                    if (end && !isAtEnd && !isLoadingMore) {
                        isLoadingMore = true;
                        onLoadMoreBegin(ptrFrame);
                    }
                    // Stored after the check so that the next callback compares against this one.
                    isAtEnd = end;
                }
            });
        }
        return view;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View contentFrame, View header) {
        // The subclass's view, not the frame around it, tells whether it is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public abstract View getPullRefreshContentView();

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /**
     * Ends the frame's refresh animation and reopens load-more for the next arrival at the last
     * row.
     */
    public void onRefreshComplete() {
        ptrFrame.refreshComplete();
        isLoadingMore = false;
    }

    public void onLoadingOver(boolean isEmpty) {
        // The empty text shows only when the subclass reports no data and is hidden otherwise.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
