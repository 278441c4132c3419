/*
 * Tests choosing the MP3 download folder from the settings screen that the Download tab opens. A
 * Podcasts folder is made on external storage before the main activity starts. The test checks the
 * default MP3 and video folders, grants storage permission by hand, and picks Podcasts in the
 * MaterialDialog chooser. It then downloads an MP3 from the YouTubeStandInServer and checks the
 * file lands in Podcasts. tearDown unbinds FileDownloader's service and stops the server.
 */
package com.raltator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.core.utils.PermissionUtils;
import com.ixranex.playtube.player.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.raltator.AppRun;
import com.raltator.download.DownloadJobTest;
import com.raltator.fragment.DownloadFragment;
import com.raltator.video.FormatUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.youtube.YouTubeStandInServer;

/** Download folders: the folders, chosen in the settings screen the Download tab opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private YouTubeStandInServer server;

    @After
    public void tearDown() {
        FileDownloader.getImpl().unBindService();
        AppRun.stopStandIn(server);
    }

    @Test
    public void chosenMp3FolderIsShownAndReceivesTheNextMp3() throws Exception {
        AppRun.freshDatabase();
        server = AppRun.startStandIn();
        File storage = Environment.getExternalStorageDirectory();
        File podcasts = new File(storage, "Podcasts");
        // Created before the chooser opens, so it is listed there.
        podcasts.mkdirs();
        MainActivityPlay main = AppRun.launch(MainActivityPlay.class, AppRun.launcherIntent(MainActivityPlay.class));
        DownloadJobTest.list(main, DownloadFragment.class);
        main.findViewById(R.id.settingBtn).performClick();
        // The setting button's click is only recorded; the test launches the recorded intent
        // itself.
        Intent opened = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = AppRun.launch(SettingActivity.class, opened);
        TextView mp3Folder = settings.findViewById(R.id.downloadMusicFolderTextView);
        assertEquals(new File(storage, "MP3 Downloads").getPath(), mp3Folder.getText().toString());
        assertEquals(new File(storage, "Videos").getPath(), ((TextView) settings.findViewById(R.id.downloadVideoFolderTextView)).getText().toString());

        // no storage permission yet: the button asks, and repeats its click once granted
        settings.findViewById(R.id.changeMusicFolder).performClick();
        // Request code 1 is the one passed back by hand in onRequestPermissionsResult below.
        assertEquals(1, shadowOf(settings).getLastRequestedPermission().requestCode);
        DownloadJobTest.grantStorage();
        settings.onRequestPermissionsResult(1, PermissionUtils.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The chooser appears only after the permission result, so the latest dialog is polled.
        DownloadJobTest.await("the folder chooser", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        DownloadJobTest.findText(chooser.getRecyclerView(), "Podcasts").performClick();
        AppRun.idle();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.idle();
        assertEquals(podcasts.getPath(), mp3Folder.getText().toString());

        settings.finish();
        String title = DownloadJobTest.chooseFormat(main, 0, "MP3 (Audio)");
        RecyclerView rows = DownloadJobTest.list(main, DownloadFragment.class);
        // The row is ready once it shows the formatted size of the served sample.m4a.
        DownloadJobTest.awaitRow(rows, 0, FormatUtils.formatFileSize(DownloadJobTest.served("sample.m4a")));
        File mp3 = new File(DownloadJobTest.downloads().get(0).getLocalPath());
        // The file is named title-videoId.mp3 inside the chosen folder: a title "Song" with id
        // "abc" gives Podcasts/Song-abc.mp3.
        assertEquals(new File(podcasts, title + "-" + DownloadJobTest.downloads().get(0).getVideoId() + ".mp3"), mp3);
        assertTrue(mp3.isFile());
    }
}
