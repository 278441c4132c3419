/*
 * Shows the MP3 playback queue as a list and lets the user restart playback from a tapped item.
 * The adapter starts empty. On each onStart the fragment subscribes to EventBus and asks the
 * player for all of its data. The TrackListEvent reply refills the adapter, then marks and scrolls
 * to the current position. A tap sends the adapter's full item list with the tapped position back
 * to the player. The bus subscription lasts from onStart to onStop, and the view bindings last
 * from onCreateView to onDestroyView.
 */
package com.raltator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ixranex.playtube.player.R;
import com.raltator.adapter.MP3QueueListAdapter;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.service.mp3.event.TrackListEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MP3QueueListFragment extends BaseFragment {

  Unbinder unbinder;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  private MP3QueueListAdapter adapter;

  public static Fragment newInstance() {
    return new MP3QueueListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_playing_list, container, false);

    unbinder = ButterKnife.bind(this, v);

    setupList();

    return v;
  }

  protected void setupList() {
    adapter = new MP3QueueListAdapter(activity, new ArrayList<MediaItem>(), new OnItemClickListener<MediaItem>() {
      @Override
      public void onItemClick(int position, MediaItem item) {
        // The queue is built from the adapter's current items, which come from the last
        // TrackListEvent; tapping position 3 restarts playback at the fourth item.
        PlayerIntents.startPlayback(activity, new PlaybackQueue(adapter.getItems(), position));
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onStart() {
    super.onStart();

    EventBus.getDefault().register(this);

    // Registering on the bus before this request lets the TrackListEvent sent in reply reach
    // onEventGetPlayingTrackList.
    PlayerIntents.requestAllData(activity);
  }

  @Override
  public void onStop() {
    super.onStop();

    EventBus.getDefault().unregister(this);
  }

  /**
   * With EventBus's default thread mode, this handler runs on whichever thread posted the event.
   */
  @Subscribe
  public void onEventGetPlayingTrackList(TrackListEvent event) {
    PlaybackQueue queue = event.getQueue();
    // The adapter's list is cleared and refilled in place, so the adapter keeps the same list
    // object.
    adapter.getItems().clear();
    adapter.getItems().addAll(queue.getItems());
    adapter.setSelectedPosition(queue.getPosition());
    recyclerView.scrollToPosition(queue.getPosition());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();
  }
}
