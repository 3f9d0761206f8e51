/*
 * Binds recommendation rows into reused MessageRecommendCell views, turning each MessageDetailBean
 * into the MessageListBean the cell binds through listBean, which MessageRecommendAdapter1 also
 * calls. A cell type set through passType goes with each row, with 20 sent as 8.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.view.message.MessageRecommendCell;

import java.util.List;

public class MessageRecommendAdapter extends MeAdapter<MessageDetailBean> {

	/**
	 * Stays 0 until passType is called.
	 */
	private int type;

	public MessageRecommendAdapter(List<MessageDetailBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		MessageRecommendCell messageRecommend;
		if (convertView == null) {
			messageRecommend = new MessageRecommendCell(context);
		} else {
			messageRecommend = (MessageRecommendCell) convertView;
		}
		// The cell binds a MessageListBean; its notice form is type 8, this screen's is 20.
		MessageDetailBean detail = list.get(position);
		// passType(20) makes each cell bind with 8; any other value, such as 3, passes through
		// unchanged.
		messageRecommend.bindData(listBean(detail, detail.jump_url), type == 20 ? 8 : type);
		return messageRecommend;
	}

	/** The row as the message cells bind it, opening jumpUrl on a tap. */
	static MessageListBean listBean(MessageDetailBean detail, String jumpUrl) {
		MessageListBean bean = new MessageListBean();
		bean.setTitle(detail.title);
		bean.setContent(detail.content);
		bean.setDesc(detail.desc);
		bean.setCover_url(detail.cover_url);
		bean.setJump_url(jumpUrl);
		// date_add is turned into a string, so 1500 becomes "1500".
		bean.setDate_add(String.valueOf(detail.date_add));
		return bean;
	}

	/**
	 * Rows already bound keep the old type until they are bound again.
	 */
	public void passType(int type) {
		this.type = type;
	}
}
