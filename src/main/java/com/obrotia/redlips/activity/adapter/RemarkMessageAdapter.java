/*
 * Adapts MessageDetailBean items into RemarkDetailCell views, reusing a recycled cell when one is
 * given and handing it the bean and its position.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.view.RemarkDetailCell;

import java.util.List;

public class RemarkMessageAdapter extends MeAdapter<MessageDetailBean> {
    public RemarkMessageAdapter(List<MessageDetailBean> stringList, Context context) {
        super(stringList, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        RemarkDetailCell cellView;
        // A new cell is built only when no recycled view is given; otherwise convertView is cast
        // to RemarkDetailCell.
        if (convertView == null) {
            cellView = new RemarkDetailCell(context);
        } else {
            cellView = (RemarkDetailCell) convertView;
        }
        cellView.setRemarkBean(list.get(position), position);
        return cellView;
    }
}
