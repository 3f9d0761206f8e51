/*
 * Fills rows for a list of BookChannelBean channels from the adapter_channle_book_nologin_item
 * layout, and caches the views in a ViewHolder kept as the row's tag. Each row shows a title, a
 * count badge and an icon loaded with defaultOptions. Tapping a row clears that item's count and
 * asks the list to redraw. It then opens ChannelDetailActivity with the channel's tag id and tag
 * name.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.bean.channelbean.bookchannelbean.BookChannelBean;

import java.util.List;

public class ChannelBookNoLoginAdapter extends MeAdapter<BookChannelBean> {
	public ChannelBookNoLoginAdapter(List<BookChannelBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_channle_book_nologin_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.textView_book_nologin_num = (TextView) convertView.findViewById(R.id.textView_book_login_num);
			viewHolder.textView_book_nologin_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.adapter_channel_book_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BookChannelBean bookChannelBean = list.get(position);
		
		
		// 优先显示 name，没有时显示 tags_name
		if (bookChannelBean.getName() != null) {
			// The title falls back to tags_name only when name is null, so an empty name is still
			// shown as is.
			viewHolder.textView_book_nologin_title.setText(list.get(position).getName());
		} else {
			viewHolder.textView_book_nologin_title.setText(list.get(position).getTags_name()); 
		}

		// Comparing from the literal side means a null count does not throw and takes the visible
		// branch. Only an exact "0" hides the badge.
		if (!("0").equals(bookChannelBean.getCnts())) {
			viewHolder.textView_book_nologin_num.setVisibility(View.VISIBLE);
			viewHolder.textView_book_nologin_num.setText(bookChannelBean.getCnts());
		} else {
			viewHolder.textView_book_nologin_num.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				Intent intent = new Intent(context, ChannelDetailActivity.class);
				// Both branches put the same extras, so a signed-in user and a guest reach the
				// same channel.
				if (BaseApplication.getInstance().getmUser() == null) {
					intent.putExtra("channel_id", bookChannelBean.getTags_id());
					intent.putExtra("name", bookChannelBean.getTags_name());
				} else {
					intent.putExtra("channel_id", bookChannelBean.getTags_id());
					intent.putExtra("name", bookChannelBean.getTags_name());
				}

				// Zeroing the count in the shared bean and calling notifyDataSetChanged re-binds
				// the rows. This row's badge then goes invisible through the check above, before
				// the next screen opens.
				bookChannelBean.setCnts("0");
				notifyDataSetChanged();

				context.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(list.get(position).getFace_url(), viewHolder.icon, defaultOptions);
		return convertView;
	}

	public static class ViewHolder {
		TextView textView_book_nologin_num;
		TextView textView_book_nologin_title;
		ImageView icon;

	}

}
