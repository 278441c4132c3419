/*
 * Hosts a bottom bar whose tabs swap child fragments inside R.id.main_content. The first time a
 * tab is shown, its fragment is built, added and cached in tabFragments. After that the fragment
 * is only shown or hidden, so it is not rebuilt when the user switches back.
 */
package com.ixranex.exoplayer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixranex.exoplayer.fragment.directory.DirectoryContainerFragment;
import com.ixranex.playtube.player.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import me.yokeyword.fragmentation.SupportFragment;

public class MainLocalVideoFragment extends SupportFragment {

    /**
     * Slots indexed by tab position; showTab fills index 0 with FirstFragment and index 1 with
     * DirectoryContainerFragment.
     */
    private SupportFragment[] tabFragments = new SupportFragment[4];
    /**
     * Index of the visible tab. It starts at 0, which matches the first showTab(0).
     */
    private int currentTab;

    @BindView(R.id.bottomBar)
    BottomBar bottomBar;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_local_video, container, false);
        unbinder = ButterKnife.bind(this, view);

        initBottomBar();

        return view;
    }

    public static MainLocalVideoFragment newInstance() {
        Bundle args = new Bundle();
        MainLocalVideoFragment fragment = new MainLocalVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initBottomBar() {
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Any tab id not listed here leaves the current tab showing.
                switch (tabId) {
                    case R.id.tab_video_library:
                        showTab(0);
                        break;
                    case R.id.tab_setting:
                        //Setting
                        showTab(1);
                        break;

                }
            }
        }, false);

        // Called directly so the first tab's fragment is loaded and shown when the view is built,
        // without waiting for a tab event.
        showTab(0);
    }

    private void showTab(int index) {
        if(tabFragments[index] == null){
            switch (index){
                case 0:
                    tabFragments[index] = FirstFragment.newInstance();
                    break;
                case 1:
                    tabFragments[index] = DirectoryContainerFragment.newInstance();
                    break;
            }

            loadMultipleRootFragment(R.id.main_content, 0, tabFragments[index]);
        }

        // Example: the first switch from tab 0 to tab 1 adds DirectoryContainerFragment, then
        // shows it and hides FirstFragment. On the initial showTab(0), both arguments are the same
        // fragment.
        showHideFragment(tabFragments[index], tabFragments[currentTab]);
        currentTab = index;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
