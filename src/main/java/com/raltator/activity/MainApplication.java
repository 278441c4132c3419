/*
 * Runs once per process before any activity, setting up app-wide libraries. It switches logging
 * off, initialises the Joda time data and AppPreferences, registers the Google Material icon font,
 * prepares the file downloader and starts Flurry analytics.
 */
package com.raltator.activity;

import android.support.multidex.MultiDexApplication;

import com.astech.core.utils.Logger;
import com.flurry.android.FlurryAgent;
import com.liulishuo.filedownloader.FileDownloader;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.Iconics;
import com.raltator.video.AppPreferences;

import net.danlew.android.joda.JodaTimeAndroid;

public class MainApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.enabled = false;
        JodaTimeAndroid.init(this);
        // init has to come before the preference write below.
        AppPreferences.init(this);
        // Background playback starts on; a choice already stored is kept.
        AppPreferences.setPlayBackground(true);

        // Must be registered before any view draws GoogleMaterial icons, as MediaController and
        // MusicPlayerActivity do.
        Iconics.registerFont(new GoogleMaterial());

        FileDownloader.setup(getApplicationContext());

        new FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_FLURRY_API_KEY");
    }
}
