/*
 * Shows another user's activities as a plain list with no header or placeholder, so each position
 * indexes the list directly. Each row shows the title and a count suffixed with "人", and tapping
 * it opens ActivityDetailActivity with that activity's id and title.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.bean.personalbean.personalgodeyes.PersonalActivityBean;

import java.util.List;

/**
 * 他人的活动列表
 */
public class PersonalActivityOtherAdapter extends MeAdapter<PersonalActivityBean> {


    public PersonalActivityOtherAdapter(List<PersonalActivityBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup
            parent) {
        ContentViewHolder holder;
        if (convertView == null) {
            holder = new ContentViewHolder();
            convertView = inflater.inflate(R.layout.adapter_personal_act_item, parent, false);
            holder.textView_personal_channel_title = (TextView) convertView
                    .findViewById(R.id.textView_book_login_title);
            holder.textView_personal_channel_num = (TextView) convertView.findViewById(R.id
                    .textView_book_login_num);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the view lookups run only once per
            // inflated row.
            holder = (ContentViewHolder) convertView.getTag();
        }
        // There is no header offset here, so position 0 binds list index 0.
        holder.textView_personal_channel_num.setText(list.get(position).getCnt() + "人");
        holder.textView_personal_channel_title.setText(list.get(position).getTitle());
        // The listener is reset on each bind so a recycled row opens the activity at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ActivityDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ContentViewHolder {
        TextView textView_personal_channel_title;// 活动标题
        TextView textView_personal_channel_num;// 人数
    }
}
