/*
 * Pairs a video id string with a playlist id number, and DaoSession registers this class with
 * VideoPlaylistDao. The id is a nullable Long, while playlistId is a primitive long that defaults
 * to 0 when the no-argument constructor is used.
 */
package com.raltator.entity;

public class PlaylistEntry {
    private Long id;
    private String videoId;
    private long playlistId;

    public PlaylistEntry() {
    }

    public PlaylistEntry(Long id, String videoId, long playlistId) {
        this.id = id;
        this.videoId = videoId;
        this.playlistId = playlistId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
