package com.raltator.youtube;

import android.os.Handler;
import android.os.Looper;

import com.astech.lib.monetize.config.AdEligibility;

/**
 * Holds the YouTube Data API key, which comes from the cached remote config, and tells the
 * caller on the main thread once it is known.
 */
public class ApiKeyProvider {

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ApiKeyProvider instance;
    /**
     * volatile, so a key set by start() on one thread is seen by getKey() on the background
     * threads that run searches.
     */
    private volatile String key;

    private ApiKeyProvider() {
    }

    public static synchronized ApiKeyProvider getInstance() {
        if (instance == null) {
            instance = new ApiKeyProvider();
        }
        return instance;
    }

    /**
     * Reads the key from the cached config and posts onReady to the main thread, so it runs after
     * the caller's current work, as it would after a lookup.
     */
    public void start(final OnReadyListener listener) {
        key = AdEligibility.loadCachedConfig().getYoutubeApiKey();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // listener is only dereferenced here, on the main thread, so a null listener fails
                // there and not in start().
                listener.onReady();
            }
        });
    }

    /**
     * The key read by start(); read from the config here if start() has not run yet.
     */
    public String getKey() {
        // Only null triggers a reread; an empty key is kept.
        if (key == null) {
            key = AdEligibility.loadCachedConfig().getYoutubeApiKey();
        }
        return key;
    }
}
