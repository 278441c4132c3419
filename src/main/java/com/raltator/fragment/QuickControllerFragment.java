/*
 * Runs a compact player bar showing the current track's title, cover, progress and a play/pause
 * toggle, driven by EventBus events from the player service. Between onStart and onStop it
 * subscribes to the bus and requests all player data. A TrackListEvent resets the bar to the
 * queue's current item, a ProgressEvent moves the bar and time text, and a PlayerStateEvent
 * updates playState and the toggle. An ACTION_STOP_SERVICE local broadcast, received from view
 * creation until onDestroyView, marks playback paused and asks MainActivityPlay to hide the
 * player. Taps open the full player, toggle playback or stop the service.
 */
package com.raltator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixranex.playtube.player.R;
import com.ohoussein.playpause.PlayPauseView;
import com.raltator.activity.MainActivityPlay;
import com.raltator.activity.MusicPlayerActivity;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.service.mp3.PlayerTypes;
import com.raltator.service.mp3.event.PlayerStateEvent;
import com.raltator.service.mp3.event.ProgressEvent;
import com.raltator.service.mp3.event.ShowMediaPlayerEvent;
import com.raltator.service.mp3.event.TrackListEvent;
import com.raltator.video.DurationUtils;
import com.raltator.video.ImageLoader;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuickControllerFragment extends SupportFragment {

  Unbinder unbinder;

  @BindView(R.id.mediaThumbImage)
  ImageView mediaThumbImage;
  @BindView(R.id.songName)
  TextView songName;
  @BindView(R.id.timeProgressBar)
  ProgressBar timeProgressBar;
  @BindView(R.id.currentTime)
  TextView currentTime;
  @BindView(R.id.quickPlayPauseBtn)
  PlayPauseView quickPlayPauseBtn;
  /**
   * The last queue received in a TrackListEvent; it stays null until one arrives.
   */
  private PlaybackQueue currentQueue;
  /**
   * Local copy of the playback state. It is set by PlayerStateEvent and updated at once on button
   * taps, before the service reports back, and it is null until the first event or tap.
   */
  private PlayerTypes.PlaybackState playState;

  private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "ACTION_STOP_SERVICE":
          playState = PlayerTypes.PlaybackState.PAUSED;
          ((MainActivityPlay) _mActivity).onShowMediaPlayer(new ShowMediaPlayerEvent(false));
          break;
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_quick_media_controller, container, false);

    unbinder = ButterKnife.bind(this, v);

    initUi();

    return v;
  }

  public void initUi() {
    registerStopReceiver();
  }

  @OnClick({R.id.rootView, R.id.closeBtn, R.id.quickPlayPauseBtn})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rootView:
        startActivity(new Intent(_mActivity, MusicPlayerActivity.class));
        break;
      case R.id.quickPlayPauseBtn:
        // Any state other than PAUSED counts as playing, including null before the first event, so
        // the first tap then sends pause.
        if (playState == PlayerTypes.PlaybackState.PAUSED) {
          PlayerIntents.play(_mActivity);
          playState = PlayerTypes.PlaybackState.STARTED;
        } else {
          PlayerIntents.pause(_mActivity);
          playState = PlayerTypes.PlaybackState.PAUSED;
        }
        updatePlayPauseButton();
        break;
      case R.id.closeBtn:
        PlayerIntents.stop(_mActivity);
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    EventBus.getDefault().register(this);

    PlayerIntents.requestAllData(_mActivity);
  }

  @Override
  public void onStop() {
    super.onStop();

    EventBus.getDefault().unregister(this);
  }

  private void registerStopReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ACTION_STOP_SERVICE");
    LocalBroadcastManager.getInstance(_mActivity).registerReceiver(stopReceiver, intentFilter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();

    // Unregistered here because registerStopReceiver runs from onCreateView through initUi, which
    // keeps the two paired per view.
    LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(stopReceiver);
  }

  @Subscribe
  public void onEventGetPlayingTrackList(TrackListEvent event) {
    currentQueue = event.getQueue();
    showTrack(currentQueue);
  }

  @Subscribe
  public void onEventGetProgressUpdated(ProgressEvent event) {
    long progress = event.getPosition();
    // Progress is cast to int because ProgressBar takes ints; it is measured against the max set
    // in showTrack from the track's duration in milliseconds.
    timeProgressBar.setProgress((int) progress);
    currentTime.setText(DurationUtils.formatDuration(progress));
  }

  @Subscribe
  public void onEventGetMediaState(PlayerStateEvent event) {
    playState = event.getState();
    updatePlayPauseButton();
  }

  public void showTrack(PlaybackQueue queue) {
    // A null queue leaves the bar unchanged. Otherwise the bar is reset to the start of the
    // current item: progress 0, time text for 0, and a new cover image.
    if (queue != null) {
      MediaItem currentItem = queue.getCurrentItem();
      songName.setText(currentItem.getTitle());
      timeProgressBar.setMax(currentItem.getDurationMillis());
      timeProgressBar.setProgress(0);
      currentTime.setText(DurationUtils.formatDuration(0L));
      ImageLoader.loadCroppedImage(_mActivity, currentItem.getCoverUrl(), mediaThumbImage);
    }
  }

  private void updatePlayPauseButton() {
    quickPlayPauseBtn.change(playState == PlayerTypes.PlaybackState.PAUSED);
  }

}
