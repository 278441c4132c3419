package com.astech.lib.monetize.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * No-ads stand-in for the ad facade: there is no ad network behind it, so it keeps none of the
 * ids it is built with, and loading or showing an ad does nothing visible.
 */
public class AdManager {

    public enum AdNetwork {
        START_APP
    }

    /**
     * Instances come only from AdManagerBuilder.build.
     */
    private AdManager() {
    }

    /**
     * Would load a full-screen ad (and show it once loaded when asked to); loads none.
     */
    public void load(boolean showWhenLoaded) {
    }

    public void loadFullScreen(boolean showWhenLoaded) {
        // Both names lead to the same load, which does nothing.
        load(showWhenLoaded);
    }

    /**
     * Would show the loaded full-screen ad; there is none.
     */
    public void show() {
    }

    public void showFullScreen() {
        show();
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

    /**
     * Every setter ignores its value and returns the builder, so calls chain.
     */
    public static class AdManagerBuilder {
        public AdManagerBuilder(Activity activity) {
        }

        public AdManagerBuilder setBannerId(String bannerId) {
            return this;
        }

        public AdManagerBuilder setFullScreenId(String fullScreenId) {
            return this;
        }

        public AdManagerBuilder setAppId(String appId) {
            return this;
        }

        public AdManagerBuilder setAnalyticsId(String analyticsId) {
            return this;
        }

        public AdManagerBuilder setNetwork(AdNetwork network) {
            return this;
        }

        public AdManager build() {
            // Each call gives a new instance with no state.
            return new AdManager();
        }
    }
}
