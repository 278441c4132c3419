/*
 * Holds one process-wide settings object that init creates and getInstance hands out, with typed
 * get and put pairs over the same preferences. Each put opens its own editor and applies it, so
 * every write is committed on its own.
 */
package com.astech.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: one SharedPreferences file (the package default), set up once with
 * {@link #init(Context)}. A missing key reads as null, 0 or false.
 */
public class SharedPrefs {

    /**
     * Null until init runs; getInstance returns this field as it is, so a call made before init
     * gets null.
     */
    private static SharedPrefs instance;

    private final Context context;
    public final SharedPreferences preferences;

    protected SharedPrefs(Context context) {
        this.context = context;
        this.preferences = context != null ? PreferenceManager.getDefaultSharedPreferences(context) : null;
    }

    public static void init(Context context) {
        // Only the application context is stored, so the singleton does not keep an activity
        // alive; calling init again replaces the instance.
        instance = new SharedPrefs(context.getApplicationContext());
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    /**
     * The application context the settings were opened with.
     */
    public Context getContext() {
        return context;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once, so the next get already sees the new
        // value, and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
