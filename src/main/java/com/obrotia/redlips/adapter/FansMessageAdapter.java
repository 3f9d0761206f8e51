/*
 * Lists fan entries, each a plain string, by creating or reusing a FansDetailCell for each row and
 * handing it that row's string.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.view.FansDetailCell;

import java.util.List;

public class FansMessageAdapter extends MeAdapter<String> {
    public FansMessageAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        FansDetailCell cell;
        if (convertView == null) {
            cell = new FansDetailCell(context);
        } else {
            // Recycled views are cast to FansDetailCell, the only view this adapter creates.
            cell = (FansDetailCell) convertView;
        }
        cell.setFansBean(list.get(position));
        return cell;
    }
}
