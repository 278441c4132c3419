/*
 * Serializable record of a video folder: its path, the path of the video used as its cover, and
 * the VideoItem entries inside it. Equality depends only on the path.
 */
package com.ixranex.exoplayer.model;

import com.raltator.entity.VideoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoDirectory implements Serializable {
    private String path;
    private String coverVideoPath;
    private List<VideoItem> videos;

    /**
     * Leaves path, coverVideoPath and videos null.
     */
    public VideoDirectory() {
    }

    /**
     * Starts with an empty, modifiable list for callers to fill.
     */
    public VideoDirectory(String path, String coverVideoPath) {
        this.path = path;
        this.coverVideoPath = coverVideoPath;
        this.videos = new ArrayList<>();
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        // Takes the last path segment. For example, "/sdcard/Movies" gives "Movies".
        return org.apache.commons.io.FilenameUtils.getName(path);
    }

    public String getCoverVideoPath() {
        return coverVideoPath;
    }

    @Override
    public boolean equals(Object obj) {
        // Two directories are equal when their paths match; coverVideoPath and videos are ignored.
        return obj instanceof VideoDirectory && path.equals(((VideoDirectory) obj).path);
    }

    public List<VideoItem> getVideos() {
        // Returns the stored list itself, so additions made by callers change this directory.
        return videos;
    }
}
