/*
 * Runs one video or audio download from start to finish. startVideoDownload or startAudioDownload
 * saves a DownloadItem with status 1 and then asks VideoUrlFetcher or AudioUrlFetcher for a URL.
 * The shared callback passes that URL to startFileDownload, which saves the target path and hands
 * the transfer to FileDownloader. Listener events update the same currentItem and broadcast it
 * through DownloadHelper with status 1, 2 during progress, 3 on completion or 4 on failure.
 * currentItem holds one item at a time, so starting a second download on the same instance
 * replaces it.
 */
package com.raltator.download;

import android.content.Context;

import com.astech.core.utils.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.DownloadItemDao;
import com.raltator.entity.VideoItem;
import com.raltator.video.DownloadFolders;
import com.raltator.video.MediaScanner;

import java.io.File;

public class VideoDownloader {
    private DownloadItem currentItem;
    /**
     * Application context from the FileDownloader library, used for the database and for every
     * broadcast.
     */
    private Context appContext = com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext();
    private DownloadItemDao downloadItemDao = null;
    private VideoUrlFetcher videoFetcher;
    private AudioUrlFetcher audioFetcher;

    public VideoDownloader() {
        downloadItemDao = DatabaseManager.getInstance(appContext).getDaoSession().getDownloadItemDao();
    }

    /**
     * One callback shared by both fetchers and by the server retries started in error().
     */
    private UrlCallback callback = new UrlCallback() {
        @Override
        public void onUrlResolved(String url, boolean allowFallback, String extension) {
            Logger.debug("Streaming URL: " + url);
            startFileDownload(url, allowFallback, extension);
        }

        @Override
        public void onFailure() {
            // Status 4 marks failure; it is set, broadcast with progress 0, then saved.
            currentItem.setStatus(4);
            DownloadHelper.broadcastStatus(appContext, currentItem, 4);
            downloadItemDao.update(currentItem);
        }
    };

    public void startVideoDownload(VideoItem videoItem) {
        // mode 0 = video
        currentItem = new DownloadItem(videoItem, 0);
        // Returns without writing anything when the stored copy of this item is still at status 0,
        // 1 or 2.
        if (isAlreadyDownloading(currentItem)) {
            return;
        }

        currentItem.setStatus(1);
        // Only a zero lastModified is replaced by the current time; a nonzero value from the
        // DownloadItem constructor is kept.
        if (currentItem.getLastModified() == 0) {
            currentItem.setLastModified(System.currentTimeMillis());
        }
        // insertOrReplace writes the row even when a record with the same key already exists, such
        // as one left at status 3 or 4.
        downloadItemDao.insertOrReplace(currentItem);

        DownloadHelper.broadcastStatus(appContext, currentItem, 1);


        videoFetcher = new VideoUrlFetcher(videoItem);
        videoFetcher.extractVideoUrl(appContext, callback);
    }

    public void startAudioDownload(VideoItem videoItem) {
        // mode 1 = audio
        currentItem = new DownloadItem(videoItem, 1);

        if (isAlreadyDownloading(currentItem)) {
            return;
        }

        currentItem.setStatus(1);
        if (currentItem.getLastModified() == 0) {
            currentItem.setLastModified(System.currentTimeMillis());
        }
        downloadItemDao.insertOrReplace(currentItem);

        DownloadHelper.broadcastStatus(appContext, currentItem, 1);

        audioFetcher = new AudioUrlFetcher(videoItem);
        audioFetcher.extractAudioUrl(appContext, callback);
    }

    private void startFileDownload(String url, boolean allowFallback, String extension) {
        // For example, title Song, id abc and extension mp3 give Song-abc.mp3 before sanitizing.
        final String fileTitle = currentItem.getTitle() + "-" + currentItem.getVideoId() + "." + extension;
        final String fileName = MediaScanner.sanitizeFileName(fileTitle);
        final String filePath;
        if (currentItem.getMode() == 0) {
            filePath = DownloadFolders.getVideoFolder() + File.separator + fileName;
        } else {
            filePath = DownloadFolders.getMp3Folder() + File.separator + fileName;
        }

        // The sanitised file name is stored in fileName and the full path in
        // localPath; both are saved before the transfer starts.
        currentItem.setFileName(fileName);
        currentItem.setLocalPath(filePath);
        downloadItemDao.update(currentItem);

        // Up to two automatic retries, a fresh download even if the file already exists, and
        // progress callbacks at most once per second.
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setAutoRetryTimes(2)
                .setForceReDownload(true)
                .setCallbackProgressMinInterval(1000)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        // Kept on the item in memory only; completed() later replaces it with the
                        // written file's length before saving.
                        currentItem.setFileSize(totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        currentItem.setStatus(1);
                        currentItem.setDownloadTaskId(task.getId());
                        currentItem.setFileSize(totalBytes);
                        DownloadHelper.broadcastProgress(appContext, currentItem, 0, 1);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // For example, 512 of 2048 bytes gives 0.25, so 25 percent; a zero
                        // totalBytes makes the float division infinite or NaN instead of throwing.
                        float ratio = soFarBytes * 1.0f / totalBytes;
                        int percentage = (int) (ratio * 100);
                        Logger.debug(task.getFilename() + " " + percentage);
                        // Progress is only broadcast; the database row stays at status 1 until
                        // completion or failure writes it.
                        DownloadHelper.broadcastProgress(appContext, currentItem, percentage, 2);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        currentItem.setStatus(3);
                        // Records the length of the file actually written to filePath.
                        currentItem.setFileSize(Integer.parseInt(String.valueOf(new File(filePath).length())));
                        downloadItemDao.update(currentItem);

                        DownloadHelper.broadcastProgress(appContext, currentItem, 100, 3);

                        MediaScanner.scanFile(appContext, filePath);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Logger.debug("Error");
                        e.printStackTrace();
                        // allowFallback is true only for links from the local extractor, so a
                        // download gets at most one server retry; the server's link arrives with
                        // false, and a second error ends at status 4.
                        if (allowFallback) {
                            // The locally extracted link failed, ask the server instead
                            if (currentItem.getMode() == 0) {
                                videoFetcher.fetchVideoUrlFromServer(callback);
                            } else {
                                audioFetcher.fetchAudioUrlFromServer(callback);
                            }
                        } else {
                            currentItem.setStatus(4);
                            // The local path is cleared before saving, so the failed record refers
                            // to no file.
                            currentItem.setLocalPath("");
                            downloadItemDao.update(currentItem);
                            DownloadHelper.broadcastProgress(appContext, currentItem, 100, 4);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }


    private boolean isAlreadyDownloading(DownloadItem item) {
        // detachAll clears greenDAO's cached entities, so load reads the current row instead of an
        // object cached by this session.
        downloadItemDao.detachAll();
        DownloadItem downloadItem = downloadItemDao.load(item.getUniqueId());

        if (downloadItem != null && (downloadItem.getStatus() == 1 || downloadItem.getStatus() == 0 || downloadItem.getStatus() == 2)) {
            Logger.debug("Cannot download this video because this video is downloading");
            Logger.debug("status: " + downloadItem.getStatus());
            return true;
        }

        return false;
    }

    /**
     * allowFallback tells startFileDownload whether a failed transfer may retry through the
     * fetcher's server method; extension becomes the saved file's suffix.
     */
    public interface UrlCallback {
        void onUrlResolved(String streamingUrl, boolean allowFallback, String extension);

        void onFailure();
    }
}
