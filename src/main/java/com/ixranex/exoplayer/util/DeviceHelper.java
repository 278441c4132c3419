package com.ixranex.exoplayer.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

/**
 * Device facts that OrientationHelper bases its choice of orientation on.
 */
public class DeviceHelper {
    /**
     * True when the system's auto-rotate switch is on. A missing setting counts as off.
     */
    public static boolean isAutoRotationOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp, the usual tablet boundary.
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
