/*
 * Shows search results for one term in two swipeable tabs, with a coloured label and underline
 * marking the selected tab. The term comes from the MM extra and an id from the MID extra. Both go
 * in one Bundle, under tagsearch and tagwid, to a SubHomeFragment2 page and a
 * SearchChannelFragment page. initView must read the extras and find the views before
 * initViewPager builds the pages from them; initTitle then wires the tab row, whose indexes match
 * the page order. The header's left button closes the screen.
 */
package com.obrotia.redlips.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.fragment.BaseFragment;
import com.obrotia.redlips.fragment.SearchChannelFragment;
import com.obrotia.redlips.fragment.SubHomeFragment2;

import java.util.ArrayList;

/**
 * 搜索详情页
 *
 */

public class SearchDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Tab labels and their underline bars, indexed the same as the pages in list. onPageSelected
     * indexes both arrays up to list.size(), so each needs at least as many entries as there are
     * pages.
     */
    private TextView[] titles;
    private TextView[] title_lines;
    private ViewPager cViewPager;

    private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();

    private LinearLayout titleContainer, lineContainer;
    private String content;
    private String wgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        initView();
        initViewPager();
        initTitle();
    }

    private void initView() {
        bindTitles();
        // Prefixing the empty string keeps content and wgid non-null, so the toString() calls in
        // initViewPager never meet null. A missing extra becomes the text null.
        content = "" + getIntent().getStringExtra("MM");
        wgid = "" + getIntent().getStringExtra("MID");
        Logger.d("wep","" + wgid);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText(content);
        xhc_leftBtn.setOnClickListener(this);
        titleContainer = (LinearLayout) findViewById(R.id.container_title);
        lineContainer = (LinearLayout) findViewById(R.id.container_line);
        cViewPager = (ViewPager) findViewById(R.id.viewPager_search_detail_activity);
    }


    private void initViewPager() {
        list = new ArrayList<BaseFragment>();
        SubHomeFragment2 subHomeFragment2 = SubHomeFragment2.getFragment();
        Bundle bundle = new Bundle();
        // The same bundle is given to both fragments, so each page receives the same search term
        // and id.
        bundle.putString("tagsearch", content.toString());
        bundle.putString("tagwid",wgid.toString());
        subHomeFragment2.setArguments(bundle);
        SearchChannelFragment  userfragment = SearchChannelFragment.getFragment();
        Logger.d("wep",content.toString());
        userfragment.setArguments(bundle);
        list.add(subHomeFragment2);
        list.add(userfragment);
        cViewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), list));
        cViewPager.setOnPageChangeListener(this);
        cViewPager.setCurrentItem(0);
        // ViewPager raises limits below 1 to 1, so with two pages the page not in view stays
        // created.
        cViewPager.setOffscreenPageLimit(0);
    }

    private void initTitle() {
        title_lines = new TextView[2];
        titles = new TextView[2];
        for (int i = 0; i < 2; i++) {
            title_lines[i] = (TextView) lineContainer.getChildAt(i);
            // The tag holds the tab's index, and the click listener below reads it back as the
            // page to show. The container children must therefore appear in the same order as the
            // fragments.
            title_lines[i].setTag(i);
            titles[i] = (TextView) titleContainer.getChildAt(i);
            titles[i].setTag(i);
            title_lines[i].setBackgroundColor(getResources().getColor(
                    R.color.background));
            titles[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    cViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
        // Page 0 is shown first, so its tab starts highlighted; later changes go through
        // onPageSelected.
        title_lines[0].setBackgroundColor(getResources().getColor(
                R.color.xhc_red));
        titles[0].setTextColor(getResources().getColor(R.color.xhc_red));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Every tab is first reset to grey text and the plain background, then only the selected
        // index is coloured, so exactly one tab looks active.
        for (int i = 0; i < list.size(); i++) {
            titles[i].setTextColor(Color.parseColor("#666666"));
            title_lines[i].setBackgroundColor(getResources().getColor(
                    R.color.background));
        }

        titles[arg0].setTextColor(getResources().getColor(R.color.xhc_red));
        title_lines[arg0].setBackgroundColor(Color.RED);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
