package com.raltator.service.mp3.event;

/**
 * Posted when the music service is up and ready to take commands.
 */
public class ServiceReadyEvent {
    private boolean ready;

    public ServiceReadyEvent(boolean ready) {
        this.ready = ready;
    }

    public boolean getReady() {
        return ready;
    }
}
