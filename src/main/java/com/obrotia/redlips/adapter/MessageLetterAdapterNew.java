/*
 * Binds private-letter conversation rows: each row shows the sender's avatar, nickname, last
 * message and date, plus an unread badge read from the app-wide message counter by uid. Tapping
 * the avatar opens PersonalCenterActivity for that uid, and tapping elsewhere on the row opens
 * LetterActivity with a User built from the row. Row views are reused through a ViewHolder kept in
 * the view's tag, so every visible field is reset on each bind. The list, context and image
 * options used here are inherited from MeAdapter.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class MessageLetterAdapterNew extends MeAdapter<MessageDetailBean> {

	public MessageLetterAdapterNew(List<MessageDetailBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its child views; a recycled row gets them back from
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_remark_item, parent, false);
			holder = new ViewHolder();
			holder.letter_message_icon = (ImageView) convertView.findViewById(R.id.remark_message_icon);
			holder.letter_message_nickname = (TextView) convertView.findViewById(R.id.remark_message_nickname);
			holder.letter_message_remark = (TextView) convertView.findViewById(R.id.remark_message_remark);
			holder.letter_message_time = (TextView) convertView.findViewById(R.id.remark_message_time);
			holder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			holder.letter_message_count = (TextView) convertView.findViewById(R.id.message_letter_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageDetailBean bean = list.get(position);

		// The badge is hidden first because a recycled row may still show the previous row's
		// count.
		holder.letter_message_count.setVisibility(View.GONE);
		// A nonzero per-uid count, e.g. 3, is shown as the text "3" through string concatenation.
		if (BaseApplication.getMessageCount().getLetterPerCount(
				bean.uid) != 0) {
			holder.letter_message_count.setVisibility(View.VISIBLE);
			holder.letter_message_count.setText((BaseApplication.getMessageCount()
					.getLetterPerCount(bean.uid) + ""));
		}

		ImageLoader.getInstance().displayImage(bean.icon_url, holder.letter_message_icon, options);
		holder.letter_message_nickname.setText(bean.nick);
		// The nickname is kept to one line of at most 14 ems and cut with a trailing ellipsis.
		holder.letter_message_nickname.setMaxEms(14);
		holder.letter_message_nickname.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		holder.letter_message_nickname.setSingleLine();
		holder.letter_message_remark.setText(bean.content);
		holder.letter_message_time.setText(StringUtil.getDate(bean.date_add));

		// INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
		// between rows; bean.uid is dereferenced, so rows need a non-null uid.
		holder.vlogo.setVisibility(View.INVISIBLE);
		if (bean.uid.equalsIgnoreCase("99")) {
			holder.vlogo.setVisibility(View.VISIBLE);
		}

		// The listeners are rebuilt on each bind so they capture this row's position, and the bean
		// is looked up again by that index when the click happens.
		holder.letter_message_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				gotoTaHome(position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				gotoPmChat(position);
			}
		});
		return convertView;
	}

	/**
	 * Only the uid reaches the next screen, as the "user_id" extra.
	 */
	private void gotoTaHome(int position) {
		MessageDetailBean bean = list.get(position);
		User user = new User();
		user.setUid(bean.uid);
		user.setNick(bean.nick);
		user.setIcon_url(bean.icon_url);
		Intent intent = new Intent();
		intent.setClass(context, PersonalCenterActivity.class);
		intent.putExtra("user_id", user.getUid());
		context.startActivity(intent);
	}

	private void gotoPmChat(int position) {
		MessageDetailBean bean = list.get(position);
		User user = new User();
		user.setUid(bean.uid);
		user.setNick(bean.nick);
		user.setIcon_url(bean.icon_url);
		Intent intent = new Intent();
		// The whole User goes in as one extra, which compiles only because User is Serializable or
		// Parcelable.
		intent.putExtra("userbean", user);
		intent.setClass(context, LetterActivity.class);
		context.startActivity(intent);
	}

	public static class ViewHolder {
		ImageView letter_message_icon;
		TextView letter_message_nickname;
		TextView letter_message_remark;
		TextView letter_message_time;
		TextView letter_message_count;
		ImageView vlogo;
	}
}
