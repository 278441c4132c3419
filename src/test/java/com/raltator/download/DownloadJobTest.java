/*
 * Drives the download flow of MainActivityPlay under Robolectric against the YouTubeStandInServer
 * from AppRun.startStandIn. It covers picking a format from a Hot videos row's menu, the Download
 * tab rows this produces, tapping those rows and using their menu, and two plain formatting
 * helpers. Each test starts from a fresh database and a newly started server, and tearDown unbinds
 * FileDownloader and stops the server. The public static helpers are shared with other tests.
 * Among them, await keeps everything moving: it runs FileDownloadService in-process, records every
 * other service start in startedServices, and advances the main looper. Rows are read back through
 * dao(), which detaches cached entities so each read reflects the database.
 */
package com.raltator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.core.utils.PermissionUtils;
import com.astech.util.SharedPrefs;
import com.ixranex.exoplayer.activity.PlayerActivity;
import com.ixranex.exoplayer.model.VideoInfo;
import com.ixranex.playtube.player.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.raltator.AppRun;
import com.raltator.activity.MainActivityPlay;
import com.raltator.activity.MusicPlayerActivity;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.DownloadItemDao;
import com.raltator.entity.PlaybackQueue;
import com.raltator.entity.VideoItem;
import com.raltator.fragment.DownloadFragment;
import com.raltator.fragment.TopVideoFragment;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.video.DownloadFolders;
import com.raltator.video.FormatUtils;
import com.raltator.video.MediaScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.youtube.YouTubeStandInServer;

