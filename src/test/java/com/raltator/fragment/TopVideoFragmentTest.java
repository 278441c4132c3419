/*
 * Drives the Hot videos tab, the second tab of MainActivityPlay, against a local
 * YouTubeStandInServer, with the SIM country set through Robolectric's TelephonyManager shadow.
 * Expected lists come from the server's catalog or from madeCatalog, and rows are read with
 * SearchFragmentTest's helpers. Paging is driven by scrolling to the end, and a refresh by a
 * synthetic drag on the swipe layout. Setting a new country before a pull lets one test cover
 * several regions in a row.
 */
package com.raltator.fragment;

import static com.raltator.fragment.SearchFragmentTest.madeCatalog;
import static com.raltator.fragment.SearchFragmentTest.rows;
import static com.raltator.fragment.SearchFragmentTest.scrollToEnd;
import static com.raltator.fragment.SearchFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.entity.PlayingVideoList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.youtube.YouTubeStandInServer;
import standin.youtube.YouTubeStandInServer.Video;

/**
 * Hot videos: from MainActivityPlay's start against the YouTube stand-in, for the country
 * the SIM tells.
 */
@RunWith(RobolectricTestRunner.class)
public class TopVideoFragmentTest {

    private YouTubeStandInServer server;

    @After
    public void stopServer() {
        AppRun.stopStandIn(server);
    }

    /**
     * Expects exactly the catalog videos whose region codes include "VN", most viewed first. The
     * SIM country is set in lower case while the catalog's codes are upper case.
     */
    @Test
    public void hotVideosTabListsTheCountrysPopularVideosByViewsThatPlayOnTap() throws Exception {
        server = AppRun.startStandIn();
        setCountry("vn");
        TopVideoFragment hot = hotTab(start());

        List<Video> popular = new ArrayList<>();
        for (Video v : server.catalog()) {
            if (v.regionCodes.contains("VN")) {
                popular.add(v);
            }
        }
        // Comparing b to a sorts descending; Long.compare avoids the overflow that subtracting
        // view counts could cause.
        Collections.sort(popular, (a, b) -> Long.compare(b.viewCount, a.viewCount));
        List<String> expected = new ArrayList<>();
        for (Video v : popular) {
            expected.add(v.title);
        }
        AppRun.idleUntil("hot videos", () -> rows(hot.recyclerView) > 0);
        // Compared in order, unlike the search test, since the ranking by views is what is
        // checked.
        assertEquals(expected, titles(hot.recyclerView));
        assertEquals(View.GONE, hot.noResultText.getVisibility());

        List<PlayingVideoList> played = SearchFragmentTest.playedLists();
        // Tapping position 2 must hand over the whole list with index 2.
        hot.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppRun.idleUntil("playlist handed to the player", () -> !played.isEmpty());
        assertEquals(2, played.get(0).getIndex());
        assertEquals(expected, SearchFragmentTest.titlesOf(played.get(0).getVideos()));
    }

