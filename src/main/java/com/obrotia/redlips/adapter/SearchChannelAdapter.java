/*
 * Lists channel search results. Each row shows the channel name, the creator's nick, a video count
 * and a subscriber count with the number part colored red. Tapping a row opens
 * ChannelDetailActivity for that channel. The colored text is built by setSpannableText into the
 * shared msp field and read back on the next line, so each call must be followed by its setText
 * before the next call overwrites msp.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.data.SearchChannelBean;

import java.util.List;

public class SearchChannelAdapter extends MeAdapter<SearchChannelBean> {
    /**
     * Holds only the last string built by setSpannableText and is overwritten on each call.
     */
    private SpannableString msp;
    /**
     * Set in the constructor and used both for color resources and for starting activities.
     */
    private Context context;

    public SearchChannelAdapter(List<SearchChannelBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_search_channel, parent, false);
            viewHolder.textView_search_channel_book = (TextView) convertView
                    .findViewById(R.id.textView_search_channel_book);
            viewHolder.textView_search_channel_esb = (TextView) convertView
                    .findViewById(R.id.textView_search_channel_esblish);
            viewHolder.textView_search_channel_title = (TextView) convertView
                    .findViewById(R.id.textView_search_channel_title);
            viewHolder.textView_search_channel_video = (TextView) convertView
                    .findViewById(R.id.textView_search_channel_video);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colors characters 0 to the length of cnts; cnts "12" gives "12条视频" with "12" in red.
        setSpannableText(list.get(position).getCnts() + "条视频", 0, list.get(position).getCnts().length());
        viewHolder.textView_search_channel_video.setText(msp);

        // Offset 2 skips the two-character prefix "已有"; users_count "345" gives span 2..5, which
        // is exactly "345".
        setSpannableText("已有" + list.get(position).getUsers_count() + "人订阅", 2, list.get(position).getUsers_count().length() + 2);
        viewHolder.textView_search_channel_book.setText(msp);
        // getCreate_user() is dereferenced directly, so every result needs a creator.
        viewHolder.textView_search_channel_esb.setText(list.get(position).getCreate_user().getNick() + "创建");
        viewHolder.textView_search_channel_title.setText(list.get(position).getName());

        // Set on each bind; position is final, so the listener reads this row's item when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                intent.putExtra("channel_id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getName());
                // No NEW_TASK flag is added here, so context must be one that can start activities
                // directly, such as an Activity.
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * INCLUSIVE_INCLUSIVE also colors text later inserted at either span edge; end must not exceed
     * str.length().
     */
    public void setSpannableText(String str, int start, int end) {
        msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    public static class ViewHolder {
        TextView textView_search_channel_video;
        TextView textView_search_channel_title;
        TextView textView_search_channel_book;
        TextView textView_search_channel_esb;
    }
}
