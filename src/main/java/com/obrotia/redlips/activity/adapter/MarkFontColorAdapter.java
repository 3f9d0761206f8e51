/*
 * Serves either a palette of watermark text colors or a list of font sizes, chosen once by the
 * constructor's color flag. Colors come from the water_mark_colors string array; sizes are the
 * even values from 10 to 40. Both lists are public so callers can set isClick on an entry, and
 * getView gives clicked entries the pressed background. One item layout serves both modes: it
 * shows either the color swatch or the size label and hides the other.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.ColorBean;
import com.obrotia.redlips.data.SizeBean;

import java.util.ArrayList;
import java.util.List;

public class MarkFontColorAdapter extends BaseAdapter {
    private Context context;
    public LayoutInflater inflater;
    private int[] colors;
    /**
     * True selects colorList in getCount, getItem and getView; false selects sizeList.
     */
    private boolean color;
    /**
     * 16 sizes, from 10 to 40 in steps of 2.
     */
    private int[] fontSizes = new int[]{10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 38, 40};
    public List<ColorBean> colorList = new ArrayList<ColorBean>();
    public List<SizeBean> sizeList = new ArrayList<SizeBean>();


    public MarkFontColorAdapter(Context context, boolean color) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one bad
        // entry in the array makes the constructor fail.
        String[] colorRes = context.getResources().getStringArray(R.array.water_mark_colors);
        colors = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            colors[i] = Color.parseColor(colorRes[i]);
            ColorBean entity = new ColorBean();
            entity.color = Color.parseColor(colorRes[i]);
            colorList.add(entity);
        }
        // The size list is built in both modes, as is the color list above.
        for (int i = 0; i < fontSizes.length; i++) {
            SizeBean entity = new SizeBean();
            entity.size = fontSizes[i];
            sizeList.add(entity);
        }
        this.color = color;

    }

    @Override
    public int getCount() {
        return color ? colorList.size() : sizeList.size();
    }

    @Override
    public Object getItem(int position) {
        return color ? colorList.get(position) : sizeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mark_color_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (TextView) convertView.findViewById(R.id.color_item);
            viewHolder.size = (TextView) convertView.findViewById(R.id.tv_font_size);
            viewHolder.content = (LinearLayout) convertView.findViewById(R.id.bg_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the background and both visibilities, so a recycled cell carries
        // nothing over from the other kind of entry or from an earlier click state.
        if (color) {
            ColorBean colorBean = colorList.get(position);
            if (colorBean.isClick) {
                viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_clickdown_color));
            } else {
                viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_clicknormal_color));
            }

            viewHolder.icon.setBackgroundColor(colorList.get(position).color);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.size.setVisibility(View.GONE);
        } else {
            SizeBean sizeBean = sizeList.get(position);
            if (sizeBean.isClick) {
                viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_clickdown_color));
            } else {
                viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.videoedit_clicknormal_color));
            }
            // Joining with "" turns the number into its text, so the label reads for example "24".
            viewHolder.size.setText(sizeList.get(position).size + "");
            viewHolder.size.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            // The label's own text size is capped at 32dp so large entries fit the cell. For
            // example, 36 is drawn at 32dp while 20 is drawn at 20dp, and the label still reads
            // the real value.
            if (sizeList.get(position).size >= 32) {
                viewHolder.size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            } else {
                viewHolder.size.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeList.get(position).size);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView icon;
        LinearLayout content;
        TextView size;
    }
}
