/*
 * Feeds a grid of template previews. Each cell is a square ImageView showing one template bean's
 * preview drawable, tinted by the public color field. The beans and the cell size are fixed in the
 * constructor, and getView reuses cells but applies the size and tint again on every bind.
 */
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
 * 水印界面模板的Adapter类
 *
 */
@SuppressWarnings("deprecation")
public class WatermarkTmeplateAdapter extends BaseAdapter {

    private Context context;

    /**
     * 预览图着色颜色
     */
    public int color = 0xffffffff;

    private WatermarkBean[] markbeans;

    private int size;

    public WatermarkTmeplateAdapter(Context context) {
        this.context = context;
        // Cells are a third of the screen width, so three squares fill a row; a 1080 px screen
        // gives 360 px cells.
        this.size = Util.getScreenWidth(context) / 3;
        markbeans = WatermarkBean.initMarkBeans(context, WatermarkBean.WatermarkType.TYPE_TEMPLATE);
    }

    @Override
    public int getCount() {
        return markbeans.length;
    }

    @Override
    public Object getItem(int position) {
        return markbeans[position];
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
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
        view.setLayoutParams(lp);
        Drawable d = context.getResources().getDrawable(
                markbeans[position].drawablePreId);
        // Calling mutate first keeps the filter off other drawables loaded from the same resource.
        // Forcing the alpha byte makes the multiply opaque, so the default white leaves the
        // preview unchanged.
        d.mutate().setColorFilter(color | 0xff000000, PorterDuff.Mode.MULTIPLY);
        view.setImageDrawable(d);
        return view;
    }

}
