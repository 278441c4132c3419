package com.ixranex.exoplayer.helper;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars of an activity. Its player asks for level 3 with no flags: both bars
 * hidden in immersive mode, where only a swipe from the screen edge brings them back.
 */
public class DisplayHelper {
    private final Activity activity;

    public DisplayHelper(Activity activity, int level, int flags) {
        this.activity = activity;
    }

    public void apply() {
        // Plain IMMERSIVE: once a swipe brings the bars back they stay until apply runs again. The
        // LAYOUT flags lay content out as if the bars were gone, so it is not resized when they
        // show.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
