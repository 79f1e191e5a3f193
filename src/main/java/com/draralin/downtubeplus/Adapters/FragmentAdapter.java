/*
 * A pager adapter that keeps fragments in the order they are added. The count mirrors the list
 * size after each addFragment, which also notifies the pager. Every page title is an empty string.
 */
package com.draralin.downtubeplus.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragments;
    private int count = 0;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<Fragment>();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        count = fragments.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }


    @Override
    public CharSequence getPageTitle(int position) {

        return "";
    }
}
