/*
 * Grid adapter for decoration watermarks: each cell is a square image of the mark's preview
 * drawable, tinted by the public color field. The marks are loaded once in the constructor, and
 * the cell size is fixed there from the screen width.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

public class WatermarkDecorateAdapter extends BaseAdapter {
    private WatermarkBean[] marks;
    private Context context;
    private int size;
    public WatermarkDecorateAdapter(Context context){
        this.context = context;
        // A third of the screen width, so on a 1080-pixel screen each cell is 360 by 360.
        this.size = Util.getScreenWidth(context)/3;
        this.marks = WatermarkBean.initMarkBeans(context,WatermarkBean.WatermarkType.TYPE_DECORATE);
    }
    @Override
    public int getCount() {
        return marks.length;
    }

    @Override
    public Object getItem(int position) {
        return marks[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if(convertView == null){
            imageView = new ImageView(context);
        }else {
            imageView = (ImageView) convertView;
        }
        // Set on every bind so recycled views keep the square size.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size,size);
        imageView.setLayoutParams(lp);
        Drawable d = context.getResources().getDrawable(marks[position].drawablePreId);
        // mutate keeps the tint off other users of the same drawable. Setting the alpha byte makes
        // it opaque, so 0x00ff88 and a picked 0xff00ff88 both become 0xff00ff88.
        d.mutate().setColorFilter(0xff000000 | color, PorterDuff.Mode.MULTIPLY);
        imageView.setImageDrawable(d);
        return imageView;
    }
    /**
     * Read on every getView, so a change shows only on rows bound afterwards. The default white
     * leaves the preview unchanged under MULTIPLY.
     */
    public int color = 0xffffff;
}
