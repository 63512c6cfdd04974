/*
 * Feeds a ViewPager from a list of fragments. setGroup swaps in the list and notifies the pager,
 * which then reads getCount and getItem by page position.
 */
package com.calsavel.bxt.activity.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ke.libcore.support.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页各 tab 的 fragment，顺序即页码顺序
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments = new ArrayList<>();

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGroup(List<BaseFragment> fragments) {
        // The caller's list is kept as is, not copied, so later edits to it show up in getCount. A
        // null list would make getCount throw.
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
