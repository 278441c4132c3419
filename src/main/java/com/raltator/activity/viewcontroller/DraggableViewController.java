/*
 * Runs the draggable YouTube player panel that sits over the main screen's pager and tabs. setUp
 * must be called once before anything else: it starts player initialization, installs drag
 * callbacks, adds the player fragment with the panel hidden, fills the pager and creates the
 * MediaController. playTrack loads a video, shows and maximizes the panel, and hands the playlist
 * to PlayerController. Drag, fullscreen and playback callbacks then keep toolbar visibility, the
 * window fullscreen flag, the drag lock and the repeat behaviour in step. The fullScreen field
 * mirrors the player's fullscreen state and is read by minimize, exitFullScreen and
 * isDraggableVisible.
 */
package com.raltator.activity.viewcontroller;

import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astech.util.UiUtil;
import com.ixranex.playtube.player.R;
import com.github.pedrovgs.DraggableListener;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.raltator.download.PlaylistHelper;
import com.raltator.download.PlayerController;
import com.raltator.activity.MainActivityPlay;
import com.raltator.activity.MediaController;
import com.raltator.adapter.MainPagerAdapter;
import com.raltator.customView.DraggableView;
import com.raltator.entity.PlayingVideoList;
import com.raltator.entity.VideoItem;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.youtube.ApiKeyProvider;

import java.util.ArrayList;
import java.util.List;

