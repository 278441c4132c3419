/*
 * Tests MainLocalActivity's video library and file browser on mp4 copies made in external storage
 * and registered through the MediaStoreStandIn provider. setUp adds three videos whose dates and
 * durations fix the order and the texts that the assertions expect. The helpers lay the window out
 * at 1080x1920, find the first shown RecyclerView, read its rows as lists of texts, and click
 * rows, popup-menu items and dialog buttons, idling the main looper after each. MediaScannerShadow
 * records every scanned path in the static list and removes store rows whose files are gone, which
 * is how deletions reach the library. runUntil, copySample, insert and laidOut are also used by
 * LocalPlayerTest.
 */
package com.ixranex.exoplayer.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.core.utils.PermissionUtils;
import com.astech.util.SharedPrefs;
import com.ixranex.exoplayer.model.VideoInfo;
import com.ixranex.playtube.player.R;
import com.raltator.AppRun;
import com.raltator.MediaCodecs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.media.MediaStoreStandIn;

/**
 * The local video library and the file browser of MainLocalActivity, on video files made in the
 * test's storage and registered in the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalVideosTest.MediaScannerShadow.class)
public class LocalVideosTest {

    /**
     * The files table: inserts here and the scanner's deletes both use this URI.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");
    /**
     * Static so that the static shadow method can reach it; setUp clears it because it outlives
     * each test.
     */
    private static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

    private File movies;

    @Before
    public void setUp() throws Exception {
        // Registered before the inserts below, which go through the content resolver to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        scanned.clear();
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Dates 100, 200 and 300 set the order: b.mp4 is newest, then c.mp4, then a.mp4.
        addVideo(movies, "a.mp4", 100, 3000L, 0);
        addVideo(new File(movies.getParentFile(), "DCIM/Camera"), "c.mp4", 200, 3000L, 0);
        // 65000 ms shows as 01:05; the 2,500,000 padding bytes give b.mp4 the size that Details
        // shows as "2 MB".
        addVideo(movies, "b.mp4", 300, 65000L, 2_500_000);
    }

    @Test
    public void libraryAsksPermissionThenListsFoldersAndOpensAGridThatPlays() {
        // Permission is not granted yet, so the activity asks for it on start.
        MainLocalActivity activity = AppRun.launch(MainLocalActivity.class, AppRun.launcherIntent(MainLocalActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the low 16 bits are compared, leaving out any bits above them in the code that was
        // recorded.
        assertEquals(100, request.requestCode & 0xffff);
        // With no rows expected, this waits for an empty list, since nothing is readable before
        // the grant.
        assertRows(activity);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        // Both results are 0, PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // Newest first: b.mp4 (Movies) was added last, then c.mp4 (Camera); a.mp4 merges into Movies.
        assertRows(activity, asList("Movies", "2"), asList("Camera", "1"));

        // Row 0 is Movies; clicking it opens that folder's grid.
        shownList(activity).getChildAt(0).performClick();
        // Grid rows show the duration, then the name, newest first.
        assertRows(activity, asList("01:05", "b.mp4"), asList("00:03", "a.mp4"));
        RecyclerView grid = shownList(activity);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Child 1 is a.mp4, the older video.
        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The player gets the video as a serializable VideoInfo under "KEY_VIDEO".
        assertEquals(new File(movies, "a.mp4").getPath(), ((VideoInfo) started.intent.getSerializableExtra("KEY_VIDEO")).getPath());
        // The player's return with request code 100 counts toward the interstitial.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The count was 0 before, so one returned player makes it 1.
        assertEquals(1, SharedPrefs.getInstance().getInt("ADS_COUNT"));

        // Back from the grid returns to the folders instead of closing the screen.
        activity.onBackPressed();
        assertRows(activity, asList("Movies", "2"), asList("Camera", "1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFolderGridRecreatedByTheSystemShowsItsVideosAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        ActivityController<MainLocalActivity> controller = Robolectric.buildActivity(MainLocalActivity.class,
                AppRun.launcherIntent(MainLocalActivity.class)).setup();
        assertRows(controller.get(), asList("Movies", "2"), asList("Camera", "1"));
        shownList(controller.get()).getChildAt(0).performClick();
        assertRows(controller.get(), asList("01:05", "b.mp4"), asList("00:03", "a.mp4"));

        // After the system rebuilds the activity, the same folder's grid is shown again.
        controller.recreate();
        assertRows(controller.get(), asList("01:05", "b.mp4"), asList("00:03", "a.mp4"));
    }

    @Test
    public void browserListsAFolderAndPlaysThePickedFile() throws Exception {
        // A subfolder and a file that is not a video, so the browser must list more than videos.
        new File(movies, "Trips").mkdirs();
        Files.write(new File(movies, "notes.txt").toPath(), "notes".getBytes());
        MediaCodecs.install();
        MainLocalActivity activity = launchWithPermission();
        // This tab holds the file browser, where the Movies row opens the folder's listing.
        activity.findViewById(R.id.tab_setting).performClick();
        AppRun.idle();
        clickRow(activity, "Movies");
        // Videos show only their names, while the folder and the text file carry a type label.
        assertRows(activity, asList("Trips", "Folder"), asList("a.mp4"), asList("b.mp4"), asList("notes.txt", "Document"));

        clickRow(activity, "b.mp4");
        // Robolectric does not start the next activity, so the test builds the player from the
        // intent the browser sent.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // The player shows 00:03 for b.mp4 although its store row says 65000 ms, so this time
        // comes from the file itself.
        runUntil("the player ready on b.mp4", () -> AppRun.texts(player.getWindow().getDecorView())
                .containsAll(asList("b.mp4", "00:03")));
        player.finish();

        // The first back leaves Movies for the listing above it; the second closes the screen.
        activity.onBackPressed();
        AppRun.idle();
        assertTrue(AppRun.texts(shownList(activity)).contains("Movies"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsAndDeletingAVideoThenAFolder() {
        MainLocalActivity activity = launchWithPermission();
        assertRows(activity, asList("Movies", "2"), asList("Camera", "1"));
        shownList(activity).getChildAt(0).performClick();
        assertRows(activity, asList("01:05", "b.mp4"), asList("00:03", "a.mp4"));
        // Row 0 is b.mp4, the newest.
        shownList(activity).getChildAt(0).findViewById(R.id.menuBtn).performClick();
        pickMenuItem("Details");
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        File b = new File(movies, "b.mp4");
        // Name, size, the row's resolution, the duration and the path, in that order.
        assertEquals(asList("b.mp4", "2 MB", "160x90", "01:05", b.getPath()), AppRun.texts(details.getCustomView()));
        details.dismiss();

        // Lets the dismissed dialog settle before the next popup opens.
        AppRun.idle();
        shownList(activity).getChildAt(0).findViewById(R.id.menuBtn).performClick();
        pickMenuItem("Delete");
        // Confirming deletes the file; the scan that follows drops its row, so only a.mp4 is left.
        confirm();
        assertRows(activity, asList("00:03", "a.mp4"));
        assertFalse(b.exists());
        // One scan, of the deleted file only.
        assertEquals(asList(b.getPath()), scanned);
        activity.onBackPressed();
        // The scan of the deleted file reloaded the folders.
        assertRows(activity, asList("Camera", "1"), asList("Movies", "1"));

        // Child 1 is now Movies.
        shownList(activity).getChildAt(1).findViewById(R.id.menuBtn).performClick();
        pickMenuItem("Delete folder");
        confirm();
        assertRows(activity, asList("Camera", "1"));
        assertFalse(movies.exists());
        // Both the folder and the file inside it were scanned.
        assertTrue(scanned.containsAll(asList(new File(movies, "a.mp4").getPath(), movies.getPath())));
    }

    /**
     * Granting before launch means no permission request is made.
     */
    private MainLocalActivity launchWithPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        return AppRun.launch(MainLocalActivity.class, AppRun.launcherIntent(MainLocalActivity.class));
    }

    /** Lets the clock run (the player's thread waits on it) until the condition holds. */
    static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds, each moving the looper clock by 20 ms and sleeping 5 ms of real time:
        // at most 20 s of looper time. The condition is checked first, so one that already holds
        // returns without idling.
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Copies the sample video, padded with zero bytes, to file. */
    static File copySample(File file, int padding) throws Exception {
        // Creates missing parent folders, such as DCIM/Camera.
        file.getParentFile().mkdirs();
        // The sample is a classpath resource; try-with-resources closes both streams, even when
        // the copy fails.
        try (InputStream in = LocalVideosTest.class.getResourceAsStream("/standin/youtube/sample.mp4");
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
            // new byte[padding] is all zeros; a padding of 0 writes nothing.
            out.write(new byte[padding]);
        }
        return file;
    }

    private static void addVideo(File dir, String name, long dateAdded, Long durationMs, int padding) throws Exception {
        insert(copySample(new File(dir, name), padding).getPath(), dateAdded, durationMs);
    }

    /**
     * durationMs is a boxed Long, so a caller may pass null and store no duration.
     */
    public static void insert(String path, long dateAdded, Long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        String name = path == null ? "" : new File(path).getName();
        // Title is the name with ".mp4" removed, for example "a.mp4" becomes "a".
        values.put(MediaStore.MediaColumns.TITLE, name.replace(".mp4", ""));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // Every row claims 160x90, the size that the Details dialog shows.
        values.put(MediaStore.Video.VideoColumns.RESOLUTION, "160x90");
        values.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // Marks the row as a video in the files table.
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        AppRun.context().getContentResolver().insert(FILES, values);
    }

    /** The screen laid out at a phone's size. */
    static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs force the phone size, whatever the window would pick, so sizes and
        // visibility can be read after layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The shown list of the screen (folders, grid or files). */
    private static RecyclerView shownList(Activity activity) {
        // The first shown RecyclerView in a depth-first walk, measured and laid out anew on each
        // call.
        return find(laidOut(activity), RecyclerView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown also requires every ancestor to be visible, so a hidden list is skipped even
        // when its own visibility is VISIBLE.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // Children are searched in order and the first match wins; a leaf or a branch with no
        // match gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the shown list's rows show these texts. */
    private static void assertRows(Activity activity, List<?>... expected) {
        try {
            // Waits up to 10 s; on a timeout, the assertEquals below reports the expected and
            // actual rows in its failure message.
            AppRun.idleUntil("rows", () -> rows(activity).equals(asList(expected)));
        } catch (AssertionError timedOut) {
            assertEquals(asList(expected), rows(activity));
        }
    }

    private static List<List<String>> rows(Activity activity) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView list = shownList(activity);
        // Only the child views the RecyclerView currently holds are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(AppRun.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static void clickRow(Activity activity, String text) {
        RecyclerView list = shownList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose texts contain the given text is clicked, then the looper is
            // idled.
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                AppRun.idle();
                return;
            }
        }
        // The failure message lists the shown texts so a missing row is easy to spot.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    /** Picks an item of the popup menu that is showing. */
    private static void pickMenuItem(String title) {
        AppRun.idle();
        // Searches the latest popup's content view for its shown ListView.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                // No row view is passed; the position and the id are both i.
                list.performItemClick(null, i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle();
    }

    /** The media scanner: a path whose file is gone leaves the media store, then the caller hears. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScannerShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path is recorded, removed from the store by its _data value when its file no
            // longer exists, and then reported to the callback with a null Uri.
            for (String path : paths) {
                scanned.add(path);
                if (!new File(path).exists()) {
                    context.getContentResolver().delete(FILES, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                }
                if (callback != null) {
                    callback.onScanCompleted(path, null);
                }
            }
        }
    }
}
