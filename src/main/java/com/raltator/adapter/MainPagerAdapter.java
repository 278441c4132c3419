/*
 * Supplies the three tabs of a view pager. The fragments are created once in the constructor and
 * held in a list. getItem returns them by position, getCount follows the list size, and
 * getPageTitle reads a parallel array of labels.
 */
package com.raltator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltator.fragment.InfoFragment;
import com.raltator.fragment.PlayingListFragment;
import com.raltator.fragment.RelatedFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles line up by index with the fragments added in the constructor, so both must grow
     * together or getPageTitle throws for the extra position.
     */
    private String titles[] = new String[] { "Info", "Playing", "Related" };

    private List<Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(InfoFragment.newInstance());
        fragments.add(PlayingListFragment.newInstance());
        fragments.add(RelatedFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
