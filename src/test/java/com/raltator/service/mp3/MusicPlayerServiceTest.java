/*
 * Runs background audio play end to end under Robolectric. BackgroundPlay launches
 * MainActivityPlay against a YouTubeStandInServer, taps the first Hot video, presses background
 * play and builds MusicPlayerService from the intent the activity asked to start. Every byte
 * written to an AudioTrack is collected in a buffer, so tests can show which file played by
 * finding the captured bytes inside it. freshProcess clears static singletons when a run starts
 * and when it stops, so receivers and subscribers from one test cannot reach the next. runUntil
 * advances the main looper clock for the parts that need playback time to pass.
 */
package com.raltator.service.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.MediaCodecs;
import com.raltator.activity.MainActivityPlay;
import com.raltator.fragment.TopVideoFragment;
import com.raltator.service.mp3.PlayerTypes.RepeatMode;
import com.raltator.video.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.youtube.YouTubeStandInServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * The app with the hot videos tab's first video playing in the background, in REPEAT_ONE mode
     * so that the stand-in's short sample keeps the same track playing.
     */
    public static class BackgroundPlay {
        /**
         * Started in the constructor and stopped in stop().
         */
        public YouTubeStandInServer server;
        public MainActivityPlay activity;
        /**
         * Built by hand in the constructor; tests use it to get the service instance or to destroy
         * it.
         */
        public ServiceController<MusicPlayerService> service;
        /**
         * Index 0 is the tapped video and index 1 is the next video, which NORMAL mode is expected
         * to reach.
         */
        public final List<String> titles = new ArrayList<>();
        public final List<String> channels = new ArrayList<>();
        public final List<String> durations = new ArrayList<>();
        /**
         * Filled by the audio data listener with every chunk any AudioTrack plays.
         */
        public final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        /**
         * The newest dialog right after background play is pressed, expected to be the
         * "Waiting..." one.
         */
        public ProgressDialog waiting;

        /**
         * Taps the video, presses background play and starts the service it asks for.
         *
         * @param watchPages false makes the watch pages unreachable, as when YouTube blocks the
         *                   extractor.
         * @param mp3Api     false makes the MP3 link API fail.
         */
        public BackgroundPlay(boolean watchPages, boolean mp3Api) throws Exception {
            // Clears singletons left by an earlier test before anything registers new ones.
            freshProcess();
            server = AppRun.startStandIn();
            MediaCodecs.install();
            // Appends each chunk handed to an AudioTrack, in the order played.
            ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.write(data, 0, data.length));
            activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
            // Set before playback starts, so the short sample repeats as the same track.
            AppPreferences.setMediaPlayMode(RepeatMode.REPEAT_ONE);
            RecyclerView hot = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof TopVideoFragment) {
                    // Reads the list from the TopVideoFragment's view.
                    hot = f.getView().findViewById(R.id.recyclerView);
                }
            }
            final RecyclerView list = hot;
            // layout() always returns true and runs on every poll, so the window is laid out at
            // 1080x1920 and holders exist for positions 0 and 1; findViewHolderForAdapterPosition
            // gives null for rows that are not laid out.
            AppRun.idleUntil("hot videos", () -> layout() && list.getAdapter().getItemCount() > 2);
            for (int i = 0; i < 2; i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                titles.add(((TextView) row.findViewById(R.id.textView)).getText().toString());
                channels.add(((TextView) row.findViewById(R.id.channelName)).getText().toString());
                durations.add(((TextView) row.findViewById(R.id.video_duration)).getText().toString());
            }
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            AppRun.idle();
            layout();
            if (!watchPages) {
                // Changes the proxy port the app's HTTP connections use, which is how watchPages
                // false makes the watch pages unreachable.
                System.setProperty("http.proxyPort", "1");
            }
            // Set before the press so the first MP3 link request already sees the chosen state.
            server.setDownloadApisDown(!mp3Api);
            activity.findViewById(R.id.btnBackgroundPlay).performClick();
            AppRun.idle();
            // Taken straight after the press, while the waiting dialog is still the latest one.
            waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Android starts the service the app asked for; under Robolectric the test does.
            Intent started = delivered(shadowOf(activity.getApplication()).getNextStartedService());
            // startCommand(0, 1) delivers the intent with no flags and start id 1.
            service = Robolectric.buildService(MusicPlayerService.class, started).create().startCommand(0, 1);
        }

        /** Waits until the audio plays and the notification shows. */
        public BackgroundPlay playing() throws Exception {
            // The clock stands while the URL is found, so the start position stays the player's.
            AppRun.idleUntil("audio URL found, user sent home",
                    () -> shadowOf(activity).peekNextStartedActivity() != null);
            // Needs both bytes played and the mini player offering Pause.
            runUntil("audio playing", () -> audio.size() > 0 && miniPlayerPlaying());
            AppRun.idleUntil("notification", () -> !notificationTexts().isEmpty());
            return this;
        }

        /**
         * Returns true only so it can be called inside an idleUntil condition.
         */
        boolean layout() {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return true;
        }

        public View mini(int id) {
            // Looks only inside the mini player container, so ids used elsewhere on screen are not
            // matched.
            return activity.findViewById(R.id.quickMediaContainer).findViewById(id);
        }

        public String miniTitle() {
            return ((TextView) mini(R.id.songName)).getText().toString();
        }

        public boolean miniPlayerShown() {
            return activity.findViewById(R.id.quickMediaContainer).getVisibility() == View.VISIBLE;
        }

        public boolean miniPlayerPlaying() {
            // A button labelled "Pause" means audio is playing.
            return "Pause".contentEquals(mini(R.id.quickPlayPauseBtn).getContentDescription());
        }

        /** The player notification's texts, small view, or an empty list when none is shown. */
        public List<String> notificationTexts() {
            View view = notificationView();
            // An empty list when no notification is posted, so callers can poll for it.
            return view == null ? new ArrayList<String>() : AppRun.texts(view);
        }

        public boolean notificationShowsPlayButton() {
            ImageView button = notificationView().findViewById(R.id.playPauseImage);
            // The button shows the play icon when playback is paused.
            return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_action_play;
        }

        public View notificationView() {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Only the first posted notification is read; its small RemoteViews are inflated into
            // a real view.
            return shown.isEmpty() ? null : shown.get(0).contentView.apply(activity.getApplicationContext(), null);
        }

        public void stop() {
            // The service is destroyed only while it reports itself running, so a service that
            // already stopped itself is left alone.
            if (MusicPlayerService.isRunning()) {
                service.destroy();
            }
            AppRun.stopStandIn(server);
            // Clears singletons again so the next test starts clean.
            freshProcess();
        }
    }

    /** As in a new process: no receivers, subscribers or service left from an earlier app. */
    public static void freshProcess() {
        // Clearing the static instances makes the next getInstance or getDefault create new
        // objects, dropping all earlier registrations.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MusicPlayerService.class, "instance", null);
        // A notification art load of an earlier test may still wait on that test's main looper;
        // a new serial executor keeps it from holding up this test's AsyncTasks.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
    }

    private BackgroundPlay play;

    @After
    public void tearDown() {
        // play stays null when the constructor threw, and then there is nothing to stop.
        if (play != null) {
            play.stop();
        }
    }

    /**
     * Plays the tapped video's audio in the background and checks the mini player, the
     * notification, the "Waiting..." dialog and the final return to the home screen.
     */
    @Test
    public void backgroundPlayPlaysTheTappedVideosAudioWithNotificationAndMiniPlayer() throws Exception {
        play = new BackgroundPlay(true, true).playing();

        // The audio is the tapped video's m4a stream (itag 140) that the extractor found.
        assertTrue(contains(resource("sample.m4a"), play.audio.toByteArray()));
        assertTrue(play.miniPlayerShown());
        assertEquals(play.titles.get(0), play.miniTitle());
        assertEquals(Arrays.asList(play.titles.get(0), play.channels.get(0)), play.notificationTexts());
        // "Waiting..." showed while the URL was found; then the user was sent home.
        assertEquals("Waiting...", shadowOf(play.waiting).getMessage().toString());
        assertFalse(play.waiting.isShowing());
        // getNextStartedActivity consumes the intent that playing() only peeked at.
        Intent home = shadowOf(play.activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void serverMp3LinkIsPlayedWhenTheWatchPageFails() throws Exception {
        // The watch page is unreachable while the MP3 link API works, so the server's sample.mp3
        // must be what plays.
        play = new BackgroundPlay(false, true).playing();

        assertTrue(contains(resource("sample.mp3"), play.audio.toByteArray()));
        assertEquals(play.titles.get(0), play.miniTitle());
    }

    @Test
    public void noStreamFoundShowsCannotPlay() throws Exception {
        // playing() is not called, since with both sources down playback never starts.
        play = new BackgroundPlay(false, false);

        AppRun.idleUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(play.activity.getString(R.string.cannot_play_this_video), ShadowToast.getTextOfLatestToast());
        // Nothing may reach the AudioTrack.
        assertEquals(0, play.audio.size());
    }

    @Test
    public void notificationButtonsReachTheServiceAndCloseClearsEverything() throws Exception {
        play = new BackgroundPlay(true, true).playing();

        // Each click is delivered by performClick on the inflated notification view; runUntil
        // moves the clock so the state change shows in both players.
        play.notificationView().findViewById(R.id.playPauseBtn).performClick();
        runUntil("paused", () -> !play.miniPlayerPlaying() && play.notificationShowsPlayButton());
        play.notificationView().findViewById(R.id.playPauseBtn).performClick();
        runUntil("playing again", () -> play.miniPlayerPlaying() && !play.notificationShowsPlayButton());

        // Close must clear the notification and the mini player, and end with the service calling
        // stopSelf.
        play.notificationView().findViewById(R.id.closeBtn).performClick();
        AppRun.idle();
        assertTrue(play.notificationTexts().isEmpty());
        assertFalse(play.miniPlayerShown());
        assertTrue(shadowOf(play.service.get()).isStoppedBySelf());
    }

    @Test
    public void aServiceStoppedFromOutsideLeavesNoProgressTicks() throws Exception {
        play = new BackgroundPlay(true, true).playing();
        MusicPlayerService service = play.service.get();
        // The handler is a private field, read by reflection to check for pending progress
        // callbacks.
        Handler handler = ReflectionHelpers.getField(service, "handler");
        // While audio plays, a progress tick is expected to be queued.
        assertTrue(handler.hasCallbacks(service.progressRunnable));

        // Destroying through the controller stands for a stop from outside, after which no tick
        // may remain queued.
        play.service.destroy();
        assertFalse(handler.hasCallbacks(service.progressRunnable));
    }

    @Test
    public void trackEndFollowsRepeatMode() throws Exception {
        play = new BackgroundPlay(true, true).playing();
        // More bytes than the whole file means the track was played again.
        int fileSize = resource("sample.m4a").length;
        // runUntil moves the clock so the track can reach its end and start again.
        runUntil("the track plays again", () -> play.audio.size() > fileSize);
        assertEquals(play.titles.get(0), play.miniTitle());

        // Switched while playing, so the next track end must move on to the second hot video.
        AppPreferences.setMediaPlayMode(RepeatMode.NORMAL);
        runUntil("the next track", () -> play.titles.get(1).equals(play.miniTitle()));
    }

    /** The intent as the service gets it from Android: its extras copied through a Parcel. */
    public static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            // Serializable extras are written as bytes here and read back as new objects, as
            // happens when Android delivers an intent to a service.
            sent.writeToParcel(parcel, 0);
            // Rewinds to the start; without it, reading would begin after the written data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally so the parcel returns to the pool even when reading fails.
            parcel.recycle();
        }
    }

    /** Runs the main looper with the clock moving in 10 ms steps until the condition holds. */
    public static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        // The 20 s limit is wall-clock time, not looper time, so a stuck condition still fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 10 ms; the 5 ms sleep gives background threads real
            // time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static byte[] resource(String name) throws Exception {
        // Loaded relative to YouTubeStandInServer's package.
        try (InputStream in = YouTubeStandInServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        // Checks every start offset in turn. For example, data {1, 2, 3} and part {2, 3} fail at i
        // = 0 and match at i = 1. An empty part matches at once, and a part longer than data never
        // does.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
