/*
 * Binds CollectBean entries into rows that show an avatar, a nickname and a date string. A row is
 * inflated only when no recycled view is offered, and its views are cached in a ViewHolder stored
 * in the row's tag. The avatar URL is passed through PictureUtils.getSmallIcontUrl before
 * ImageLoader loads it.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CollectBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.List;

/** 用户信息
 */
public class CollectAdapter extends MeAdapter<CollectBean> {
	/**
	 * Kept as a field, so it refers to the holder of the row bound last; CreatView reassigns it
	 * before each use.
	 */
	ViewHolder viewHolder = null;
	public CollectAdapter(List<CollectBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_collect_item, parent, false);
			viewHolder.iconImageView  = (CircleImageView) convertView
					.findViewById(R.id.circleImageView_personal_fans);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.imageView_personal_fans_icon);
			viewHolder.nick = (TextView) convertView
					.findViewById(R.id.textView_personal_fans);
			// The holder is stored in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind because a recycled row still shows the previous entry's
		// avatar and text.
		ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(list.get(position).avatar, context), viewHolder.iconImageView, options);
		viewHolder.nick.setText(list.get(position).nick);
		viewHolder.time.setText(list.get(position).date_time_str);
		return convertView;
	}

/**
 * Caches the avatar, nickname and time views of one row.
 */
public static class ViewHolder {
	CircleImageView iconImageView;
	TextView nick;
	TextView time;
}
}
