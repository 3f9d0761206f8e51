/*
 * Shows one row per LoginbookChannelBean with no header, so the position is used directly as the
 * list index. Each row shows the channel's video count and name, and a click opens
 * ChannelDetailActivity for that channel.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.bean.channelbean.bookchannelbean.LoginbookChannelBean;

import java.util.List;

public class PersonalChannelOtherAdapter extends SpecialMeAdapter<LoginbookChannelBean> {

    public PersonalChannelOtherAdapter(List<LoginbookChannelBean> list, Context context) {
        super(list, context);

    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {

        ContentViewHolder contentViewHolder = null;
        // A holder is made once per inflated view and kept in its tag. Recycled views reuse it
        // without calling findViewById.
        if (convertView == null) {
            contentViewHolder = new ContentViewHolder();
            convertView = inflater.inflate(R.layout.adapter_personal_channel_item, parent, false);
            contentViewHolder.textView_personal_channel_num = (TextView) convertView.findViewById(R.id.textView_book_login_num);
            contentViewHolder.textView_personal_channel_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
            convertView.setTag(contentViewHolder);
        } else {
            contentViewHolder = (ContentViewHolder) convertView.getTag();
        }


        // The count comes from getCnts() and is wrapped between "共有" and "视频".
        contentViewHolder.textView_personal_channel_num.setText("共有" + list.get(position).getCnts() + "视频");
        contentViewHolder.textView_personal_channel_title.setText(list.get(position).getTags_name());
        // The listener is recreated on each bind so that it captures this row's position. It uses
        // the same "channel_id" and "name" extras as channel rows in PersonalChannelAdapter.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                intent.putExtra("channel_id", list.get(position).getTags_id());
                intent.putExtra("name", list.get(position).getTags_name());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ContentViewHolder {
        TextView textView_personal_channel_title;
        TextView textView_personal_channel_num;
    }
}
