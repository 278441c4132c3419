/*
 * Holds one downloaded or downloading media item: display fields copied from a VideoItem plus
 * download state (status, local path, progress, task id, file name and size) and a mode. It
 * implements MediaItem so it can go into a PlaybackQueue, and Serializable so it can travel as an
 * intent extra, which is how DownloadFragment receives it. The VideoItem constructor builds a
 * fresh entry, the full constructor restores one with every field, and the setters update download
 * state as it changes. getDurationMillis turns the stored duration text into milliseconds through
 * DurationUtils.
 */
package com.raltator.entity;

import com.raltator.video.DurationUtils;

import java.io.Serializable;

public class DownloadItem implements MediaItem, Serializable {
    private String videoId;
    /**
     * uniqueId is the video id followed by the mode digits; e.g. id "abc" with mode 1 gives
     * "abc1".
     */
    private String uniqueId;
    private String title;
    private String thumbnailUrl;
    private String description;
    private String uploaderName;
    private String durationText;
    /**
     * lastModified starts as the source video's watchedAt value.
     */
    private long lastModified;

    /**
     * status and mode are plain ints; DownloadFragment compares status with 1, 3 and 6 and mode
     * with 0 and 1.
     */
    private int status;
    private String localPath;
    private int progressPercent;
    private int downloadTaskId;
    private String fileName;
    /**
     * fileSize is an int, so its range ends at Integer.MAX_VALUE.
     */
    private int fileSize;

    private int mode;

    public DownloadItem() {
    }

    /**
     * Sets every field as given, in the order the fields are declared; nothing is derived here, so
     * uniqueId must already agree with videoId and mode.
     */
    public DownloadItem(String videoId, String uniqueId, String title,
                        String thumbnailUrl, String description, String uploaderName,
                        String durationText, long lastModified,
                        int status, String localPath, int progressPercent, int downloadTaskId,
                        String fileName, int fileSize, int mode) {
        this.videoId = videoId;
        this.uniqueId = uniqueId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.description = description;
        this.uploaderName = uploaderName;
        this.durationText = durationText;
        this.lastModified = lastModified;
        this.status = status;
        this.localPath = localPath;
        this.progressPercent = progressPercent;
        this.downloadTaskId = downloadTaskId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mode = mode;
    }

    /**
     * Copies display fields from a video. Status, path, progress, task id, file name and size keep
     * their Java defaults (0 or null).
     */
    public DownloadItem(VideoItem item, int mode) {
        this.videoId = item.getVideoId();
        // the same video may be downloaded once per mode
        this.uniqueId = item.getVideoId() + mode;
        this.title = item.getTitle();
        this.thumbnailUrl = item.getThumbnailUrl();
        // description takes the video's getSubtitleText(), which reads VideoItem's channelName
        // field, not its description field.
        this.description = item.getSubtitleText();
        // uploaderName takes VideoItem.getUploader(), which reads that item's durationText field.
        this.uploaderName = item.getUploader();
        // durationText takes VideoItem.getDurationText(), which reads that item's publishDate
        // field.
        this.durationText = item.getDurationText();
        this.lastModified = item.getWatchedAt();
        this.mode = mode;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUploaderName() {
        return uploaderName;
    }

    @Override
    public String getCoverUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getDurationMillis() {
        // Multiplies the parsed value by 1000, so a parse result of 90 gives 90000; the product is
        // an int and overflows for parsed values above 2147483.
        return DurationUtils.parseDuration(durationText) * 1000;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * getUploader and getUploaderName return the same field, as do getThumbnailUrl and
     * getCoverUrl.
     */
    public String getUploader() {
        return uploaderName;
    }

    public String getDurationText() {
        return durationText;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public int getDownloadTaskId() {
        return downloadTaskId;
    }

    public void setDownloadTaskId(int downloadTaskId) {
        this.downloadTaskId = downloadTaskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getMode() {
        return mode;
    }

    /**
     * getSummary and getDescription both return description; VideoItem(DownloadItem) reads it
     * through getSummary.
     */
    public String getSummary() {
        return description;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    /**
     * Changing mode does not recompute uniqueId; the two are derived together only in the
     * VideoItem constructor.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
