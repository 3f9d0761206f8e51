package com.raltalix;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager for React pages placed inside a pull-to-refresh view: the views React adds become its pages, and
 * while it is touched the pull view above may not take the gesture.
 */
public class ViewPagerInsidePull extends ViewPager {

    private final List<View> pages = new ArrayList<>();

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page, -1, generateDefaultLayoutParams());
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public ViewPagerInsidePull(Context context) {
        super(context);
        setAdapter(adapter);
    }

    /** React adds and removes children by index: they are the pages. */
    @Override
    public void addView(View child, int index) {
        pages.add(index < 0 ? pages.size() : index, child);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeViewAt(int index) {
        pages.remove(index);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
