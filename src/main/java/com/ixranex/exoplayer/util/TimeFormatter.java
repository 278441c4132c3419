package com.ixranex.exoplayer.util;

import net.danlew.android.joda.DateUtils;
import org.joda.time.Duration;

public class TimeFormatter {
    /**
     * All formatting comes from DateUtils.formatElapsedTime applied to Duration.millis; there are no
     * range or sign checks here.
     */
    public static String formatDuration(long elapsedMillis){
        return DateUtils.formatElapsedTime(Duration.millis(elapsedMillis));
    }
}
