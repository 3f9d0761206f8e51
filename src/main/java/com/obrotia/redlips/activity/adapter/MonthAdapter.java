package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.DateInfo;
import com.obrotia.redlips.view.CalendarCell;

import java.util.List;

/**
 * 签到日历一个月的格子适配器
 */
public class MonthAdapter extends MeAdapter<DateInfo> {

    public MonthAdapter(Context context, List<DateInfo> dateInfos) {
        super(dateInfos, context);
    }

    /** 签到状态变化后替换当月数据 */
    public void setDateInfos(List<DateInfo> dateInfos) {
        list = dateInfos;
        notifyDataSetChanged();
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        CalendarCell cell = convertView == null ? new CalendarCell(context) : (CalendarCell) convertView;
        cell.setDateInfo(list.get(position));
        return cell;
    }
}
