/*
 * A fragment pager that serves pages and tab titles from two parallel lists filled by addFragment;
 * getCount follows the fragment list.
 */
package com.britedex.homemodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles, added in tab order with addFragment.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * addFragment always appends to this list and to mTitles together, so one position gives a
     * fragment and its own title. Nothing is ever removed from either list.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public MyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
