/*
 * Supplies a grid of sample "Aa" cells for choosing either a font size or a color, depending on
 * the mode given at construction. In size mode the items come from a fixed table of sixteen sizes.
 * In color mode they come from the water_mark_colors string array, parsed to color ints once in
 * the constructor. getCount, getItem and getView all switch on the same mode flag, so a position
 * indexes the same array throughout.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class GridColorPickerAdapter extends BaseAdapter {
    private int[] fontSizes = {10, 12, 14, 16, 18, 20, 22,
            24, 26, 28, 30, 32, 34, 36, 38, 40};
    private Context context;
    private int[] colors;
    private boolean modeFontSize;

    public GridColorPickerAdapter(Context context, boolean modeFontSize) {
        this.context = context;
        String[] strColors = context.getResources().getStringArray(R.array.water_mark_colors);
        colors = new int[strColors.length];
        for (int i = 0; i < strColors.length; i++) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // every entry in the resource array must be a valid color string.
            colors[i] = Color.parseColor(strColors[i]);
        }
        this.modeFontSize = modeFontSize;
    }

    @Override
    public int getCount() {
        return modeFontSize ? fontSizes.length : colors.length;
    }

    @Override
    public Object getItem(int position) {
        return modeFontSize ? fontSizes[position] : colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText("Aa");
        } else {
            textView = (TextView) convertView;
        }
        // Each cell is a square a quarter of the grid's width, recomputed on every bind; an
        // 800-pixel-wide grid gives 200 by 200 pixel cells.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(parent.getWidth() / 4, parent.getWidth() / 4);
        textView.setLayoutParams(layoutParams);
        if (modeFontSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[position]);
            textView.setBackgroundColor(Color.BLACK);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // Text and background share one color, so the "Aa" blends into the cell and it reads
            // as a plain swatch.
            textView.setBackgroundColor(colors[position]);
            textView.setTextColor(colors[position]);
        }
        return textView;
    }
}
