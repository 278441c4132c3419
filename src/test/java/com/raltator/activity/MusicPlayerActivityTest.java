/*
 * Tests the music player screen against background playback built by
 * MusicPlayerServiceTest.BackgroundPlay. The screen is opened the way the mini player opens it:
 * the test takes the intent that the mini player's tap starts and builds the activity from it.
 * Robolectric only records startService calls, so startRequestedService() hands the next recorded
 * one to the service by hand, either restarting the running controller or creating a new one.
 * layout() gives the window a 1080×1920 size so the seek bar and the queue list have real widths
 * and bound rows. tearDown stops any playback and resets process state for the next test.
 */
package com.raltator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.entity.PlaybackQueue;
import com.raltator.fragment.MP3QueueListFragment;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.service.mp3.MusicPlayerServiceTest;
import com.raltator.service.mp3.PlayerTypes.RepeatMode;
import com.raltator.video.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

    /**
     * Stays null in tests that never start playback; openMusicScreen reuses one a test already
     * made.
     */
    private MusicPlayerServiceTest.BackgroundPlay play;
    private MusicPlayerActivity music;

    @After
    public void tearDown() {
        if (play != null) {
            play.stop();
        }
        MusicPlayerServiceTest.freshProcess();
    }

    /** Opens the music screen from the mini player. */
    private void openMusicScreen() throws Exception {
        if (play == null) {
            play = new MusicPlayerServiceTest.BackgroundPlay(true, true).playing();
        }
        // Clears an earlier recorded activity start, so the next read returns the one the mini
        // player's tap starts.
        shadowOf(play.activity).getNextStartedActivity();
        play.mini(R.id.rootView).performClick();
        Intent open = shadowOf(play.activity).getNextStartedActivity();
        music = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
        AppRun.idleUntil("track shown", () -> text(R.id.trackName).equals(play.titles.get(0)));
        // Without a measured size, the recycler would bind no rows and the seek bar would have
        // zero width.
        layout();
    }

    @Test
    public void musicScreenShowsTheTrackAndMovesTheServiceThroughTheQueue() throws Exception {
        openMusicScreen();
        assertEquals(play.channels.get(0), text(R.id.artistName));
        assertEquals(play.durations.get(0), text(R.id.totalTime));
        AppRun.idleUntil("blurred cover", () -> ((ImageView) music.findViewById(R.id.backgroundImageView)).getDrawable() != null);

        music.findViewById(R.id.forwardBtn).performClick();
        AppRun.idleUntil("next track", () -> text(R.id.trackName).equals(play.titles.get(1)));
        assertEquals(play.titles.get(1), play.miniTitle());
        // Skips wait while the URL is found: previous is pressed once the next track plays.
        int heard = play.audio.size();
        // A track has started once the recorded audio list grows past its size at the skip.
        MusicPlayerServiceTest.runUntil("next track playing", () -> play.audio.size() > heard);
        music.findViewById(R.id.backwardBtn).performClick();
        AppRun.idleUntil("previous track", () -> text(R.id.trackName).equals(play.titles.get(0)));

        // A tap in the queue page starts the service on that row.
        RecyclerView queue = null;
        // The queue stays null if no MP3QueueListFragment is attached; if several were, the last
        // one would be used.
        for (Fragment f : music.getSupportFragmentManager().getFragments()) {
            if (f instanceof MP3QueueListFragment) {
                queue = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Lays out again so the queue page's rows are bound before row 1 is fetched.
        layout();
        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row's tap only records a service start; this delivers it so the service moves to row
        // 1.
        startRequestedService();
        AppRun.idleUntil("tapped queue row", () -> text(R.id.trackName).equals(play.titles.get(1)));
    }

    @Test
    public void seekBarSeeksTheServiceOnRelease() throws Exception {
        play = new MusicPlayerServiceTest.BackgroundPlay(true, true).playing();
        play.mini(R.id.quickPlayPauseBtn).performClick();
        MusicPlayerServiceTest.runUntil("paused", () -> !play.miniPlayerPlaying());
        openMusicScreen();

        // Dragged from far ahead to a point well away from the paused one (the sample lasts 3 s);
        // only the release is sent.
        SeekBar seekBar = music.findViewById(R.id.seekBar);
        // Progress at the pause, in the bar's own units.
        int paused = seekBar.getProgress();
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // Pressing at 80% of the width starts the drag far ahead of the paused point.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.8f);
        // Picks a target at least 900 away: if paused is under 1000, the drag ends at the x for
        // 2200 (paused 400 gives a distance of 1800); otherwise it ends at the left edge, which is
        // 0.
        float x = seekBar.getPaddingLeft() + (paused < 1000 ? (int) (width * 2200f / seekBar.getMax()) : 0);
        touch(seekBar, MotionEvent.ACTION_MOVE, x);
        touch(seekBar, MotionEvent.ACTION_UP, x);
        int target = seekBar.getProgress();
        assertTrue(Math.abs(target - paused) > 900);

        music.findViewById(R.id.playPauseBtn).performClick();
        MusicPlayerServiceTest.runUntil("playing", () -> play.miniPlayerPlaying());
        // After resuming, progress lies within 200 of the release point, so the service seeked
        // there and not to the earlier drag positions.
        assertEquals(target, seekBar.getProgress(), 200);
    }

    @Test
    public void repeatAndShuffleButtonsCycleTheSavedMode() {
        AppPreferences.setMediaPlayMode(RepeatMode.REPEAT_ALL);
        music = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // From REPEAT_ALL the repeat button steps to REPEAT_ONE, then NORMAL, then REPEAT_ALL
        // again.
        RepeatMode[] repeats = {RepeatMode.REPEAT_ONE, RepeatMode.NORMAL, RepeatMode.REPEAT_ALL};
        for (RepeatMode expected : repeats) {
            click(R.id.repeatModeBtn);
            assertEquals(expected, AppPreferences.getMediaPlayMode());
        }
        // Shuffle sets SHUFFLE, and repeat from SHUFFLE returns to REPEAT_ALL; two shuffle clicks
        // in a row leave REPEAT_ALL unchanged, so the second click undoes the first.
        click(R.id.shuffleBtn);
        assertEquals(RepeatMode.SHUFFLE, AppPreferences.getMediaPlayMode());
        click(R.id.repeatModeBtn);
        assertEquals(RepeatMode.REPEAT_ALL, AppPreferences.getMediaPlayMode());
        click(R.id.shuffleBtn);
        click(R.id.shuffleBtn);
        assertEquals(RepeatMode.REPEAT_ALL, AppPreferences.getMediaPlayMode());
    }

    @Test
    public void withoutAServiceOrAQueueNextAndPreviousDoNothing() {
        music = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        click(R.id.forwardBtn);
        click(R.id.backwardBtn);
        assertFalse(music.isFinishing());
        // No startService call was recorded, so neither button reached for a service.
        assertEquals(null, shadowOf(music.getApplication()).getNextStartedService());
    }

    @Test
    public void afterMiniPlayerCloseNextRestartsTheServiceOnTheNextTrack() throws Exception {
        openMusicScreen();
        play.mini(R.id.closeBtn).performClick();
        AppRun.idle();
        assertFalse(play.miniPlayerShown());
        assertTrue(play.notificationTexts().isEmpty());
        // The service stopped itself; the test destroys it by hand so isRunning() turns false.
        assertTrue(shadowOf(play.service.get()).isStoppedBySelf());
        play.service.destroy();
        assertFalse(MusicPlayerService.isRunning());

        click(R.id.forwardBtn);
        assertTrue(play.miniPlayerShown());
        Intent start = startRequestedService();
        // Position 1 is the track after the one that was playing at index 0.
        assertEquals(1, ((PlaybackQueue) start.getSerializableExtra("KEY_LIST_PLAYING_TRACK_LIST")).getPosition());
        AppRun.idleUntil("next track", () -> text(R.id.trackName).equals(play.titles.get(1)));
    }

    /** Does what Android does with the app's last startService call. */
    private Intent startRequestedService() {
        Intent start = MusicPlayerServiceTest.delivered(shadowOf(play.activity.getApplication()).getNextStartedService());
        if (MusicPlayerService.isRunning()) {
            // startId 2 marks a second start of the running service; a new service gets startId 1.
            play.service.withIntent(start).startCommand(0, 2);
        } else {
            play.service = Robolectric.buildService(MusicPlayerService.class, start).create().startCommand(0, 1);
        }
        return start;
    }

    /** Clicks and lets the main looper run, as the next tap would come after a frame or more. */
    private void click(int id) {
        music.findViewById(id).performClick();
        AppRun.idle();
    }

    private String text(int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    private void layout() {
        View root = music.getWindow().getDecorView();
        // Exact 1080×1920 specs fix the window's size whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's vertical middle with no meta state, and the event is
        // recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
