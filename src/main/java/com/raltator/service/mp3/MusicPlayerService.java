/*
 * Plays a PlaybackQueue with ExoPlayer and reports back over the EventBus. onStartCommand takes
 * the queue and starts its current item; after that, play, pause, seek, next, back, stop and data
 * requests arrive as LocalBroadcastManager actions handled by controlReceiver. playCurrentTrack
 * plays a downloaded file directly or first resolves a video's audio URL asynchronously. The
 * ExoPlayer listener then sets state, starts or stops a one-second progress loop on the Handler
 * and, at track end, picks the next item by the saved play mode.
 */
package com.raltator.service.mp3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.astech.util.CollectionUtils;
import com.astech.core.utils.Logger;
import com.astech.core.utils.PermissionUtils;
import com.ixranex.playtube.player.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.Player;
import com.raltator.download.AudioUrlFetcher;
import com.raltator.download.VideoDownloader;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.entity.VideoItem;
import com.raltator.service.PlayerNotification;
import com.raltator.service.PlayerReadyEvent;
import com.raltator.service.mp3.PlayerTypes.PlaybackState;
import com.raltator.service.mp3.event.PlayerStateEvent;
import com.raltator.service.mp3.event.ProgressEvent;
import com.raltator.service.mp3.event.TrackListEvent;
import com.raltator.video.AppPreferences;

import java.io.File;

/**
 * Playback service driven by LocalBroadcastManager broadcasts. It reports state, progress and
 * track list through the event bus.
 */
