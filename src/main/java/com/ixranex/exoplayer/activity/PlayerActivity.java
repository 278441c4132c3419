package com.ixranex.exoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.s;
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
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.g.d_2;
import com.google.android.exoplayer2.g.f_2;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.j.m;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.x;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.y;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

public class PlayerActivity extends Activity implements View.OnClickListener, af.b_2 {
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
    private af player;
    private DisplayHelper displayHelper;
    private PlayerControlAdapter controller;
    private VideoInfo currentVideo;
    private long playbackPosition;
    private OrientationHelper fullScreenController;
    private boolean wasPlaying;
    private boolean controlsShown;
    private boolean backgroundPlay;
    private boolean fullScreen;
    /**
     * Message 1 is a progress tick and message 2 hides the controls. Everything runs on the main
     * thread, so views can be touched here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // The tick loop stops itself once the player has been released.
                        if (player != null) {
                            int position = updateProgress();
                            Message message = handler.obtainMessage(1);
                            // Aligns the next tick to the next whole second: at position 3250 the
                            // delay is 750 ms.
                            handler.sendMessageDelayed(message, 1000 - (position % 1000));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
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
        ButterKnife.a(this);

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
                // Seek bar units are milliseconds, because updateProgress sets max to the
                // duration.
                if (fromUser) {
                    long position = progress;
                    player.a(position);
                    mCurrentTimeTv.setText(TimeFormatter.formatDuration(position));
                    autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showControlsTemporarily();
            }
        });
        // Restores the persisted background-play choice. Alpha 1 means on and 0.5 means off.
        backgroundPlay = SharedPrefs.getInstance().getBoolean("PLAY_BACKGROUND");
        s.a(backgroundPlayImg, backgroundPlay ? 1f : 0.5f);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releasing here makes onResume build a fresh player for the new intent.
        releasePlayer();
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (getIntent() != null) {
                // A data URI takes precedence over the serialized extra. An empty path or "/"
                // leaves currentVideo as it was.
                Uri videoUri = getIntent().getData();
                if (videoUri == null) {
                    currentVideo = (VideoInfo) getIntent().getSerializableExtra("KEY_VIDEO");
                } else if (!TextUtils.isEmpty(videoUri.getPath()) && !videoUri.getPath().equals("/")) {
                    String path = UriUtils.getPath(this, videoUri);
                    currentVideo = new VideoInfo();
                    currentVideo.setTitle(org.apache.a.a.a_2.g(path));
                    currentVideo.setPath(path);
                }
            }
            // A player kept alive by background play is reused, not rebuilt.
            if (player == null) {
                preparePlayer(!wasPlaying);
            }
            shutterView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With x.a at most 23 this runs here; otherwise onStop runs it. Either way it runs only
        // once per trip to the background.
        if (x.a <= 23) {
            pauseForBackground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (x.a > 23) {
            pauseForBackground();
        }
    }

    private void pauseForBackground() {
        wasPlaying = !controller.isPlaying();
        // With background play on, the player survives; only the shutter covers the video.
        if (!backgroundPlay) {
            releasePlayer();
        }
        shutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Drops pending ticks and hide messages so none fire after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The caller always sees RESULT_OK. While in full screen, the first back press only leaves
        // full screen.
        setResult(RESULT_OK);
        if (fullScreen) {
            fullScreenController.exitFullScreen();
            fullScreen = false;
        } else
            super.onBackPressed();
    }

    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            k bandwidthMeter = new k();
            com.google.android.exoplayer2.i.a_2.a_3 adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.i.a_2.a_3(bandwidthMeter);
            player = j_2.a(this, new com.google.android.exoplayer2.i.c_2(adaptiveTrackSelectionFactory));

            player.a(PlayerActivity.this);
            player.a(new y.a_2() {
                @Override
                public void a(boolean isPlaying, int playbackState) {
                    switch (playbackState) {
                        case 3: // ready
                            mTotalTimeTv.setText(TimeFormatter.formatDuration(player.n()));
                            title.setText(currentVideo.getTitle());
                            if (isPlaying) {
                                playPauseImg.getIcon().a(GoogleMaterial.a_2.gmd_pause_circle_filled);
                            } else {
                                playPauseImg.getIcon().a(GoogleMaterial.a_2.gmd_play_circle_filled);
                            }
                            showControlsTemporarily();
                            break;
                        case 4: // ended
                            playPauseImg.getIcon().a(GoogleMaterial.a_2.gmd_play_circle_filled);
                            showControlsTemporarily();
                            break;
                    }
                }

                @Override
                public void a(h_2 error) {
                    Toast.makeText(PlayerActivity.this, getString(R.string.cannot_play_this_video), Toast.LENGTH_LONG).show();
                    finish();
                }
            });

            controller = new PlayerControlAdapter(player);
            // Order matters: surface and play flag first, then the source, then the seek to the
            // position saved by releasePlayer.
            player.a(surfaceView);
            player.a(playWhenReady);
            player.a(buildMediaSource(currentVideo.getPath()));
            player.a(playbackPosition);
        } else
            player.h();
    }

    private f_2 buildMediaSource(String path) {
        m dataSourceFactory = new m(this, x.a(this, "PlayTubeBG"));
        com.google.android.exoplayer2.d.c_2 extractorsFactory = new com.google.android.exoplayer2.d.c_2();
        Uri videoUri = Uri.parse(path);
        return new d_2(videoUri, dataSourceFactory, extractorsFactory, null, null);
    }

    private void releasePlayer() {
        if (player != null) {
            // Saves the position before release so the next preparePlayer resumes there.
            playbackPosition = player.o();
            player.i();
            player = null;
        }
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        shutterView.setVisibility(View.GONE);
        // Height 0 falls back to ratio 1 instead of dividing by zero. For example, 720x576 with a
        // pixel ratio of 1.422 gives about 1.778.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    @Override
    public void a() {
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
                // Persisted so the next onCreate restores it.
                SharedPrefs.getInstance().putBoolean("PLAY_BACKGROUND", backgroundPlay);
                break;
            case R.id.fullScreenBtn:
                toggleFullScreen();
                break;
            case R.id.backBtn:
                setResult(RESULT_OK);
                super.onBackPressed();
                break;
        }
    }

    private void toggleFullScreen() {
        if (!fullScreen) {
            fullScreenController.enterFullScreen();
            fullScreen = true;
        } else {
            fullScreenController.exitFullScreen();
            fullScreen = false;
        }
        fullScreenImg.getIcon().a(fullScreen ? GoogleMaterial.a_2.gmd_fullscreen_exit : GoogleMaterial.a_2.gmd_fullscreen);
    }

    private void toggleControls() {
        if (controlsShown) {
            hideControls();
        } else {
            showControlsTemporarily();
        }
    }

    private void togglePlayPause() {
        // 4: playback ended, restart from the beginning
        if (player.c() == 4) {
            player.a(0L);
            player.a(true);
            return;
        }
        if (controller.isPlaying()) {
            controller.pause();
            // The screen stays on only while playing.
            root.setKeepScreenOn(false);
        } else {
            controller.start();
            root.setKeepScreenOn(true);
        }
        playPauseImg.getIcon().a(controller.isPlaying() ? GoogleMaterial.a_2.gmd_pause_circle_filled : GoogleMaterial.a_2.gmd_play_circle_filled);
        showControlsTemporarily();
    }

    /**
     * Restarts the tick loop so the seek bar reflects a seek at once.
     */
    private void startProgressUpdates() {
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private int updateProgress() {
        // Positions are milliseconds narrowed to int to match SeekBar.
        int position = (int) player.o();
        int duration = (int) player.n();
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
            // Timeout 0 means the default: hide after 4000 ms while playing, or -1 while paused.
            timeout = controller.isPlaying() ? 4000 : -1;
        }
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        overlayLayout.setVisibility(View.VISIBLE);

        handler.removeMessages(2);
        if (timeout == -1) {
            // With -1 the tick queued just above is withdrawn too, so paused controls stay up with
            // neither progress ticks nor auto-hide.
            handler.removeMessages(1);
        } else {
            Message handlerMessage = handler.obtainMessage(2);
            handler.sendMessageDelayed(handlerMessage, timeout);
        }
        controlsShown = true;
    }

    private void hideControls() {
        handler.removeMessages(1);
        overlayLayout.setVisibility(View.INVISIBLE);
        controlsShown = false;
    }

    private void seekBackward(int timeInSec) {
        // 10 seconds is 10 * 1000 = 10000 ms.
        controller.seekTo(controller.getCurrentPosition() - (timeInSec * 1000));
        startProgressUpdates();
        autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
    }

    private void seekForward(int timeInSec) {
        controller.seekTo(controller.getCurrentPosition() + (timeInSec * 1000));
        startProgressUpdates();
        autoHideTextView.showMessage(TimeFormatter.formatDuration(controller.getCurrentPosition()));
    }
}
