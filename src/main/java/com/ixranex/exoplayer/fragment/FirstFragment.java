package com.ixranex.exoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranex.playtube.player.R;

import me.yokeyword.fragmentation.g;

/**
 * A container whose only job is to place a single FolderVideoFragment into first_container.
 */
public class FirstFragment extends g {
    public static FirstFragment newInstance() {
        Bundle args = new Bundle();
        FirstFragment firstFragment = new FirstFragment();
        firstFragment.g(args);
        return firstFragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);

        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // The lookup keeps a second FolderVideoFragment from being added if one is already
        // present.
        g fragment = a(FolderVideoFragment.class);
        if (fragment == null) {
            a(R.id.first_container, FolderVideoFragment.newInstance());
        }
    }
}
