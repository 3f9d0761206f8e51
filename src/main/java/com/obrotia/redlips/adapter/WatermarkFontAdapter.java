/*
 * Adapter listing text watermark fonts: each row is a TextView that shows the font's display name
 * in its own typeface. The public color field sets the text color, and its value is read each time
 * a row is bound.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.data.FontBean;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.Util;

public class WatermarkFontAdapter extends BaseAdapter {
    private WatermarkBean[] marks;
    private Context context;

    public WatermarkFontAdapter(Context context) {
        this.context = context;
        this.marks = WatermarkBean.initMarkBeans(context, WatermarkBean.WatermarkType.TYPE_TEXT);
    }

    /**
     * Applied through COMPLEX_UNIT_DIP, so it scales with screen density.
     */
    private static final int TEXT_SIZE = 18;//dp
    private static final int CELL_HEIGHT = 50;//dp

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
        TextView tx = null;
        if (convertView == null) {
            // Size and gravity are set only on creation, because recycled views keep them.
            tx = new TextView(context);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            tx.setGravity(Gravity.CENTER);
            convertView = tx;
        } else {
            tx = (TextView) convertView;
        }
        // The row fills the parent's current width, which is 0 if the parent has not been laid out
        // yet. The height of CELL_HEIGHT is converted to pixels by Util.dipToPX.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(), Util.dipToPX(context, CELL_HEIGHT));
        tx.setLayoutParams(lp);

        // Each mark carries the FontBean that supplies both the typeface and the label.
        FontBean font = marks[position].font;
        tx.setTypeface(font.typeFace);
        tx.setText(font.displayName);
        tx.setTextColor(color);
        return convertView;
    }


    /**
     * Full ARGB passed straight to setTextColor, so callers must include alpha. The default is
     * opaque white.
     */
    public int color = 0xffffffff;
}
