/*
 * Shows the watch history loaded by VideoHistoryPresenter and reloads it when an
 * ACTION_RELOAD_HISTORY local broadcast arrives. onCreateView binds the views and runs setupViews,
 * which loads a banner, builds the adapter and presenter and starts the first load; results come
 * back through showVideos. A tap hands the whole list and the tapped position to the hosting
 * activity, which must be a MainActivityPlay for the cast to succeed. onDestroyView unbinds the
 * views and disposes the presenter.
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
import butterknife.Unbinder;

import com.astech.adapters.DividerItemDecoration;
import com.astech.base.adapter.OnItemClickListener;
import com.astech.base.fragment.BaseFragment;
import com.ixranex.playtube.player.R;
import com.raltator.activity.MainActivityPlay;
import com.raltator.adapter.HistoryAdapter;
import com.raltator.entity.VideoItem;
import com.raltator.presenter.VideoHistoryPresenter;
import com.raltator.presenter.VideoView;
import com.raltator.video.AdRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements VideoView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private HistoryAdapter adapter;
    private VideoHistoryPresenter presenter;

    Unbinder unbinder;

    /**
     * Only the reload action is handled; the filter in registerReceiver admits nothing else.
     */
    private BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_RELOAD_HISTORY":
                    presenter.loadHistory();
                    break;
            }
        }
    };

    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    protected void setupViews() {
        AdRequestHelper.buildAdRequest(getActivity()).loadBanner(bannerView);

        // The listener reads adapter.getItems() at click time, so it passes the list set by the
        // latest showVideos.
        adapter = new HistoryAdapter(context, new ArrayList<>(), new OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(int position, VideoItem item) {
                ((MainActivityPlay) getActivity()).playTrackList(adapter.getItems(), position);
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // The presenter is created after the adapter is attached, so any showVideos call it makes
        // finds an adapter to fill.
        presenter = new VideoHistoryPresenter(getActivity(), this);
        presenter.loadHistory();
    }

    /**
     * Registered in onStart() and unregistered in onStop(), so reloads arrive only while the
     * fragment is in that state.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RELOAD_HISTORY");
        LocalBroadcastManager.getInstance(context).registerReceiver(historyReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every onStart registers again, so this unregister keeps registrations from piling up
        // over repeated start and stop cycles.
        if (historyReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(historyReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        presenter.dispose();
    }

    @Override
    public void showVideos(List<VideoItem> items) {
        // Replaces the adapter's list with the newly loaded history.
        adapter.setItems(items);
    }
}
