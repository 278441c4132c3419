/*
 * Common read-only view of a playable item, implemented by DownloadItem and VideoItem and held by
 * PlaybackQueue.
 */
package com.raltator.entity;

public interface MediaItem {
    String getTitle();

    String getUploaderName();

    String getCoverUrl();

    String getDescription();

    int getDurationMillis();
}
