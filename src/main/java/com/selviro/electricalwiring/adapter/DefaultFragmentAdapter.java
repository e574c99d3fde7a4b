/*
 * Pager adapter backed by a fixed list of fragments: page i is list.get(i), and the page count is
 * the list size. FragmentPagerAdapter asks getItem only for pages it has not yet added to the
 * FragmentManager. Pages it already added are reused, and they are not taken from this list again.
 */
package com.selviro.electricalwiring.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述:ViewPager的Fragment适配器, handing back the fragments of the given list
 */
public class DefaultFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public DefaultFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // Keeps the caller's list itself, so it must not change once the pager uses it.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
