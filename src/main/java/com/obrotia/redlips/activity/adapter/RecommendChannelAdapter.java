/*
 * Shows recommended channels, each row giving the subscriber count, name, video count and creator
 * nickname, with each count's digits colored by one shared SpannableString. setSpannableText
 * replaces msp, and each call is followed at once by the setText that uses it, so the two pairs
 * must keep that order. Tapping a row opens ChannelDetailActivity with the channel's id and name.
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
import com.obrotia.redlips.data.RecommendBean;

import java.util.List;

public class RecommendChannelAdapter extends MeAdapter<RecommendBean> {
	private Context context;
private SpannableString msp;
	public RecommendChannelAdapter(List<RecommendBean> list, Context context) {
		super(list, context);
		this.context = context;
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_search_channel, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView_search_channel_book = (TextView) convertView.findViewById(R.id.textView_search_channel_book);
			viewHolder.textView_search_channel_esb = (TextView) convertView.findViewById(R.id.textView_search_channel_esblish);
			viewHolder.textView_search_channel_title = (TextView) convertView.findViewById(R.id.textView_search_channel_title);
			viewHolder.textView_search_channel_video = (TextView) convertView.findViewById(R.id.textView_search_channel_video);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the count is colored: the span starts after the two-character prefix, so a count of
		// "15" gives a span from 2 to 4 covering just the two digits.
		setSpannableText("已有" + list.get(position).getUsers_count() + "人订阅",2,2+list.get(position).getUsers_count().length());
		viewHolder.textView_search_channel_book.setText(msp);
		viewHolder.textView_search_channel_title.setText(list.get(position).getName());
		// Here the count leads the string, so the span runs from 0 to the count's length; getCount
		// is used as a String.
		setSpannableText(list.get(position).getCount() + "条视频",0,list.get(position).getCount().length());
		viewHolder.textView_search_channel_video.setText(msp);
		viewHolder.textView_search_channel_esb.setText(list.get(position).getCreate_user().getNick() + "");
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, ChannelDetailActivity.class);
				intent.putExtra("channel_id", list.get(position).getId());
				intent.putExtra("name", list.get(position).getName());
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * afterLength is the span's end index, not a length; SPAN_INCLUSIVE_INCLUSIVE makes text
	 * inserted at either edge take the color too.
	 */
	public void setSpannableText(String str, int start, int afterLength) {
		msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xhc_red)), start, afterLength,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	public static class ViewHolder {
		TextView textView_search_channel_book;
		TextView textView_search_channel_esb;
		TextView textView_search_channel_title;
		TextView textView_search_channel_video;
	}
}
