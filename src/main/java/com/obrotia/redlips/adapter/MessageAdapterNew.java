/*
 * Builds the message-center list. Each IndexsBean row shows its name and content, an icon picked
 * by its numeric id, and an unread badge read from the MessageCount that BaseApplication supplies
 * once in the constructor. The badge is hidden on every bind and shown only when the counter
 * matching the row id is positive. Ids 10 to 60 and 80 show the number, or "99+" in a wider badge
 * above 99. Id 70 shows an empty small dot instead of a number.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class MessageAdapterNew extends MeAdapter<IndexsBean> {


	/**
	 * Fetched once in the constructor; every later bind reads counters from this same object.
	 */
	private MessageCount messageCount;
	

	public MessageAdapterNew(List<IndexsBean> list, Context context) {
		super(list, context);
		messageCount = BaseApplication.getInstance().getMessageCount();
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		final IndexsBean bean = list.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_item, parent,
					false);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.info_date);
			viewHolder.category = (TextView) convertView
					.findViewById(R.id.info_category);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.info_title);
			viewHolder.messageIcon = (ImageView) convertView
					.findViewById(R.id.info_icon);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.message_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(bean.content);
		viewHolder.category.setText(bean.name);

		bindIcon(bean.id, viewHolder);
		// Hide the badge first, because a recycled row may still show the previous row's badge.
		// setFooter makes it visible again only when needed.
		viewHolder.count.setVisibility(View.GONE);

		setFooter(bean, viewHolder);

		return convertView;
	}

	private void setFooter(IndexsBean bean, ViewHolder viewHolder) {
		// Fresh 15dp square params are set on every bind. This undoes a widened "99+" badge or the
		// 10dp dot left on a recycled row.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Util.dipToPX(context, 15), Util.dipToPX(context, 15));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.rightMargin = Util.dipToPX(context, 10);
		viewHolder.count.setGravity(Gravity.CENTER);
		viewHolder.count.setLayoutParams(layoutParams);
		
		// The threshold is strictly above 99. A count of 99 shows "99" in the 15dp badge, and 120
		// goes through resetCountLayout and shows "99+" in a 25x15dp badge.
		if(bean.id == 10 && messageCount.getRecommendCount() > 0) {//推荐
			if(messageCount.getRecommendCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getRecommendCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		
		if(bean.id == 20 && messageCount.getSystemCount() > 0) {//系统
			if(messageCount.getSystemCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getSystemCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		
		if(bean.id == 30 && messageCount.getUpdateCount() > 0) {//更新
			if(messageCount.getUpdateCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getUpdateCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		
		if(bean.id == 40 && messageCount.getZanCount() > 0) {//赞
			if(messageCount.getZanCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getZanCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		
		if(bean.id == 50 && messageCount.getRemarkCount() > 0) {//评论
			if(messageCount.getRemarkCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getRemarkCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		if(bean.id == 60 && messageCount.getFansCount() > 0) {//关注
			if(messageCount.getFansCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getFansCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		if(bean.id == 80 && messageCount.getShopCount() > 0) {//商城
			if(messageCount.getShopCount() > 99) {
				resetCountLayout(viewHolder);
			} else {
				viewHolder.count.setText("" + messageCount.getShopCount());
			}
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		// Id 70 gets a smaller 10dp badge with a 12.5dp right margin and empty text, so it signals
		// only that unread letters exist.
		if(bean.id == 70 && messageCount.getLetterCount() > 0) {//私信
			layoutParams = new RelativeLayout.LayoutParams(
					Util.dipToPX(context, 10), Util.dipToPX(context, 10));
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.rightMargin = Util.dipToPX(context, 12.5f);
			viewHolder.count.setLayoutParams(layoutParams);
			viewHolder.count.setText("");
			viewHolder.count.setVisibility(View.VISIBLE);
		}
	}

	private void resetCountLayout(ViewHolder viewHolder) {
		// Gets the params that setFooter just installed and changes only their size, so the
		// vertical-centering and right-align rules stay in place.
		ViewGroup.LayoutParams params = viewHolder.count.getLayoutParams();  
		params.height = Util.dipToPX(context, 15);
		params.width = Util.dipToPX(context, 25);
		viewHolder.count.setLayoutParams(params);
		viewHolder.count.setText("99+");
	}

	/**
	 * Ids not listed here leave the icon as it was, which on a recycled row is the previous row's
	 * icon.
	 */
	public void bindIcon(int code, ViewHolder viewHolder) {

		switch (code) {
		case 10:
			viewHolder.messageIcon.setImageResource(R.drawable.message_recommend);
			break;
		case 20:
			viewHolder.messageIcon.setImageResource(R.drawable.message_system);
			break;
		case 30:
			viewHolder.messageIcon.setImageResource(R.drawable.message_update);
			break;
		case 40:
			viewHolder.messageIcon.setImageResource(R.drawable.message_zan);
			break;
		case 50:
			viewHolder.messageIcon.setImageResource(R.drawable.message_commend);
			break;
		case 60:
			viewHolder.messageIcon.setImageResource(R.drawable.message_fans);
			break;
		case 70:
			viewHolder.messageIcon.setImageResource(R.drawable.message_letter);
			break;
		case 80:
			viewHolder.messageIcon.setImageResource(R.drawable.message_shop);
			break;
		}

	}

	/**
	 * Holds the row's views so recycled rows skip findViewById. date is never assigned in
	 * CreatView.
	 */
	public static class ViewHolder {
		TextView date;
		TextView category;
		TextView title;
		ImageView messageIcon;
		TextView count;
	}
}
