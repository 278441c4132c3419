package com.ixranex.exoplayer.util;

import android.content.res.Resources;
import android.provider.Settings;

import com.astech.util.SharedPrefs;

/**
 * Device facts that OrientationHelper bases its choice of orientation on.
 */
public class DeviceHelper {
    /**
     * True when the system's auto-rotate switch is on. A missing setting counts as off. Reads it
     * through the application context that the app's settings were opened with.
     */
    public static boolean isAutoRotationOn() {
        // Needs SharedPrefs.init to have run, since the context comes from there.
        return Settings.System.getInt(SharedPrefs.getInstance().getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp, the usual tablet boundary.
     */
    public static boolean isTablet() {
        // Resources.getSystem() reports the device's screen. Example: 600 dp counts as a tablet,
        // 599 does not.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
