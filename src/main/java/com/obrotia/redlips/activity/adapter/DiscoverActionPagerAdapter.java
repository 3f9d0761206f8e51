package com.obrotia.redlips.activity.adapter;

import android.support.v4.app.FragmentManager;

import com.obrotia.redlips.activity.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 发现-话题页的 关注/全部 两页适配器
 */
public class DiscoverActionPagerAdapter extends MyFragmentPagerAdapter {

    public DiscoverActionPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm, fragments);
    }
}
