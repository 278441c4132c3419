package com.raltator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The video list the player is playing and the index of the current video. It is sent as the
 * Serializable extra "KEY_PLAYING_VIDEO_LIST" of the ACTION_CONTROLLER_PLAY_PLAYLIST broadcast.
 */
public class PlayingVideoList implements Serializable {
    private List<VideoItem> videos;
    private int index;

    public PlayingVideoList(List<VideoItem> videos, int index) {
        this.videos = videos;
        this.index = index;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Throws IndexOutOfBoundsException if index is outside 0..videos.size()-1, which the
     * constructor does not check.
     */
    public VideoItem getCurrentVideo() {
        return videos.get(index);
    }
}
