package com.raltator.service.mp3.event;

/**
 * Asks the main screen to show or hide the mini player bar.
 */
public class ShowMediaPlayerEvent {
    /**
     * true shows the bar, false hides it; fixed once constructed.
     */
    private boolean shown;

    public ShowMediaPlayerEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
