package com.ixranex.exoplayer.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixranex.exoplayer.adapter.DetailFolderVideoAdapter;
import com.ixranex.exoplayer.control.PlayerLauncher;
import com.ixranex.exoplayer.model.VideoDirectory;
import com.ixranex.playtube.player.R;
import com.raltator.entity.VideoItem;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Shows the videos of one VideoDirectory in a two-column grid.
 */
public class DetailFolderVideoFragment extends SupportFragment{

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.no_result_text)
    TextView noResultText;

    private DetailFolderVideoAdapter adapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private VideoDirectory directory;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_folder_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    private void setupViews() {
        // newInstance sets directory and its args; a fragment the system recreates has only the
        // args.
        directory = (VideoDirectory) getArguments().getSerializable("KEY_VIDEO_DIRECTORY");
        title.setText(directory.getFolderName());

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        // The empty-state text shows only when the folder holds no videos.
        noResultText.setVisibility(directory.getVideos().size()>0 ? View.GONE : View.VISIBLE);

        adapter = new DetailFolderVideoAdapter(_mActivity,new ArrayList<VideoItem>(),new DetailFolderVideoAdapter.VideoListener(){

            @Override
            public void onItemClick(int position, final VideoItem video) {
                // The player path passed here is getFilePath(). A null or empty value makes
                // launchPlayer do nothing.
                PlayerLauncher.launchPlayer(_mActivity ,video.getTitle(),video.getFilePath());
            }

            @Override
            public void onVideoDeleted(final VideoItem video) {
                // Removal is posted to the UI thread, so the adapter changes there whichever
                // thread reports the deletion.
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.removeItem(video);
                    }
                });
            }
        
        });

        recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        recyclerView.setAdapter(adapter);

        // The adapter starts empty and is filled only after it is attached to the RecyclerView.
        adapter.setItems(directory.getVideos());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views bound by ButterKnife.bind in onCreateView; the bound fields are null
        // afterwards.
        unbinder.unbind();
    }

    public static DetailFolderVideoFragment newInstance(VideoDirectory directory) {
        Bundle args = new Bundle();
        DetailFolderVideoFragment fragment = new DetailFolderVideoFragment();
        args.putSerializable("KEY_VIDEO_DIRECTORY", directory);
        fragment.setArguments(args);
        // The directory is held in a field, and in the args bundle for a recreated fragment.
        fragment.directory = directory;
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always returns true after pop(). The toolbar back arrow goes through this same path.
        pop();
        return true;
    }
}
