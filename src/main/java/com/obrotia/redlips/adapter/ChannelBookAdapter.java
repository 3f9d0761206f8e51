/*
 * Fills rows for a list of LoginbookChannelBean channels. Each row shows the tag name, an optional
 * count badge and an icon loaded through the shared ImageLoader, and tapping a row opens
 * ChannelDetailActivity for that channel. Rows are inflated from the
 * adapter_channel_book_login_item layout. Their views are cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip the findViewById lookups.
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
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;

import java.util.List;

public class ChannelBookAdapter extends MeAdapter<LoginbookChannelBean> {

	public ChannelBookAdapter(List<LoginbookChannelBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_channel_book_login_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.textView_book_login_title = (TextView) convertView.findViewById(R.id.textView_book_login_title);
			viewHolder.count = (TextView) convertView.findViewById(R.id.textView_book_login_num);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.adapter_channel_book_icon);
			convertView.setTag(viewHolder);
		} else {
			// The tag is set when a row is first inflated, so a recycled row already carries its
			// holder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final LoginbookChannelBean loginbookChannelBean = list.get(position);
		viewHolder.textView_book_login_title.setText(loginbookChannelBean.getTags_name());
		// A count of exactly "0" hides the badge, and any other value such as "5" is shown as is.
		// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
		if (!loginbookChannelBean.getCnts().equals("0")) {
			viewHolder.count.setVisibility(View.VISIBLE);
			viewHolder.count.setText(loginbookChannelBean.getCnts());
		} else {
			viewHolder.count.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on each bind, so a recycled row opens the channel of its current
		// item. That item is captured in the final local above.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, ChannelDetailActivity.class);
				intent.putExtra("channel_id", loginbookChannelBean.getTags_id());
				intent.putExtra("name", loginbookChannelBean.getTags_name());
				context.startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(loginbookChannelBean.getFace_url(), viewHolder.icon, options);
		return convertView;
	}

	public static class ViewHolder {
		TextView textView_book_login_title;
		TextView count;
		ImageView icon;
	}

}
