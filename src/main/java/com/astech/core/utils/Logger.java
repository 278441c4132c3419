package com.astech.core.utils;

import android.util.Log;

/**
 * Writes to the Android log under one tag, unless switched off with {@link #enabled}.
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * Public and mutable: false silences d, debug, log and error at once.
     */
    public static boolean enabled = true;

    public static void d(String message) {
        if (enabled) {
            // Log rejects a null message, so null is written as "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        d(message);
    }

    public static void log(String message) {
        d(message);
    }

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