public class DraggableViewController {
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.draggable_view)
    DraggableView draggableView;
    /**
     * Stays null until initialization succeeds without a restored state, so most callers check it
     * before use.
     */
    protected YouTubePlayer youTubePlayer;
    private MediaController mediaController;
    private VideoItem currentTrack;
    private MainActivityPlay activity;
    private YouTubePlayerSupportFragment youTubeFragment;
    /**
     * Set only by the player's fullscreen callback, so it follows the player rather than the
     * window flags.
     */
    private boolean fullScreen;

    public DraggableViewController(MainActivityPlay activity) {
        this.activity = activity;
        // Binding looks the views up in the activity's view tree, so the activity's content view
        // must already be set.
        ButterKnife.bind(this, this.activity);
    }

    public void setUp() {
        initYouTubePlayer();
        setUpDraggableListener();
        addYouTubeFragment();
        MainPagerAdapter adapter = new MainPagerAdapter(activity.getSupportFragmentManager());
        mPager.setAdapter(adapter);
        // The offscreen limit equals the adapter's page count, so no tab's fragment is destroyed
        // when the user switches tabs.
        mPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(mPager);
        // playTrack and onVideoEnded both use this controller, so neither may run before setUp
        // returns.
        mediaController = new MediaController(activity);
    }

    private void initYouTubePlayer() {
        youTubeFragment = new YouTubePlayerSupportFragment();
        youTubeFragment.initialize(ApiKeyProvider.getInstance().getKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
                // On a restored start this callback skips all setup, so it neither assigns
                // youTubePlayer nor registers any listeners.
                if (!restored) {
                    youTubePlayer = player;
                    youTubePlayer.setShowFullscreenButton(true);
                    youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean isFullScreen) {
                            // Both entering and leaving fullscreen lock dragging; only onMinimized
                            // unlocks it again.
                            fullScreen = isFullScreen;
                            setFullScreenMode(isFullScreen);
                            draggableView.setFullScreen(isFullScreen);
                            draggableView.setLockDragMode(true);
                        }
                    });
                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            // When a YouTube video starts playing, this stops the music service if
                            // it is running.
                            if (MusicPlayerService.isRunning()) {
                                PlayerIntents.stop(activity);
                            }
                        }

                        @Override
                        public void onBuffering(boolean isBuffering) {
                        }

                        @Override
                        public void onPaused() {
                        }

                        @Override
                        public void onStopped() {
                        }

                        @Override
                        public void onSeekTo(int positionMillis) {
                        }
                    });
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoaded(String videoId) {
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason reason) {
                        }

                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                        }

                        @Override
                        public void onVideoEnded() {
                            // Repeat mode decides what happens next: REPEAT_ALL moves to the next
                            // item, REPEAT_ONE rewinds the same video to 0 ms, SHUFFLE asks
                            // PlayerController to shuffle, and any other mode does nothing.
                            switch (mediaController.getRepeatMode()) {
                                case REPEAT_ALL:
                                    PlayerController.playNext(activity);
                                    return;
                                case REPEAT_ONE:
                                    youTubePlayer.seekToMillis(0);
                                    return;
                                case SHUFFLE:
                                    PlayerController.shuffle(activity);
                                    return;
                                default:
                                    return;
                            }
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
                // Both the library's error text and an install hint are shown; youTubePlayer stays
                // null, so later calls take their null branches.
                UiUtil.showToastOnUiThread(activity, errorReason.toString());
                UiUtil.showToastOnUiThread(activity, "Please install Youtube app first!");
            }
        });
    }

    private void addYouTubeFragment() {
        // The panel stays invisible until playTrack shows it, even though the player fragment is
        // added now.
        draggableView.setVisibility(View.INVISIBLE);
        draggableView.setClickToMaximizeEnabled(true);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.youtube_fragment, youTubeFragment).commit();
    }

    private void setUpDraggableListener() {
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                // Reapplies the toolbar and window state that matches the last known fullscreen
                // value, which brings back a toolbar that minimize hid.
                setFullScreenMode(fullScreen);
                if (currentTrack != null) {
                    activity.setToolbarTitle(currentTrack.getTitle());
                }
                draggableView.setLockDragMode(true);
                // The flags are applied after an 800 ms delay through a Handler on the calling
                // thread. The maximized and minimized states pass different flag values (15 here,
                // 1 in onMinimized).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (youTubePlayer != null) {
                            youTubePlayer.setFullscreenControlFlags(15);
                        }
                    }
                }, 800);
            }

            @Override
            public void onMinimized() {
                // This is the only place dragging is unlocked; maximizing and fullscreen changes
                // lock it again.
                draggableView.setLockDragMode(false);
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreenControlFlags(1);
                }
            }

            @Override
            public void onClosedToLeft() {
                // Closing the panel to either side only pauses the video; no state in this
                // controller changes.
                pausePlayback();
            }

            @Override
            public void onClosedToRight() {
                pausePlayback();
            }
        });
    }

    public void playTrack(List<VideoItem> playlist, int playTrackIndex) {
        // The current track and the PlayingVideoList both use this copy, so later changes to the
        // caller's list do not reach them. With a three-item list and index 2, the third item
        // becomes current and PlayingVideoList receives the copy with index 2. An index outside
        // 0..size-1 throws before anything is shown.
        List<VideoItem> playlistCopy = new ArrayList<>(playlist);
        currentTrack = playlistCopy.get(playTrackIndex);
        mediaController.setCurrentTrack(currentTrack);
        if (youTubePlayer != null) {
            // If the player is not ready yet the video is not loaded, but the panel is still shown
            // and the history and playlist are still recorded.
            youTubePlayer.loadVideo(currentTrack.getVideoId());
        }
        draggableView.setVisibility(View.VISIBLE);
        draggableView.maximize();
        PlaylistHelper.recordHistory(activity, currentTrack);
        PlayerController.playPlaylist(activity, new PlayingVideoList(playlistCopy, playTrackIndex));
    }

    public void hide() {
        pausePlayback();
        // GONE makes isDraggableVisible report false unless the player is fullscreen.
        draggableView.setVisibility(View.GONE);
    }

    public void minimize() {
        try {
            // In fullscreen this call only leaves fullscreen and does not minimize the panel.
            if (draggableView.isMaximized()) {
                if (fullScreen) {
                    youTubePlayer.setFullscreen(false);
                } else {
                    getToolbar().setVisibility(View.GONE);
                    // Minimize only after the layout has settled without the toolbar.
                    activity.getToolbar().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            draggableView.minimize();
                            if (youTubePlayer != null && fullScreen) {
                                youTubePlayer.setFullscreen(false);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // The listener removes itself after its first run, so later
                                // toolbar layouts do not minimize the panel again. Below API 16
                                // the older removeGlobalOnLayoutListener name is used.
                                activity.getToolbar().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                activity.getToolbar().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Only exceptions raised during this call are caught, and they finish the activity;
            // the layout listener runs later, outside this try.
            activity.finish();
        }
    }

    public void exitFullScreen() {
        if (fullScreen && youTubePlayer != null) {
            youTubePlayer.setFullscreen(false);
        }
    }

    public boolean isDraggableVisible() {
        // True while the panel is maximized and visible, or whenever the player is fullscreen
        // whatever the panel's state.
        return (draggableView.isMaximized() && draggableView.getVisibility() == View.VISIBLE) || fullScreen;
    }

    public void pausePlayback() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    public void setFullScreenMode(boolean enabled) {
        if (enabled) {
            getToolbar().setVisibility(View.GONE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        getToolbar().setVisibility(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Toolbar getToolbar() {
        return activity.getToolbar();
    }

    /**
     * Returns 0 when the player is not initialized, which callers cannot tell apart from a video
     * at its very start.
     */
    public int getPlayerTime() {
        if (youTubePlayer != null) {
            return youTubePlayer.getCurrentTimeMillis();
        }
        return 0;
    }
}
