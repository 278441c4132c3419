package com.astech.common.util.crypto;

/**
 * Stands where the app decoded the strings it hides, such as the built-in download endpoint that
 * VideoUrlFetcher passes when the remote config names none. It decodes none: {@link #decode(String)}
 * returns null, so that fallback fails cleanly (the download reports failure) and only a
 * configured endpoint is used.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        // Every input, whatever it holds, gives null, so callers must handle null.
        return null;
    }
}
