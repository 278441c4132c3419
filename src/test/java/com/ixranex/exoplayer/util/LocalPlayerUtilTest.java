/*
 * Checks TimeFormatter's time texts and OrientationHelper.resolveOrientation. The arguments 99,
 * 101 and 102 map straight to fixed results, with 99 depending on the auto-rotate setting. Any
 * other argument follows how the default display is held, which held sets on the display's shadow
 * before it asks.
 */
package com.ixranex.exoplayer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The player's orientation choice and time texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerUtilTest {

    @Test
    public void timesShowMinutesAndSecondsAndHoursWhenLong() {
        // 999 ms is under one second and shows as 00:00.
        assertEquals("00:00", TimeFormatter.formatDuration(999));
        assertEquals("01:05", TimeFormatter.formatDuration(65_000));
        // 3,723,000 ms is 3723 s = 1 h 2 min 3 s; the hours are not zero-padded.
        assertEquals("1:02:03", TimeFormatter.formatDuration(3_723_000));
    }

    @Test
    public void phoneOrientationFollowsSensorSettingAndRotation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationHelper helper = new OrientationHelper(activity);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // With auto-rotate on (1), 99 gives full sensor; with it off (0), plain sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, helper.resolveOrientation(99));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, helper.resolveOrientation(99));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, helper.resolveOrientation(101));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, helper.resolveOrientation(102));

        // Anything else keeps the screen as it is held: a phone (upright 1080x1920) upright, or
        // turned either way on its side.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, held(activity, helper, 1080, 1920, Surface.ROTATION_0));
        // Turned 90 degrees, the phone reports 1920x1080 and stays landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, held(activity, helper, 1080, 1920, Surface.ROTATION_90));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, held(activity, helper, 1080, 1920, Surface.ROTATION_270));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMayTakeEitherSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationHelper helper = new OrientationHelper(activity);
        // On a sw600dp screen, 101 and 102 allow either side through the sensor variants.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, helper.resolveOrientation(101));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, helper.resolveOrientation(102));
        // This tablet is landscape (1920x1200) by nature.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, held(activity, helper, 1920, 1200, Surface.ROTATION_90));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, held(activity, helper, 1920, 1200, Surface.ROTATION_180));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, held(activity, helper, 1920, 1200, Surface.ROTATION_270));
    }

    /** The choice for a device of the given natural size held at the given rotation. */
    private static int held(Activity activity, OrientationHelper helper, int width, int height, int rotation) {
        ShadowDisplay display = shadowOf(((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay());
        // The display reports its current size, so width and height are swapped when the device is
        // held on its side.
        boolean sideways = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        display.setWidth(sideways ? height : width);
        display.setHeight(sideways ? width : height);
        display.setRotation(rotation);
        // 0 is none of the values tested above, so the result follows the display.
        return helper.resolveOrientation(0);
    }
}
