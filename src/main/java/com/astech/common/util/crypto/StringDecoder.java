package com.astech.common.util.crypto;

/**
 * Stands where the app decoded its built-in, encoded endpoints. It does not decode: there is no
 * built-in endpoint, so {@link #decode(String)} returns null and callers fall back to the
 * configured value or fail cleanly.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        return null;
    }
}
