/*
 * Drives the Playlists tab of MainActivityPlay. Playlists are created through an input dialog, and
 * Hot videos are added through a row menu and a single-choice dialog. The tests then check the
 * count text on each playlist row, the detail dialog a tap opens, renaming, removing a video,
 * deleting a playlist, and that a tap while offline opens nothing. The database is read directly
 * through session, or through fresh() when cached entities must be bypassed. The helpers pickMenu,
 * input, chooseInDialog, rowText and layout all work on the latest dialog or popup and idle the
 * main looper afterwards.
 */
package com.raltator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.DaoSession;
import com.raltator.entity.Playlist;
import com.raltator.entity.PlaylistEntry;
import com.raltator.entity.VideoPlaylistDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.youtube.YouTubeStandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    private YouTubeStandInServer server;
    private MainActivityPlay activity;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        AppRun.freshDatabase();
        server = AppRun.startStandIn();
        session = DatabaseManager.getInstance(AppRun.context()).getDaoSession();
    }

    private void launch() {
        activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
    }

    @After
    public void tearDown() throws InterruptedException {
        AppRun.idleFor(300); // let the rows' count threads end before the database closes
        AppRun.stopStandIn(server);
    }

    @Test
    public void createAddOpenPlaylist() throws Exception {
        launch();
        final ListView playlists = fragmentView(PlaylistFragment.class).findViewById(R.id.listView);
        fragmentView(PlaylistFragment.class).findViewById(R.id.create_playlist).performClick();
        // Types the name into the dialog opened by create_playlist.
        input("Evening");
        AppRun.idleUntil("playlist created", () -> playlists.getCount() == 1);

        final RecyclerView hot = fragmentView(TopVideoFragment.class).findViewById(R.id.recyclerView);
        AppRun.idleUntil("hot videos", () -> hot.getAdapter().getItemCount() > 2);
        // The Hot list must be laid out before getChildAt returns rows.
        layout(hot);
        String title = ((TextView) hot.getChildAt(0).findViewById(R.id.textView)).getText().toString();
        // With one playlist stored, dialog entry 0 adds the video to it, as the count text below
        // confirms.
        addFromRow(hot.getChildAt(0), 0);
        // The count text is singular for one video ("1 video") and plural otherwise ("2 videos").
        AppRun.idleUntil("1 video", () -> "1 video".equals(rowText(playlists, 0, R.id.number_of_video)));
        assertEquals("Evening", rowText(playlists, 0, R.id.title));

        // A tap on the row opens a detail dialog titled with the playlist name; it may take some
        // time, hence the wait.
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        AppRun.idleUntil("detail dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Evening".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        MaterialDialog detail = (MaterialDialog) ShadowDialog.getLatestDialog();
        layout(detail.getWindow().getDecorView());
        assertTrue(AppRun.texts(detail.getRecyclerView()).contains(title));
    }

    @Test
    public void blankNamesIgnoredAndNoDuplicates() throws Exception {
        launch();
        final ListView playlists = fragmentView(PlaylistFragment.class).findViewById(R.id.listView);
        fragmentView(PlaylistFragment.class).findViewById(R.id.create_playlist).performClick();
        // A name of only spaces creates no playlist.
        input("   ");
        final RecyclerView hot = fragmentView(TopVideoFragment.class).findViewById(R.id.recyclerView);
        AppRun.idleUntil("hot videos", () -> hot.getAdapter().getItemCount() > 2);
        layout(hot);
        addFromRow(hot.getChildAt(0), 0); // "New Playlist" is the only entry
        // Even through the dialog's "New Playlist" path, a blank name stores nothing.
        input("  ");
        AppRun.idleFor(300);
        assertEquals(0, session.getPlaylistDao().count());
        assertEquals(0, playlists.getCount());

        addFromRow(hot.getChildAt(0), 0);
        // Surrounding spaces are trimmed, so the stored name is "Road".
        input(" Road ");
        AppRun.idleUntil("1 video", () -> playlists.getCount() == 1
                && "1 video".equals(rowText(playlists, 0, R.id.number_of_video)));
        assertEquals("Road", rowText(playlists, 0, R.id.title));
        addFromRow(hot.getChildAt(0), 0); // the same video again
        addFromRow(hot.getChildAt(1), 0);
        AppRun.idleUntil("2 videos", () -> "2 videos".equals(rowText(playlists, 0, R.id.number_of_video)));
        // One repeated video and one new video give 2 entries, not 3.
        assertEquals(2, session.getVideoPlaylistDao().count());
    }

    @Test
    public void renameRemoveAndDeleteTouchOnlyTheirPlaylist() throws Exception {
        // insert returns the new row id, which is used as the playlistId of the entries.
        long a = session.getPlaylistDao().insert(new Playlist(null, "A"));
        long b = session.getPlaylistDao().insert(new Playlist(null, "B"));
        String v1 = "v05daf1578b", v2 = "v07ce971f64";
        session.getVideoPlaylistDao().insert(new PlaylistEntry(null, v1, a));
        session.getVideoPlaylistDao().insert(new PlaylistEntry(null, v2, a));
        // v1 sits in both A and B, so removing it from A can be shown to leave B untouched.
        session.getVideoPlaylistDao().insert(new PlaylistEntry(null, v1, b));
        launch();
        final ListView playlists = fragmentView(PlaylistFragment.class).findViewById(R.id.listView);
        // A's row is listed first, showing its 2 videos.
        AppRun.idleUntil("2 videos", () -> playlists.getCount() == 2
                && "2 videos".equals(rowText(playlists, 0, R.id.number_of_video)));

        HistoryFragmentTest.pickMenu(playlists.getChildAt(0), R.id.popup_button, R.id.rename);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.getCustomView().findViewById(R.id.create_playlist_editText);
        // A name of only spaces keeps the positive button disabled.
        name.setText("   ");
        assertFalse(rename.getActionButton(DialogAction.POSITIVE).isEnabled());
        name.setText("Alpha");
        assertTrue(rename.getActionButton(DialogAction.POSITIVE).isEnabled());
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle();
        assertEquals("Alpha", rowText(playlists, 0, R.id.title));
        // A new session reads the database rather than the cached Playlist entity.
        assertEquals("Alpha", fresh().getPlaylistDao().load(a).getName());

        // offline a tap opens nothing
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline; the earlier dialogs are
        // cleared, so any new one would show.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowDialog.reset();
        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        AppRun.idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
        // Online state is restored before the detail dialog is opened.
        shadowOf(cm).setActiveNetworkInfo(online);

        playlists.performItemClick(playlists.getChildAt(0), 0, 0);
        AppRun.idleUntil("detail dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog detail = (MaterialDialog) ShadowDialog.getLatestDialog();
        layout(detail.getWindow().getDecorView());
        RecyclerView videos = detail.getRecyclerView();
        assertEquals(2, videos.getAdapter().getItemCount());
        for (int i = 0; i < videos.getChildCount(); i++) {
            View row = videos.getChildAt(i);
            // The row is picked by its shown title, which the test pairs with v1.
            if ("Learn Guitar Chords in 10 Minutes".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                row.findViewById(R.id.removeBtn).performClick(); // v1
                // a second tap, or a tap on the row, while it leaves the list does nothing
                row.findViewById(R.id.removeBtn).performClick();
                row.performClick();
            }
        }
        AppRun.idleUntil("1 video", () -> "1 video".equals(rowText(playlists, 0, R.id.number_of_video)));
        assertEquals(1, videos.getAdapter().getItemCount());
        // A keeps v2, and B still holds v1.
        assertEquals(v2, entries(a).get(0).getVideoId());
        assertEquals(v1, entries(b).get(0).getVideoId());
        // The detail dialog is closed before the tab's popup menu is used.
        detail.dismiss();

        // Deleting A after the confirmation removes its row and entries, while B and its entry
        // stay.
        HistoryFragmentTest.pickMenu(playlists.getChildAt(0), R.id.popup_button, R.id.item_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idleUntil("deleted", () -> playlists.getCount() == 1);
        assertEquals("B", rowText(playlists, 0, R.id.title));
        assertEquals(0, entries(a).size());
        assertEquals(v1, entries(b).get(0).getVideoId());
        assertNull(session.getPlaylistDao().load(a));
    }

    /**
     * A new DAO session, whose entities are not shared with session's cache.
     */
    private DaoSession fresh() {
        return DatabaseManager.getInstance(activity).getDaoMaster().newSession();
    }

    /**
     * Lists the entries of one playlist, queried by playlistId.
     */
    private List<PlaylistEntry> entries(long playlistId) {
        return session.getVideoPlaylistDao().queryBuilder()
                .where(VideoPlaylistDao.Properties.playlistId.eq(playlistId)).list();
    }

    /** Opens the row's menu, picks "add to playlist" and chooses the dialog's entry. */
    private static void addFromRow(View row, int entry) {
        // The Hot row's menu button is R.id.menuBtn, unlike the History and Playlist rows, which
        // use popup_button.
        HistoryFragmentTest.pickMenu(row, R.id.menuBtn, R.id.item_add_playlist);
        chooseInDialog(entry);
    }

    private View fragmentView(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Types the text into the shown input dialog and presses OK. */
    static void input(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Sets the text of the shown dialog's input field, presses the positive button and idles.
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle();
    }

    /** Picks the row of the shown single-choice dialog and presses OK. */
    static void chooseInDialog(int row) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog is laid out first, so its RecyclerView has children to click.
        layout(dialog.getWindow().getDecorView());
        dialog.getRecyclerView().getChildAt(row).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle();
    }

    static String rowText(ListView list, int row, int id) {
        // The ListView is laid out first, so getChildAt(row) is not null.
        layout(list);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Exact 1080 × 1920 measure specs make list views create their child rows without a real
     * window.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
