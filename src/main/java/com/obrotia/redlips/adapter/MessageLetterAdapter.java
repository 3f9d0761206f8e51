/*
 * Lists private-message conversations. Each row shows the other user's avatar, a caption with
 * their nickname, the message content and a formatted date. Tapping the avatar opens
 * PersonalCenterActivity with that user's id. Tapping elsewhere on the row opens LetterActivity
 * with the user object. Both click handlers report to NBSEventTrace first, then look up arrayList
 * by the captured position at click time, so the list must still hold that index.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.PrivateMsgBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;

public class MessageLetterAdapter extends BaseAdapter{

	private ArrayList<PrivateMsgBean> arrayList;
	private Context context;
	private DisplayImageOptions options;

	public MessageLetterAdapter(ArrayList<PrivateMsgBean> arrayList,
			Context context) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		// The image display options are read once and reused for every avatar load.
		options = BaseApplication.getInstance().getDisplayImageOptions();
	}

	@Override
	public int getCount() {
		// Uses arrayList directly, so a null list throws here.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_message_remark_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.letter_message_icon = (ImageView) convertView.findViewById(R.id.remark_message_icon);
			viewHolder.letter_message_nickname = (TextView) convertView.findViewById(R.id.remark_message_nickname);
			viewHolder.letter_message_remark = (TextView) convertView.findViewById(R.id.remark_message_remark);
			viewHolder.letter_message_time = (TextView) convertView.findViewById(R.id.remark_message_time);
			viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PrivateMsgBean pm = arrayList.get(position);
		ImageLoader.getInstance().displayImage(pm.userWith.getIcon_url(),
				viewHolder.letter_message_icon, options);
		viewHolder.letter_message_nickname.setText("与 "+pm.userWith.getNick()+" 私聊");
		viewHolder.letter_message_remark.setText(pm.content);
		viewHolder.letter_message_time.setText(StringUtil.getDateString(pm.date_add));
		
		// Reset to INVISIBLE first, so a recycled row does not keep the logo from another
		// conversation.
		viewHolder.vlogo.setVisibility(View.INVISIBLE);
		// the V logo is shown only for user 99
		if (pm.userWith.getUid().equalsIgnoreCase("99")) {
			viewHolder.vlogo.setVisibility(View.VISIBLE);
		}

		// New listeners are installed on every bind, replacing those on a recycled view, so each
		// click uses the position of the row currently shown.
		viewHolder.letter_message_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						NBSEventTrace.onClickEvent(view);
						gotoTaHome(position);
					}
				});
		
		// A tap on the avatar is handled by the avatar's own listener, so only taps elsewhere on
		// the row open the chat.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				gotoPmChat(position);
			}
		});

		return convertView;
	}
	
	private void gotoTaHome(int which) {
		PrivateMsgBean pm = arrayList.get(which);
		Intent intent = new Intent();
		intent.setClass(context, PersonalCenterActivity.class);
		intent.putExtra("user_id", pm.userWith.getUid());
		context.startActivity(intent);
	}
	
	private void gotoPmChat(int which) {
		PrivateMsgBean pm = arrayList.get(which);
		Intent intent = new Intent();
		// Passing the whole user object as an extra means its type has to be Serializable or
		// Parcelable for this putExtra call to compile.
		intent.putExtra("userbean", pm.userWith);
		intent.setClass(context, LetterActivity.class);
		context.startActivity(intent);
	}

	public static class ViewHolder{
		ImageView letter_message_icon;
		TextView letter_message_nickname;
		TextView letter_message_remark;
		TextView letter_message_time;
		ImageView vlogo;
	}

}
