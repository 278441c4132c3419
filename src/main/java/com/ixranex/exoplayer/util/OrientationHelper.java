/*
 * Turns orientation codes into ActivityInfo orientation requests for one activity. The constructor
 * resolves code 99 once and stores the result in orientationMode, while setLandscape and
 * setPortrait request fixed orientations directly. For any code other than 99, 101 or 102,
 * resolveOrientation uses the display's size and rotation to find the device's natural
 * orientation. It then maps the current rotation onto a fixed request, so the screen stays as it
 * is now. Reverse orientations are chosen only when DeviceHelper.isTablet() is true.
 */
package com.ixranex.exoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class OrientationHelper {
    private Activity activity;

    private int orientationMode;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        orientationMode = resolveOrientation(99);
    }

    public void setLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setPortrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // 99: follow the sensor, 101: landscape, 102: portrait, anything else: keep the current screen orientation
    public int resolveOrientation(int orientation) {
        switch (orientation) {
            case 99:
                return DeviceHelper.isAutoRotationOn() ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            case 101:
                // On tablets the sensor variant lets the screen turn between the two landscape
                // directions; other devices get one fixed landscape.
                if (DeviceHelper.isTablet()) {
                    return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            case 102:
                if (DeviceHelper.isTablet()) {
                    return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            default:
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int rotation = getDisplayRotation();

                // At first isLand says whether the display is wide right now. At 90 or 270 degrees
                // the axes are swapped, so after the flip it says whether the device is wide at
                // rotation 0, its natural orientation.
                boolean isLand = display.getWidth() > display.getHeight();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    isLand = !isLand;
                }

                // Example: a phone that is portrait at rest and is held sideways reports rotation
                // 90 with width greater than height. isLand therefore ends false, and the else
                // branch returns LANDSCAPE. A tablet that is wide at rest, at rotation 0, keeps
                // isLand true and also gets LANDSCAPE.
                if (isLand) {
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        case Surface.ROTATION_90:
                            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        case Surface.ROTATION_180:
                            return DeviceHelper.isTablet() ?
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        case Surface.ROTATION_270:
                            return DeviceHelper.isTablet() ?
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        // A rotation outside the four Surface constants falls back to landscape.
                        default:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                } else {
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        case Surface.ROTATION_90:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        case Surface.ROTATION_180:
                            return DeviceHelper.isTablet() ?
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        case Surface.ROTATION_270:
                            return DeviceHelper.isTablet() ?
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        default:
                            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                }
        }
    }

    /**
     * Reads the current rotation of the default display by reflection on the display's runtime
     * class.
     */
    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        try {
            // getDeclaredMethod finds only methods declared by the runtime class itself. Any
            // exception, including a failed lookup, yields Surface.ROTATION_0.
            Method getRotation = display.getClass().getDeclaredMethod("getRotation");
            return (Integer) getRotation.invoke(display);
        } catch (Exception e) {
            return Surface.ROTATION_0;
        }
    }
}
