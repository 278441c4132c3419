/*
 * EventBus payload the service posts once a video's audio URL resolves.
 */
package com.raltator.service;

public class PlayerReadyEvent {
    private boolean ready;

    public PlayerReadyEvent(boolean ready) {
        this.ready = ready;
    }

    public boolean getReady() {
        return ready;
    }
}
