/*
 * Pager whose pages each show one drawable resource id from list in a new ImageView. The view
 * itself serves as the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes the view directly.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class SelectTemplateAdapter extends PagerAdapter {
    private List<Integer> list;
    private Context context;

    public SelectTemplateAdapter(List<Integer> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView child = new ImageView(context);
        // Entries must be drawable resource ids, since each is set directly as the image resource.
        child.setImageResource(list.get(position));
        container.addView(child);
        return child;
    }
}
