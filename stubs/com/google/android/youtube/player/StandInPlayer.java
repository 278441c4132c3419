// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), whose host app
// is not rebuilt here: a player that plays nothing but keeps what it was asked to do.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Keeps the loaded video id, play/pause state and a playback time that runs with
 * SystemClock.elapsedRealtime() while playing. Listener calls are posted to the main thread, in
 * the order things happen. {@link #endVideo()} lets a run end the current video.
 */
public class StandInPlayer implements YouTubePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onChange;
    private OnFullscreenListener fullscreenListener;
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;

    private String videoId;
    private boolean playing;
    private boolean ended;
    private boolean fullscreen;
    private boolean showFullscreenButton = true;
    /** Playback time when playing last started, or the time held while not playing. */
    private long positionMillis;
    private long playingSince;

    /**
     * @param onChange run (on the calling thread) whenever the state shown by the player's view
     *                 changes.
     */
    StandInPlayer(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void loadVideo(final String videoId) {
        if (videoId == null || videoId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    }
                }
            });
            return;
        }
        this.videoId = videoId;
        ended = false;
        startPlayingAt(0);
        // onBuffering and onAdStarted are never called here, unlike a real player, which reports
        // buffering and ads.
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                    stateListener.onVideoStarted();
                }
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        });
    }

    /** Resumes; after the end the video starts again from the beginning. */
    @Override
    public void play() {
        if (videoId == null || playing) {
            return;
        }
        startPlayingAt(ended ? 0 : positionMillis);
        ended = false;
        postPlaying();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        stopPlaying();
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.onPaused();
                }
            }
        });
    }

    /** Keeps playing or paused as it was; a video that had ended plays again from there. */
    @Override
    public void seekToMillis(final int milliSeconds) {
        if (videoId == null) {
            return;
        }
        long target = Math.max(0, milliSeconds);
        if (playing) {
            startPlayingAt(target);
        } else {
            positionMillis = target;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.onSeekTo(milliSeconds);
                }
            }
        });
        if (ended) {
            ended = false;
            startPlayingAt(target);
            postPlaying();
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        // Time grows without end while playing; a real player ends the video at its length, here
        // only endVideo() ends it.
        long now = playing ? positionMillis + SystemClock.elapsedRealtime() - playingSince : positionMillis;
        return (int) now;
    }

    @Override
    public void setFullscreen(final boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        onChange.run();
        post(new Runnable() {
            @Override
            public void run() {
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        });
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        // No system bars or orientation to control: the stand-in's full screen is a flag.
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
        onChange.run();
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /** Ends the current video as if it had played to its end: stopped, then ended. */
    public void endVideo() {
        if (videoId == null || ended) {
            return;
        }
        stopPlaying();
        ended = true;
        onChange.run();
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.onStopped();
                }
                if (stateListener != null) {
                    stateListener.onVideoEnded();
                }
            }
        });
    }

    /** The id of the video last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    boolean isShowFullscreenButton() {
        return showFullscreenButton;
    }

    private void startPlayingAt(long millis) {
        positionMillis = millis;
        playingSince = SystemClock.elapsedRealtime();
        playing = true;
        onChange.run();
    }

    private void stopPlaying() {
        positionMillis = getCurrentTimeMillis();
        playing = false;
        onChange.run();
    }

    private void postPlaying() {
        post(new Runnable() {
            @Override
            public void run() {
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        });
    }

    private void post(Runnable report) {
        handler.post(report);
    }
}
