package com.raltator.service.mp3.event;

/**
 * Posted when the music service is started. It is a ShowMediaPlayerEvent, so the main screen's
 * subscriber for that event shows the mini player bar.
 */
public class ServiceReadyEvent extends ShowMediaPlayerEvent {

    /**
     * ready becomes isShown(), so false asks the main screen to hide the bar.
     */
    public ServiceReadyEvent(boolean ready) {
        super(ready);
    }
}
