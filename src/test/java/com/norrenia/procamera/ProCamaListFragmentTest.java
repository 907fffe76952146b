/*
 * Drives MainActivity's activity list under Robolectric against the stub server inherited from
 * WithStubServer. The tests cover paging, pull-to-refresh, opening a tapped activity, the failure
 * state and the cached first page. startList launches the screen and finds its ListView,
 * idleUntilRows waits on the adapter's count, and text reads one label from a row view built by
 * the adapter.
 */
package com.norrenia.procamera;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.WithStubServer;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.procamera.act.MainActivity;
import com.norrenia.procamera.fragment.ActivityFragment;
import com.norrenia.procamera.fragment.ProCamaListFragment;
import com.norrenia.stub.CmsServer;

import java.util.ArrayList;
import java.util.Arrays;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProCamaListFragmentTest extends WithStubServer {

    /**
     * Each call launches a new MainActivity, so a later call starts from what the app stored
     * rather than from the screen already open; the list is found by type in the decor view.
     */
    private ListView startList() throws Exception {
        return find(Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView(), ListView.class);
    }

    /**
     * Waits for the count to equal rows exactly, not for a minimum, so a test that waits for 20
     * rows also requires that no extra page was appended.
     */
    private static void idleUntilRows(final ListView list, final int rows) throws Exception {
        idleUntil(() -> list.getAdapter().getCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listLoadsMoreRefreshesAndOpensTheTappedActivity() throws Exception {
        ListView list = startList();
        // The stub seeds activity 1 with 45 contents, and the row label shows that count.
        idleUntilRows(list, 20);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("活动1", text(row, R.id.item_title_tv));
        // Only the yyyy-MM-dd HH:mm shape is checked, so the assertion does not depend on the time
        // zone.
        assertTrue(text(row, R.id.item_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("45条内容", text(row, R.id.item_see_num_tv));

        // Selecting the last of the 20 rows must load the next page; 40 rows ending with activity
        // 40 shows that page 2 was appended.
        list.setSelection(19);
        idleUntilRows(list, 40);
        assertEquals("活动40", text(list.getAdapter().getView(39, null, list), R.id.item_title_tv));

        ProCamaListFragment fragment = (ProCamaListFragment) ((MainActivity) list.getContext())
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        list.setSelection(0);
        // A refresh discards the appended page and reloads page 1, so the count drops from 40 to
        // 20.
        fragment.onRefreshBegin(null);
        idleUntilRows(list, 20);

        // Row 3 is the fourth activity in server order, so the opened screen must carry id 4;
        // Robolectric only records the started intent, so it is replayed into
        // DefaultFragmentActivity by hand.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent intent = shadowOf((MainActivity) list.getContext()).getNextStartedActivity();
        DefaultFragmentActivity host = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        ActivityFragment activityFragment = (ActivityFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(4L, activityFragment.getChildFragmentManager().findFragmentById(R.id.activity_grid_container)
                .getArguments().getLong("id"));

        // checkIsExist answers whether the id is in the list, and false for a null list.
        assertTrue(fragment.checkIsExist(new ArrayList<>(Arrays.asList(3L, 1000L)), 1000L));
        assertFalse(fragment.checkIsExist(new ArrayList<>(Arrays.asList(3L)), 4L));
        assertFalse(fragment.checkIsExist(null, 4L));
    }

    @Test
    public void failureEndsTheRefreshWithTheEmptyStateAndTheCachedPageShowsOnTheNextStart() throws Exception {
        // With the server down, the first load fails: the empty text must show and the
        // pull-to-refresh header must stop refreshing.
        server.stop();
        final View root = startList().getRootView();
        idleUntil(() -> root.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertFalse(((PtrFrameLayout) root.findViewById(R.id.ptr_frame)).isRefreshing());

        // One successful start stores page 1; after the server stops again, the next start must
        // show those 20 rows with the empty text hidden.
        server = CmsServer.start();
        idleUntilRows(startList(), 20);
        server.stop();
        ListView list = startList();
        idleUntilRows(list, 20);
        assertEquals("活动1", text(list.getAdapter().getView(0, null, list), R.id.item_title_tv));
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.empty_text).getVisibility());
    }
}
