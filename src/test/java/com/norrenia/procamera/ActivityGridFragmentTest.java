package com.norrenia.procamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.WithStubServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.procamera.act.PagerActivity;
import com.norrenia.procamera.fragment.ActivityGridFragment;
import com.norrenia.procamera.model.ContentModel;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGridFragmentTest extends WithStubServer {

    /**
     * Opens the grid the way the rest of the app does, through DefaultFragmentActivity.
     */
    static ActivityController<DefaultFragmentActivity> open(ActivityGridFragment fragment) {
        DefaultFragmentActivity.start(CoreApp.getInstance(), ActivityGridFragment.class.getName(), fragment.getArguments());
        Intent intent = shadowOf(CoreApp.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup();
    }

    static ActivityGridFragment fragmentOf(ActivityController<DefaultFragmentActivity> controller) {
        return (ActivityGridFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static RecyclerView gridOf(ActivityController<DefaultFragmentActivity> controller) {
        return find(controller.get().getWindow().getDecorView(), RecyclerView.class);
    }

    static void idleUntilItems(final RecyclerView grid, final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == count && grid.findViewHolderForAdapterPosition(0) != null;
            }
        });
    }

    static BaseRecyclerViewHolder cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return (BaseRecyclerViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static String text(BaseRecyclerViewHolder cell, int id) {
        return ((TextView) cell.getView(id)).getText().toString();
    }

    @Test
    public void gridPagesAndOpensTheTappedItemInThePager() throws Exception {
        ActivityController<DefaultFragmentActivity> controller = open(ActivityGridFragment.newInstance(1, 0, true));
        RecyclerView grid = gridOf(controller);
        idleUntilItems(grid, 20);
        BaseRecyclerViewHolder first = cell(grid, 0);
        assertEquals("#活动1#", text(first, R.id.item_grid_describt).substring(0, 5));
        assertEquals(StringUtil.getNumKString(((ContentModel) ((BaseRecyclerViewDataAdapter<?>) grid.getAdapter()).getData().get(0)).getLike_count()) + "赞", text(first, R.id.item_grid_count));

        fragmentOf(controller).onPullUpToRefresh(null);
        idleUntilItems(grid, 40);

        BaseRecyclerViewHolder tapped = cell(grid, 5);
        String title = ((ContentModel) ((BaseRecyclerViewDataAdapter<?>) grid.getAdapter()).getData().get(5)).getTitle();
        tapped.getView(R.id.grid_container_layout).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("activity_click_posititon", -1));
        assertEquals(1L, intent.getLongExtra("activity_theme_id", 0));
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        ViewPager viewPager = find(pager.getWindow().getDecorView(), ViewPager.class);
        assertEquals(5, viewPager.getCurrentItem());
        assertEquals(40, viewPager.getAdapter().getCount());
        String titles = "";
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            titles += find(viewPager.getChildAt(i), TextView.class).getText() + " ";
        }
        assertEquals(3, viewPager.getChildCount());
        assertTrue(titles.contains(title + " "));
    }

    @Test
    public void rankBadgesOnlyOnTheTopRanking() throws Exception {
        RecyclerView top = gridOf(open(ActivityGridFragment.newInstance(1, 0)));
        idleUntilItems(top, 20);
        int[] medals = {R.drawable.abs_grid_rank_one, R.drawable.abs_grid_rank_two, R.drawable.abs_grid_rank_three};
        for (int i = 0; i < 3; i++) {
            ImageView rank = (ImageView) cell(top, i).getView(R.id.item_grid_rank);
            assertEquals(View.VISIBLE, rank.getVisibility());
            assertEquals(medals[i], shadowOf(rank.getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, cell(top, i).getView(R.id.top_rank_layout).getVisibility());
        }
        assertEquals(View.GONE, cell(top, 3).getView(R.id.item_grid_rank).getVisibility());
        assertEquals("4", text(cell(top, 3), R.id.item_grid_rank_number));

        RecyclerView newest = gridOf(open(ActivityGridFragment.newInstance(1, 1)));
        idleUntilItems(newest, 20);
        assertEquals(View.GONE, cell(newest, 0).getView(R.id.item_grid_rank).getVisibility());
        assertEquals(View.GONE, cell(newest, 0).getView(R.id.top_rank_layout).getVisibility());

        assertEquals("999", StringUtil.getNumKString(999));
        assertEquals("1.5K", StringUtil.getNumKString(1500));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void nullPageClearsOnRefreshOnlyAndTheUpdateMessageReloads() throws Exception {
        ActivityController<DefaultFragmentActivity> controller = open(ActivityGridFragment.newInstance(1, 1));
        final RecyclerView grid = gridOf(controller);
        idleUntilItems(grid, 20);
        BaseRecyclerViewDataAdapter<ContentModel> adapter = (BaseRecyclerViewDataAdapter<ContentModel>) grid.getAdapter();
        adapter.update(null, true);
        assertEquals(20, adapter.getItemCount());

        fragmentOf(controller).onPullUpToRefresh(null);
        idleUntilItems(grid, 40);
        RxBus.getInstance().post(new Intent("another.action"));
        settle();
        assertEquals(40, adapter.getItemCount());
        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG"));
        idleUntilItems(grid, 20);

        adapter.update(null, false);
        assertNull(adapter.getData());
        controller.pause().stop().destroy();
        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG"));
        settle();
        assertNull(adapter.getData());
    }
}