/** Downloads: from a Hot videos row's menu, the Download tab's rows and their menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    /** Services the app started that are not the in-process downloader, newest last. */
    public static final List<Intent> startedServices = new ArrayList<>();

    private YouTubeStandInServer server;

    @Before
    public void setUp() throws Exception {
        // The database is reset and startedServices cleared before the server starts, so rows or
        // service starts left by an earlier test cannot satisfy this test's awaits.
        AppRun.freshDatabase();
        startedServices.clear();
        server = AppRun.startStandIn();
    }

    @After
    public void tearDown() {
        // Releases the downloader binding made once await has started the in-process service, so
        // that binding does not carry into the next test.
        FileDownloader.getImpl().unBindService();
        AppRun.stopStandIn(server);
    }

    @Test
    public void mp4ChosenForAHotVideoIsDownloadedIntoTheVideoFolderAndOpensInThePlayer() throws Exception {
        // Storage must be granted before launch, or the Download entry asks for permission instead
        // of showing the formats.
        grantStorage();
        MainActivityPlay activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // The returned Hot row title is needed below to build the expected file name.
        String title = chooseFormat(activity, 0, "MP4 (Video)");

        RecyclerView rows = list(activity, DownloadFragment.class);
        // The row counts as finished once it shows the served file's size through formatFileSize;
        // a 1536-byte file, for example, would show "1.5 KB".
        awaitRow(rows, 0, FormatUtils.formatFileSize(served("sample.mp4")));
        DownloadItem done = downloads().get(0);
        // 3 is the status the finished MP4 row carries.
        assertEquals(3, done.getStatus());
        File file = new File(done.getLocalPath());
        // Expected file: the video folder, then the title, a dash, the video id and ".mp4".
        assertEquals(new File(DownloadFolders.getVideoFolder(), title + "-" + done.getVideoId() + ".mp4"), file);
        assertEquals(served("sample.mp4"), file.length());
        assertEquals(file.length(), done.getFileSize());
        // The finished file must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));

        // Tapping a finished MP4 row starts PlayerActivity, with a VideoInfo under "KEY_VIDEO"
        // that points at the downloaded file.
        rows.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(file.getPath(), ((VideoInfo) player.getSerializableExtra("KEY_VIDEO")).getPath());
    }

    @Test
    public void downloadAsksForStoragePermissionFirst() throws Exception {
        MainActivityPlay activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // Holds whatever request came before, possibly null, so assertNotSame below proves that a
        // new permission request was made.
        Object atStart = shadowOf(activity).getLastRequestedPermission();
        openRowMenu(activity, 0, "Download");
        assertNotSame(atStart, shadowOf(activity).getLastRequestedPermission());
        // 100 is the request code the Download entry uses when it asks for storage.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // While the permission is missing, no MaterialDialog with formats may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        grantStorage();
        openRowMenu(activity, 0, "Download");
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("MP3 (Audio)"));
    }

    @Test
    public void extractorFailureFallsBackToTheServerAndAServerRefusalFails() throws Exception {
        grantStorage();
        MainActivityPlay activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // The Hot list is loaded before the proxy is changed, so its rows already exist.
        list(activity, TopVideoFragment.class);
        // Binding port 0 picks a free port, and closing the socket at the end of the try leaves
        // that port with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            // the extractor's plain-http watch page requests now find nobody
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        RecyclerView rows = list(activity, DownloadFragment.class);
        chooseFormat(activity, 0, "MP3 (Audio)");
        // Even with the extractor failing, the MP3 still arrives, byte for byte the server's
        // sample.mp3.
        awaitRow(rows, 0, FormatUtils.formatFileSize(served("sample.mp3")));
        assertEquals(served("sample.mp3"), new File(downloads().get(0).getLocalPath()).length());

        // With the download APIs down, row 1's MP4 becomes the newest Download row, at index 0,
        // and ends as "Failed".
        server.setDownloadApisDown(true);
        chooseFormat(activity, 1, "MP4 (Video)");
        awaitRow(rows, 0, "Failed");
        // 4 is the status a failed row carries; mode 0 is what this MP4 choice stored.
        assertEquals(4, downloads().get(0).getStatus());
        assertEquals(0, downloads().get(0).getMode());
        // DOWNLOAD_COUNT counts both attempts, the failed one included.
        assertEquals(2, SharedPrefs.getInstance().getInt("DOWNLOAD_COUNT"));

        // once the server answers again, the row's "Download again" gets the server's MP4
        server.setDownloadApisDown(false);
        // "Download again" reuses the failed row, so the list still holds 2 items afterwards.
        openRowMenu(rows, 0, "Download again");
        awaitRow(rows, 0, FormatUtils.formatFileSize(served("sample.mp4")));
        assertEquals(3, downloads().get(0).getStatus());
        assertEquals(2, downloads().size());

        // an MP3 link API that answers with a page instead of the link's JSON fails the row too
        PreferenceManager.getDefaultSharedPreferences(AppRun.context()).edit()
                .putString("REMOTE_CONFIG", server.remoteConfigJson().replace("/api/mp3?id=", "/watch?v=")).commit();
        // REMOTE_CONFIG was written synchronously with commit(), so this choice already reads the
        // rewritten MP3 link path.
        chooseFormat(activity, 2, "MP3 (Audio)");
        awaitRow(rows, 0, "Failed");
        assertEquals(4, downloads().get(0).getStatus());
    }

    @Test
    public void aDownloadDoesNotStartTwiceWhileRunningButAgainWhenFinished() throws Exception {
        grantStorage();
        AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        // The first catalog video is used, so the id matches a video the server can serve.
        YouTubeStandInServer.Video video = server.catalog().get(0);
        VideoItem item = new VideoItem(video.id, video.title, "", "", "", video.channelTitle, "1:00", "", 0, 0, 0, 0);
        // Mode 1, the same mode used for the stored MP3 rows in rowsArePrunedOpenedAndDeleted.
        DownloadItem running = new DownloadItem(item, 1);
        // Status 2 marks the download as running, to match the test's premise.
        running.setStatus(2);
        dao().insert(running);

        // An item already at status 2 is left at 2, so no second download starts.
        new VideoDownloader().startAudioDownload(item);
        assertEquals(2, dao().load(running.getUniqueId()).getStatus());

        // Once the stored row is marked 3, a new start resets that same row, with the same
        // uniqueId, to 1 and then runs it to 3 again.
        running.setStatus(3);
        dao().update(running);
        new VideoDownloader().startAudioDownload(item);
        assertEquals(1, dao().load(running.getUniqueId()).getStatus());
        await("the new download", () -> dao().load(running.getUniqueId()).getStatus() == 3);
    }

    @Test
    public void rowsArePrunedOpenedAndDeleted() throws Exception {
        grantStorage();
        File mp3Folder = new File(DownloadFolders.getMp3Folder());
        // "gone" points at a file that is never written, so the launch prunes its row.
        DownloadItem gone = stored("gone", 1, 3, new File(mp3Folder, "gone.mp3"));
        DownloadItem first = stored("first", 1, 3, write(new File(mp3Folder, "first.mp3")));
        DownloadItem second = stored("second", 1, 3, write(new File(mp3Folder, "second.mp3")));
        File partial = new File(DownloadFolders.getVideoFolder(), "partial.mp4");
        // Only FileDownloader's temp file for partial.mp4 exists; this is enough to keep the
        // unfinished row listed.
        write(new File(FileDownloadUtils.getTempPath(partial.getPath())));
        stored("partial", 0, 2, partial);
        MainActivityPlay activity = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        RecyclerView rows = list(activity, DownloadFragment.class);
        // Three rows remain: partial, second and first, with gone pruned from the database.
        await("rows", () -> rows.getChildCount() == 3);
        assertNull(dao().load(gone.getUniqueId()));

        // newest first: partial, second, first; a finished MP3 plays the downloaded MP3s
        rows.getChildAt(1).performClick();
        // Waits until await has recorded a service start other than the downloader's.
        Intent service = startedService(activity.getApplication());
        assertEquals(MusicPlayerService.class.getName(), service.getComponent().getClassName());
        PlaybackQueue queue = (PlaybackQueue) service.getSerializableExtra("KEY_LIST_PLAYING_TRACK_LIST");
        // The queue holds the two finished MP3s, not the unfinished MP4, and its current item is
        // the tapped row.
        assertEquals(2, queue.getItems().size());
        assertEquals(second.getLocalPath(), ((DownloadItem) queue.getCurrentItem()).getLocalPath());
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Delete asks for confirmation; only the positive button removes both the file and the
        // row.
        openRowMenu(rows, 1, "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await("finished row deleted", () -> rows.getChildCount() == 2);
        assertFalse(new File(second.getLocalPath()).exists());
        assertNull(dao().load(second.getUniqueId()));

        // Row 0 is now the unfinished MP4, and deleting it also removes the downloader's temp
        // file.
        openRowMenu(rows, 0, "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await("unfinished row deleted", () -> rows.getChildCount() == 1);
        assertFalse(new File(FileDownloadUtils.getTempPath(partial.getPath())).exists());
        assertEquals(1, downloads().size());
        assertEquals(first.getUniqueId(), downloads().get(0).getUniqueId());
    }

    @Test
    public void fileSizesAndNamesAreFormatted() {
        // A zero size formats as an empty string; 1536 is 1.5 × 1024, hence "1.5 KB".
        assertEquals("", FormatUtils.formatFileSize(0));
        assertEquals("512 B", FormatUtils.formatFileSize(512));
        assertEquals("1.5 KB", FormatUtils.formatFileSize(1536));
        assertEquals("3 MB", FormatUtils.formatFileSize(3 * 1024 * 1024));
        // The characters / \ : ? % " < > | * # are dropped, while letters, digits, spaces, dashes
        // and dots are kept.
        assertEquals("AC DC Live 100 - ab.mp3", MediaScanner.sanitizeFileName("A/C\\ DC: Live? 100%\"<>|*#\" - ab.mp3"));
    }

    // ---- helpers, also used by the settings test ---------------------------------------------

    public static void grantStorage() {
        // Grants every permission in PermissionUtils.PERMISSIONS to the shadow application.
        shadowOf((Application) AppRun.context()).grantPermissions(PermissionUtils.PERMISSIONS);
    }

    /** Drives the main looper with its clock running and starts the in-process downloader service. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The 20-second limit is wall-clock time; the condition is checked first, so an
        // already-true condition returns without pumping.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Drains every pending service start. startsWith also matches FileDownloadService's
            // nested classes, which run in-process through SharedMainProcessService, and all other
            // starts are kept for startedService.
            for (Intent started; (started = shadowOf((Application) AppRun.context()).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().startsWith(FileDownloadService.class.getName())) {
                    Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
                } else {
                    startedServices.add(started);
                }
            }
            // Advancing the looper clock by 50 ms runs delayed posts, and the short real sleep
            // gives background download threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Only the Hot videos tab is awaited, because its rows load from the server; other tabs are
     * returned at once, possibly still empty.
     */
    public static RecyclerView list(MainActivityPlay activity, Class<? extends Fragment> tab) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
                if (tab == TopVideoFragment.class) {
                    await("hot videos", () -> list.getChildCount() > 1);
                }
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Chooses Download, then the given format, in a Hot videos row's menu; returns its title. */
    public static String chooseFormat(MainActivityPlay activity, int row, String format) throws Exception {
        openRowMenu(activity, row, "Download");
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), format).performClick();
        // The title is read from the Hot row after the click, from its R.id.textView.
        return ((TextView) list(activity, TopVideoFragment.class).getChildAt(row).findViewById(R.id.textView)).getText().toString();
    }

    static void openRowMenu(MainActivityPlay activity, int row, String entry) throws Exception {
        openRowMenu(list(activity, TopVideoFragment.class), row, entry);
    }

    /**
     * Clicks the row's menu button, then every popup entry whose text equals entry; if none
     * matches, nothing is clicked and no error is raised.
     */
    static void openRowMenu(RecyclerView rows, int row, String entry) {
        rows.getChildAt(row).findViewById(R.id.menuBtn).performClick();
        AppRun.idle();
        // The popup is taken as the application's latest popup window, which is why it must have
        // been shown by the idle above.
        ListView menu = find(shadowOf((Application) AppRun.context()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(entry)) {
                menu.performItemClick(null, i, i);
            }
        }
        AppRun.idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (the child of a RecyclerView) that shows the text. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return view instanceof RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
            }
        }
        return null;
    }

    public static void awaitRow(RecyclerView rows, int row, String text) throws Exception {
        // The child count is checked first, so getChildAt never yields null before the row exists.
        await("row " + row + " showing " + text, () -> rows.getChildCount() > row
                && AppRun.texts(rows.getChildAt(row)).contains(text));
    }

    /**
     * Byte length of the named resource stored beside YouTubeStandInServer, which is what the
     * server sends for that media.
     */
    public static long served(String media) throws IOException {
        try (InputStream in = YouTubeStandInServer.class.getResourceAsStream(media)) {
            return in.readAllBytes().length;
        }
    }

    static DownloadItemDao dao() {
        DownloadItemDao dao = DatabaseManager.getInstance(AppRun.context()).getDaoSession().getDownloadItemDao();
        // detachAll empties the identity scope, so loads read the database instead of returning
        // entity objects the test already holds, such as running above.
        dao.detachAll();
        return dao;
    }

    public static List<DownloadItem> downloads() {
        // Newest timeStamp first, so index 0 is the most recently started download.
        return dao().queryBuilder().orderDesc(DownloadItemDao.Properties.timeStamp).list();
    }

    private static DownloadItem stored(String id, int mode, int status, File file) {
        VideoItem video = new VideoItem(id, id, "", "", "", "Uploader", "1:00", "", 0, 0, 0, 0);
        DownloadItem item = new DownloadItem(video, mode);
        item.setStatus(status);
        item.setLocalPath(file.getPath());
        item.setLastModified(System.nanoTime());
        dao().insert(item);
        return item;
    }

    /**
     * Creates the parent folders and writes three bytes, so the file exists and is not empty.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static Intent startedService(Application app) throws Exception {
        await("a service start", () -> !startedServices.isEmpty());
        // Returns the newest recorded start after waiting for at least one.
        return startedServices.get(startedServices.size() - 1);
    }
}
