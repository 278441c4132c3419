/*
 * Holds fifteen category labels, with "All" at index 0, and a shared number format that groups
 * thousands.
 */
package com.raltator.video;

import java.text.DecimalFormat;

public class VideoCategories {

    public static final String[] CATEGORIES = new String[]
            {"All",
            "Autos & Vehicles",
            "Comedy",
            "Entertainment",
            "Film & Animation",
            "Music",
            "Gaming",
            "How to & Style",
            "News & Politics",
            "People & Blogs",
            "Pets & Animals",
            "Science & Technology",
            "Sports",
            "Travel & Events",
            "Education"};

    /**
     * Groups digits in threes, so 1234567 formats as "1,234,567" with the default locale's
     * separator.
     */
    public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###,###");
}
