/*
 * Tests the draggable YouTube player of the main activity end to end against a
 * YouTubeStandInServer. Each test resets the database, starts the server, launches the activity
 * and waits for at least five hot-video rows. It then taps rows and checks the StandInPlayer held
 * by the YouTube fragment, the Info, Related and Playing tabs, and the history table. Expected
 * values come from the server's catalog. A tapped row's title is mapped back to its catalog video,
 * and the expected related count is every other catalog video that shares a tag. The Playing tab's
 * current row is read from its card tint, and settle() advances the clock and draws so the drag
 * view's slides finish.
 */
package com.raltator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.customView.DraggableView;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.VideoItem;
import com.raltator.fragment.InfoFragment;
import com.raltator.fragment.PlayingListFragment;
import com.raltator.fragment.RelatedFragment;
import com.raltator.fragment.TopVideoFragment;
import com.raltator.service.mp3.PlayerTypes.RepeatMode;
import com.raltator.video.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.youtube.YouTubeStandInServer;

/**
 * Watching a video: a video tapped in a list plays in the draggable player, and the player's tabs, history,
 * controls and end-of-video rule follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraggablePlayerTest {

    /**
     * Its catalog supplies every expected title, id, channel and tag set the assertions compare
     * against.
     */
    private YouTubeStandInServer server;
    private MainActivityPlay activity;

    @Before
    public void setUp() throws Exception {
        AppRun.freshDatabase();
        server = AppRun.startStandIn();
        activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // At least five rows are needed because the tests tap rows as far down as index 3.
        AppRun.idleUntil("hot videos", () -> hotVideos().getAdapter() != null && hotVideos().getAdapter().getItemCount() >= 5);
    }

    @After
    public void tearDown() {
        AppRun.stopStandIn(server);
    }

    @Test
    public void tappedHotVideoPlaysAndTabsFollowIt() throws Exception {
        // Taken before the tap, so watchedSince(tappedAt) matches only history written from this
        // tap on.
        long tappedAt = System.currentTimeMillis();
        YouTubeStandInServer.Video tapped = tapRow(hotVideos(), 3, R.id.textView);

        assertEquals(tapped.id, player().getVideoId());
        assertTrue(player().isPlaying());
        assertEquals(tapped.title, text(fragment(InfoFragment.class).getView(), R.id.video_title));
        assertEquals(tapped.channelTitle, text(fragment(InfoFragment.class).getView(), R.id.channelName));
        assertEquals(Collections.singletonList(tapped.title), AppRun.texts(activity.getToolbar()));
        // The tapped list becomes the queue: the Playing tab marks the same index 3 that was
        // tapped.
        assertEquals(3, markedRow());
        // Expected count is every catalog video other than the tapped one that shares at least one
        // tag with it; each visible related row must also be a different video that shares a tag.
        AppRun.idleUntil("related videos", () -> relatedList().getAdapter().getItemCount() == relatedCount(tapped));
        for (int i = 0; i < relatedList().getChildCount(); i++) {
            YouTubeStandInServer.Video related = byTitle(text(relatedList().getChildAt(i), R.id.title));
            assertFalse(related.id.equals(tapped.id));
            assertTrue(related.title, shareTag(tapped, related));
        }
        // History is written after the tap rather than with it, so the table is polled until the
        // id appears.
        AppRun.idleUntil("history", () -> watchedSince(tappedAt).contains(tapped.id));

        fragment(InfoFragment.class).getView().findViewById(R.id.shareBtn).performClick();
        // The share button's click is captured as the next started activity rather than launched.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.youtube.com/watch?v=" + tapped.id, share.getStringExtra(Intent.EXTRA_TEXT));

        // a tap in the Related tab plays that video with the related list as the queue
        YouTubeStandInServer.Video next = tapRow(relatedList(), 0, R.id.title);
        assertEquals(next.id, player().getVideoId());
        assertEquals(next.title, text(fragment(InfoFragment.class).getView(), R.id.video_title));
        AppRun.idleUntil("related of the next video", () -> relatedList().getAdapter().getItemCount() == relatedCount(next));
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() {
        // Row 0 is tapped so that previous has to wrap to the end of the queue.
        tapRow(hotVideos(), 0, R.id.textView);
        // The wrap target: with a 10-row queue, previous from row 0 marks row 9, and next from row
        // 9 marks row 0 again.
        int last = playingList().getAdapter().getItemCount() - 1;
        String firstId = player().getVideoId();

        // previous from the first row plays the last one, next from there the first again
        activity.findViewById(R.id.btnPrevious).performClick();
        AppRun.idle();
        assertEquals(last, markedRow());
        // Only checks that the video changed, which holds while the queue's first and last rows
        // hold different videos.
        assertFalse(firstId.equals(player().getVideoId()));

        activity.findViewById(R.id.btnNext).performClick();
        AppRun.idle();
        assertEquals(0, markedRow());
        assertEquals(firstId, player().getVideoId());
    }

    @Test
    public void repeatButtonCyclesModesAndTheEndOfAVideoFollowsTheMode() {
        // Starting at row 1 means REPEAT_ALL's end of video moves the mark to row 2, which the
        // later steps pin.
        tapRow(hotVideos(), 1, R.id.textView);
        TextView label = activity.findViewById(R.id.repeatText);
        // The four clickRepeat calls below walk the button's cycle: NO repeat, Repeat ALL, Repeat
        // ONE, SHUFFLE all, back to NO repeat.
        assertEquals("NO repeat", label.getText().toString());

        clickRepeat("Repeat ALL", RepeatMode.REPEAT_ALL);
        // endVideo() makes the StandInPlayer report the end of playback; AppRun.idle() lets the
        // activity react before the checks.
        player().endVideo();
        AppRun.idle();
        assertEquals(2, markedRow());
        String third = player().getVideoId();
        assertTrue(player().isPlaying());

        clickRepeat("Repeat ONE", RepeatMode.REPEAT_ONE);
        player().endVideo();
        AppRun.idle();
        // REPEAT_ONE replays the same video and leaves the mark on row 2.
        assertEquals(third, player().getVideoId());
        assertTrue(player().isPlaying());
        assertEquals(2, markedRow());

        clickRepeat("SHUFFLE all", RepeatMode.SHUFFLE);
        player().endVideo();
        AppRun.idle();
        // Which video shuffle picks is not fixed, so only continued playback is checked.
        assertTrue(player().isPlaying());

        clickRepeat("NO repeat", RepeatMode.NORMAL);
        String last = player().getVideoId();
        player().endVideo();
        AppRun.idle();
        // With NORMAL, the end of the video stops playback and keeps the same video loaded.
        assertFalse(player().isPlaying());
        assertEquals(last, player().getVideoId());
    }

    @Test
    public void backAndHomeMinimizeTheMaximizedPlayer() throws Exception {
        DraggableView draggable = activity.findViewById(R.id.draggable_view);
        tapRow(hotVideos(), 0, R.id.textView);
        // The tap slides the view open; settle() lets that slide finish before its state is read.
        settle();
        assertTrue(draggable.isMaximized());
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());

        // Back while maximized only minimizes the player; the activity keeps running.
        activity.onBackPressed();
        settle();
        assertTrue(draggable.isMinimized());
        assertFalse(activity.isFinishing());

        // back in full screen leaves full screen only
        draggable.maximize();
        settle();
        // Full screen hides the toolbar; back then leaves full screen and keeps the player
        // maximized.
        player().setFullscreen(true);
        settle();
        assertEquals(View.GONE, activity.getToolbar().getVisibility());
        activity.onBackPressed();
        settle();
        assertFalse(player().isFullscreen());
        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        assertTrue(draggable.isMaximized());

        draggable.maximize();
        settle();
        assertTrue(draggable.isMaximized());
        // The toolbar's home item minimizes the player the same way back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(draggable.isMinimized());

        // once minimized, back is the activity's own again
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private void clickRepeat(String label, RepeatMode mode) {
        activity.findViewById(R.id.btnRepeat).performClick();
        assertEquals(label, ((TextView) activity.findViewById(R.id.repeatText)).getText().toString());
        assertEquals(mode, AppPreferences.getMediaPlayMode());
    }

    /** Lets the draggable view's slide run: the clock advances and the window draws. */
    private void settle() {
        // Twenty steps of 100 ms advance the main looper by 2 s. Each step also draws the whole
        // window into an off-screen bitmap, so work that runs while drawing proceeds as it would
        // on a frame.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View window = activity.getWindow().getDecorView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type; an AssertionError names the type when there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView hotVideos() {
        return fragment(TopVideoFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private RecyclerView playingList() {
        return fragment(PlayingListFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private RecyclerView relatedList() {
        return fragment(RelatedFragment.class).getView().findViewById(R.id.recyclerView);
    }

    private StandInPlayer player() {
        // Assumes the fragment under youtube_fragment is a YouTubePlayerSupportFragment; its
        // getPlayer() returns the StandInPlayer the tests drive.
        return ((YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment)).getPlayer();
    }

    /** Taps the row and returns the catalog video whose title the row shows. */
    private YouTubeStandInServer.Video tapRow(RecyclerView list, int position, int titleId) {
        // Scrolling and idling first makes the row laid out; findViewHolderForAdapterPosition
        // returns null for rows that are not.
        list.scrollToPosition(position);
        AppRun.idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The title is read before the click, since the tap can reload the list (the related list
        // does) and rebind this row.
        YouTubeStandInServer.Video video = byTitle(text(row, titleId));
        row.performClick();
        AppRun.idle();
        return video;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private YouTubeStandInServer.Video byTitle(String title) {
        // Matches on title only; with duplicate titles the first catalog entry wins.
        for (YouTubeStandInServer.Video v : server.catalog()) {
            if (v.title.equals(title)) {
                return v;
            }
        }
        throw new AssertionError("not in the catalog: " + title);
    }

    private int relatedCount(YouTubeStandInServer.Video of) {
        int count = 0;
        for (YouTubeStandInServer.Video v : server.catalog()) {
            // The identity check leaves out `of` itself. For example, if `of` has tags {a, b},
            // every other video tagged a or b counts once.
            count += v != of && shareTag(of, v) ? 1 : 0;
        }
        return count;
    }

    private static boolean shareTag(YouTubeStandInServer.Video a, YouTubeStandInServer.Video b) {
        // True on the first shared tag; if either video has no tags, the result is false.
        for (String tag : a.tags) {
            if (b.tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The row of the Playing tab shown as current (its card tinted), or -1. */
    private int markedRow() {
        RecyclerView list = playingList();
        int marked = -1;
        // Only attached children are examined, so a current row scrolled off screen gives -1; if
        // several cards were tinted, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            CardView card = holder.itemView.findViewById(R.id.card_view);
            if (card.getCardBackgroundColor().getDefaultColor() == activity.getResources().getColor(R.color.cyan_100)) {
                marked = holder.getAdapterPosition();
            }
        }
        return marked;
    }

    /** Ids of the videos history holds as watched at or after the given time. */
    private List<String> watchedSince(long time) {
        List<String> ids = new ArrayList<>();
        // Loads the whole table and filters by watch time in memory.
        for (VideoItem v : DatabaseManager.getInstance(activity).getDaoSession().getVideoItemDao().loadAll()) {
            if (v.getWatchedAt() >= time) {
                ids.add(v.getVideoId());
            }
        }
        return ids;
    }
}