    /**
     * Uses 230 US videos and 25 GB videos. Pages of 20 stop at 200 rows although 30 more exist.
     * After switching to GB and pulling, the list restarts at 20, grows to 25, and the page of 5
     * ends paging.
     */
    @Test
    public void pagesOfTwentyUpToTwoHundredAndPullToRefreshStartsOver() throws Exception {
        List<Video> videos = madeCatalog(230, "hit", "US");
        videos.addAll(madeCatalog(25, "gb", "GB"));
        server = SearchFragmentTest.startStandIn(videos);
        setCountry("us");
        TopVideoFragment hot = hotTab(start());

        AppRun.idleUntil("first page", () -> rows(hot.recyclerView) == 20);
        // Trace: shown takes 40, 60, …, 200, nine pages after the first, each loaded by one scroll
        // to the end.
        for (int shown = 40; shown <= 200; shown += 20) {
            final int expected = shown;
            scrollToEnd(hot.recyclerView);
            AppRun.idleUntil(expected + " videos", () -> rows(hot.recyclerView) == expected);
        }
        // no more pages are asked for once 200 are shown
        scrollToEnd(hot.recyclerView);
        AppRun.idleFor(500);
        assertEquals(200, rows(hot.recyclerView));
        // Views fall with the index, so the 200th row is "hit 199".
        assertEquals("hit 199", titles(hot.recyclerView).get(199));

        // Set before the pull so the refreshed request is made for GB.
        setCountry("gb");
        pullToRefresh(hot);
        AppRun.idleUntil("first page again", () -> rows(hot.recyclerView) == 20);
        assertEquals("gb 0", titles(hot.recyclerView).get(0));
        scrollToEnd(hot.recyclerView);
        AppRun.idleUntil("second page", () -> rows(hot.recyclerView) == 25);
        // a short page ends paging
        scrollToEnd(hot.recyclerView);
        AppRun.idleFor(500);
        assertEquals(25, rows(hot.recyclerView));
        // The refresh spinner must have stopped once the refreshed pages have loaded.
        assertEquals(false, hot.swipeLayout.isRefreshing());
    }

    /**
     * The test expects the default catalog to have no videos for "de" and some for "it".
     */
    @Test
    public void emptyAndFailedAnswersShowNoResult() throws Exception {
        server = AppRun.startStandIn();
        setCountry("de");
        TopVideoFragment hot = hotTab(start());
        AppRun.idleUntil("no result", () -> hot.noResultText.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(hot.recyclerView));

        setCountry("it");
        pullToRefresh(hot);
        AppRun.idleUntil("hot videos", () -> rows(hot.recyclerView) > 0);
        assertEquals(View.GONE, hot.noResultText.getVisibility());

        server.stop();
        pullToRefresh(hot);
        AppRun.idleUntil("no result", () -> hot.noResultText.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(hot.recyclerView));
        // After a failed request the spinner must be hidden as well.
        assertTrue(hot.progressBar.getVisibility() == View.GONE);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static void setCountry(String iso) {
        TelephonyManager telephony = (TelephonyManager) AppRun.context().getSystemService(Context.TELEPHONY_SERVICE);
        // Changes only the shadow's SIM country; the app reads it when it next asks for hot
        // videos.
        shadowOf(telephony).setSimCountryIso(iso);
    }

    private static MainActivityPlay start() {
        MainActivityPlay activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // Waits for all five tabs, then selects index 1; the idle lets the selected fragment
        // start.
        AppRun.idleUntil("tabs", () -> ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount() == 5);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        AppRun.idle();
        return activity;
    }

    private static TopVideoFragment hotTab(MainActivityPlay activity) {
        // Throws instead of returning null, since start has already selected this tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopVideoFragment) {
                return (TopVideoFragment) f;
            }
        }
        throw new AssertionError("no Hot videos tab");
    }

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    private static void pullToRefresh(TopVideoFragment hot) throws Exception {
        // Scrolls to the top first, because a swipe layout only starts a refresh when its list
        // cannot scroll further up.
        hot.recyclerView.scrollToPosition(0);
        AppRun.idle();
        View layout = hot.swipeLayout;
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Down at y 20, ten moves of 60 px each to y 620, and up 120 ms after the down: a drag of
        // 600 px.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 20 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 620, 0));
        // Advances the main looper clock one second so the release animation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the pull starts a refresh", hot.swipeLayout.isRefreshing());
        // Robolectric steps view animations without the draw pass that tells a view its animation
        // ended; end the spinner's as that pass does, which hands the refresh to the listener.
        for (int i = 0; i < hot.swipeLayout.getChildCount(); i++) {
            View child = hot.swipeLayout.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                // onAnimationEnd is protected on View, hence the reflective call with
                // setAccessible.
                Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                ended.setAccessible(true);
                ended.invoke(child);
            }
        }
    }
}
