/*
 * Holds a video's metadata and serves it both through MediaItem and through its own getters, so it
 * can sit in a PlaybackQueue and travel as a Serializable extra. Several accessors use a field of
 * a different name: setChannelName writes durationText, setDurationText writes publishDate,
 * setPublishDate writes subtitle and setSubtitle writes channelName, and the matching getters read
 * those same fields back. The DownloadItem and six-argument constructors follow that layout, while
 * the twelve-argument constructor assigns each parameter to the field of its own name.
 */
package com.raltator.entity;

import com.raltator.video.DurationUtils;

import java.io.Serializable;

public class VideoItem implements MediaItem, Serializable {
    private String videoId;
    private String title;
    private String description;
    private String thumbnailUrl;
    private String channelName;
    private String durationText;
    private String publishDate;
    private String subtitle;
    /**
     * The three counts are longs that InfoFragment formats for display; they stay 0 unless set.
     */
    private long viewCount;
    private long likeCount;
    private long dislikeCount;
    private long watchedAt;

    /**
     * category, sourceUrl and thumbnailCopy are set only by the six-argument constructor and read
     * by getResolution, getDisplayName and getFilePath.
     */
    private String category;
    private String sourceUrl;
    private String thumbnailCopy;

    public VideoItem() {
    }

    /**
     * Maps resolution to category, displayName to sourceUrl, durationText to publishDate, and
     * filePath to both thumbnailUrl and thumbnailCopy, so the file path also serves as the cover
     * URL.
     */
    public VideoItem(String videoId, String resolution, String title,
                     String filePath, String displayName, String durationText) {
        this.videoId = videoId;
        this.category = resolution;
        this.title = title;
        this.thumbnailUrl = filePath;
        this.thumbnailCopy = filePath;
        this.sourceUrl = displayName;
        this.publishDate = durationText;
    }

    /**
     * Reverses DownloadItem(VideoItem, int): the download's description goes back into
     * channelName, its uploader into durationText and its duration text into publishDate, so
     * getSubtitleText, getUploader and getDurationText return what the download was built from.
     * Description and counts stay null or 0.
     */
    public VideoItem(DownloadItem item) {
        this.videoId = item.getVideoId();
        this.title = item.getTitle();
        this.thumbnailUrl = item.getThumbnailUrl();
        this.channelName = item.getSummary();
        this.durationText = item.getUploader();
        this.publishDate = item.getDurationText();
        this.watchedAt = item.getLastModified();
    }

    public VideoItem(String videoId, String title, String description, String thumbnailUrl,
                     String channelName, String durationText, String publishDate, String subtitle,
                     long viewCount, long likeCount, long dislikeCount, long watchedAt) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.channelName = channelName;
        this.durationText = durationText;
        this.publishDate = publishDate;
        this.subtitle = subtitle;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.watchedAt = watchedAt;
    }

    /**
     * Reads durationText, the field setChannelName writes.
     */
    @Override
    public String getUploaderName() {
        return durationText;
    }

    @Override
    public String getCoverUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getDescription() {
        // This returns channelName, which setSubtitle writes. getVideoDescription returns the
        // description field.
        return channelName;
    }

    @Override
    public int getDurationMillis() {
        // Parses publishDate, the field setDurationText writes, and scales it by 1000 as
        // DownloadItem does.
        return DurationUtils.parseDuration(publishDate) * 1000;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only getter for the description field; setDescription writes it directly.
     */
    public String getVideoDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUploader() {
        return durationText;
    }

    public void setChannelName(String channelName) {
        this.durationText = channelName;
    }

    public String getDurationText() {
        return publishDate;
    }

    public void setDurationText(String durationText) {
        this.publishDate = durationText;
    }

    /**
     * Reads subtitle, the field setPublishDate writes.
     */
    public String getPublishDate() {
        return subtitle;
    }

    public void setPublishDate(String publishDate) {
        this.subtitle = publishDate;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public long getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(long dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public long getWatchedAt() {
        return watchedAt;
    }

    public void setWatchedAt(long watchedAt) {
        this.watchedAt = watchedAt;
    }

    /**
     * Reads the same field as getDescription.
     */
    public String getSubtitleText() {
        return channelName;
    }

    public void setSubtitle(String subtitle) {
        this.channelName = subtitle;
    }

    public String getFilePath() {
        return thumbnailCopy;
    }

    public String getResolution() {
        return category;
    }

    public String getDisplayName() {
        return sourceUrl;
    }
}
