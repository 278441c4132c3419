package com.raltator.entity;

/**
 * A video's slot in a playlist. A null id lets the DAO assign the key on insert.
 */
public class PlaylistEntry {
    private Long id;
    private String videoId;
    private long position;

    public PlaylistEntry() {
    }

    public PlaylistEntry(Long id, String videoId, long position) {
        this.id = id;
        this.videoId = videoId;
        this.position = position;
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

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
