/*
 * Checks how VideoFolderLoader.scanVideos groups MediaStore rows into folders when some rows lack
 * a path or a duration. Rows are inserted through LocalVideosTest.insert into a Robolectric
 * content provider registered under MediaStore's authority before each test.
 */
package com.raltator.presenter;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;

import com.ixranex.exoplayer.activity.LocalVideosTest;
import com.ixranex.exoplayer.model.VideoDirectory;
import com.raltator.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.media.MediaStoreStandIn;

/**
 * Media store rows the library cannot use as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFolderLoaderTest {

    @Before
    public void setUp() {
        // Registers a fresh provider before every test, so no rows carry over between tests.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void rowsWithoutPathAreSkippedAndARowWithoutDurationShowsZero() {
        LocalVideosTest.insert("/sdcard/Old/a.mp4", 100, 3000L);
        LocalVideosTest.insert("/sdcard/Movies/b.mp4", 200, null);
        LocalVideosTest.insert(null, 300, 3000L);
        LocalVideosTest.insert("/sdcard/Movies/c.mp4", 400, 3000L);

        // The row without a path is passed over; the one without a duration is listed with 0,
        // and the scan goes on past it.
        List<VideoDirectory> folders = new VideoFolderLoader(AppRun.context()).scanVideos();
        assertEquals(Arrays.asList("/sdcard/Movies", "/sdcard/Old"), paths(folders));
        // Movies holds b and c; the row with no path joins no folder.
        assertEquals(2, folders.get(0).getVideos().size());
        // The second video in Movies has no stored duration, so it shows "00:00".
        assertEquals("00:00", folders.get(0).getVideos().get(1).getDurationText());
    }

    private static List<String> paths(List<VideoDirectory> folders) {
        List<String> paths = new ArrayList<>();
        for (VideoDirectory folder : folders) {
            paths.add(folder.getPath());
        }
        return paths;
    }
}
