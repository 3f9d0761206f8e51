/*
 * Lists decorate watermarks from WatermarkBean.initMarkBeans with TYPE_DECORATE. Each cell shows
 * the mark's preview drawable tinted by the shared color field and uses a pressed background for
 * marks whose isCilck is set. Changes to color or to a mark's isCilck show up the next time a cell
 * is bound.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.WatermarkBean;

public class MarkDecoratePictureAdapter extends BaseAdapter {
    private Context context;
    public LayoutInflater inflater;
    private int size;
    /**
     * RGB without alpha. getView adds 0xff000000 to make it opaque, so the default 0xffffff
     * becomes 0xffffffff, opaque white, which under MULTIPLY leaves the preview's colors
     * unchanged.
     */
    public int color = 0xffffff;
    public WatermarkBean[] marks;

    public MarkDecoratePictureAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mark_picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.color_item);
            viewHolder.pic_content = (LinearLayout) convertView.findViewById(R.id.pic_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // mutate() gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        Drawable d = context.getResources().getDrawable(marks[position].drawablePreId);
        d.mutate().setColorFilter(0xff000000 + color, PorterDuff.Mode.MULTIPLY);
        viewHolder.icon.setImageDrawable(d);

        // Both branches set a color, so a recycled cell never keeps the highlight of a mark it
        // showed earlier.
        if (marks[position].isCilck) {
            viewHolder.pic_content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_clickdown_color));
        } else {
            viewHolder.pic_content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_picclicknormal_color));
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView icon;
        LinearLayout pic_content;
    }

}
