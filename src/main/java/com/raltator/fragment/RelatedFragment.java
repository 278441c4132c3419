/*
 * Lists videos related to the current one and lets the user play any of them as a track list. A
 * local broadcast carrying a playlist sets currentVideo and triggers loadRelatedVideos. That
 * method resets paging, disposes the previous presenter and builds a new one for the video, whose
 * pages arrive through showRelatedVideos and are appended to the adapter wrapped by
 * LoadMoreAdapter. Scrolling to the end and pull-to-refresh both use the presenter in the shared
 * field, so they act on whichever video was loaded last. The receiver is registered while setting
 * up the views and unregistered in onDestroyView.
 */
package com.raltator.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astech.adapters.LoadMoreAdapter;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.base.fragment.BaseFragment;
import com.astech.util.CollectionUtils;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.RelatedVideoAdapter;
import com.raltator.entity.PlayingVideoList;
import com.raltator.entity.VideoItem;
import com.raltator.presenter.RelatedVideosPresenter;
import com.raltator.presenter.RelatedVideosView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the videos related to the one currently playing.
 */
public class RelatedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RelatedVideosView {
    private RelatedVideoAdapter videoAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Video whose related list is shown; it stays null until a playlist broadcast arrives, and
     * until then loadRelatedVideos does nothing.
     */
    private VideoItem currentVideo;
    /**
     * Replaced on every loadRelatedVideos call and null until the first one, which is also when
     * pull-to-refresh gets its listener.
     */
    private RelatedVideosPresenter presenter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;

    Unbinder unbinder;

    // Reloads the related videos whenever a new playlist starts playing.
    private BroadcastReceiver playlistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_CONTROLLER_PLAY_PLAYLIST".equals(intent.getAction())) {
                // The extra is cast straight to PlayingVideoList, and the current video of that
                // playlist becomes the subject of the next load.
                PlayingVideoList playlist = (PlayingVideoList) intent.getSerializableExtra("KEY_PLAYING_VIDEO_LIST");

                currentVideo = playlist.getCurrentVideo();
                loadRelatedVideos();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_related, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    /**
     * Sets up the list of related videos and its paging.
     */
    protected void setupViews() {
        // Registered here once per created view, and balanced by the unregister in onDestroyView.
        registerReceiver();

        videoAdapter = new RelatedVideoAdapter(getActivity(), new ArrayList<VideoItem>(),
                new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int position, VideoItem item) {
                // play the video position and keep in track list to the next videos
                MainActivityPlay activity = (MainActivityPlay) RelatedFragment.this.getActivity();
                // Passes the whole loaded list plus the tapped index, so playback can continue
                // into the videos after it.
                activity.playTrackList(videoAdapter.getItems(), position);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        loadMoreAdapter = new LoadMoreAdapter(recyclerView, videoAdapter, R.layout.item_loading,
                new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page comes from the presenter built by the latest loadRelatedVideos().
                presenter.loadRelated();
            }
        });

        recyclerView.setAdapter(loadMoreAdapter);
    }

    public void loadRelatedVideos() {
        if (currentVideo != null) {
            progressBar.setVisibility(View.VISIBLE);

            // The refresh listener is attached only here, so a pull-to-refresh can reach onRefresh
            // only after a presenter exists.
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorSchemeResources(R.color.red_600, R.color.green_600,
                    R.color.blue_600);

            // Paging is reset before the new presenter loads, so the first page for the new video
            // starts from a fresh load-more state.
            loadMoreAdapter.reset();
            // The previous video's presenter is disposed, so its late pages are not added.
            if (presenter != null) {
                presenter.dispose();
            }
            presenter = new RelatedVideosPresenter(this, currentVideo);
            presenter.loadRelated();
        }
    }

    public static RelatedFragment newInstance() {
        return new RelatedFragment();
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CONTROLLER_PLAY_PLAYLIST");

        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(playlistReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (playlistReceiver != null) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(playlistReceiver);
        }

        unbinder.unbind();

        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onRefresh() {
        loadMoreAdapter.reset();
        // Resets paging and asks the same presenter, still bound to the current video, to reload.
        presenter.refresh();
    }

    @Override
    public void showRelatedVideos(List<VideoItem> relatedVideos) {
        // Each arriving page clears every loading indicator: the initial progress bar, the
        // pull-to-refresh spinner and the trailing loading row.
        progressBar.setVisibility(View.GONE);
        swipeLayout.setRefreshing(false);
        loadMoreAdapter.removeLoadingItem();

        // A null or empty page calls disableLoadMore() instead of adding items. The other lists
        // make the same call when a page comes back short.
        if (CollectionUtils.isNotEmpty(relatedVideos)) {
            videoAdapter.addItems(relatedVideos);
        } else {
            loadMoreAdapter.disableLoadMore();
        }
    }
}
