/*
 * Tests PlayerActivity playing a local mp4 opened by a VIEW intent, under Robolectric. setUp
 * copies the sample video to Movies/clip.mp4 and builds the intent that each test launches. The
 * tests advance the main looper with LocalVideosTest.runUntil until texts, the seek bar or the
 * play icon reach the state they expect. A player's release is detected by counting
 * "ExoPlayerImpl" log lines that begin with "Release". SurfaceViewShadow gives every SurfaceView a
 * holder that has a real Surface, so the player has something to render to.
 */
package com.ixranex.exoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.raltator.AppRun;
import com.raltator.MediaCodecs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.Arrays;

/**
 * The local player: PlayerActivity plays a video file from the device's storage with ExoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalPlayerTest.SurfaceViewShadow.class)
public class LocalPlayerTest {

    /**
     * Rebuilt before each test, so a test that changes its own copy of the intent leaves the
     * others untouched.
     */
    private Intent view;

    @Before
    public void setUp() throws Exception {
        // Installed in setUp, before any test builds an activity that creates a player.
        MediaCodecs.install();
        // Padding 0 makes an exact copy of the sample.
        File video = LocalVideosTest.copySample(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 0);
        // The class name pins the intent to PlayerActivity, so no intent resolution is involved.
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                .setClassName(AppRun.PACKAGE, PlayerActivity.class.getName());
    }

    @Test
    public void playsAFileFromAViewIntent() throws Exception {
        // launch also idles the main looper once the activity is set up.
        PlayerActivity activity = AppRun.launch(PlayerActivity.class, view);
        // Both the file name and the "00:03" time text must be shown before the test goes on.
        LocalVideosTest.runUntil("ready", () -> AppRun.texts(activity.getWindow().getDecorView())
                .containsAll(Arrays.asList("clip.mp4", "00:03")));
        // The 160x90 video gets a 16:9 frame on the 1080 px wide screen.
        LocalVideosTest.runUntil("the video's shape", () -> Math.abs(LocalVideosTest.laidOut(activity).findViewById(R.id.video_frame).getHeight() - 607) <= 1);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress above 0 shows that playback has actually started and is feeding the seek bar.
        LocalVideosTest.runUntil("playing", () -> seekBar.getProgress() > 0);

        // Pressing play while playing pauses, and the button switches to the play icon.
        activity.findViewById(R.id.playBtn).performClick();
        assertEquals(GoogleMaterial.Icon.gmd_play_circle_filled, icon(activity));
        // Calls the listener that the shadow recorded, as a user drag to 2000 ms would (fromUser
        // true); the current time then reads 00:02.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        assertEquals("00:02", text(activity, R.id.currentTimeTv));
        // Back 10 s stops at the start; paused, the ticks that follow still read 0.
        activity.findViewById(R.id.backwardBtn).performClick();
        // The hint text shows the new position after the backward jump.
        assertEquals("00:00", text(activity, R.id.auto_hide_tv));
        // An array, because the lambda can't change a local. Values 75 down to 1 return false,
        // each followed by 20 ms of looper time: 75 * 20 = 1500 ms before the 76th call ends the
        // wait.
        int[] ticks = {75};
        LocalVideosTest.runUntil("1.5 s", () -> ticks[0]-- <= 0);
        assertEquals(0, seekBar.getProgress());
        // Paused, the controls are still up after 1.5 s.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlayLayout).getVisibility());

        activity.findViewById(R.id.playBtn).performClick();
        // At the end the seek bar is full and the button has gone back to the play icon.
        LocalVideosTest.runUntil("the end", () -> seekBar.getProgress() == seekBar.getMax()
                && icon(activity) == GoogleMaterial.Icon.gmd_play_circle_filled);
        // Pressing play at the end starts the video again, shown by the pause icon.
        activity.findViewById(R.id.playBtn).performClick();
        LocalVideosTest.runUntil("the restart", () -> icon(activity) == GoogleMaterial.Icon.gmd_pause_circle_filled);
        // While playing, the controls hide 4 s after they were last shown.
        LocalVideosTest.runUntil("hidden controls",
                () -> activity.findViewById(R.id.overlayLayout).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aNewVideoIntentPlaysThatVideoFromItsStart() throws Exception {
        // The controller is kept so the test can drive the lifecycle itself.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, view).setup();
        PlayerActivity activity = controller.get();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // At least 2 s in, so a later 00:00 can only mean the new video started over.
        LocalVideosTest.runUntil("2 s played", () -> seekBar.getProgress() >= 2000);

        File other = LocalVideosTest.copySample(new File(Environment.getExternalStorageDirectory(), "Movies/other.mp4"), 0);
        // As Android delivers a new intent to a resumed activity: paused, the intent, resumed.
        controller.pause().newIntent(new Intent(view).setDataAndType(Uri.fromFile(other), "video/mp4")).resume();
        LocalVideosTest.runUntil("the other video ready", () -> "other.mp4".equals(text(activity, R.id.video_title)));
        // The position of the previous video is not carried over.
        assertEquals("00:00", text(activity, R.id.currentTimeTv));
    }

    @Test
    public void backgroundSwitchIsKeptAndFullScreenAndBackBehave() throws Exception {
        // A controller is kept so this activity can be stopped and restarted later.
        ActivityController<PlayerActivity> first = Robolectric.buildActivity(PlayerActivity.class, view).setup();
        PlayerActivity activity = first.get();
        LocalVideosTest.runUntil("ready", () -> AppRun.texts(activity.getWindow().getDecorView()).contains("00:03"));
        // Background play starts on: the player outlives the screen going to the background.
        assertEquals(1f, activity.findViewById(R.id.backgroundPlayImg).getAlpha(), 0f);
        // With background play on, going to the background releases nothing.
        first.pause().stop();
        assertEquals(0, releases());
        // restart then resume brings the same activity back to the front.
        first.restart().resume();
        // Switches background play off; the hint text confirms it.
        activity.findViewById(R.id.backgroundPlay).performClick();
        assertEquals("Background play: OFF", text(activity, R.id.auto_hide_tv));

        // The choice is kept: switched off, the next player is released when its screen leaves.
        ActivityController<PlayerActivity> second = Robolectric.buildActivity(PlayerActivity.class, view).setup();
        // A fresh activity reads the saved choice: alpha 0.5 marks background play as off.
        assertEquals(0.5f, second.get().findViewById(R.id.backgroundPlayImg).getAlpha(), 0f);
        second.pause().stop();
        // Exactly one release, from the second player; the first is still alive.
        assertEquals(1, releases());

        // Full screen asks for landscape. The first back only leaves it (portrait, not finishing);
        // the second finishes with RESULT_OK.
        activity.findViewById(R.id.fullScreenBtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Counts the "Release" messages logged under the "ExoPlayerImpl" tag.
     */
    private static long releases() {
        return ShadowLog.getLogsForTag("ExoPlayerImpl").stream().filter(item -> item.msg.startsWith("Release")).count();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static IIcon icon(Activity activity) {
        return ((IconicsImageView) activity.findViewById(R.id.playImg)).getIcon().getIcon();
    }

    /** A SurfaceView whose holder has a surface, as on a device, so the player renders to it. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewShadow extends ShadowSurfaceView {
        /**
         * One holder per shadowed view; its Surface is made once and returned on each getSurface
         * call.
         */
        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Rect getSurfaceFrame() {
                // An empty frame, all four edges 0.
                return new Rect();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // As the @Implementation of SurfaceView.getHolder, the view hands out this holder.
            return holder;
        }
    }
}
