package com.ixranex.exoplayer.control;

import android.widget.MediaController;

import com.google.android.exoplayer2.i_2;

/**
 * Maps MediaController calls onto player i_2; pause, backward seek and forward seek are always
 * reported as allowed.
 */
public class PlayerControlAdapter implements MediaController.MediaPlayerControl {
    private final i_2 player;

    public PlayerControlAdapter(i_2 player) {
        this.player = player;
    }

    @Override
    public int getAudioSessionId() {
        // Throws on every call, so callers must not depend on an audio session id.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return player.q();
    }

    @Override
    public int getCurrentPosition() {
        // The long value is narrowed to int; anything above 2147483647 wraps.
        return (int) player.o();
    }

    @Override
    public int getDuration() {
        return (int) player.n();
    }

    @Override
    public boolean isPlaying() {
        return player.d();
    }

    @Override
    public void start() {
        // Start and pause share one call, told apart only by the boolean.
        player.a(true);
    }

    @Override
    public void pause() {
        player.a(false);
    }

    @Override
    public void seekTo(int position) {
        // The long cast selects a(long) rather than a(boolean).
        player.a((long) position);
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
