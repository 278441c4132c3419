/*
 * Holds the remote config as Gson maps it from JSON by the serialized names. AdEligibility fills
 * it from cached or shipped JSON, or makes it with no values, so any getter may return null,
 * including getDownloadApis.
 */
package com.astech.lib.monetize.config;

import com.google.gson.annotations.SerializedName;

/**
 * The app's remote config: ad unit ids, download-link APIs and the YouTube Data API key and root.
 */
public class RemoteConfig {

    @SerializedName("ads_banner_id")
    private String adsBannerId;

    @SerializedName("ads_full_screen_id")
    private String adsFullScreenId;

    @SerializedName("download_apis")
    private DownloadApis downloadApis;

    @SerializedName("youtube_api_key")
    private String youtubeApiKey;

    @SerializedName("youtube_api_root")
    private String youtubeApiRoot;

    public String getAdsBannerId() {
        return adsBannerId;
    }

    public String getAdsFullScreenId() {
        return adsFullScreenId;
    }

    public DownloadApis getDownloadApis() {
        return downloadApis;
    }

    public String getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public String getYoutubeApiRoot() {
        return youtubeApiRoot;
    }
}
