/*
 * Shows the list of videos being played and keeps a current index that drives playback through
 * MainActivityPlay. A local broadcast receiver handles five controller actions: loading a new
 * playlist, stepping to the next, previous or a random video, and handing the list to the
 * background player along with the index and current player time. The receiver is registered when
 * the view is built and removed in onDestroyView. Taps and index changes call playTrackList on the
 * activity; playAt also marks and scrolls to the item. Shuffle mode is read from shared
 * preferences on every next or previous step.
 */
package com.raltator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astech.base.fragment.BaseFragment;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.util.CollectionUtils;
import com.astech.util.SharedPrefs;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.PlayingListAdapter;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.entity.PlayingVideoList;
import com.raltator.entity.VideoItem;
import com.raltator.service.PlayerReadyEvent;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.service.mp3.PlayerTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PlayingListFragment extends BaseFragment {

  Unbinder unbinder;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  private PlayingListAdapter adapter;
  /**
   * Index into the adapter's items of the video now playing. It is set by taps, playlist loads and
   * next, previous or shuffle steps, and it becomes the start index of a background queue.
   */
  private int currentIndex;
  private BroadcastReceiver playbackReceiver;

  {
    // Built in an instance initializer so one receiver object exists before any view and can be
    // registered and unregistered by reference.
    playbackReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
          case "ACTION_SERVICE_PLAY_BACKGROUND":
            // The player's current time is passed on as the start position of the new background
            // queue.
            int startPositionMillis = ((MainActivityPlay)getActivity()).getPlayerTime();
            EventBus.getDefault().post(new PlayerReadyEvent(false));

            // The items are copied into a new list, so the queue handed to the player does not
            // share the adapter's list.
            List<MediaItem> items = new ArrayList<>();
            items.addAll(adapter.getItems());
            PlaybackQueue playbackQueue = new PlaybackQueue(items, currentIndex);
            playbackQueue.setStartPositionMillis(startPositionMillis);

            PlayerIntents.startPlayback(context, playbackQueue);

            break;
          case "ACTION_CONTROLLER_PLAY_PLAYLIST":
            // currentIndex is set before setTrackList because that method selects and scrolls to
            // currentIndex.
            PlayingVideoList playingList = (PlayingVideoList) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");
            currentIndex = playingList.getIndex();
            setTrackList(playingList.getVideos());
            break;
          case "ACTION_CONTROLLER_PREVIOUS_VIDEO":
            // Previous wraps around: with 5 items, index 0 becomes 4. In shuffle mode a random
            // index in [0, count) is picked instead, and Random.nextInt throws
            // IllegalArgumentException when the adapter is empty.
            if (isShuffleMode())
              currentIndex = new Random().nextInt(adapter.getItemCount());
            else if (currentIndex == 0)
              currentIndex = adapter.getItemCount() - 1;
            else
              currentIndex--;

            playAt(currentIndex);
            break;
          case "ACTION_CONTROLLER_SHUFFLE_VIDEO":
            currentIndex = new Random().nextInt(adapter.getItemCount());
            playAt(currentIndex);
            break;
          case "ACTION_CONTROLLER_NEXT_VIDEO":
            // Next wraps the other way: with 5 items, index 4 goes to 0 because 5 > 5 is false;
            // index 2 simply becomes 3.
            if (isShuffleMode())
              currentIndex = new Random().nextInt(adapter.getItemCount());
            else if (adapter.getItemCount() > currentIndex + 1)
              currentIndex++;
            else currentIndex = 0;

            playAt(currentIndex);
            break;
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_playing_list, container, false);

    unbinder = ButterKnife.bind(this, v);

    setupList();

    return v;
  }

  protected void setupList() {
    // The receiver is registered with each new view and removed in onDestroyView(), so the two
    // stay paired.
    registerReceiver();

    // A tap plays the adapter's whole list from the tapped position and records that position, so
    // later next or previous steps start from it.
    adapter = new PlayingListAdapter(getActivity(), new ArrayList<VideoItem>(), new OnItemClickListener<VideoItem>() {
      @Override
      public void onItemClick(int position, VideoItem item) {
        ((MainActivityPlay) getActivity()).playTrackList(adapter.getItems(), position);
        currentIndex = position;
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
  }

  public static PlayingListFragment newInstance() {

    Bundle args = new Bundle();

    PlayingListFragment fragment = new PlayingListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A null or empty list is ignored and the old items stay; otherwise the selection moves to
   * currentIndex, so callers set the index first.
   */
  public void setTrackList(List<VideoItem> items) {
    if (CollectionUtils.isNotEmpty(items)) {
      adapter.setItems(items);

      adapter.setSelectedPosition(currentIndex);
      recyclerView.scrollToPosition(currentIndex);

    }
  }

  public void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ACTION_CONTROLLER_PLAY_PLAYLIST");
    intentFilter.addAction("ACTION_SERVICE_PLAY_BACKGROUND");
    intentFilter.addAction("ACTION_CONTROLLER_NEXT_VIDEO");
    intentFilter.addAction("ACTION_CONTROLLER_SHUFFLE_VIDEO");
    intentFilter.addAction("ACTION_CONTROLLER_PREVIOUS_VIDEO");

    LocalBroadcastManager.getInstance(activity).registerReceiver(playbackReceiver, intentFilter);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (playbackReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(playbackReceiver);
    }

    unbinder.unbind();
  }

  /**
   * The stored int is used as an ordinal into RepeatMode.values(), so it must lie within that
   * array's range.
   */
  public static boolean isShuffleMode() {
    int currentMode = SharedPrefs.getInstance().getInt("KEY_MEDIA_PLAY_MODE");

    return (PlayerTypes.RepeatMode.values()[currentMode] == PlayerTypes.RepeatMode.SHUFFLE);
  }

  /**
   * The list is marked and scrolled before playback is requested, so the new item is visible as it
   * starts.
   */
  private void playAt(int index) {
    adapter.setSelectedPosition(index);
    recyclerView.scrollToPosition(index);
    ((MainActivityPlay) getActivity()).playTrackList(adapter.getItems(), index);
  }
}
