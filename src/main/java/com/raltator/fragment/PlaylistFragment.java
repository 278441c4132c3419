/*
 * Lists the user's saved playlists from the local database and creates new ones from a name
 * dialog. Opening a playlist fetches its videos' details online and shows them in a dialog, where
 * a tap plays the list from that video. Database and network work runs on plain background
 * threads. Results are applied to the shared playlists list and adapter only on the UI thread,
 * through runOnUiThread. An ACTION_RELOAD_PLAYLIST local broadcast, received between onStart and
 * onStop, reloads the list.
 */
package com.raltator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astech.base.fragment.BaseFragment;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.util.NetworkUtil;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.PlaylistAdapter;
import com.raltator.adapter.PlaylistDetailAdapter;
import com.raltator.download.DatabaseManager;
import com.raltator.entity.Playlist;
import com.raltator.entity.PlaylistDao;
import com.raltator.entity.PlaylistEntry;
import com.raltator.entity.VideoItem;
import com.raltator.entity.VideoPlaylistDao;
import com.raltator.youtube.YouTubeSearch;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment {

  Unbinder unbinder;

  @BindView(R.id.listView)
  ListView listView;
  private PlaylistAdapter adapter;
  /**
   * Backing list shared with the adapter. It is changed in place and followed by
   * notifyDataSetChanged, so it must not be swapped for another list.
   */
  private List<Playlist> playlists;

  private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "ACTION_RELOAD_PLAYLIST":
          loadPlaylists();
          break;
      }
    }
  };
  private PlaylistDao playlistDao;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View v = inflater.inflate(R.layout.fragment_playlist, container, false);

    unbinder = ButterKnife.bind(this, v);

    setupList();

    return v;
  }

  protected void setupList() {

    // The DAO is fetched again every time the view is created; every database call in this class
    // goes through it.
    playlistDao = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao();

    // Build adapters only once
    if (adapter == null) {
      playlists = new ArrayList<>();
      adapter = new PlaylistAdapter(activity, playlists);
    }

    // The adapter kept from an earlier view is reattached to each newly inflated ListView.
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the same list the adapter displays, so it maps the tapped row to
        // its playlist.
        final Playlist playlist = playlists.get(position);
        openPlaylist(playlist);

      }
    });

    loadPlaylists();
  }

  private void loadPlaylists() {

    new Thread(new Runnable() {
      @Override
      public void run() {
        // loadAll runs off the main thread. Its result is copied into playlists only on the UI
        // thread, so the adapter never sees the list change from another thread.
        final List<Playlist> loaded = playlistDao.loadAll();

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Clearing before adding replaces the contents, so repeated reloads do not duplicate
            // rows.
            playlists.clear();
            playlists.addAll(loaded);
            adapter.notifyDataSetChanged();
          }
        });
      }
    }).start();
  }

  public static PlaylistFragment newInstance() {
    return new PlaylistFragment();
  }

  public void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ACTION_RELOAD_PLAYLIST");

    LocalBroadcastManager.getInstance(activity).registerReceiver(reloadReceiver, intentFilter);
  }

  @Override
  public void onStart() {
    super.onStart();

    // The receiver is active only while started, so a reload broadcast sent while stopped is
    // missed; setupList still loads the list for every new view.
    registerReceiver();
  }

  @Override
  public void onStop() {
    super.onStop();

    if (reloadReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(reloadReceiver);
    }

  }

  @OnClick(R.id.create_playlist)
  public void createPlaylistOnClick() {
    new MaterialDialog.Builder(activity)
            .title(R.string.new_playlist)
            .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            .input(R.string.add_new_playlist_hint, 0, false, new MaterialDialog.InputCallback() {
              @Override
              public void onInput(MaterialDialog dialog, CharSequence input) {
                // Input is trimmed, so a whitespace-only name such as "  " becomes empty and no
                // playlist is created.
                String title = input.toString().trim();
                if (!TextUtils.isEmpty(title)) {
                  createPlaylist(title);
                }
              }
            })
            .positiveText(R.string.ok)
            .negativeText(android.R.string.cancel)
            .build()
            .show();
  }

  private void createPlaylist(final String name) {

    new Thread(new Runnable() {
      @Override
      public void run() {

        final Playlist playlist = new Playlist();
        playlist.setName(name);

        // insert returns the new row id, which is stored on the entity so the later lookup of its
        // entries by playlist id in openPlaylist matches.
        long id = playlistDao.insert(playlist);
        playlist.setId(id);

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            playlists.add(playlist);
            adapter.notifyDataSetChanged();
          }
        });
      }
    }).start();
  }

  private void openPlaylist(final Playlist playlist) {

      // With no network available, openPlaylist does nothing and shows no message.
      if (NetworkUtil.isNetworkAvailable(activity)) {
        new Thread(new Runnable() {
          @Override
          public void run() {

            // This playlist's entries give the video ids, which YouTubeSearch then resolves into
            // full VideoItems in one call.
            List<PlaylistEntry> entries = DatabaseManager.getInstance(activity).getDaoSession().getVideoPlaylistDao().queryBuilder()
                .where(VideoPlaylistDao.Properties.playlistId.eq(playlist.getId())).list();

            List<String> ids = new ArrayList<>();
            for (PlaylistEntry entry : entries) {
              ids.add(entry.getVideoId());
            }

            YouTubeSearch youTubeSearch = new YouTubeSearch();
            final List<VideoItem> videos = youTubeSearch.getVideoDetails(ids);

            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // A null result opens no dialog, while an empty list still opens one.
                if (videos != null) {
                  showPlaylistDetail(playlist, videos);
                }
              }
            });
          }
        }).start();
      }
  }

  private void showPlaylistDetail(Playlist playlist, final List<VideoItem> videos) {

    final PlaylistDetailAdapter playlistDetailAdapter = new PlaylistDetailAdapter(activity, playlist.getId(), videos);

    final MaterialDialog dialog =
            new MaterialDialog.Builder(activity)
                    .title(playlist.getName())
                    .adapter(playlistDetailAdapter, null)
                    .positiveText(android.R.string.ok)
                    .canceledOnTouchOutside(true)
                    .build();


    // The listener is set after the dialog is built because it dismisses that dialog; a tap plays
    // the fetched videos from the tapped position.
    playlistDetailAdapter.setItemClickListener(new OnItemClickListener<VideoItem>() {
      @Override
      public void onItemClick(int position, VideoItem item) {
        ((MainActivityPlay) getActivity()).playTrackList(videos, position);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    unbinder.unbind();
  }

}
