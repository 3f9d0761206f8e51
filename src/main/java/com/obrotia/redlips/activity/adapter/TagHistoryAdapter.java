package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.ListItemClickListener1;

import java.util.List;

/**
 * 搜索历史列表适配器：点击删除按钮时回调 onClick1(..., R.id.tagHistoryDel)
 */
public class TagHistoryAdapter extends MeAdapter<String> {

    private ListItemClickListener1 callback;

    public TagHistoryAdapter(List<String> list, Context context, ListItemClickListener1 callback) {
        super(list, context);
        this.callback = callback;
    }

    public void updateDataList(List<String> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public View CreatView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tag_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tagHistoryTxt)).setText(list.get(position));
        convertView.findViewById(R.id.tagHistoryDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick1(parent, v, position, v.getId());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
