/*
 * Shows a full-screen pager of four intro pages with a dot indicator; the button on the last page
 * opens MainActivity and closes this screen. The four page views are inflated once and kept in a
 * list, and the adapter adds and removes those same views as the pager asks.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.circlepage.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends Activity {

    private ViewPager guide_pager;
    private CirclePageIndicator mIndicator;
    public static boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide2);
        initviews();
    }

    public void initviews() {
        guide_pager = (ViewPager) findViewById(R.id.guide_viewpager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.activity_guide2_indicator);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so each layout root's layout_ attributes are not applied.
        View view1 = inflater.inflate(R.layout.fragment_guide_1, null);
        View view2 = inflater.inflate(R.layout.fragment_guide_2, null);
        View view3 = inflater.inflate(R.layout.fragment_guide_3, null);
        View view4 = inflater.inflate(R.layout.fragment_guide_4, null);
        final ArrayList<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        // Only the fourth page has this button; finishing the guide keeps Back from returning to
        // it.
        view4.findViewById(R.id.gotomain).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                        startActivity(intent);
                        GuideActivity.this.finish();
                    }
                }
        );
        // instantiateItem returns the page view itself as the key, so isViewFromObject compares by
        // identity; destroyItem removes the same stored view by position, so each view sits in the
        // container at most once.
        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        guide_pager.setAdapter(adapter);
        // Attached after setAdapter, so the pager already has its four pages when the indicator
        // reads it.
        mIndicator.setViewPager(guide_pager);

    }

}
