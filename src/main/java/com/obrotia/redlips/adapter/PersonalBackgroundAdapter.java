/*
 * Shows selectable background images, each cell a third of the screen wide, loading each image
 * from its URL with xUtils BitmapUtils. The selected index is kept in curPosition and set through
 * setPosition, and only the cell at that position shows the chosen marker.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.UserHomeBgBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

/**
 * 人物   背景 adapter
 */
public class PersonalBackgroundAdapter extends MeAdapter<UserHomeBgBean>{

    private BitmapUtils bitmapUtils;
    /**
     * -1 means no cell is selected, since no position is negative.
     */
    private int curPosition = -1;

    public PersonalBackgroundAdapter(List<UserHomeBgBean> list, Context context) {
        super(list, context);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.personal_background_item, parent, false);
            // Width is set only when a cell is first inflated; recycled cells keep the width
            // already applied.
            convertView.getLayoutParams().width = Util.getScreenWidth(context) / 3;
            convertView.requestLayout();
            holder.background = (RelativeLayout) convertView.findViewById(R.id
                    .imageView_personal_background);
            holder.imageView_choose = (ImageView) convertView.findViewById(R.id
                    .imageView_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bitmapUtils.display(holder.background, list.get(position).getUrl());

        // Reset to the unselected marker first so a recycled cell that was selected does not keep
        // the chosen icon.
        holder.imageView_choose.setImageResource(R.drawable.background_choose);
        if (curPosition == position) {
            holder.imageView_choose.setImageResource(R.drawable.background_choosed);
        }

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout background;
        ImageView imageView_choose;
    }

    /**
     * Only stores the index; cells show the change the next time CreatView binds them.
     */
    public void setPosition(int index) {
        curPosition = index;
    }
}
