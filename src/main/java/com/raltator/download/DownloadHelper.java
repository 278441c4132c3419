/*
 * Starts video or audio downloads from the UI and sends the local broadcasts that report download
 * progress and ask for the storage permission. startDownload and showFormatDialog both check the
 * storage permissions first. If any is missing, they broadcast a permission request and stop, so
 * the user has to start again. Each download runs on a new thread with a fresh VideoDownloader,
 * which reports back through broadcastStatus and broadcastProgress.
 */
package com.raltator.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.core.utils.PermissionUtils;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.VideoItem;
import com.raltator.video.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
    /**
     * Restarts a stored DownloadItem by turning it back into a VideoItem; mode 0 downloads video
     * and any other mode downloads audio.
     */
    public static void startDownload(Activity context, DownloadItem downloadItem) {
        final VideoItem item = new VideoItem(downloadItem);

        if (!PermissionUtils.hasPermissions(context, PermissionUtils.PERMISSIONS)) {
            requestStoragePermission(context);
            return;
        }


        if (downloadItem.getMode() == 0) {
            downloadVideo(context, item);
        } else {
            downloadAudio(context, item);
        }
    }

    // Show dialog chooser
    public static void showFormatDialog(Context context, VideoItem item) {
        if (!PermissionUtils.hasPermissions(context, PermissionUtils.PERMISSIONS)) {
            requestStoragePermission(context);
            return;
        }

        // The order of these entries matters: onSelection maps index 0 to audio and index 1 to
        // video.
        List<String> optionList = new ArrayList<>();
        optionList.add("MP3 (Audio)");
        optionList.add("MP4 (Video)");

        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.download))
                .cancelable(true)
                .content(item.getTitle())
                .items(optionList)
                .itemsColorRes(R.color.main_color)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The ad check runs before the download starts, and only when the dialog
                        // was shown from MainActivityPlay.
                        if (context instanceof MainActivityPlay) {
                            ((MainActivityPlay) context).maybeShowDownloadAd();
                        }

                        switch (which) {
                            case 0:
                                downloadAudio(context, item);
                                break;
                            case 1:
                                downloadVideo(context, item);
                                break;
                        }
                    }
                })
                .negativeText(context.getString(R.string.cancel))
                .show();
    }

    // Start download as video format
    private static void downloadVideo(Context context, final VideoItem video) {
        AnalyticsLogger.logEvent("DL Video");
        Toast.makeText(context, "Start download video " + video.getTitle(), Toast.LENGTH_SHORT).show();
        // The downloader reads and writes the database in its constructor and in
        // startVideoDownload, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoDownloader downloader = new VideoDownloader();
                downloader.startVideoDownload(video);
            }
        }).start();
    }

    // Notify UI when download status changed
    public static void broadcastStatus(Context context, DownloadItem currentItem, int status) {
        // Sends progress 0 with the new status, so a status change also resets the item's progress
        // percent.
        broadcastProgress(context, currentItem, 0, status);
    }

    // Notify UI when download progress changed
    public static void broadcastProgress(Context context, DownloadItem currentItem, int progress, int status) {
        // The progress value goes into progressPercent and the status is set on the item
        // itself before it is sent, so callers' items are changed.
        currentItem.setProgressPercent(progress);
        currentItem.setStatus(status);

        // Receivers of ACTION_UPDATE_DOWNLOAD_STATUS read the item from KEY_DOWNLOAD_VIDEO;
        // putExtra with an object needs it to be Parcelable or Serializable.
        Intent intent = new Intent("ACTION_UPDATE_DOWNLOAD_STATUS");
        intent.putExtra("KEY_DOWNLOAD_VIDEO", currentItem);

        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Start download as audio (mp3) format
    private static void downloadAudio(Context context, final VideoItem video) {
        AnalyticsLogger.logEvent("DL MP3 Audio");
        Toast.makeText(context, "Start download MP3 " + video.getTitle(), Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoDownloader downloader = new VideoDownloader();
                downloader.startAudioDownload(video);
            }
        }).start();
    }

    /**
     * Broadcasts a local request to ask the user for the storage permission.
     *
     * @param context context used to send the local broadcast
     */
    private static void requestStoragePermission(Context context) {
        // Only a broadcast is sent here; whichever receiver handles it has to show the actual
        // permission request.
        Intent intent = new Intent("ACTION_REQUEST_STORAGE_PERMISSION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
