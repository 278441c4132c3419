/*
 * Lists every video folder and lets the user open or delete one. FolderVideoPresenter does the
 * loading and calls back into showFolders, which stops both loading indicators. A load starts on
 * view creation if PermissionUtils.PERMISSIONS are already granted, after the permission result if
 * they are granted then, on a swipe refresh, and on each local "ACTION_FILE_SCAN_COMPLETED"
 * broadcast while the view exists. Tapping a folder pushes a DetailFolderVideoFragment for it.
 */
package com.ixranex.exoplayer.fragment;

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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.astech.adapters.DividerItemDecoration;
import com.astech.util.CollectionUtils;
import com.astech.core.utils.PermissionUtils;
import com.ixranex.exoplayer.adapter.FolderVideoAdapter;
import com.ixranex.exoplayer.model.VideoDirectory;
import com.ixranex.exoplayer.presenter.FolderListView;
import com.ixranex.exoplayer.presenter.FolderVideoPresenter;
import com.ixranex.playtube.player.R;
import com.raltator.video.AdRequestHelper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class FolderVideoFragment extends SupportFragment implements FolderListView {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.no_result_text)
    TextView noResultText;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    Unbinder unbinder;

    private FolderVideoAdapter adapter;
    /**
     * Set near the end of initViews. The adapter and refresh listeners read it only when they
     * fire, and by then it is set.
     */
    private FolderVideoPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
    }

    private void initViews(){

        title.setText(getString(R.string.all_video));
        adapter = new FolderVideoAdapter(_mActivity,new ArrayList<VideoDirectory>());
        adapter.setListener(new FolderVideoAdapter.FolderListener() {
            @Override
            public void onFolderDeleted(VideoDirectory folder) {
                // Deletion runs inside the presenter, and this fragment starts no reload of its
                // own after it.
                presenter.deleteFolder(folder);
            }

            @Override
            public void onItemClick(int position, VideoDirectory item) {
                start(DetailFolderVideoFragment.newInstance(item));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(_mActivity));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadFolders();
            }
        });

        // Built before the permission check because both paths below lead to
        // presenter.loadFolders().
        presenter = new FolderVideoPresenter(_mActivity,this);

        if(PermissionUtils.hasPermissions(_mActivity, PermissionUtils.PERMISSIONS)){
            progressBar.setVisibility(View.VISIBLE);
            presenter.loadFolders();
        }else{
            // Request code 100 is the one onRequestPermissionsResult checks. If the user denies,
            // nothing loads until a swipe refresh or a scan broadcast.
            requestPermissions(PermissionUtils.PERMISSIONS, 100);
        }

        // Registered on every view creation and unregistered in onDestroyView(), so registrations
        // stay paired.
        registerScanReceiver();

        // Loads a banner ad into bannerView, once for each view creation.
        AdRequestHelper
                .buildAdRequest(getActivity())
                .loadBanner(bannerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        // scanReceiver is assigned in its field initializer, so it is non-null for the fragment's
        // whole life.
        if (scanReceiver != null) {
            LocalBroadcastManager.getInstance(_mActivity).unregisterReceiver(scanReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code, or a result that isAllGranted rejects, starts no load.
        if(requestCode==100 && PermissionUtils.isAllGranted(grantResults)){
            progressBar.setVisibility(View.VISIBLE);
            presenter.loadFolders();
        }
    }

    public static FolderVideoFragment newInstance() {
        Bundle args = new Bundle();
        FolderVideoFragment fragment = new FolderVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showFolders(List<VideoDirectory> folderList) {
        // Both indicators stop first, whether the result is a list, an empty list, or the null
        // sent after a failed load.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

        if(CollectionUtils.isEmpty(folderList)){
            adapter.clearItems();
            noResultText.setVisibility(View.VISIBLE);
        }else{
            noResultText.setVisibility(View.GONE);
            adapter.setItems(folderList);
        }
    }

    /**
     * Reloads the folders when a scan-completed broadcast arrives; its single case matches the
     * only action the filter in registerScanReceiver admits.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "ACTION_FILE_SCAN_COMPLETED": {
                    presenter.loadFolders();
                    break;
                }
            }
        }
    };

    /**
     * LocalBroadcastManager delivers only broadcasts sent through the same manager inside this app
     * process, and it calls onReceive on the main thread.
     */
    public void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FILE_SCAN_COMPLETED");
        LocalBroadcastManager.getInstance(_mActivity).registerReceiver(scanReceiver, filter);
    }

}
