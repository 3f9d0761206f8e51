/*
 * Supplies a ViewPager with pages taken from a list of BaseFragment and titles from a parallel
 * string array. The page count comes from the title array, so the fragment list must hold an entry
 * for every title index.
 */
package com.obrotia.redlips.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.obrotia.redlips.activity.fragment.BaseFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter2 extends FragmentStatePagerAdapter {

    private String[] TITLES = null;
    private ArrayList<BaseFragment> fragmentsList;

    /**
     * This constructor leaves TITLES and fragmentsList null. getCount, getItem and getPageTitle
     * read them, so those calls need the three-argument constructor.
     */
    public MyFragmentPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentPagerAdapter2(FragmentManager fm, ArrayList<BaseFragment> fragments
            , String[] TITLES) {
        super(fm);
        this.fragmentsList = fragments;
        this.TITLES = TITLES;


    }


    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (fragmentsList.get(position).isAdded()) {
            fragmentsList.remove(position);
        }

    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return TITLES[position];
    }

}
