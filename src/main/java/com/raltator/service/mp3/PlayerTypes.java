/*
 * Enums for the service's reported playback state and saved play mode.
 */
package com.raltator.service.mp3;

public class PlayerTypes {

    public enum PlaybackState {
        IDLE, PREPARED, STARTED, PAUSED, END, ERROR, PREPARING
    }

    public enum RepeatMode {
        NORMAL, REPEAT_ALL, REPEAT_ONE, SHUFFLE
    }
}
