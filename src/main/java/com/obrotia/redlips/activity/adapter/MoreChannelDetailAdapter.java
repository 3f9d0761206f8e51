package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.bean.sharebuy.GoInChannelList;
import com.obrotia.redlips.view.MoreChannelDetailCell;

import java.util.List;

/**
 * 标签详情列表适配器：每行两条内容
 */
public class MoreChannelDetailAdapter extends MeAdapter<GoInChannelList> {

    public MoreChannelDetailAdapter(Context context, List<GoInChannelList> list) {
        super(list, context);
    }

    @Override
    public int getCount() {
        return (super.getCount() + 1) / 2;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        MoreChannelDetailCell cell = convertView == null ? new MoreChannelDetailCell(context) : (MoreChannelDetailCell) convertView;
        int second = position * 2 + 1;
        cell.setVideo(list.get(position * 2), second < list.size() ? list.get(second) : null);
        return cell;
    }
}
