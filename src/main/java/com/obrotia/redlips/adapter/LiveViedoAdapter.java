/*
 * Shows each live-video user's icon in a list row. The image URL from getLu_icon is loaded through
 * the universal image loader with the base adapter's display options. Recycled rows reuse their
 * ViewHolder from the view tag. gotoOtherPersonalActivity starts PersonalOhtersActivity with the
 * given id as the "user_id" extra.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.bean.livebean.Live;

import java.util.List;

public class LiveViedoAdapter extends MeAdapter<Live.LRecordEntity.UsersEntity> {

	public LiveViedoAdapter(List<Live.LRecordEntity.UsersEntity> list,
			Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView == null)
		{
			// Inflates against the parent without attaching, so the parent's layout params apply
			// while the list still adds the row itself.
			convertView = inflater.inflate(R.layout.live_video_item,
					parent, false);
			viewHolder=new ViewHolder();
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.live_video_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Live.LRecordEntity.UsersEntity usersEntity= list.get(position);
		final String liveBean=usersEntity.getLu_icon();
		usersEntity.getU_id();
		ImageLoader.getInstance().displayImage(liveBean, viewHolder.icon, options);
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon;

	}
	/**
	 * Opens the personal page of the user with this uid, using the adapter's context.
	 */
	public void gotoOtherPersonalActivity(String uid) {
		Intent ta = new Intent(context, PersonalOhtersActivity.class);
		ta.putExtra("user_id", uid);
		context.startActivity(ta);
	}
}
