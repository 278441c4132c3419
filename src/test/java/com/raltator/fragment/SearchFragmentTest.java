/*
 * Drives the search tab of MainActivityPlay under Robolectric against a local
 * YouTubeStandInServer. Each test starts the server, launches the activity and finds the
 * SearchFragment, then types into its field or submits, and idles the main looper until
 * suggestions or result rows appear. Expected lists are built from the server's own catalog. Row
 * titles are read by binding every adapter position into a fresh view holder, so rows that are not
 * laid out still count. The server sits in a field so the @After method can stop it however the
 * test ended, and other test classes reuse the static helpers.
 */
package com.raltator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.entity.PlayingVideoList;
import com.raltator.entity.VideoItem;
import com.raltator.video.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.youtube.YouTubeStandInServer;
import standin.youtube.YouTubeStandInServer.Video;

/**
 * Search: from MainActivityPlay's start against the YouTube stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Assigned as the first step of every test so that stopServer reaches whichever server that
     * test started.
     */
    private YouTubeStandInServer server;

    /**
     * Runs after each test, passed or failed, so one test's server cannot answer the next test's
     * requests.
     */
    @After
    public void stopServer() {
        AppRun.stopStandIn(server);
    }

    /**
     * Suggestions for "piano" must be exactly the catalog titles containing it, while a submitted
     * search must match title, description or tags. Both pairs are compared after sorting, so only
     * membership is checked here, not order.
     */
    @Test
    public void typingSuggestsAndSubmittingListsMatchingVideosThatPlayOnTap() throws Exception {
        server = AppRun.startStandIn();
        SearchFragment search = searchTab(start());

        type(search, "piano");
        // Suggestions arrive from the server asynchronously, so the looper is idled until the
        // visible list holds at least one entry.
        AppRun.idleUntil("suggestions", () -> !suggestions(search).isEmpty());
        List<String> titlesWithPiano = new ArrayList<>();
        List<String> matching = new ArrayList<>();
        for (Video v : server.catalog()) {
            if (v.title.toLowerCase(Locale.US).contains("piano")) {
                titlesWithPiano.add(v.title);
            }
            // v.tags is a List, so its toString form, brackets and commas included, is what gets
            // searched alongside the joined title and description.
            if ((v.title + v.description + v.tags).toLowerCase(Locale.US).contains("piano")) {
                matching.add(v.title);
            }
        }
        assertEquals(sorted(titlesWithPiano), sorted(suggestions(search)));

        // Submits through the editor action that the keyboard's search key sends.
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil("results", () -> !titles(search.recyclerView).isEmpty());
        assertEquals(sorted(matching), sorted(titles(search.recyclerView)));
        // Once results are in, neither the empty-result text nor the spinner may still be visible.
        assertEquals(View.GONE, search.noResultText.getVisibility());
        assertEquals(View.GONE, search.progressBar.getVisibility());

        // The receiver is registered before the tap so the broadcast the tap causes cannot be
        // missed.
        List<PlayingVideoList> played = playedLists();
        // Tapping position 1 must hand the player the whole result list with index 1, not only the
        // tapped video.
        search.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppRun.idleUntil("playlist handed to the player", () -> !played.isEmpty());
        assertEquals(1, played.get(0).getIndex());
        // Compared unsorted: the player's list must keep the on-screen order.
        assertEquals(titles(search.recyclerView), titlesOf(played.get(0).getVideos()));
    }

    /**
     * Typing "e" is expected to match more than six catalog titles, so exactly six are shown; the
     * fill button and a tap on the row are then checked to behave differently.
     */
    @Test
    public void suggestionsAreAtMostSixAndFillOrSearch() throws Exception {
        server = AppRun.startStandIn();
        SearchFragment search = searchTab(start());

        type(search, "e");
        AppRun.idleUntil("suggestions", () -> !suggestions(search).isEmpty());
        List<String> shown = suggestions(search);
        assertEquals(6, shown.size());
        List<String> catalogTitles = new ArrayList<>();
        for (Video v : server.catalog()) {
            catalogTitles.add(v.title);
        }
        // Only membership is checked; which six titles are chosen and in what order is left open.
        assertTrue(shown + " are catalog titles", catalogTitles.containsAll(shown));

        // the fill button only puts the suggestion into the field
        suggestionList(search).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fillTextBtn).performClick();
        // A fixed wait rather than a condition, because the point is that no search starts; an
        // empty result list afterwards shows that filling did not search.
        AppRun.idleFor(500);
        assertEquals(shown.get(2), editText(search).getText().toString());
        assertTrue(titles(search.recyclerView).isEmpty());

        // a tap on the row searches it
        type(search, "e");
        // Waits for the very same six suggestions, so position 3 below is the title held in
        // shown.get(3).
        AppRun.idleUntil("suggestions", () -> suggestions(search).equals(shown));
        suggestionList(search).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The field takes the row's text at once, before any result has arrived.
        assertEquals(shown.get(3), editText(search).getText().toString());
        // contains rather than equality, since a search for one full title may also match other
        // videos.
        AppRun.idleUntil("results", () -> titles(search.recyclerView).contains(shown.get(3)));

        // clearing the text clears the suggestions
        type(search, "");
        // Fixed wait, then the hidden or emptied suggestion list must count as no suggestions.
        AppRun.idleFor(500);
        assertTrue(suggestions(search).isEmpty());
    }

    /**
     * With 73 matching videos and pages of ten, the row count goes 10, 20, …, 70, then 73. The
     * short last page of 3 ends paging, and the first 60 results are saved for the next start.
     */
    @Test
    public void pagesOfTenUntilAShortPageAndTheFirstSixtyShownAtNextStart() throws Exception {
        // No regions are passed, so every made video has an empty region list; only its title and
        // the tag "clip" carry the word.
        server = startStandIn(madeCatalog(73, "clip"));
        SearchFragment search = searchTab(start());

        type(search, "clip");
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil("first page", () -> rows(search.recyclerView) == 10);
        // Trace: shown takes 20, 30, …, 70, then Math.min(73, 80) = 73. The break is needed
        // because from there Math.min keeps shown at 73 forever.
        for (int shown = 20; shown <= 73; shown = Math.min(73, shown + 10)) {
            final int expected = shown;
            scrollToEnd(search.recyclerView);
            // rows counts a loading row too, so an exact match only passes once the page has
            // landed and no loading row remains; for example, 20 results plus a loading row give
            // 21, not 20.
            AppRun.idleUntil(expected + " results", () -> rows(search.recyclerView) == expected);
            if (shown == 73) {
                break;
            }
        }
        List<String> results = titles(search.recyclerView);
        // madeCatalog gives "clip 0" the most views and "clip 72" the fewest, so these two checks
        // pin the order that the results keep across pages.
        assertEquals("clip 0", results.get(0));
        assertEquals("clip 72", results.get(72));
        // the short last page ends paging
        scrollToEnd(search.recyclerView);
        // Fixed wait: after a short page no new rows may come.
        AppRun.idleFor(500);
        assertEquals(73, titles(search.recyclerView).size());

        // The saved list is written asynchronously, so the test waits until it holds exactly 60
        // entries before comparing.
        AppRun.idleUntil("60 cached", () -> AppPreferences.getLastVideoList() != null
                && AppPreferences.getLastVideoList().size() == 60);
        assertEquals(results.subList(0, 60), titlesOf(AppPreferences.getLastVideoList()));

        // A second launch must show the saved 60 titles before any search is made.
        SearchFragment next = searchTab(start());
        assertEquals(results.subList(0, 60), titles(next.recyclerView));
    }

    /**
     * Offline, a submit must leave the list, spinner and no-result text untouched; an empty answer
     * and a stopped server must both show the no-result text.
     */
    @Test
    public void offlineDoesNothingAndEmptyOrFailedAnswersShowNoResult() throws Exception {
        server = AppRun.startStandIn();
        SearchFragment search = searchTab(start());
        ConnectivityManager connectivity = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Kept so the connection can be restored later; setting null makes getActiveNetworkInfo
        // report no network.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(search, "piano");
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A fixed wait, because the expected outcome is that nothing happens.
        AppRun.idleFor(1000);
        assertTrue(titles(search.recyclerView).isEmpty());
        assertEquals(View.GONE, search.progressBar.getVisibility());
        assertEquals(View.GONE, search.noResultText.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A query that no catalog video contains, so the server returns an empty answer.
        type(search, "nothing matches this");
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil("no result", () -> search.noResultText.getVisibility() == View.VISIBLE);
        assertTrue(titles(search.recyclerView).isEmpty());

        type(search, "piano");
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil("results", () -> !titles(search.recyclerView).isEmpty());
        assertEquals(View.GONE, search.noResultText.getVisibility());

        // With the server stopped the request fails, which must still end in the no-result text
        // with the spinner hidden.
        server.stop();
        type(search, "guitar");
        editText(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idleUntil("no result", () -> search.noResultText.getVisibility() == View.VISIBLE);
        assertTrue(titles(search.recyclerView).isEmpty());
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static MainActivityPlay start() {
        // Launches through the launcher intent, as opening the app from the home screen does.
        return AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
    }

    private static SearchFragment searchTab(MainActivityPlay activity) {
        // Waits for the view to exist as well, since recyclerView is only set once the fragment's
        // view has been created.
        AppRun.idleUntil("search tab", () -> fragment(activity) != null && fragment(activity).recyclerView != null);
        return fragment(activity);
    }

    private static SearchFragment fragment(MainActivityPlay activity) {
        // Returns the first SearchFragment among the activity's fragments, or null while none has
        // been added yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                return (SearchFragment) f;
            }
        }
        return null;
    }

    /** A stand-in answering from the given videos, set up the way AppRun sets up the shipped one. */
    static YouTubeStandInServer startStandIn(List<Video> videos) throws Exception {
        // Starts a server over the given videos instead of the default catalog.
        YouTubeStandInServer server = YouTubeStandInServer.start("test-key", videos);
        // commit writes synchronously, so the config is stored before the activity is launched and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
                .putString("REMOTE_CONFIG", server.remoteConfigJson()).commit();
        // Routes the app's HTTP traffic through the server.
        server.useAsHttpProxy();
        return server;
    }

    /** Videos titled "word 0", "word 1", … in falling view count, shown in the given regions. */
    static List<Video> madeCatalog(int count, String word, String... regions) {
        // For madeCatalog(73, "clip") and i = 5: id "clip0000005", title "clip 5", duration
        // "PT3M5S", viewCount 999995. The durations repeat every 60 videos, and viewCount falls by
        // one per index.
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Video v = new Video();
            v.id = String.format(Locale.US, "%s%07d", word, i);
            v.title = word + " " + i;
            v.description = "A made-up video.";
            v.channelTitle = "Made Channel";
            v.channelId = "UCMADE";
            v.duration = "PT3M" + (i % 60) + "S";
            v.publishedAt = "2018-05-01T10:00:00.000Z";
            v.categoryId = "10";
            v.viewCount = 1000000 - i;
            // With no regions passed, Arrays.asList gives an empty list, so the video is in no
            // region.
            v.regionCodes = Arrays.asList(regions);
            v.tags = Arrays.asList(word);
            videos.add(v);
        }
        return videos;
    }

    private static EditText editText(SearchFragment search) {
        // Relies on the search view's layout: its first child is a group whose first child is the
        // text field. A change to that layout breaks this cast.
        return (EditText) ((ViewGroup) search.searchView.getChildAt(0)).getChildAt(0);
    }

    private static RecyclerView suggestionList(SearchFragment search) {
        // The suggestion list is the search view's second child.
        return (RecyclerView) search.searchView.getChildAt(1);
    }

    private static void type(SearchFragment search, String text) {
        // setText fires the field's text watchers; the idle then runs the work they posted.
        editText(search).setText(text);
        AppRun.idle();
    }

    private static List<String> suggestions(SearchFragment search) {
        // A hidden list counts as no suggestions, even if its adapter still holds items.
        return suggestionList(search).getVisibility() == View.VISIBLE ? titles(suggestionList(search)) : new ArrayList<String>();
    }

    /** The title each row of the list shows, bound the way the list binds its rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> titles(RecyclerView list) {
        // Each position is bound into a newly created holder off-screen, so rows scrolled away are
        // read as well.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.textView);
            // Rows without R.id.textView, such as a loading row, are skipped, so the result can be
            // shorter than rows().
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Rows of the list, the loading row included while a page loads. */
    static int rows(RecyclerView list) {
        // Counts adapter items, not laid-out children.
        return list.getAdapter().getItemCount();
    }

    static List<String> titlesOf(List<VideoItem> videos) {
        List<String> titles = new ArrayList<>();
        for (VideoItem video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    /** Jumps close to the end, then scrolls down to it as a user does. */
    static void scrollToEnd(RecyclerView list) {
        // Jumps to four rows before the end, for example position 6 of 10, then scrolls far past
        // the list's height so it ends at its last row through ordinary scrolling.
        list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 4));
        AppRun.idle();
        list.scrollBy(0, 100000);
        AppRun.idle();
    }

    /** Collects the lists that a tap on a row hands to the player. */
    static List<PlayingVideoList> playedLists() {
        final List<PlayingVideoList> played = new ArrayList<>();
        // Registered on the application context and left registered. Each broadcast appends to the
        // returned list on the main thread while the looper idles, so callers poll the list after
        // a tap.
        LocalBroadcastManager.getInstance(AppRun.context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra holds a PlayingVideoList under this key; any other type would fail the
                // cast.
                played.add((PlayingVideoList) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST"));
            }
        }, new IntentFilter("ACTION_CONTROLLER_PLAY_PLAYLIST"));
        return played;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's list keeps its order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
