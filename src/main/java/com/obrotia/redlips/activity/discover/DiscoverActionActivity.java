/*
 * Runs a two-tab discover screen whose pages sit in a view pager with swiping turned off: a
 * followed feed at index 0 and an all feed at index 1. Tab taps and page changes both go through
 * setCurrentStatus, which recolours the tab text and underlines and moves the pager. The screen
 * opens on the all tab. Switching to the followed tab is refused while isLogin() is false, which
 * leaves the current tab as it was.
 */
package com.obrotia.redlips.activity.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.DiscoverActionPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.DiscoverActionAllFragment;
import com.obrotia.redlips.activity.fragment.DiscoverActionFocusFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.view.CustomViewPager;

import java.util.ArrayList;

public class DiscoverActionActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * These values double as pager indices: they match the order in which initData adds the
     * fragments.
     */
    private static final int DISCOVER_FOCUS_STATUS = 0;
    private static final int DISCOVER_ALL_STATUS = 1;

    private TextView mTvDiscoverFocus, mTvDiscoverAll;
    private View tabRightLine,tabLeftLine;


    private DiscoverActionPagerAdapter discoverActionPagerAdapter;
    private CustomViewPager mDiscoverViewPager;
    private LinearLayout mDiscoverContainerLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_action);
        bindViews();

    }

    private void bindViews() {
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(this);//返回

        mTvDiscoverFocus = (TextView) findViewById(R.id.tv_discover_focus);
        // The right tab area selects the all page and the left tab area selects the followed page;
        // see onClick.
        findViewById(R.id.rel_righ_tab).setOnClickListener(this);
        mTvDiscoverAll = (TextView) findViewById(R.id.tv_discover_all);
        findViewById(R.id.rel_left_tab).setOnClickListener(this);

        tabRightLine = findViewById(R.id.tab_right_line);
        tabLeftLine = findViewById(R.id.tab_left_line);

        mDiscoverViewPager = (CustomViewPager) findViewById(R.id.discover_viewPager);
        //取消viewpage的所有滑动
        mDiscoverViewPager.setPagingEnabled(false);
        // With swiping off, pages change only through setCurrentItem; this listener keeps the tab
        // colours in step with whichever page ends up selected.
        mDiscoverViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last because initData calls setCurrentStatus, which touches the tab views and
        // underlines found above.
        initData();

    }


    private void initData() {
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(DiscoverActionFocusFragment.getFragment());
        fragments.add(DiscoverActionAllFragment.getFragment());
        discoverActionPagerAdapter = new DiscoverActionPagerAdapter(getSupportFragmentManager(), fragments);
        mDiscoverViewPager.setAdapter(discoverActionPagerAdapter);
        // The all tab needs no login check, so the first page shows even for a user who is not
        // logged in.
        setCurrentStatus(DISCOVER_ALL_STATUS);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_left_tab:
                setCurrentStatus(DISCOVER_FOCUS_STATUS);
                break;
            case R.id.rel_righ_tab:
                setCurrentStatus(DISCOVER_ALL_STATUS);
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Paints the chosen tab's text and underline xhc_red, gives the other tab grey text (#666666)
     * and a transparent underline, then shows the matching page. Any value other than the two
     * constants changes nothing.
     */
    private void setCurrentStatus(int currentNumber) {
        switch (currentNumber) {
            case DISCOVER_FOCUS_STATUS:
                if (!isLogin()) return;//未登陆不能设置状态
                mTvDiscoverFocus.setTextColor(getResources().getColor(R.color.xhc_red));
                mTvDiscoverAll.setTextColor(Color.parseColor("#666666"));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.xhc_red));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                mDiscoverViewPager.setCurrentItem(0);
                break;

            case DISCOVER_ALL_STATUS:
                mTvDiscoverFocus.setTextColor(Color.parseColor("#666666"));
                mTvDiscoverAll.setTextColor(getResources().getColor(R.color.xhc_red));
                tabRightLine.setBackgroundColor(getResources().getColor(R.color.xhc_red));
                tabLeftLine.setBackgroundColor(getResources().getColor(R.color.transparent));
                mDiscoverViewPager.setCurrentItem(1);
                break;

        }
    }
}
