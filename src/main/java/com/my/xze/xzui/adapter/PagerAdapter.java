/*
 * Serves a list of Fragments to a ViewPager by position; the page count is the list size.
 */
package com.my.xze.xzui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面：一组 Fragment
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(@NonNull FragmentManager fm) {
        // The one-argument form uses BEHAVIOR_SET_USER_VISIBLE_HINT, so the current page is
        // reported through setUserVisibleHint.
        this(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public PagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setFragments(List<Fragment> fragments) {
        // The list is kept by reference, and getItem reads it by index.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
