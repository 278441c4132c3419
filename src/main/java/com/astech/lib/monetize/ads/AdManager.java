package com.astech.lib.monetize.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * No-ads stand-in for the ad facade: it keeps the settings it is built with, and loading or
 * showing an ad does nothing visible (there is no ad network behind it).
 */
public class AdManager {

    public enum AdNetwork {
        START_APP
    }

    private final Activity activity;
    private final String bannerId;
    private final String fullScreenId;
    private final String appId;
    private final String analyticsId;
    private final AdNetwork network;

    private AdManager(AdManagerBuilder builder) {
        this.activity = builder.activity;
        this.bannerId = builder.bannerId;
        this.fullScreenId = builder.fullScreenId;
        this.appId = builder.appId;
        this.analyticsId = builder.analyticsId;
        this.network = builder.network;
    }

    /**
     * Would load a full-screen ad (and show it once loaded when asked to); loads none.
     */
    public void load(boolean showWhenLoaded) {
    }

    /**
     * Would show the loaded full-screen ad; there is none.
     */
    public void show() {
    }

    /**
     * Would fill the container with a banner; it stays empty.
     */
    public void loadBanner(ViewGroup bannerView) {
    }

    /**
     * Would release the ads; there are none to release.
     */
    public void destroy() {
    }

    public static class AdManagerBuilder {
        private final Activity activity;
        private String bannerId;
        private String fullScreenId;
        private String appId;
        private String analyticsId;
        private AdNetwork network;

        public AdManagerBuilder(Activity activity) {
            this.activity = activity;
        }

        public AdManagerBuilder setBannerId(String bannerId) {
            this.bannerId = bannerId;
            return this;
        }

        public AdManagerBuilder setFullScreenId(String fullScreenId) {
            this.fullScreenId = fullScreenId;
            return this;
        }

        public AdManagerBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdManagerBuilder setAnalyticsId(String analyticsId) {
            this.analyticsId = analyticsId;
            return this;
        }

        public AdManagerBuilder setNetwork(AdNetwork network) {
            this.network = network;
            return this;
        }

        public AdManager build() {
            return new AdManager(this);
        }
    }
}
