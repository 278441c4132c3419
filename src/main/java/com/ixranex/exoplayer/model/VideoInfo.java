/*
 * Serializable title and path of one video. PlayerActivity reads it from the KEY_VIDEO extra or
 * builds it from a data URI.
 */
package com.ixranex.exoplayer.model;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
