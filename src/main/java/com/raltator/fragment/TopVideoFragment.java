/*
 * Shows a paged list of videos from a LocalVideosPresenter, with pull-to-refresh. setupViews wires
 * up the swipe layout, then the adapter wrapped in LoadMoreAdapter, then the presenter, whose
 * first load arrives through showLocalVideos. Later pages come from the same loadLocalVideos call
 * on scroll, and onRefresh resets paging before asking the presenter to refresh. Each arriving
 * page is appended and decides both whether paging continues and whether the empty text is shown.
 */
package com.raltator.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astech.adapters.DividerItemDecoration;
import com.astech.adapters.LoadMoreAdapter;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.base.fragment.BaseFragment;
import com.astech.util.CollectionUtils;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.SearchVideoAdapter;
import com.raltator.entity.VideoItem;
import com.raltator.presenter.LocalVideosPresenter;
import com.raltator.presenter.LocalVideosView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the top videos with pull-to-refresh and paging.
 */
public class TopVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        LocalVideosView {

    private SearchVideoAdapter videoAdapter;
    private LocalVideosPresenter presenter;
    private LoadMoreAdapter loadMoreAdapter;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_result_text)
    TextView noResultText;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_video, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        return rootView;
    }

    /**
     * Sets up pull-to-refresh, the video list and its paging.
     */
    protected void setupViews() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.red_600, R.color.green_600,
                R.color.blue_600);

        videoAdapter = new SearchVideoAdapter(activity, new ArrayList<VideoItem>(),
                new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int position, VideoItem item) {
                // play the video position and keep in track list to the next videos
                MainActivityPlay activity = (MainActivityPlay) TopVideoFragment.this.getActivity();
                // The whole list and the tapped index are passed, so playback can go on into the
                // following videos.
                activity.playTrackList(videoAdapter.getItems(), position);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));

        loadMoreAdapter = new LoadMoreAdapter(recyclerView, videoAdapter, R.layout.item_loading,
                new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadLocalVideos();
            }
        });

        recyclerView.setAdapter(loadMoreAdapter);

        // The presenter is built only after the adapter is attached, so the first page lands in a
        // list that is already set up.
        presenter = new LocalVideosPresenter(activity, this);
        presenter.loadLocalVideos();
    }

    public static TopVideoFragment newInstance() {
        Bundle args = new Bundle();
        TopVideoFragment fragment = new TopVideoFragment();
        // An empty arguments bundle is attached; nothing in this class reads it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // The empty text is hidden at once; showLocalVideos sets it again from the list size once
        // the refreshed page arrives.
        noResultText.setVisibility(View.GONE);
        loadMoreAdapter.reset();
        presenter.refresh();
    }

    @Override
    public void showLocalVideos(List<VideoItem> videos) {
        progressBar.setVisibility(View.GONE);
        loadMoreAdapter.removeLoadingItem();

        // The refresh spinner is stopped only if a pull-to-refresh is running.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }

        // A null or empty page leaves the load-more state as it was; only the empty-text check
        // below still runs.
        if (CollectionUtils.isNotEmpty(videos)) {
            videoAdapter.addItems(videos);

            // keep paging while full pages of 20 arrive, up to 200 items
            if (videos.size() >= 20 && videoAdapter.getItemCount() < 200) {
                loadMoreAdapter.enableLoadMore();
            } else {
                loadMoreAdapter.disableLoadMore();
            }
        }

        // Checked after every page, so the text reflects the whole list, not just the latest page.
        if (videoAdapter.getItemCount() == 0) {
            noResultText.setVisibility(View.VISIBLE);
        } else {
            noResultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        presenter.dispose();
    }
}
