/*
 * Fills a chooser list with MusicBean rows. CreatView inflates the media-chooser row layout only
 * when no recycled view is passed in, caches its four child views in a ViewHolder stored as the
 * view's tag, and reads that holder back on reuse. It then fills the name, type, album cover and
 * chosen marker from the bean at that position.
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

public class MusicAdapter extends MeAdapter<MusicBean> {
	/**
	 * Same list object that is handed to the base class, so rows always read the caller's current
	 * contents.
	 */
	public List<MusicBean> list;

	public MusicAdapter(List<MusicBean> list, Context context) {
		super(list, context);
		this.list = list;
	}

	public static class ViewHolder {
		TextView song_name;
		TextView song_type;
		ImageView song_choose;
		ImageView albumcover;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_listview_item_media_chooser, parent, false);
			viewHolder.song_name = (TextView) convertView.findViewById(R.id.song_name);
			viewHolder.song_type = (TextView) convertView.findViewById(R.id.song_type);
			viewHolder.song_choose = (ImageView) convertView.findViewById(R.id.song_choose);
			viewHolder.albumcover = (ImageView) convertView.findViewById(R.id.cover_album);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MusicBean music = list.get(position);
		viewHolder.song_name.setText(music.displayName);
		viewHolder.song_type.setText(music.type);

		// Rows whose type equals the literal "本地" hide the cover. Every other row needs a valid
		// drawable resource id in music.drawable, because getDrawable throws on an unknown id.
		if ("本地".equals(music.type)) {
			viewHolder.albumcover.setVisibility(View.GONE);
		} else {
			viewHolder.albumcover.setVisibility(View.VISIBLE);
			viewHolder.albumcover.setImageDrawable(context.getResources().getDrawable(music.drawable));
		}
		// Set on every bind because a recycled row still shows the previous row's marker.
		if (music.choose) {
			viewHolder.song_choose.setBackgroundResource(R.drawable.icon_picker_choose_pressed);
		} else {
			viewHolder.song_choose.setBackgroundResource(R.drawable.iv_choose_no);
		}
		return convertView;
	}
}
