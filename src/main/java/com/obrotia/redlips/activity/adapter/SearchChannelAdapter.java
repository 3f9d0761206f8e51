/*
 * Binds channel search results and opens ChannelDetailActivity with the channel's id and name when
 * a row is tapped. Each row shows a video count and a subscriber count, each with the number in
 * red, the creator's nickname followed by a suffix, and the title. setSpannableText writes its
 * result into the shared msp field, so each call has to be followed by its setText before the next
 * call overwrites msp.
 */
package com.obrotia.redlips.activity.adapter;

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
import com.obrotia.redlips.data.SearchChannelBean;

import java.util.List;

public class SearchChannelAdapter extends MeAdapter<SearchChannelBean> {
    private Context context;
    /**
     * Scratch span rebuilt by each setSpannableText call; it holds only the last string built.
     */
    private SpannableString msp;

    public SearchChannelAdapter(List<SearchChannelBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    public View CreatView(final int position, View view, ViewGroup viewGroup) {
        // A local holder, so each bind uses only the holder of its own row.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_search_channel, viewGroup, false);
            viewHolder.textView_search_channel_book = (TextView) view.findViewById(R.id.textView_search_channel_book);
            viewHolder.textView_search_channel_esb = (TextView) view.findViewById(R.id.textView_search_channel_esblish);
            viewHolder.textView_search_channel_title = (TextView) view.findViewById(R.id.textView_search_channel_title);
            viewHolder.textView_search_channel_video = (TextView) view.findViewById(R.id.textView_search_channel_video);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The span runs from 0 to the length of cnts. For cnts "12" the text is "12条视频" and
        // characters 0 to 2 are red.
        setSpannableText(list.get(position).getCnts() + "条视频", 0, list.get(position).getCnts().length());
        viewHolder.textView_search_channel_video.setText(msp);
        // Offset 2 skips the two-character prefix 已有. For users_count "35" the text is "已有35人订阅"
        // and characters 2 to 4 are red.
        setSpannableText("已有" + list.get(position).getUsers_count() + "人订阅", 2, 2 + list.get(position).getUsers_count().length());
        viewHolder.textView_search_channel_book.setText(msp);
        viewHolder.textView_search_channel_esb.setText(list.get(position).getCreate_user().getNick() + "创建");
        viewHolder.textView_search_channel_title.setText(list.get(position).getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(context, ChannelDetailActivity.class);
                // Both extras are read from list at click time, using the position captured when
                // the row was bound.
                intent.putExtra("channel_id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getName());
                context.startActivity(intent);
            }
        });
        return view;
    }

    public static class ViewHolder {

        TextView textView_search_channel_video;
        TextView textView_search_channel_esb;
        TextView textView_search_channel_book;
        TextView textView_search_channel_title;
    }

    /**
     * Replaces msp rather than returning a value, so callers must read msp immediately after the
     * call.
     */
    public void setSpannableText(String text, int start, int end) {
        msp = new SpannableString(text);
        ForegroundColorSpan what = new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red));
        msp.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
