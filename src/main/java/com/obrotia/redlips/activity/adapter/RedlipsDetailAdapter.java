/*
 * Shows a history of redlips records, one row per record with its creation date, its type text and
 * its signed count. Rows reuse inflated views through a ViewHolder kept in the view's tag. The
 * date column goes through changeToDate, which turns a millisecond timestamp into a year.month.day
 * string.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.RedlipsDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RedlipsDetailAdapter extends MeAdapter<RedlipsDetail> {

    public RedlipsDetailAdapter(List<RedlipsDetail> list, Context context) {
        super(list, context);
    }
    public static class ViewHolder{
        TextView RedlipsDate;
        TextView RedlipsMethod;
        TextView RedlipsNum;
    }

    @Override
    public View CreatView(int position, View container, ViewGroup parent) {
        ViewHolder holder;
        if (container == null) {
            holder = new ViewHolder();
            container = inflater.inflate(R.layout.redlips_detail_item, parent, false);
            holder.RedlipsDate = (TextView)container.findViewById(R.id.redlips_date);
            holder.RedlipsMethod = (TextView)container.findViewById(R.id.redlips_method);
            holder.RedlipsNum = (TextView)container.findViewById(R.id.redlips_num);
            container.setTag(holder);
        } else {
            holder = (ViewHolder)container.getTag();
        }
        holder.RedlipsDate.setText(changeToDate(list.get(position).getLs_create_time()));
        holder.RedlipsMethod.setText(list.get(position).getLs_type());
        // Zero and positive counts get an explicit plus, so 5 shows "+5" and 0 shows "+0".
        // Negative values already print their own minus sign, so -3 shows "-3".
        if(list.get(position).getLs_count()>=0) {
            holder.RedlipsNum.setText("+" + list.get(position).getLs_count());
        }
        else {
            holder.RedlipsNum.setText("" + list.get(position).getLs_count());
        }
        return container;
    }
    /**
     * The formatter receives the long itself, which SimpleDateFormat treats as milliseconds since
     * the epoch, and renders it in the device's default time zone. The same timestamp can
     * therefore show a different day on devices set to different zones.
     */
    public String changeToDate(long create_time ){
        Date date = new Date(create_time);  // 参数为毫秒
        Calendar c= new GregorianCalendar();
        c.setTime(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        return formatter.format(create_time);
    }
}
