/*
 * Fills a numbered chooser list with MusicBean rows. Each recycled row keeps its ViewHolder in its
 * tag. A row shows the bean's display name, a two-digit number taken from its position, and the
 * chosen or unchosen marker.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MusicBean;

import java.util.List;

public class MusicMobileAdapter extends MeAdapter<MusicBean> {
	public List<MusicBean> list;

	public MusicMobileAdapter(List<MusicBean> list, Context context) {
		super(list, context);
		this.list = list;
	}

	public static class ViewHolder {
		TextView song_name;
		/**
		 * TextView bound to cover_album; here it shows the row number, not an image.
		 */
		TextView albumcover;
		ImageView song_choose;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_listview_item_mobile_chooser, parent, false);
			viewHolder.song_name = (TextView) convertView.findViewById(R.id.song_name);
			viewHolder.song_choose = (ImageView) convertView.findViewById(R.id.song_choose);
			viewHolder.albumcover = (TextView) convertView.findViewById(R.id.cover_album);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MusicBean music = list.get(position);
		viewHolder.song_name.setText(music.displayName);
		int poi = position;
		// Single digits get a leading zero: position 0 shows "01", position 8 shows "09" and
		// position 9 shows "10". Numbers from 100 on appear unpadded.
		if (poi + 1 < 10) {
			viewHolder.albumcover.setText("0" + (poi + 1));
		} else {
			viewHolder.albumcover.setText("" + (poi + 1));
		}
		// Reset on every bind because a recycled row keeps the marker of the row it last showed.
		if (music.choose) {
			viewHolder.song_choose.setBackgroundResource(R.drawable.icon_picker_choose_pressed);
		} else {
			viewHolder.song_choose.setBackgroundResource(R.drawable.iv_choose_no);
		}
		return convertView;
	}
}
