/*
 * Binds each MessageDetailBean into a reused MessageRecommendShoppingCell, converting it through
 * MessageRecommendAdapter.listBean.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.view.message.MessageRecommendShoppingCell;

import java.util.List;

public class MessageRecommendAdapter1 extends MeAdapter<MessageDetailBean> {

	public MessageRecommendAdapter1(List<MessageDetailBean> list,
									Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		MessageRecommendShoppingCell messageRecommend;
		if (convertView == null) {
			messageRecommend = new MessageRecommendShoppingCell(context);
		} else {
			// The cast holds for every view this adapter returns, since each is a
			// MessageRecommendShoppingCell.
			messageRecommend = (MessageRecommendShoppingCell) convertView;
		}
		// The cell binds a MessageListBean; a shopping message links its page through h5url.
		MessageDetailBean detail = list.get(position);
		messageRecommend.bindData(MessageRecommendAdapter.listBean(detail, detail.h5url));
		return messageRecommend;
	}
}
