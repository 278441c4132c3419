package com.raltator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.astech.core.utils.PermissionUtils;
import com.ixranex.exoplayer.activity.MainLocalActivity;
import com.ixranex.exoplayer.activity.PlayerActivity;
import com.nbsp.materialfilepicker.utils.FileTypeUtils;
import com.raltator.activity.MainActivityPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import standin.media.MediaStoreStandIn;
import standin.youtube.YouTubeStandInServer;

/**
 * Starts one program under Robolectric the way Android does, prints the texts on its screen and
 * saves a PNG of it (README, "Start"). Not part of the test run: surefire picks it only by name.
 * -Dprogram=main (with the YouTube stand-in up) | local [-Ddir=folder] | player -Dfile=path/to/video.mp4
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String program = System.getProperty("program", "main");
        long wait = Long.getLong("wait", 3000);
        YouTubeStandInServer server = null;
        Activity activity;
        if (program.equals("main")) {
            server = AppRun.startStandIn();
            System.out.println("YouTube stand-in at " + server.baseUrl());
            activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
            AppRun.idleFor(wait);
        } else if (program.equals("local")) {
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
            if (System.getProperty("dir") != null) {
                putOnDevice(fromRoot(System.getProperty("dir")));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
            }
            activity = AppRun.launch(MainLocalActivity.class, AppRun.launcherIntent(MainLocalActivity.class));
            AppRun.idleFor(wait);
        } else {
            MediaCodecs.install();
            File video = fromRoot(System.getProperty("file"));
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                    .setClassName(AppRun.PACKAGE, PlayerActivity.class.getName());
            activity = AppRun.launch(PlayerActivity.class, view);
            // The player's thread waits on the main looper's clock: let it run for the wait.
            for (long ran = 0; ran < wait; ran += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
        }
        for (String text : AppRun.texts(activity.getWindow().getDecorView())) {
            System.out.println("screen: " + text);
        }
        File png = new File(System.getProperty("screen", "target/screens/" + program + ".png")).getAbsoluteFile();
        AppRun.saveScreen(activity, png);
        System.out.println("saved " + png);
        AppRun.stopStandIn(server);
    }

    /** A path as given, relative ones from the repository's root (the run's directory is app/). */
    private static File fromRoot(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(new File("").getAbsoluteFile().getParentFile(), path);
    }

    /**
     * Copies the folder's files into a folder of that name on the device's external storage and
     * adds its video files to the media store, as the device's media scanner would.
     */
    private static void putOnDevice(File dir) throws Exception {
        File onDevice = new File(Environment.getExternalStorageDirectory(), dir.getName());
        onDevice.mkdirs();
        for (File file : dir.listFiles()) {
            if (!file.isFile()) {
                continue;
            }
            File copy = new File(onDevice, file.getName());
            Files.copy(file.toPath(), copy.toPath());
            if (FileTypeUtils.getFileType(copy) != FileTypeUtils.FileType.VIDEO) {
                continue;
            }
            String name = copy.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, copy.getPath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.MediaColumns.SIZE, copy.length());
            values.put(MediaStore.MediaColumns.DATE_ADDED, copy.lastModified() / 1000);
            values.put(MediaStore.Video.VideoColumns.DURATION, durationMs(copy));
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            AppRun.context().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        }
    }

    /** The length the MP4 movie header (mvhd) gives, in ms; 0 for a file without one. */
    private static long durationMs(File video) throws Exception {
        byte[] bytes = Files.readAllBytes(video.toPath());
        for (int i = 4; i + 32 < bytes.length; i++) {
            if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd') {
                ByteBuffer header = ByteBuffer.wrap(bytes, i + 4, bytes.length - i - 4);
                // version 1 has 64-bit times and duration, version 0 32-bit ones
                boolean longTimes = header.getInt() >>> 24 == 1;
                header.position(header.position() + (longTimes ? 16 : 8));
                long timescale = header.getInt();
                long duration = longTimes ? header.getLong() : header.getInt() & 0xffffffffL;
                return duration * 1000 / timescale;
            }
        }
        return 0;
    }
}
