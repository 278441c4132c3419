package com.raltator.service.mp3.event;

import com.raltator.service.mp3.PlayerTypes.PlaybackState;

/**
 * Posted by the music service whenever its playback state is asked for or changes.
 */
public class PlayerStateEvent {
    /**
     * Set once in the constructor; there is no setter.
     */
    private PlaybackState state;

    public PlayerStateEvent(PlaybackState state) {
        this.state = state;
    }

    public PlaybackState getState() {
        return state;
    }
}
