/*
 * Shows a two-tab search detail screen. The keyword and id from the launching Intent become the
 * title bar text and the arguments of two fragments hosted in a ViewPager. A row of tab titles
 * with underline bars follows the selected page. onCreate must run initView first, because it
 * fills content, wgid and cViewPager for initViewPager. initViewPager must run before initTitle,
 * whose click handlers move the pager. The left title button closes the screen.
 */
package com.obrotia.redlips.activity.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.SearchChannelFragment;
import com.obrotia.redlips.activity.fragment.SubHomeFragment2;

import java.util.ArrayList;

public class SearchDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private LinearLayout titleContainer;
    private LinearLayout lineContainer;
    /**
     * Underline bars and tab labels, indexed by page position. onPageSelected indexes them up to
     * list.size(), so each must hold at least as many entries as the pager has fragments, which is
     * two here.
     */
    private TextView[] title_lines;
    private TextView[] titles;
    private ArrayList<BaseFragment> list = new ArrayList<BaseFragment>();
    private String content;
    private String track_info;
    private String wgid;
    private ViewPager cViewPager;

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
        // Concatenating with an empty string turns an absent extra into the text "null" instead of
        // a null reference. So content and wgid are never null, and content.toString() in
        // initViewPager cannot throw; track_info stays null when absent.
        content = "" + getIntent().getStringExtra("MM");
        wgid = "" + getIntent().getStringExtra("MID");
        track_info = getIntent().getStringExtra("track_info");
        Logger.d("wep", "" + wgid);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        //标题栏右边的按钮设置成隐藏
        xhc_title.setText(content);
        xhc_leftBtn.setOnClickListener(this);
        titleContainer = ((LinearLayout) findViewById(R.id.container_title));
        lineContainer = ((LinearLayout) findViewById(R.id.container_line));
        cViewPager = ((ViewPager) findViewById(R.id.viewPager_search_detail_activity));
    }

    private void initViewPager() {
        // Replaces the field's initial list, so the adapter and onPageSelected share this one list
        // of exactly two pages.
        list = new ArrayList<BaseFragment>();
        SubHomeFragment2 subHomeFragment2 = SubHomeFragment2.getFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagsearch", content);//绑定点击搜索框的内容
        bundle.putString("tagwid", wgid);
        bundle.putString("track_info", track_info);
        // SubHomeFragment2 is page 0 and receives the keyword under tagsearch, the id under
        // tagwid, and track_info.
        subHomeFragment2.setArguments(bundle);

        SearchChannelFragment userfragment = SearchChannelFragment.getFragment();
        Logger.d("wep", content.toString());
        // The same Bundle object is handed to the second fragment, so it carries the same three
        // keys; putting track_info again writes the identical value.
        bundle.putString("track_info", track_info);
        userfragment.setArguments(bundle);
        list.add(subHomeFragment2);
        list.add(userfragment);
        cViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        cViewPager.setOnPageChangeListener(this);
        cViewPager.setCurrentItem(0);
        cViewPager.setOffscreenPageLimit(0);
    }

    private void initTitle() {
        title_lines = new TextView[2];
        titles = new TextView[2];
        for (int i = 0; i < 2; i++) {
            title_lines[i] = (TextView) lineContainer.getChildAt(i);
            // The tag holds the index so the click handler can map a tapped title to its page,
            // e.g. tapping the second title calls setCurrentItem(1).
            title_lines[i].setTag(i);
            titles[i] = (TextView) titleContainer.getChildAt(i);
            titles[i].setTag(i);
            title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    cViewPager.setCurrentItem((int) view.getTag());
                }
            });
        }
        // Highlights page 0 by hand so the first tab looks selected before any page change event
        // arrives.
        title_lines[0].setBackgroundColor(getResources().getColor(R.color.xhc_red));
        titles[0].setTextColor(getResources().getColor(R.color.xhc_red));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every tab to grey text and a background-coloured bar, then highlights only the
        // selected position with red text and an opaque red bar.
        for (int i = 0; i < list.size(); i++) {
            titles[i].setTextColor(Color.parseColor("#666666"));
            title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));
        }
        titles[position].setTextColor(getResources().getColor(R.color.xhc_red));
        title_lines[position].setBackgroundColor(0xffff0000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Reports the click to NBSEventTrace before handling it; only the left title button is
        // matched, and it closes the activity.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }
}
