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

import me.yokeyword.fragmentation.g;

/**
 * Shows the videos of one VideoDirectory in a two-column grid.
 */
public class DetailFolderVideoFragment extends g{

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.no_result_text)
    TextView noResultText;

    private DetailFolderVideoAdapter adapter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private VideoDirectory video;

    Unbinder unbinder;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_folder_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    private void setupViews() {
        // video must be set through newInstance before the view is created; it is dereferenced
        // here without a null check.
        title.setText(video.getFolderName());

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b();
            }
        });

        // The empty-state text shows only when the folder holds no videos.
        noResultText.setVisibility(video.getVideos().size()>0 ? View.GONE : View.VISIBLE);

        adapter = new DetailFolderVideoAdapter(c,new ArrayList<VideoItem>(),new DetailFolderVideoAdapter.VideoListener(){

            @Override
            public void onVideoClicked(int position, final VideoItem video) {
                // The player path passed here is getThumbnailCopy(). A null or empty value makes
                // launchPlayer do nothing.
                PlayerLauncher.launchPlayer(c ,video.getTitle(),video.getThumbnailCopy());
            }

            @Override
            public void onVideoDeleted(final VideoItem video) {
                // Removal is posted to the UI thread, so the adapter changes there whichever
                // thread reports the deletion.
                c.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.remove(video);
                    }
                });
            }
        
        });

        recyclerView.setLayoutManager(new GridLayoutManager(c, 2));
        recyclerView.setAdapter(adapter);

        // The adapter starts empty and is filled only after it is attached to the RecyclerView.
        adapter.replaceAll(video.getVideos());
    }

    @Override
    public void h() {
        super.h();
        // Unbinds the views bound in a(...); the bound fields are null afterwards.
        unbinder.unbind();
    }

    public static DetailFolderVideoFragment newInstance(VideoDirectory video) {
        Bundle args = new Bundle();
        DetailFolderVideoFragment fragment = new DetailFolderVideoFragment();
        fragment.g(args);
        // The directory is held in a field, not in the args bundle.
        fragment.video = video;
        return fragment;
    }

    @Override
    public boolean b() {
        // Always returns true after ak(). The toolbar back arrow goes through this same path.
        ak();
        return true;
    }
}
