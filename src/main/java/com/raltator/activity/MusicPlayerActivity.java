/*
 * Shows the full-screen music player and sends user actions to the player service through
 * PlayerIntents. Track, progress and state updates arrive as EventBus events while the activity is
 * resumed. A local broadcast marks playback as paused when the service stops. The queue from
 * TrackListEvent fills the labels, the seek bar, the blurred background and the first pager page.
 * It also lets previous, next and play restart playback from here when the service is not running.
 * Repeat and shuffle modes are kept in AppPreferences, and the buttons are redrawn on each change.
 */
package com.raltator.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.astech.core.adapter.ViewPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixranex.playtube.player.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ohoussein.playpause.PlayPauseView;
import com.rd.PageIndicatorView;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.fragment.MP3QueueListFragment;
import com.raltator.fragment.SongImageFragment;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.service.mp3.PlayerTypes;
import com.raltator.service.mp3.event.PlayerStateEvent;
import com.raltator.service.mp3.event.ProgressEvent;
import com.raltator.service.mp3.event.TrackListEvent;
import com.raltator.video.AppPreferences;
import com.raltator.video.DurationUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerActivity extends SupportActivity {

	@BindView(R.id.rootView)
	RelativeLayout rootView;
	@BindView(R.id.backgroundImageView)
	ImageView backgroundImageView;
	@BindView(R.id.currentTime)
	TextView currentTime;
	@BindView(R.id.seekBar)
	AppCompatSeekBar seekBar;
	@BindView(R.id.totalTime)
	TextView totalTime;
	@BindView(R.id.shuffleBtn)
	IconicsImageView shuffleBtn;
	@BindView(R.id.pageIndicatorView)
	PageIndicatorView pageIndicatorView;
	@BindView(R.id.playPauseBtn)
	PlayPauseView playPauseBtn;
	@BindView(R.id.repeatModeBtn)
	IconicsImageView repeatModeBtn;
	@BindView(R.id.trackName)
	TextView trackName;
	@BindView(R.id.artistName)
	TextView artistName;
	@BindView(R.id.pager)
	ViewPager pager;

	/**
	 * Stays null until the first TrackListEvent, and progress events are ignored until then.
	 */
	private PlaybackQueue playingTrackList;
	/**
	 * Stays null until a state event or a stop broadcast arrives; while it is null,
	 * togglePlayPause takes the pause branch.
	 */
	private PlayerTypes.PlaybackState playbackState;
	/**
	 * True while the user drags the seek bar, so progress events update only the time text and
	 * leave the thumb alone.
	 */
	private boolean isSeeking;
	private Context context;

	private BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "ACTION_STOP_SERVICE":
					// A stopped service shows as paused, so the next play tap starts playback
					// again from the seek bar's position.
					playbackState = PlayerTypes.PlaybackState.PAUSED;
					updatePlayPauseButton();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		ButterKnife.bind(this);
		context = this;
		setupViews();
	}

	private void setupViews() {
		registerStopServiceReceiver();
		PlayerIntents.requestAllData(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for programmatic updates alike, so the time text follows
				// the thumb during a drag.
				currentTime.setText(DurationUtils.formatDuration(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeeking = false;
				// The seek is sent only when the drag ends, in milliseconds, since the bar's
				// maximum is the track duration.
				PlayerIntents.seekTo(context, seekBar.getProgress());
			}
		});
		updateModeIcons(AppPreferences.getMediaPlayMode());
		setupPager(pager);
	}

	public void setupPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(SongImageFragment.newInstance(), null);
		adapter.addFragment(MP3QueueListFragment.newInstance(), null);
		viewPager.setAdapter(adapter);
		// Both pages stay alive: the cover image page and the queue list page.
		viewPager.setOffscreenPageLimit(adapter.getCount());
	}

	@OnClick({R.id.backBtn, R.id.backwardBtn, R.id.playPauseBtn, R.id.forwardBtn, R.id.repeatModeBtn, R.id.shuffleBtn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.backwardBtn:
				// When the service is running, it handles the step. Otherwise the local queue
				// moves back one item and playback starts from that item.
				if (MusicPlayerService.isRunning()) {
					PlayerIntents.playPrevious(context);
				} else if (playingTrackList != null) {
					playingTrackList.previous();
					PlayerIntents.startPlayback(this, playingTrackList);
				}
				break;
			case R.id.playPauseBtn:
				togglePlayPause();
				break;
			case R.id.forwardBtn:
				if (MusicPlayerService.isRunning()) {
					PlayerIntents.playNext(context);
				} else if (playingTrackList != null) {
					playingTrackList.next();
					PlayerIntents.startPlayback(this, playingTrackList);
				}
				break;
			case R.id.repeatModeBtn:
				cycleRepeatMode();
				break;
			case R.id.shuffleBtn:
				toggleShuffle();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// EventBus is attached only while the activity is resumed, so events posted while it is
		// paused do not reach it. The stop receiver, by contrast, is registered in onCreate and
		// removed in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private void registerStopServiceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_STOP_SERVICE");
		LocalBroadcastManager.getInstance(this).registerReceiver(stopServiceReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stopServiceReceiver);
	}

	@Subscribe
	public void onEventGetPlayingTrackList(TrackListEvent event) {
		playingTrackList = event.getQueue();
		bindTrackInfo(playingTrackList);
	}

	@Subscribe
	public void onEventGetProgressUpdated(ProgressEvent event) {
		if (playingTrackList == null) {
			return;
		}
		// The position is in milliseconds, the same unit as the seek bar's maximum set in
		// bindTrackInfo.
		int progress = (int) event.getPosition();
		currentTime.setText(DurationUtils.formatDuration(progress));
		if (!isSeeking) {
			seekBar.setProgress(progress);
			int percent = event.getBufferedPercent();
			// Converts the buffered percent to milliseconds: 40 percent of a 200000 ms track gives
			// a secondary progress of 80000.
			seekBar.setSecondaryProgress(percent * playingTrackList.getCurrentItem().getDurationMillis() / 100);
		}
	}

	@Subscribe
	public void onEventGetMediaState(PlayerStateEvent event) {
		playbackState = event.getState();
		updatePlayPauseButton();
	}

	public void bindTrackInfo(PlaybackQueue playbackQueue) {
		// A null queue leaves the screen unchanged.
		if (playbackQueue != null) {
			MediaItem item = playbackQueue.getCurrentItem();
			artistName.setText(item.getUploaderName());
			trackName.setText(item.getTitle());
			totalTime.setText(DurationUtils.formatDuration(item.getDurationMillis()));
			// Seek bar units are milliseconds, and each new track resets both progress values to
			// zero.
			seekBar.setMax(item.getDurationMillis());
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
			currentTime.setText(DurationUtils.formatDuration(0L));
			// Blurred cover art as the screen background
			Glide.with(context).asBitmap().load(item.getCoverUrl())
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(10)))
					.into(new SimpleTarget<Bitmap>(150, 150) {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							backgroundImageView.setImageBitmap(resource);
						}
					});
			// The cast expects the pager to still use the ViewPagerAdapter from setupPager; the
			// instanceof check guards the type of the first page.
			Fragment f = ((ViewPagerAdapter) pager.getAdapter()).getItem(0);
			if (f instanceof SongImageFragment) {
				((SongImageFragment) f).showSongImage(item);
			}
		}

	}

	private void togglePlayPause() {
		// From paused, play is sent, and if the service is not running, playback starts from the
		// seek bar's position. Any other state, including no state yet, sends pause.
		if (playbackState == PlayerTypes.PlaybackState.PAUSED) {
			PlayerIntents.play(context);
			playbackState = PlayerTypes.PlaybackState.STARTED;
			if (!MusicPlayerService.isRunning()) {
				// This path needs the queue from an earlier TrackListEvent.
				playingTrackList.setStartPositionMillis(seekBar.getProgress());
				PlayerIntents.startPlayback(this, playingTrackList);
			}
		} else {
			PlayerIntents.pause(context);
			playbackState = PlayerTypes.PlaybackState.PAUSED;
		}
		// The button follows the state set here at once, without waiting for the service's state
		// event.
		updatePlayPauseButton();
	}

	private void updatePlayPauseButton() {
		playPauseBtn.change(playbackState == PlayerTypes.PlaybackState.PAUSED);
	}

	public void cycleRepeatMode() {
		PlayerTypes.RepeatMode mode = AppPreferences.getMediaPlayMode();
		// The cycle is REPEAT_ALL to REPEAT_ONE, REPEAT_ONE to NORMAL, and NORMAL or SHUFFLE to
		// REPEAT_ALL. It differs from MediaController's four-step cycle.
		setPlayMode(mode == PlayerTypes.RepeatMode.REPEAT_ALL ? PlayerTypes.RepeatMode.REPEAT_ONE :
				(mode == PlayerTypes.RepeatMode.REPEAT_ONE ? PlayerTypes.RepeatMode.NORMAL :
						PlayerTypes.RepeatMode.REPEAT_ALL));
	}

	public void toggleShuffle() {
		// Turning shuffle off goes to REPEAT_ALL, not back to the mode that was set before
		// shuffle.
		setPlayMode(AppPreferences.getMediaPlayMode() == PlayerTypes.RepeatMode.SHUFFLE ?
				PlayerTypes.RepeatMode.REPEAT_ALL : PlayerTypes.RepeatMode.SHUFFLE);
	}

	private void setPlayMode(PlayerTypes.RepeatMode mode) {
		// The mode is stored first, so later reads of AppPreferences see it, and the buttons are
		// then redrawn.
		AppPreferences.setMediaPlayMode(mode);
		updateModeIcons(mode);
	}

	public void updateModeIcons(PlayerTypes.RepeatMode mode) {
		// The active mode's button is tinted with main_color and the other button stays white.
		// NORMAL leaves both white, and only REPEAT_ONE changes the repeat icon.
		switch (mode) {
			case NORMAL:
				repeatModeBtn.getIcon().icon(GoogleMaterial.Icon.gmd_repeat);
				shuffleBtn.getIcon().icon(GoogleMaterial.Icon.gmd_shuffle);
				repeatModeBtn.getIcon().color(Color.WHITE);
				shuffleBtn.getIcon().color(Color.WHITE);
				break;
			case REPEAT_ALL:
				repeatModeBtn.getIcon().icon(GoogleMaterial.Icon.gmd_repeat);
				shuffleBtn.getIcon().icon(GoogleMaterial.Icon.gmd_shuffle);
				repeatModeBtn.getIcon().color(ContextCompat.getColor(context, R.color.main_color));
				shuffleBtn.getIcon().color(Color.WHITE);
				break;
			case REPEAT_ONE:
				repeatModeBtn.getIcon().icon(GoogleMaterial.Icon.gmd_repeat_one);
				shuffleBtn.getIcon().icon(GoogleMaterial.Icon.gmd_shuffle);
				repeatModeBtn.getIcon().color(ContextCompat.getColor(context, R.color.main_color));
				shuffleBtn.getIcon().color(Color.WHITE);
				break;
			case SHUFFLE:
				repeatModeBtn.getIcon().icon(GoogleMaterial.Icon.gmd_repeat);
				shuffleBtn.getIcon().icon(GoogleMaterial.Icon.gmd_shuffle);
				repeatModeBtn.getIcon().color(Color.WHITE);
				shuffleBtn.getIcon().color(ContextCompat.getColor(context, R.color.main_color));
				break;
		}
	}

}
