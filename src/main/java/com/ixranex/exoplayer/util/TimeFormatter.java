package com.ixranex.exoplayer.util;

import e.a.a.a.a_2;
import org.a.a.g;

public class TimeFormatter {
    /**
     * All formatting comes from a_2.a applied to g.a; there are no range or sign checks here.
     */
    public static String formatDuration(long elapsedMillis){
        return a_2.a(g.a(elapsedMillis));
    }
}
