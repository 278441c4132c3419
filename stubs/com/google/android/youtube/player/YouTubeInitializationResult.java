// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), whose host app
// is not rebuilt here: the outcome of initializing a player.
package com.google.android.youtube.player;

/**
 * The stand-in needs no service and checks no key, so its players always initialize.
 */
public enum YouTubeInitializationResult {
    /**
     * The real enum also lists failure reasons.
     */
    SUCCESS
}
