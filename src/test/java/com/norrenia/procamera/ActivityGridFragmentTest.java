/*
 * Robolectric tests of ActivityGridFragment against the stub CMS server, opened through the same
 * DefaultFragmentActivity route the app uses. They check the ranked grid's medals and numbering,
 * paging that appends 20 items, and opening a tapped item in PagerActivity at its position. They
 * also check update messages sent over RxBus, deleting one's own content with the server's answer,
 * and the sign-in and permission steps before the publish screen opens. The helpers idle the main
 * looper until the adapter holds an expected count and a first cell has been laid out.
 */
package com.norrenia.procamera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.WithStubServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.PermissionsActivity;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.procamera.act.PagerActivity;
import com.norrenia.procamera.fragment.ActivityFragment;
import com.norrenia.procamera.fragment.ActivityGridFragment;
import com.norrenia.procamera.fragment.AcvityCameraTabFragment;
import com.norrenia.procamera.model.ContentModel;
import com.norrenia.stub.CmsServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ActivityGridFragmentTest extends WithStubServer {

    /**
     * Opens the grid the way the rest of the app does, through DefaultFragmentActivity.
     */
    static ActivityController<DefaultFragmentActivity> open(ActivityGridFragment fragment) {
        // start records its intent on the application, and buildActivity replays exactly that
        // intent, so the fragment class name and arguments travel as they do in the app.
        DefaultFragmentActivity.start(CoreApp.getInstance(), ActivityGridFragment.class.getName(), fragment.getArguments());
        return Robolectric.buildActivity(DefaultFragmentActivity.class, shadowOf(CoreApp.getInstance()).getNextStartedActivity()).setup();
    }

    static RecyclerView gridOf(ActivityController<DefaultFragmentActivity> controller) {
        // The first RecyclerView in the window, searched depth first.
        return find(controller.get().getWindow().getDecorView(), RecyclerView.class);
    }

    static List<ContentModel> items(RecyclerView grid) {
        // Reads the adapter's backing list, so assertions compare against the same models the
        // cells were bound from.
        return ((BaseRecyclerViewDataAdapter<ContentModel>) grid.getAdapter()).getData();
    }

    static void idleUntilItems(final RecyclerView grid, final int count) throws Exception {
        // Also waits for position 0 to have a view holder, so that cell() does not run before the
        // first layout has happened.
        idleUntil(() -> grid.getAdapter().getItemCount() == count && grid.findViewHolderForAdapterPosition(0) != null);
    }

    static BaseRecyclerViewHolder cell(RecyclerView grid, int position) {
        // Off-screen positions have no holder, so the test scrolls there and forces a 480 by 800
        // layout to bind the requested position.
        grid.scrollToPosition(position);
        grid.layout(0, 0, 480, 800);
        return (BaseRecyclerViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static String text(BaseRecyclerViewHolder cell, int id) {
        return ((TextView) cell.getView(id)).getText().toString();
    }

    @Test
    public void topRankingGridPagesAndOpensTheTappedItemInThePager() throws Exception {
        // Theme 1 with type 0 is the ranked grid, and the stub's first page holds 20 items.
        ActivityController<DefaultFragmentActivity> controller = open(ActivityGridFragment.newInstance(1, 0, true));
        RecyclerView grid = gridOf(controller);
        idleUntilItems(grid, 20);
        // The description puts the activity name between # signs before the item's title.
        assertEquals("#活动1#" + items(grid).get(0).getTitle(), text(cell(grid, 0), R.id.item_grid_describt));
        // The count cell shows the like count through getNumKString, followed by a fixed suffix.
        assertEquals(StringUtil.getNumKString(items(grid).get(0).getLike_count()) + "赞", text(cell(grid, 0), R.id.item_grid_count));
        // Positions 0 to 2 show the three medal drawables in order and hide the top rank layout.
        int[] medals = {R.drawable.abs_grid_rank_one, R.drawable.abs_grid_rank_two, R.drawable.abs_grid_rank_three};
        for (int i = 0; i < 3; i++) {
            assertEquals(medals[i], shadowOf(((ImageView) cell(grid, i).getView(R.id.item_grid_rank)).getDrawable()).getCreatedFromResId());
            assertEquals(View.GONE, cell(grid, i).getView(R.id.top_rank_layout).getVisibility());
        }
        // From position 3 on, the medal is hidden and the rank number is shown, so position 3
        // shows 4.
        assertEquals(View.GONE, cell(grid, 3).getView(R.id.item_grid_rank).getVisibility());
        assertEquals("4", text(cell(grid, 3), R.id.item_grid_rank_number));
        // Pins the number format used in the count cell: values below 1000 stay unchanged, and
        // 1500 becomes 1.5K.
        assertEquals("999", StringUtil.getNumKString(999));
        assertEquals("1.5K", StringUtil.getNumKString(1500));

        // Counting only inserted ranges proves that the second page was appended rather than the
        // list being replaced with 40 items.
        final int[] inserted = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        ((ActivityGridFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).onPullUpToRefresh(null);
        idleUntilItems(grid, 40);
        assertEquals(20, inserted[0]);
        // Item 25 lies on the second page, so the pager must reach beyond the first 20 items.
        String title = items(grid).get(25).getTitle();
        cell(grid, 25).getView(R.id.grid_container_layout).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The pager intent carries the theme id of the grid.
        assertEquals(1L, intent.getLongExtra("activity_theme_id", 0));
        ViewPager pager = find(Robolectric.buildActivity(PagerActivity.class, intent).setup().get().getWindow().getDecorView(), ViewPager.class);
        // The pager opens at the tapped adapter position.
        assertEquals(25, pager.getCurrentItem());
        String titles = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles += find(pager.getChildAt(i), TextView.class).getText() + " ";
        }
        // With ViewPager's default of one page kept on each side, only the current page and its
        // two neighbours exist as children, so the tapped title must be among them.
        assertEquals(3, pager.getChildCount());
        // The trailing space stops a title such as "a 2" from matching inside "a 25".
        assertTrue(titles.contains(title + " "));
    }

    @Test
    public void otherTypesHaveNoRanksNullPagesClearOnlyOnRefreshAndTheUpdateMessageReloads() throws Exception {
        // Type 1 is a plain grid without ranks.
        ActivityController<DefaultFragmentActivity> controller = open(ActivityGridFragment.newInstance(1, 1));
        RecyclerView grid = gridOf(controller);
        idleUntilItems(grid, 20);
        assertEquals(View.GONE, cell(grid, 0).getView(R.id.item_grid_rank).getVisibility());
        assertEquals(View.GONE, cell(grid, 0).getView(R.id.top_rank_layout).getVisibility());
        BaseRecyclerViewDataAdapter<ContentModel> adapter = (BaseRecyclerViewDataAdapter<ContentModel>) grid.getAdapter();
        // A null page with the append flag leaves the 20 items in place.
        adapter.update(null, true);
        assertEquals(20, adapter.getItemCount());

        ((ActivityGridFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content)).onPullUpToRefresh(null);
        idleUntilItems(grid, 40);
        // An unrelated action must not reload the grid; settle waits long enough for a reload to
        // have shown up.
        RxBus.getInstance().post(new Intent("another.action"));
        settle();
        assertEquals(40, adapter.getItemCount());
        // The update action reloads from the first page, bringing the count back to 20.
        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG"));
        idleUntilItems(grid, 20);

        // A null page without the append flag clears the data to null.
        adapter.update(null, false);
        assertNull(adapter.getData());
        // After destroy, the update action must no longer reach the adapter, so the data stays
        // null.
        controller.pause().stop().destroy();
        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG"));
        settle();
        assertNull(adapter.getData());
    }

    /**
     * Opens a user's page of PERSON_HOME_TYPE and waits for its first 20 items.
     */
    private static RecyclerView personalHome(long userId) throws Exception {
        RecyclerView grid = gridOf(open(ActivityGridFragment.newInstance(userId, ActivityGridFragment.PERSON_HOME_TYPE)));
        idleUntilItems(grid, 20);
        return grid;
    }

    private static long tapDeleteAndAnswer(RecyclerView grid, int button) throws Exception {
        // The id is read before tapping, because a confirmed delete removes item 0.
        long id = items(grid).get(0).getId();
        // The delete icon opens an AlertDialog; the chosen button is clicked, and the dialog must
        // close whichever button it is.
        cell(grid, 0).getView(R.id.image_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        settle();
        assertFalse(dialog.isShowing());
        return id;
    }

    @Test
    public void deleteOnOwnPageRemovesTheItemHereAndOnTheServer() throws Exception {
        // Signing in as the stub user makes the page the user's own, so the delete icon shows.
        signIn();
        RecyclerView grid = personalHome(CmsServer.USER_ID);
        assertEquals(View.VISIBLE, cell(grid, 0).getView(R.id.image_delete).getVisibility());
        // The negative button cancels, so all 20 items remain.
        tapDeleteAndAnswer(grid, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(20, grid.getAdapter().getItemCount());
        // The positive button confirms; the grid drops to 19 and the stub no longer holds that id.
        long deleted = tapDeleteAndAnswer(grid, DialogInterface.BUTTON_POSITIVE);
        idleUntilItems(grid, 19);
        assertFalse(server.hasContent(deleted));

        // With tokens expired the server refuses. The toast shows its status and message, and the
        // item stays both in the grid and on the server.
        server.expireTokens();
        long refused = tapDeleteAndAnswer(grid, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("401 token invalid", ShadowToast.getTextOfLatestToast());
        assertEquals(19, grid.getAdapter().getItemCount());
        assertTrue(server.hasContent(refused));
    }

    @Test
    public void noDeleteOnAnotherUsersPageNorSignedOut() throws Exception {
        // Signed out, even the stub user's own page hides delete.
        assertEquals(View.GONE, cell(personalHome(CmsServer.USER_ID), 0).getView(R.id.image_delete).getVisibility());
        signIn();
        // Signed in, another user's page also hides delete.
        assertEquals(View.GONE, cell(personalHome(2), 0).getView(R.id.image_delete).getVisibility());
    }

    /**
     * Clicks twice in a row, so callers can check that a double tap starts at most one screen.
     */
    private static Activity tapPublishTwice() throws Exception {
        ActivityController<DefaultFragmentActivity> controller = open(ActivityGridFragment.newInstance(1, 0, true));
        View publish = controller.get().findViewById(R.id.act_pub_btn);
        assertEquals(View.VISIBLE, publish.getVisibility());
        publish.performClick();
        publish.performClick();
        settle();
        return controller.get();
    }

    @Test
    public void publishAsksToSignInThenForPermissionsThenOpensThePublishScreen() throws Exception {
        Activity activity = tapPublishTwice();
        // Signed out, a sign-in toast appears and nothing starts.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        signIn();
        // Signed in but without permissions, PermissionsActivity is started for a result with
        // request code 2.
        ShadowActivity.IntentForResult request = shadowOf(tapPublishTwice()).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        assertFalse(permissions.isFinishing());
        // Permissions are granted on the shadow application, then the result is delivered. The
        // int[3] holds zeros, which equal PERMISSION_GRANTED, one for each requested permission,
        // so PermissionsActivity finishes with RESULT_OK.
        shadowOf(CoreApp.getInstance()).grantPermissions(ActivityFragment.PERMISSIONS);
        permissions.onRequestPermissionsResult(0, ActivityFragment.PERMISSIONS, new int[3]);
        assertEquals(Activity.RESULT_OK, shadowOf(permissions).getResultCode());
        assertTrue(permissions.isFinishing());

        // Drops intents left over from the earlier steps, so the checks that follow see only this
        // tap's intents.
        shadowOf(CoreApp.getInstance()).clearNextStartedActivities();
        // With permissions granted, the publish screen starts directly and exactly once.
        activity = tapPublishTwice();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        DefaultFragmentActivity host = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        Fragment publish = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The hosted fragment is the camera tab opened with isCommunity false; the default of true
        // makes a missing argument fail the check.
        assertTrue(publish instanceof AcvityCameraTabFragment);
        assertFalse(publish.getArguments().getBoolean("isCommunity", true));
    }
}
