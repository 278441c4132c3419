package com.raltator.service.mp3.event;

/**
 * Posted by the music service with the playing position in milliseconds and the buffered
 * percentage of the current track.
 */
public class ProgressEvent {
    private long position;
    /**
     * Stored as passed; not range-checked here.
     */
    private int bufferedPercent;

    public ProgressEvent(long position, int bufferedPercent) {
        this.position = position;
        this.bufferedPercent = bufferedPercent;
    }

    public long getPosition() {
        return position;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }
}
