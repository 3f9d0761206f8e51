/*
 * Lists 红唇 records, each showing a date formatted from a timestamp in seconds, a type text, and a
 * count with an explicit plus sign when it is zero or positive. Row views reuse a ViewHolder
 * stored as the view's tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.RedlipsDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RedlipsDetailAdapter extends MeAdapter<RedlipsDetail> {
    public RedlipsDetailAdapter(List<RedlipsDetail> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.redlips_detail_item, parent, false);
            viewHolder.RedlipsDate = (TextView)convertView.findViewById(R.id.redlips_date);
            viewHolder.RedlipsMethod = (TextView)convertView.findViewById(R.id.redlips_method);
            viewHolder.RedlipsNum = (TextView)convertView.findViewById(R.id.redlips_num);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // time is in seconds, and the 1000L literal makes the multiplication to milliseconds use
        // long arithmetic, so large values do not overflow int.
        viewHolder.RedlipsDate.setText(changeToDate(list.get(position).time*1000L));
        viewHolder.RedlipsMethod.setText(list.get(position).type);
        // Zero shows as "+0"; a negative count already carries its minus sign when turned into a
        // string.
        if (list.get(position).count >= 0){
            viewHolder.RedlipsNum.setText("+"+list.get(position).count);
        }else if (list.get(position).count < 0){
            viewHolder.RedlipsNum.setText(""+list.get(position).count);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView RedlipsNum,RedlipsMethod,RedlipsDate ;
    }

    /**
     * Formats the millisecond value directly, since SimpleDateFormat.format accepts a Number as
     * epoch millis. It uses the pattern "yyyy- MM- dd", with a space after each dash, in the
     * default time zone.
     */
    public  String changeToDate(long time){
        Date dat = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy- MM- dd");
        return format.format(time);
    }

}
