/*
 * Container for the first tab: it inflates a holder layout and, once the activity exists, places a
 * FolderVideoFragment in R.id.first_container as its root child.
 */
package com.ixranex.exoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixranex.playtube.player.R;

import me.yokeyword.fragmentation.SupportFragment;

public class FirstFragment extends SupportFragment {
    public static FirstFragment newInstance() {
        Bundle args = new Bundle();
        FirstFragment firstFragment = new FirstFragment();
        firstFragment.setArguments(args);
        return firstFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the system recreates this fragment, its child fragments are restored too, so this
        // lookup keeps a second FolderVideoFragment from being stacked on the restored one.
        SupportFragment fragment = findChildFragment(FolderVideoFragment.class);
        if (fragment == null) {
            loadRootFragment(R.id.first_container, FolderVideoFragment.newInstance());
        }
    }
}
