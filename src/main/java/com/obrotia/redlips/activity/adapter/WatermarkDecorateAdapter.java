package com.obrotia.redlips.activity.adapter;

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

/**
 * 水印界面修饰类Adapter
 *
 */
@SuppressWarnings("deprecation")
public class WatermarkDecorateAdapter extends BaseAdapter {

    private Context context;

    /**
     * 预览图着色颜色（RGB，不含透明度）
     */
    public int color = 0x00ffffff;

    /**
     * Preview tint for the decorate items. It is combined with a full alpha byte in getView.
     */
    private WatermarkBean[] marks;

    private int size;

    public WatermarkDecorateAdapter(Context context) {
        this.context = context;
        // Cells are square and a third of the screen width. For example, a 1080 px wide screen
        // gives 360 px cells.
        this.size = Util.getScreenWidth(context) / 3;
        marks = WatermarkBean.initMarkBeans(context, WatermarkBean.WatermarkType.TYPE_DECORATE);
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
        ImageView view;
        if (convertView == null) {
            view = new ImageView(context);
        } else {
            view = (ImageView) convertView;
        }
        // Layout params are applied on every call, so recycled views get them too.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
        view.setLayoutParams(lp);
        Drawable d = context.getResources().getDrawable(
                marks[position].drawablePreId);
        // mutate() gives this drawable its own state, so the filter does not tint other drawables
        // from the same resource. Setting the alpha byte makes it opaque, whether or not color
        // already has one. For example, 0x00ff8800 and 0xffff8800 both become 0xffff8800.
        d.mutate().setColorFilter(color | 0xff000000, PorterDuff.Mode.MULTIPLY);
        view.setImageDrawable(d);
        return view;
    }

}
