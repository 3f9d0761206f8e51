package com.obrotia.redlips.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obrotia.redlips.activity.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 适配器，页面为 fragmentsList 中的各个 Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragmentsList = fragments;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }
}
