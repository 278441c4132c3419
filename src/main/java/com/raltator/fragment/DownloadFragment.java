/*
 * Shows the list of downloads loaded through DownloadPresenter and keeps it current from local
 * broadcasts. A status broadcast carries a serialized DownloadItem that is matched to a row by
 * video id and mode and then replaces that row, is inserted at the top or is removed; a reload
 * broadcast asks the presenter to load again, and the result comes back through showDownloads.
 * Tapping an item with status 3 plays it: mode 0 in the video player, mode 1 as a queue of all
 * mode 1 rows in the music player. The receiver lives from onCreate to onDestroy, while the
 * adapter and presenter are rebuilt with each view.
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
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.astech.adapters.DividerItemDecoration;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.base.fragment.BaseFragment;
import com.astech.util.CollectionUtils;
import com.ixranex.exoplayer.control.PlayerLauncher;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.activity.MusicPlayerActivity;
import com.raltator.activity.SettingActivity;
import com.raltator.adapter.DownloadAdapter;
import com.raltator.entity.DownloadItem;
import com.raltator.entity.MediaItem;
import com.raltator.entity.PlaybackQueue;
import com.raltator.presenter.DownloadPresenter;
import com.raltator.presenter.DownloadView;
import com.raltator.service.mp3.MusicPlayerService;
import com.raltator.service.mp3.PlayerIntents;
import com.raltator.video.AdRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment implements DownloadView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private DownloadAdapter adapter;
    private DownloadPresenter presenter;

    Unbinder unbinder;

    /**
     * Handles the two actions added in registerReceiver; the filter keeps every other action away.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_UPDATE_DOWNLOAD_STATUS":
                    // A missing extra is caught by the null check below; any other extra type
                    // fails this cast.
                    DownloadItem newItem = (DownloadItem) intent.getSerializableExtra("KEY_DOWNLOAD_VIDEO");

                    if (newItem == null)
                        return;

                    // Rows match on both video id and mode, so the mode 0 and mode 1 downloads of
                    // one video are separate rows.
                    int index = findItemIndex(newItem.getVideoId(), newItem.getMode());
                    if (index == -1) {
                        // not listed yet: only items with status 1 are added on top
                        if (newItem.getStatus() == 1) {
                            adapter.getItems().add(0, newItem);
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }

                    // The broadcast item replaces the row first; for status 6 that same object is
                    // then removed, and since DownloadItem keeps Object equality, remove drops
                    // exactly that row. E.g. [A, B, C] with B at status 6 becomes [A, C].
                    adapter.getItems().set(index, newItem);
                    if (newItem.getStatus() == 6) {
                        adapter.getItems().remove(newItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Other statuses refresh only that row; setChangeDuration(0) in setupViews
                        // stops these changes from animating.
                        adapter.notifyItemChanged(index);
                    }
                    break;
                case "ACTION_RELOAD_DOWNLOAD_VIDEO":
                    // A full reload replaces the whole list through showDownloads.
                    presenter.loadDownloads();
                    break;
            }
        }
    };

    public static DownloadFragment newInstance() {
        Bundle args = new Bundle();

        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps one registration across view
        // rebuilds; onDestroy undoes it.
        registerReceiver();
    }

    protected void setupViews() {
        AdRequestHelper.buildAdRequest(getActivity()).loadBanner(bannerView);

        // A new presenter is made for each view; onDestroyView disposes it.
        presenter = new DownloadPresenter(context, this);

        adapter = new DownloadAdapter(context, new ArrayList<>(), new OnItemClickListener<DownloadItem>() {
            @Override
            public void onItemClick(int position, DownloadItem item) {
                // Taps on rows with any other status do nothing.
                if (item.getStatus() == 3) {
                    ((MainActivityPlay) getActivity()).hideDraggableView();

                    // mode 0 opens the video player, mode 1 items go to the music player
                    if (item.getMode() == 0) {
                        // After the player opens the file at localPath, a running music service is
                        // stopped so its playback does not go on under the video.
                        PlayerLauncher.launchPlayer(getActivity(), item.getTitle(), item.getLocalPath());

                        if (MusicPlayerService.isRunning())
                            PlayerIntents.stop(context);
                    } else {
                        // Builds the queue in list order from mode 1 rows only; the tapped item is
                        // among them, so indexOf finds its place. E.g. rows [v0, a1, v2, a3] with
                        // a3 tapped give queue [a1, a3] at index 1.
                        List<MediaItem> queue = new ArrayList<>();
                        for (DownloadItem download : adapter.getItems()) {
                            if (download.getMode() == 1)
                                queue.add(download);
                        }

                        PlayerIntents.startPlayback(context, new PlaybackQueue(queue, queue.indexOf(item)));

                        startActivity(new Intent(context, MusicPlayerActivity.class));
                    }
                }
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // First load; results arrive in showDownloads.
        presenter.loadDownloads();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_DOWNLOAD_STATUS");
        filter.addAction("ACTION_RELOAD_DOWNLOAD_VIDEO");
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app's
        // process.
        LocalBroadcastManager.getInstance(context).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This unregisters in onDestroy(). The receiver was registered in onCreate(Bundle).
        if (downloadReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound views, but the receiver stays registered until onDestroy.
        unbinder.unbind();
        presenter.dispose();
    }

    /**
     * Scans the adapter list for the first row matching both video id and mode and returns -1 when
     * there is none or the list is null or empty; indexOf then searches again to turn the row into
     * a position.
     */
    private int findItemIndex(String videoId, int mode) {
        if (CollectionUtils.isNotEmpty(adapter.getItems())) {
            for (DownloadItem item : adapter.getItems()) {
                if (item.getVideoId().equals(videoId) && item.getMode() == mode)
                    return adapter.getItems().indexOf(item);
            }
        }

        return -1;
    }

    @Override
    public void showDownloads(List<DownloadItem> items) {
        // Later status broadcasts edit the list that adapter.getItems() returns after this call.
        adapter.setItems(items);
    }

    @OnClick(R.id.settingBtn)
    public void onClickSettingBtn() {
        startActivity(new Intent(context, SettingActivity.class));
    }
}
