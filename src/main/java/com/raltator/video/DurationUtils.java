/*
 * Converts between millisecond durations and clock-style text. Formatting uses Joda's elapsed-time
 * helper, and parsing turns "s", "m:s" or "h:m:s" strings into seconds.
 */
package com.raltator.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DurationUtils {

    public static String formatDuration(long milliseconds) {
        return net.danlew.android.joda.DateUtils.formatElapsedTime(org.joda.time.Duration.millis(milliseconds));
    }

    public static int parseDuration(final String duration) {
        int seconds = 0;

        if (duration == null) {
            return 0;
        }

        try {
            // Accepts one to three colon-separated digit groups. Anything else, such as "1:2:3:4"
            // or "abc", skips parsing and returns 0.
            final Pattern p = Pattern.compile("\\d+(?::\\d+){0,2}");
            final Matcher m = p.matcher(duration);

            if (m.matches()) {
                int hours = 0;
                int minutes = 0;
                final String[] parts = duration.split(":");
                if (parts.length == 1) {
                    seconds = Integer.parseInt(parts[0]);
                } else if (parts.length == 2) {
                    minutes = Integer.parseInt(parts[0]);
                    seconds = Integer.parseInt(parts[1]);
                } else {
                    hours = Integer.parseInt(parts[0]);
                    minutes = Integer.parseInt(parts[1]);
                    seconds = Integer.parseInt(parts[2]);
                }

                // Example: "1:02:03" gives 3 + 1*3600 + 2*60 = 3723, and "90" gives 90.
                seconds += hours * 3600 + minutes * 60;
            }

        } catch (NumberFormatException ignored) {
            // Malformed numbers count as zero seconds.
        }

        return seconds;
    }

}
