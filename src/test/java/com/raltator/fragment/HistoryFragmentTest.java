/*
 * Drives the History tab of MainActivityPlay. It checks that played videos are recorded newest
 * first, that replaying moves a video to the top, and that rows can be deleted one at a time or
 * all at once after a confirmation. It also checks that at most 200 rows are shown, with stored
 * rows trimmed to 200 only when the "delete_history" time is over a day old. Launching is kept out
 * of setUp, so seed can store rows before the fragment first loads. pickMenu is shared with
 * PlaylistFragmentTest.
 */
package com.raltator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.util.SharedPrefs;
import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoItemDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.youtube.YouTubeStandInServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private YouTubeStandInServer server;
    private MainActivityPlay activity;
    private VideoItemDao dao;

    @Before
    public void setUp() throws Exception {
        AppRun.freshDatabase();
        server = AppRun.startStandIn();
        dao = DatabaseManager.getInstance(AppRun.context()).getDaoSession().getVideoItemDao();
    }

    private void launch() {
        activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
    }

    @After
    public void tearDown() {
        AppRun.stopStandIn(server);
    }

    @Test
    public void playedVideosShowNewestFirstAndDeleteOne() throws Exception {
        launch();
        final RecyclerView hot = list(TopVideoFragment.class);
        // More than two rows are needed, so both rows tapped below exist.
        AppRun.idleUntil("hot videos", () -> hot.getChildCount() > 2);
        String first = title(hot, 0), second = title(hot, 1);
        final RecyclerView history = list(HistoryFragment.class);
        // Each tap plays a video and adds it to history; waiting after each tap fixes their order.
        hot.getChildAt(0).performClick();
        AppRun.idleUntil("first in history", () -> history.getAdapter().getItemCount() == 1);
        hot.getChildAt(1).performClick();
        AppRun.idleUntil("second in history", () -> history.getAdapter().getItemCount() == 2);

        assertEquals(second, title(history, 0));
        assertEquals(first, title(history, 1));
        // a tap plays from that row, which records it again as the newest
        history.getChildAt(1).performClick();
        AppRun.idleUntil("replayed first on top", () -> first.equals(title(history, 0)));

        pickMenu(history.getChildAt(0), R.id.popup_button, R.id.item_delete);
        // Only one row is left after deleting the top one, so the replay above updated first's
        // record rather than storing it twice.
        AppRun.idleUntil("one deleted", () -> dao.count() == 1 && history.getAdapter().getItemCount() == 1);
        assertEquals(second, title(history, 0));
        assertEquals(second, dao.loadAll().get(0).getTitle());
    }

    @Test
    public void showsAtMost200AndTrimsOnceADay() throws Exception {
        // Stores ids id0 to id204, where higher i is newer. The launch trim keeps the newest 200,
        // id5 to id204, and removes id0 to id4.
        seed(205, 0);
        launch();
        final RecyclerView history = list(HistoryFragment.class);
        AppRun.idleUntil("200 shown", () -> history.getAdapter().getItemCount() == 200);
        assertEquals(200, dao.count());
        assertEquals("video 204", title(history, 0));
        assertNull(dao.load("id4"));
        assertEquals("video 5", dao.load("id5").getTitle());

        // trimmed less than a day ago: more rows stay stored, 200 are shown
        seed(3, 1000);
        reload();
        AppRun.idleUntil("reloaded", () -> "video 1002".equals(title(history, 0)));
        assertEquals(203, dao.count());
        assertEquals(200, history.getAdapter().getItemCount());

        // 25 × 3600 × 1000 ms is 25 hours ago, so the next reload trims 203 down to 200 by
        // removing id5, id6 and id7.
        SharedPrefs.getInstance().putLong("delete_history", System.currentTimeMillis() - 25 * 3600 * 1000L);
        reload();
        AppRun.idleUntil("trimmed", () -> dao.count() == 200);
        assertNull(dao.load("id7"));
        assertEquals("video 8", dao.load("id8").getTitle());
    }

    @Test
    public void clearAllOnlyAfterYes() throws Exception {
        seed(2, 0);
        launch();
        final RecyclerView history = list(HistoryFragment.class);
        AppRun.idleUntil("2 shown", () -> history.getAdapter().getItemCount() == 2);
        // Called only to lay out the list, so getChildAt(0) below is not null.
        title(history, 0);
        pickMenu(history.getChildAt(0), R.id.popup_button, R.id.item_delete_all);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Gives a wrongly started clear time to show before both counts are checked.
        AppRun.idleFor(300);
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals(2, dao.count());

        pickMenu(history.getChildAt(0), R.id.popup_button, R.id.item_delete_all);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil("all cleared", () -> dao.count() == 0 && history.getAdapter().getItemCount() == 0);
    }

    /**
     * Each row's last constructor argument is i, and the tests expect a higher i to count as
     * newer.
     */
    private void seed(int count, int from) {
        for (int i = from; i < from + count; i++) {
            dao.insert(new VideoItem("id" + i, "video " + i, null, null, null, null, null, null, 0, 0, 0, i));
        }
    }

    private void reload() {
        // The fragment reloads its rows when this local broadcast arrives.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_HISTORY"));
    }

    /** Opens the row's popup menu and picks the item with the given id. */
    static void pickMenu(View row, int buttonId, int itemId) {
        row.findViewById(buttonId).performClick();
        AppRun.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the tab's list at once, without waiting for rows.
     */
    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static String title(RecyclerView list, int row) {
        // The list is measured and laid out at 1080 × 1920 so its child views exist before one is
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View view = list.getChildAt(row);
        TextView title = view.findViewById(R.id.textView);
        // Reads R.id.textView when the row has one, and otherwise R.id.title.
        return String.valueOf(title != null ? title.getText() : ((TextView) view.findViewById(R.id.title)).getText());
    }
}
