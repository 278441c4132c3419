package com.raltator;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.download.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.youtube.YouTubeStandInServer;

/**
 * Runs the app the way Android does under Robolectric: the YouTube stand-in with the settings
 * that point the app at it, activities started by their intents, the main looper driven until
 * a condition holds, and the screen read back as texts or a PNG.
 */
public final class AppRun {

    /**
     * Used as the package of every component name the tests build.
     */
    public static final String PACKAGE = "com.ixranex.playtube.player";

    private AppRun() {
    }

    /** Starts the stand-in and points the cached remote config and the http proxy at it. */
    public static YouTubeStandInServer startStandIn() throws IOException {
        YouTubeStandInServer server = YouTubeStandInServer.start("test-key");
        // commit, not apply, so the config is on disk before the app reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("REMOTE_CONFIG", server.remoteConfigJson()).commit();
        server.useAsHttpProxy();
        return server;
    }

    public static void stopStandIn(YouTubeStandInServer server) {
        // Cleared even when server is null, so later tests do not go through a proxy that has
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    /** Each test has its own database file: drops the app's database singleton that held the last one. */
    public static void freshDatabase() {
        // Found by field name: renaming "instance" in DatabaseManager breaks this.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcherIntent(Class<? extends Activity> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, activity.getName());
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        // Runs the work the activity posted while starting.
        idle();
        return started;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper until the condition holds; background work runs meanwhile. */
    public static void idleUntil(String what, Callable<Boolean> condition) {
        // 10 s of wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                // The real sleep lets background threads make progress between passes.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A thrown exception, including an interrupted sleep, becomes an AssertionError
            // carrying what.
            throw new AssertionError(what, e);
        }
        // fail throws an AssertionError too, which callers like assertRows catch.
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for the given time, letting background work finish. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // One last pass after the deadline, for work posted during the final sleep.
        idle();
    }

    /** The texts of the shown TextViews below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays out the window at a phone's size and saves what it draws as a PNG. */
    public static void saveScreen(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
