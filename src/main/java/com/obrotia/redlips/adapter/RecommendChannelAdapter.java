/*
 * Builds list rows for recommended channels, each showing the channel name, the creator's
 * nickname, a subscriber count and a video count, with both counts tinted red. setSpannableText
 * writes its result into the msp field, so every call must be followed by the setText that uses it
 * before the next call replaces it. Row views are reused through a ViewHolder kept as the view's
 * tag. Tapping a row opens ChannelDetailActivity for that channel.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.data.RecommendBean;

import java.util.List;

/**
 * Description:红人频道适配器，
 */
public class RecommendChannelAdapter extends MeAdapter<RecommendBean> {

    private Context context;
    /**
     * Holds the span built by the latest setSpannableText call and is replaced on every call, so
     * it is only valid until the next one.
     */
    private SpannableString msp;

    public RecommendChannelAdapter(List<RecommendBean> list, Context context) {
        super(list, context);
        this.context=context;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_channel, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView_search_channel_book= (TextView) convertView.findViewById(R.id.textView_search_channel_book);
            viewHolder.textView_search_channel_esb= (TextView) convertView.findViewById(R.id.textView_search_channel_esblish);
            viewHolder.textView_search_channel_title= (TextView) convertView.findViewById(R.id.textView_search_channel_title);
            viewHolder.textView_search_channel_video=(TextView) convertView.findViewById(R.id.textView_search_channel_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The red range skips the two-character prefix 已有 and covers only the count digits. For
        // example, a count of "120" gives "已有120人订阅" with red on indices 2 to 5.
        setSpannableText("已有"+list.get(position).getUsers_count()+
                "人订阅",2,2+list.get(position).getUsers_count().length());
        viewHolder.textView_search_channel_book.setText(msp);
        viewHolder.textView_search_channel_title.setText(list.get(position).getName());
        // Here the number comes first, so the span starts at 0. For example, "35" gives "35条视频"
        // with red on indices 0 to 2.
        setSpannableText(list.get(position).getCount()+"条视频",0,list.get(position).getCount().length());
        viewHolder.textView_search_channel_video.setText(msp);
        viewHolder.textView_search_channel_esb.setText(""+list.get(position).getCreate_user().getNick());

        // The listener is set again on every bind so that the captured position matches the item a
        // recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The channel id and name go out as the extras channel_id and name.
                Intent intent=new Intent(context, ChannelDetailActivity.class);
                intent.putExtra("channel_id",list.get(position).getId());
                intent.putExtra("name",list.get(position).getName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    public static class ViewHolder {
        TextView textView_search_channel_book,textView_search_channel_esb,textView_search_channel_title,textView_search_channel_video;
    }

    /**
     * start is inclusive and end is exclusive, as setSpan expects, and the color comes from
     * R.color.xhc_red.
     */
    public void setSpannableText(String total,int start,int end){
        msp= new SpannableString(total);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), start,
                end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
