package com.raltator.service.mp3.event;

import com.raltator.entity.PlaybackQueue;

/**
 * Posted by the music service with the queue it plays.
 */
public class TrackListEvent {
    private PlaybackQueue queue;

    public TrackListEvent(PlaybackQueue queue) {
        // Keeps the caller's queue object, so later changes to it are visible to subscribers.
        this.queue = queue;
    }

    public PlaybackQueue getQueue() {
        return queue;
    }
}
