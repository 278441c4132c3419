/*
 * Holds the download-link API entries that Gson reads from the config's download_apis object; a
 * getter returns null when its key is absent.
 */
package com.astech.lib.monetize.config;

import com.google.gson.annotations.SerializedName;

/**
 * The download-link APIs of the remote config.
 */
public class DownloadApis {

    @SerializedName("mp3_download_api")
    private String mp3DownloadApi;

    @SerializedName("video_download_api")
    private String videoDownloadApi;

    public String getMp3DownloadApi() {
        return mp3DownloadApi;
    }

    public String getVideoDownloadApi() {
        return videoDownloadApi;
    }
}
