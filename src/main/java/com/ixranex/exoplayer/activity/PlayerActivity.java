/*
 * Plays one video in a full-screen ExoPlayer (SimpleExoPlayer) with an overlay of controls.
 * onResume takes the video from either the intent's data URI or a serialized VideoInfo extra, then
 * builds the player if none exists. Going to the background records whether playback was paused
 * and, unless background play is on, releases the player. releasePlayer saves the position so the
 * next preparePlayer can seek back to it. A main-thread handler carries two messages: 1 refreshes
 * the seek bar and time about once per second, and 2 hides the overlay after a timeout. Button
 * clicks toggle play, seek by 10 seconds, switch orientation or flip the persisted background-play
 * preference.
 */
package com.ixranex.exoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astech.util.SharedPrefs;
import com.astech.lib.util.uri.UriUtils;
import com.ixranex.exoplayer.adapter.AutoHideTextView;
import com.ixranex.exoplayer.control.PlayerControlAdapter;
import com.ixranex.exoplayer.helper.DisplayHelper;
import com.ixranex.exoplayer.model.VideoInfo;
import com.ixranex.exoplayer.util.OrientationHelper;
import com.ixranex.exoplayer.util.TimeFormatter;
import com.ixranex.playtube.player.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

public class PlayerActivity extends Activity implements View.OnClickListener, VideoListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before it.
     */
    @BindView(R.id.auto_hide_tv)
    AutoHideTextView autoHideTextView;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.backgroundPlayImg)
    IconicsImageView backgroundPlayImg;
    @BindView(R.id.fullScreenImg)
    IconicsImageView fullScreenImg;
    @BindView(R.id.playImg)
    IconicsImageView playPauseImg;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.shutter)
    View shutterView;
    @BindView(R.id.video_frame)
    AspectRatioFrameLayout videoFrame;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.currentTimeTv)
    TextView mCurrentTimeTv;
    @BindView(R.id.totalTimeTv)
    TextView mTotalTimeTv;
    @BindView(R.id.overlayLayout)
    View overlayLayout;
    @BindView(R.id.video_title)
    TextView title;
    /**
     * Non-null only between preparePlayer and releasePlayer. controller is replaced whenever a new
     * player is built, but releasePlayer does not clear it.
     */
    private SimpleExoPlayer player;
    private DisplayHelper displayHelper;
    private PlayerControlAdapter controller;
    private VideoInfo currentVideo;
    /**
     * Saved in releasePlayer and applied with seekTo on the next preparePlayer; onNewIntent resets
     * it to 0.
     */
    private long playbackPosition;
    private OrientationHelper fullScreenController;
    /**
     * Set when the activity goes to the background. A rebuilt player starts playing only if this
     * was false, and it starts false, so the first launch plays.
     */
    private boolean wasPaused;
    private boolean controlsShown;
    private boolean backgroundPlay;
    private boolean fullScreen;
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (player != null) {
                            int position = updateProgress();
                            // The delay lines the next tick up with the next whole second. For
                            // example, position 2300 ms gives 1000 - 300 = 700 ms, so the next
                            // tick lands at 3000 ms.
                            handler.sendMessageDelayed(handler.obtainMessage(1), 1000 - (position % 1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Message 2 is only posted by showControls, after its timeout.
                    hideControls();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);
        ButterKnife.bind(this);

        fullScreenController = new OrientationHelper(this);
        displayHelper = new DisplayHelper(this, 3, 0);
        displayHelper.apply();

        findViewById(R.id.playBtn).setOnClickListener(this);
        findViewById(R.id.forwardBtn).setOnClickListener(this);
        findViewById(R.id.backwardBtn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.backgroundPlay).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.fullScreenBtn).setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in milliseconds, because updateProgress sets the maximum to the
                    // duration. The player seeks on every change while the user drags.
                    long position = progress;
                    player.seekTo(position);
                    mCurrentTimeTv.setText(TimeFormatter.formatDuration(position));
                    autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the auto-hide timer once the drag ends.
                showControlsTemporarily();
            }
        });
        backgroundPlay = SharedPrefs.getInstance().getBoolean("PLAY_BACKGROUND");
        // Full opacity marks background play as on, half opacity as off. The onClick toggle uses
        // the same values.
        ViewCompat.setAlpha(backgroundPlayImg, backgroundPlay ? 1f : 0.5f);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releasing here makes onResume build a fresh player for the new intent, which starts
        // the new video from its beginning.
        releasePlayer();
        playbackPosition = 0;
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getIntent() != null) {
                // A data URI takes priority over the KEY_VIDEO extra. A URI whose path is empty or
                // just "/" leaves currentVideo unchanged.
                Uri videoUri = getIntent().getData();
                if (videoUri == null) {
                    currentVideo = (VideoInfo) getIntent().getSerializableExtra("KEY_VIDEO");
                } else if (!TextUtils.isEmpty(videoUri.getPath()) && !videoUri.getPath().equals("/")) {
                    String path = UriUtils.getPath(this, videoUri);
                    currentVideo = new VideoInfo();
                    currentVideo.setTitle(org.apache.commons.io.FilenameUtils.getName(path));
                    currentVideo.setPath(path);
                }
            }
            if (player == null) {
                // A player kept alive by background play is reused rather than rebuilt. A null
                // currentVideo makes preparePlayer throw, which the catch below swallows before
                // the shutter is hidden.
                preparePlayer(!wasPaused);
            }
            shutterView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With Util.SDK_INT at most 23 this runs here; otherwise onStop runs it. Either way it runs
        // only once per trip to the background.
        if (Util.SDK_INT <= 23) {
            pauseForBackground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            pauseForBackground();
        }
    }

    private void pauseForBackground() {
        // Read before any release, because the released player can no longer report its state.
        wasPaused = !controller.isPlaying();
        if (!backgroundPlay) {
            releasePlayer();
        }
        shutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed so no tick or hide runs after destruction.
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set even when back only leaves full screen; MainLocalActivity counts this
        // result toward its ad rotation.
        setResult(RESULT_OK);
        if (fullScreen) {
            fullScreenController.setPortrait();
            fullScreen = false;
            fullScreenImg.getIcon().icon(GoogleMaterial.Icon.gmd_fullscreen);
        } else
            super.onBackPressed();
    }

    /**
     * The listener updates the icons and controls as the player state changes. The media comes
     * from currentVideo, so that field must already be set. The final seekTo restores
     * playbackPosition, which is 0 for a new video.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            player = new SimpleExoPlayer.Builder(this).setBandwidthMeter(bandwidthMeter).setTrackSelector(new DefaultTrackSelector(this, adaptiveTrackSelectionFactory)).build();

            player.addVideoListener(PlayerActivity.this);
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_READY:
                            // The duration and title are set each time the player becomes ready,
                            // including after seeks.
                            mTotalTimeTv.setText(TimeFormatter.formatDuration(player.getDuration()));
                            title.setText(currentVideo.getTitle());
                            if (playWhenReady) {
                                playPauseImg.getIcon().icon(GoogleMaterial.Icon.gmd_pause_circle_filled);
                            } else {
                                playPauseImg.getIcon().icon(GoogleMaterial.Icon.gmd_play_circle_filled);
                            }
                            showControlsTemporarily();
                            break;
                        case Player.STATE_ENDED:
                            playPauseImg.getIcon().icon(GoogleMaterial.Icon.gmd_play_circle_filled);
                            showControlsTemporarily();
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Any playback error shows a toast and closes the player.
                    Toast.makeText(PlayerActivity.this, getString(R.string.cannot_play_this_video), Toast.LENGTH_LONG).show();
                    finish();
                }
            });

            controller = new PlayerControlAdapter(player);
            player.setVideoSurfaceView(surfaceView);
            player.setPlayWhenReady(playWhenReady);
            player.setMediaSource(buildMediaSource(currentVideo.getPath()));
            player.prepare();
            player.seekTo(playbackPosition);
        } else
            player.stop();
    }

    private MediaSource buildMediaSource(String path) {
        // Builds a progressive (non-adaptive) source from the path parsed as a URI, with a fixed
        // user-agent name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "PlayTubeBG"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        Uri videoUri = Uri.parse(path);
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUri));
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is saved before release, because the player cannot report it
            // afterwards.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        // For example, 1920x1080 with pixel ratio 1 gives 1.778. A height of 0 falls back to a
        // ratio of 1.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The shutter is hidden only once real video has been drawn.
        shutterView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forwardBtn:
                seekForward(10);
                break;
            case R.id.backwardBtn:
                seekBackward(10);
                break;
            case R.id.playBtn:
                togglePlayPause();
                break;
            case R.id.root:
                toggleControls();
                break;
            case R.id.backgroundPlay:
                backgroundPlay = !backgroundPlay;
                if (backgroundPlay) {
                    autoHideTextView.showMessage(getString(R.string.play_background) + ": ON");
                    backgroundPlayImg.setAlpha(1f);
                } else {
                    autoHideTextView.showMessage(getString(R.string.play_background) + ": OFF");
                    backgroundPlayImg.setAlpha(0.5f);
                }
                // Stored under the key onCreate reads, so the choice carries over to later
                // sessions.
                SharedPrefs.getInstance().putBoolean("PLAY_BACKGROUND", backgroundPlay);
                break;
            case R.id.fullScreenBtn:
                toggleFullScreen();
                break;
            case R.id.backBtn:
                // Leaves with the same result as onBackPressed, but skips its full-screen
                // handling.
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
        }
    }

    private void toggleFullScreen() {
        if (!fullScreen) {
            fullScreenController.setLandscape();
            fullScreen = true;
        } else {
            fullScreenController.setPortrait();
            fullScreen = false;
        }
        // The icon shows the action the next tap performs: exit while in full screen, enter
        // otherwise.
        fullScreenImg.getIcon().icon(fullScreen ? GoogleMaterial.Icon.gmd_fullscreen_exit : GoogleMaterial.Icon.gmd_fullscreen);
    }

    private void toggleControls() {
        if (controlsShown) {
            hideControls();
        } else {
            showControlsTemporarily();
        }
    }

    private void togglePlayPause() {
        // Playback ended: restart from the beginning
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            // Returns without updating the icon or the overlay; the listener does both when the
            // player reaches STATE_READY.
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            return;
        }
        if (controller.isPlaying()) {
            controller.pause();
            // The screen is kept on only while playing.
            root.setKeepScreenOn(false);
        } else {
            controller.start();
            root.setKeepScreenOn(true);
        }
        playPauseImg.getIcon().icon(controller.isPlaying() ? GoogleMaterial.Icon.gmd_pause_circle_filled : GoogleMaterial.Icon.gmd_play_circle_filled);
        showControlsTemporarily();
    }

    private void startProgressUpdates() {
        // Any queued tick is removed before a new one is sent, so only one one-second chain ever
        // runs.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private int updateProgress() {
        int position = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();
        // The maximum is set before the progress, so a new position is not clamped to an older,
        // smaller maximum.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mCurrentTimeTv.setText(TimeFormatter.formatDuration(position));
        return position;
    }

    private void showControlsTemporarily() {
        showControls(0);
    }

    private void showControls(int timeout) {
        if (timeout == 0) {
            // A timeout of 0 means use the default: hide after 4000 ms while playing, or never
            // hide when paused (-1).
            timeout = controller.isPlaying() ? 4000 : -1;
        }
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        overlayLayout.setVisibility(View.VISIBLE);

        handler.removeMessages(2);
        if (timeout == -1) {
            // With no timeout, the tick queued above is removed before it can run, so the time
            // display is not refreshed while paused.
            handler.removeMessages(1);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(2), timeout);
        }
        controlsShown = true;
    }

    private void hideControls() {
        // Ticks stop while the overlay is hidden and restart from showControls.
        handler.removeMessages(1);
        overlayLayout.setVisibility(View.INVISIBLE);
        controlsShown = false;
    }

    private void seekBackward(int timeInSec) {
        // Clamped at zero. For example, position 4000 ms minus 10000 gives max(0, -6000) = 0.
        // seekForward has no upper clamp.
        controller.seekTo(Math.max(0, controller.getCurrentPosition() - (timeInSec * 1000)));
        startProgressUpdates();
        autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
    }

    private void seekForward(int timeInSec) {
        controller.seekTo(controller.getCurrentPosition() + (timeInSec * 1000));
        startProgressUpdates();
        autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
    }
}
