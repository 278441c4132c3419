/*
 * Adapts an ExoPlayer to the MediaController.MediaPlayerControl interface so a stock
 * MediaController can drive it. Play and pause both map onto the player's play-when-ready flag.
 * Positions and durations are narrowed from long milliseconds to int, and the buffer percentage is
 * passed straight through.
 */
package com.ixranex.exoplayer.control;

import android.widget.MediaController;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * Maps MediaController calls onto the ExoPlayer; pause, backward seek and forward seek are always
 * reported as allowed.
 */
public class PlayerControlAdapter implements MediaController.MediaPlayerControl {
    private final ExoPlayer player;

    public PlayerControlAdapter(ExoPlayer player) {
        this.player = player;
    }

    @Override
    public int getAudioSessionId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Reports the requested play state rather than whether frames are advancing, so it stays
        // true while the player buffers after start().
        return player.getPlayWhenReady();
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int position) {
        // The int millisecond position widens to the long that ExoPlayer.seekTo takes.
        player.seekTo(position);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
