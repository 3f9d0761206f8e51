/*
 * Shows the user's collections in two swipeable pages, video collections at index 0 and channel
 * collections at index 1, under a two-tab header with a back button. Tab taps and page swipes both
 * end in setCurrentTabSelected, which recolors the tab texts, toggles the underline views, moves
 * the pager and records the tab in currentTabSelected. Its early return when the requested tab is
 * already recorded makes a repeat selection of the current tab do nothing.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.PersonalChannelCollect;
import com.obrotia.redlips.activity.fragment.PersonalVideoCollect;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

import java.util.ArrayList;

/**
 * 我的收藏首页
 */
public class PersonalCollectActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<BaseFragment> fragments;
    private PersonalVideoCollect personalVideoCollect;
    private PersonalChannelCollect personalChannelCollect;
    private ImageView back;
    /**
     * LEFT pairs with pager page 0 (videos) and RIGHT with page 1 (channels).
     */
    private enum TabSelected {
        TAB_LEFT_SELECTED, TAB_RIGHT_SELECTED
    }

    /**
     * Starts at LEFT to match the pager's initial item 0, so a first request for LEFT returns
     * early without touching the header.
     */
    private TabSelected currentTabSelected = TabSelected.TAB_LEFT_SELECTED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_collect);
        bindView();
        initViewPager();
        bindListener();
    }

    private void bindView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_collect_activity);
        back = (ImageView) findViewById(R.id.back);
        // The tab headers get their listener here; the back button gets it in bindListener.
        findViewById(R.id.switch_tab_left).setOnClickListener(this);
        findViewById(R.id.switch_tab_right).setOnClickListener(this);
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        personalVideoCollect = PersonalVideoCollect.getFragment();
        personalChannelCollect = PersonalChannelCollect.getFragment();
        fragments.add(personalVideoCollect);
        fragments.add(personalChannelCollect);
        // The order of the list sets the page indexes that onPageSelected and
        // setCurrentTabSelected rely on.
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments created while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * 设置当前显示的选项卡
     *
     * @param tabSelected 要显示的选项卡
     */
    private void setCurrentTabSelected(final TabSelected tabSelected) {
        // Example: on LEFT, tapping the right tab gives its text the xhc_red color and the left
        // one gray, shows only the right underline, moves the pager to page 1 and records RIGHT.
        switch (tabSelected) {
            case TAB_LEFT_SELECTED:
                if (currentTabSelected == TabSelected.TAB_LEFT_SELECTED) {
                    return;
                }
                ((TextView) findViewById(R.id.switch_tab_left_text))
                        .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.xhc_red));
                ((TextView) findViewById(R.id.switch_tab_right_text))
                        .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
                findViewById(R.id.switch_tab_left_line).setVisibility(View.VISIBLE);
                findViewById(R.id.switch_tab_right_line).setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
                currentTabSelected = TabSelected.TAB_LEFT_SELECTED;
                break;
            case TAB_RIGHT_SELECTED:
                if (currentTabSelected == TabSelected.TAB_RIGHT_SELECTED) {
                    return;
                }
                ((TextView) findViewById(R.id.switch_tab_left_text))
                        .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
                ((TextView) findViewById(R.id.switch_tab_right_text))
                        .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.xhc_red));
                findViewById(R.id.switch_tab_left_line).setVisibility(View.GONE);
                findViewById(R.id.switch_tab_right_line).setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                currentTabSelected = TabSelected.TAB_RIGHT_SELECTED;
        }

    }

    private void bindListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 maps to the left tab and any other position to the right, so swipes keep the
        // header in step with the pager.
        setCurrentTabSelected(position == 0 ? TabSelected.TAB_LEFT_SELECTED
                : TabSelected.TAB_RIGHT_SELECTED);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.switch_tab_left:
                setCurrentTabSelected(TabSelected.TAB_LEFT_SELECTED);
                break;
            case R.id.switch_tab_right:
                setCurrentTabSelected(TabSelected.TAB_RIGHT_SELECTED);
                break;
        }
    }
}
