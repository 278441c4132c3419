package com.raltator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixranex.playtube.player.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.raltator.entity.MediaItem;
import com.raltator.video.ImageLoader;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * SongImageFragment class provides song image fragment implementation.
 */
public class SongImageFragment extends SupportFragment {
    @BindView(R.id.largeSongImage)
    RoundedImageView largeSongImage;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_image, container, false);
        // The unbinder is kept for onDestroyView().
        unbinder = ButterKnife.bind(this, view);
        // initViews() runs after binding, so overrides can use largeSongImage.
        initViews();

        return view;
    }

    /* To initialize the views declared. */
    protected void initViews() {
    }

    /**
     * To show the image of the present song playing.
     *
     * @param mediaItem item.
     */
    public void showSongImage(MediaItem mediaItem) {
        // The load is skipped while the fragment has no activity.
        if (getActivity() != null) {
            ImageLoader.loadImage(_mActivity, mediaItem.getCoverUrl(), largeSongImage);
        }
    }

    /**
     * To create and return a new instance of the present fragment.
     *
     * @return Song fragment.
     */
    public static Fragment newInstance() {
        return new SongImageFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding a second time throws, so this must run once per onCreateView().
        unbinder.unbind();
    }
}
