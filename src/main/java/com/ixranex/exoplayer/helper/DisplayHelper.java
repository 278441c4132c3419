package com.ixranex.exoplayer.helper;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars of an activity. The level says how much goes: 0 only dims the bars, 1 also
 * hides the status bar, 2 also hides the navigation bar until the next touch, 3 hides both in
 * immersive mode, where only a swipe from the screen edge brings them back. Flag 1 makes level 3
 * sticky, so the bars hide again by themselves after that swipe.
 */
public class DisplayHelper {
    private final Activity activity;
    private final int level;
    private final int flags;

    public DisplayHelper(Activity activity, int level, int flags) {
        this.activity = activity;
        this.level = level;
        this.flags = flags;
    }

    public void apply() {
        int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (level >= 1) {
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (level >= 2) {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (level >= 3) {
            visibility |= (flags & 1) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
}