public class MusicPlayerService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so isRunning reports whether a live service
     * exists.
     */
    private static MusicPlayerService instance;

    /**
     * Created with the service, so it posts to the main looper; the progress loop and the URL
     * callbacks run through it.
     */
    private Handler handler = new Handler();
    private PlayerNotification notification;

    private PlaybackQueue playlist;
    private PlaybackState state = PlaybackState.IDLE;
    private SimpleExoPlayer player;

    /**
     * Set only by the stop action and never cleared; once true, the progress runnable stops
     * rescheduling itself.
     */
    private boolean stopped;
    /**
     * Guards startProgressUpdates so only one runnable chain posts progress; without it each call
     * would add another chain firing every second.
     */
    private boolean progressRunning;
    /**
     * True while an audio URL is being fetched; next and back requests arriving then are dropped,
     * not queued.
     */
    private boolean resolvingUrl;

    public static boolean isRunning() {
        return instance != null;
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts one progress event now and schedules itself again 1000 ms later, giving one
            // update per second until removed or stopped.
            if (!stopped) {
                postProgress();
                handler.postDelayed(progressRunnable, 1000);
            }
        }
    };

    private void startProgressLoop() {
        progressRunnable.run();
    }

    private void startProgressUpdates() {
        if (!progressRunning) {
            progressRunning = true;
            startProgressLoop();
        }
    }

    private void stopProgressUpdates() {
        // Removing the pending callback ends the chain; resetting the flag lets a later
        // STATE_READY start it again.
        handler.removeCallbacks(progressRunnable);
        progressRunning = false;
    }

    //region Service overrides
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerControlReceiver();
        notification = new PlayerNotification(this);
        // Applies only to the thread running onCreate, the main thread; CrashHandler captures the
        // default handler at this moment.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler(this));
    }

    private void registerControlReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_MEDIA_PLAYER_SEEK_TO_POSITION");
        filter.addAction("ACTION_MEDIA_PLAYER_PLAY");
        filter.addAction("ACTION_MEDIA_PLAYER_PAUSE");
        filter.addAction("ACTION_MEDIA_PLAYER_NEXT");
        filter.addAction("ACTION_MEDIA_PLAYER_BACK");
        filter.addAction("ACTION_STOP_SERVICE");

        // Lets a screen that opens later pull the current list, position and state in one request.
        filter.addAction("ACTION_REQUEST_ALL_PLAYER_DATA");

        LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, filter);
    }

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_MEDIA_PLAYER_SEEK_TO_POSITION":
                    // A missing extra yields -1 and is ignored; 0 is a valid seek to the start.
                    int seekToPosition = intent.getIntExtra("KEY_SEEK_TO", -1);
                    if (seekToPosition >= 0) {
                        seekTo(seekToPosition);
                    }
                    break;

                case "ACTION_MEDIA_PLAYER_PLAY":
                    resumePlayer();
                    // The notification is redrawn from the playlist alone, so it shows the
                    // requested state even when no player exists.
                    updateNotification(true);
                    break;

                case "ACTION_MEDIA_PLAYER_PAUSE":
                    pausePlayer();
                    updateNotification(false);
                    break;

                case "ACTION_MEDIA_PLAYER_NEXT":
                    if (!resolvingUrl) {
                        playNextTrack();
                    }
                    break;

                case "ACTION_MEDIA_PLAYER_BACK":
                    if (!resolvingUrl) {
                        playPreviousTrack();
                    }
                    break;

                case "ACTION_STOP_SERVICE":
                    // Clearing the playlist first makes later updateNotification and postTrackList
                    // calls do nothing; stopSelf then leads to onDestroy, whose repeated release
                    // and cancel are harmless because releasePlayer checks for null.
                    playlist = null;
                    stopProgressUpdates();
                    releasePlayer();
                    notification.cancelNotification();
                    stopped = true;
                    stopSelf();
                    break;

                case "ACTION_REQUEST_ALL_PLAYER_DATA":
                    postTrackList();
                    postProgress();
                    postPlayerState();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        stopProgressUpdates();
        notification.cancelNotification();
        releasePlayer();
        instance = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Only the notification is removed here; the player and service keep running.
        notification.cancelNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case "ACTION_SERVICE_GET_TRACKLIST":
                // The new queue replaces the old one even when absent or empty, but only a
                // non-empty queue starts playback.
                playlist = (PlaybackQueue) intent.getSerializableExtra("KEY_LIST_PLAYING_TRACK_LIST");
                if (playlist != null && playlist.getCount() > 0) {
                    playCurrentTrack();
                }
                break;
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    //endregion

    //region Helper methods
    private void preparePlayer() {
        // Before a new source is set, state goes back to IDLE and the notification already shows
        // the playing layout.
        state = PlaybackState.IDLE;
        updateNotification(true);

        // The player and its listener are created once and reused, so the listener is never
        // attached twice.
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                    new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(this, videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this).setBandwidthMeter(bandwidthMeter).setTrackSelector(trackSelector).build();

            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        case Player.STATE_READY:
                            // READY with playWhenReady means playing, so progress runs; READY
                            // without it is a pause, so progress stops. Either way the new state
                            // is posted.
                            if (playWhenReady) {
                                startProgressUpdates();
                                state = PlaybackState.STARTED;
                            } else {
                                stopProgressUpdates();
                                state = PlaybackState.PAUSED;
                            }
                            postPlayerState();
                            break;
                        case Player.STATE_ENDED:
                            state = PlaybackState.END;
                            handleTrackEnded();
                            break;
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Errors only set the state; nothing is posted and the notification is left as
                    // is.
                    state = PlaybackState.ERROR;
                }
            });
            player.setPlayWhenReady(true);
        } else {
            // stop drops the previous source before playCurrentTrack sets a new one, and
            // playWhenReady makes it start once ready.
            player.stop();
            player.setPlayWhenReady(true);
        }
    }

    private MediaSource createMediaSource(String path) {
        Context context = MusicPlayerService.this;
        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context,
                com.google.android.exoplayer2.util.Util.getUserAgent(context, getString(R.string.app_name)));

        Uri uri = Uri.parse(path);
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
    }

    public void playCurrentTrack() {

        try {
            // Progress stops while the track changes, the list is posted so screens see the new
            // current item, and the player is reset before any source is set.
            stopProgressUpdates();
            postTrackList();
            preparePlayer();

            MediaItem item = playlist.getCurrentItem();
            if (item instanceof DownloadItem) {
                String localPath = ((DownloadItem) item).getLocalPath();
                File file = new File(localPath);
                // If the file is gone or permissions are missing, no source is set and the player
                // stays idle without any message.
                if (file.exists() && PermissionUtils.hasPermissions(getApplicationContext(), PermissionUtils.PERMISSIONS)) {
                    player.setMediaSource(createMediaSource(localPath));
                    player.prepare();
                    player.seekTo(playlist.getStartPositionMillis());
                    state = PlaybackState.PREPARING;
                }
            } else if (item instanceof VideoItem) {
                // The start time lets the seek after resolving make up for the time the fetch
                // took.
                final long startTime = System.currentTimeMillis();
                resolvingUrl = true;
                VideoItem video = (VideoItem) item;
                AudioUrlFetcher audioUrlFetcher = new AudioUrlFetcher(video);
                audioUrlFetcher.extractAudioUrl(this, new VideoDownloader.UrlCallback() {
                    @Override
                    public void onUrlResolved(String url, boolean isAudioFile, String response) {
                        // The server fallback answers on OkHttp's thread; the player (ExoPlayer checks
                        // the thread) and the toast are used on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The player can be released by a stop during the fetch; then no
                                // source is set, but the flag is still cleared and the ready event
                                // still posted.
                                if (player != null) {
                                    player.setMediaSource(createMediaSource(url));
                                    player.prepare();
                                    if (playlist.getStartPositionMillis() > 0) {
                                        long passed = System.currentTimeMillis() - startTime;
                                        // For example, a start position of 30000 ms and a fetch of
                                        // 2500 ms seek to 2500 + 30000 + 1000 = 33500 ms.
                                        player.seekTo(passed + playlist.getStartPositionMillis() + 1000);
                                    }
                                }
                                resolvingUrl = false;
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerReadyEvent(true));
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("onGetUrlFailed");
                                resolvingUrl = false;
                                // On failure the flag is cleared so next and back work again, and
                                // nothing is played.
                                Toast.makeText(MusicPlayerService.this, getString(R.string.cannot_play_this_video), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in the steps above, such as a null playlist, ends in a log entry and
            // the same toast.
            Logger.d(e.getMessage());
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.cannot_play_this_video), Toast.LENGTH_SHORT).show();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void seekTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    private void handleTrackEnded() {
        // The play mode is read from AppPreferences at each track end, so a change applies from
        // the next end on.
        switch (AppPreferences.getMediaPlayMode()) {
            case SHUFFLE:
                // Shuffle picks the next item through playlist.shuffle and plays it; an empty list
                // stops here.
                if (CollectionUtils.isNotEmpty(playlist.getItems())) {
                    playlist.shuffle();
                    playCurrentTrack();
                }
                break;
            case NORMAL:
                playNextTrack();
                break;
            // NORMAL and REPEAT_ALL take the same path through playNextTrack.
            case REPEAT_ALL:
                playNextTrack();
                break;
            case REPEAT_ONE:
                // Repeat-one replays the loaded source from 0 without resolving its URL again.
                player.seekTo(0L);
                player.setPlayWhenReady(true);
                state = PlaybackState.STARTED;
                break;
        }
    }

    private void playNextTrack() {

        if (playlist != null) {
            // In shuffle mode the next button also calls shuffle, whereas back always calls
            // previous.
            if (AppPreferences.getMediaPlayMode() == PlayerTypes.RepeatMode.SHUFFLE) {
                playlist.shuffle();
            } else {
                playlist.next();
            }
            playCurrentTrack();
        }
    }

    private void playPreviousTrack() {
        if (playlist != null) {
            playlist.previous();
            playCurrentTrack();
        }
    }

    private void postTrackList() {
        if (playlist != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new TrackListEvent(playlist));
        }
    }

    private void postProgress() {
        if (player != null) {
            // The second ProgressEvent argument is always 0; only the current position in
            // milliseconds is filled in.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressEvent(player.getCurrentPosition(), 0));
        }
    }

    private void postPlayerState() {
        if (player != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlayerStateEvent(state));
        }
    }

    private void updateNotification(boolean isPlaying) {
        if (playlist != null) {
            notification.showNotification(isPlaying, playlist.getCurrentItem());
        }
    }
    //endregion
}
