/*
 * Fills the font picker with one centered TextView row per text-type watermark, showing each
 * font's display name drawn in that font. The marks are loaded once in the constructor, so getView
 * only reads them by position. The public color field is read on every bind, so a new color shows
 * only in rows bound after it is set.
 */
package com.obrotia.redlips.activity.adapter;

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

/**
 * 水印界面字体FontAdapter
 *
 */
@SuppressWarnings("deprecation")
public class WatermarkFontAdapter extends BaseAdapter {

    private Context context;

    /**
     * Row height in dp, turned into pixels with Util.dipToPX on each bind.
     */
    private static final int CELL_HEIGHT = 50;

    /**
     * Text size in sp, set only when a new TextView is created; a recycled view keeps the size it
     * was given then.
     */
    private static final int TEXT_SIZE = 18;

    /**
     * 字体文字颜色
     */
    public int color = 0xffffffff;

    private WatermarkBean[] marks;

    public WatermarkFontAdapter(Context context) {
        this.context = context;
        marks = WatermarkBean.initMarkBeans(context, WatermarkBean.WatermarkType.TYPE_TEXT);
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
        View view;
        TextView tx;
        // Size and centering are set once, on creation. A recycled view is cast straight to
        // TextView, so this adapter only works with the views it made itself.
        if (convertView == null) {
            tx = new TextView(context);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            tx.setGravity(Gravity.CENTER);
            view = tx;
        } else {
            view = convertView;
            tx = (TextView) view;
        }

        // The width follows the parent's width at bind time, so every row spans the list.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(),
                Util.dipToPX(context, CELL_HEIGHT));
        view.setLayoutParams(lp);
        FontBean font = marks[position].font;
        tx.setTypeface(font.typeFace);
        tx.setText(font.displayName);
        tx.setTextColor(color);

        return view;
    }

}
