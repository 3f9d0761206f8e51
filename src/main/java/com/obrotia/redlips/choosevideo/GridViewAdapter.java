/*
 * Binds each video entry of the list into one grid cell. The cell's views are cached in a holder
 * kept as the view's tag. Each bind starts a background thumbnail load on the shared pool, shows
 * the duration as mm:ss and the title, and shows the check mark only on the cell whose position
 * was last passed to setPosition. The activity given through setActivity is handed to every
 * thumbnail load.
 */
package com.obrotia.redlips.choosevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.activity.videopicker.ChooseVideoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GridViewAdapter extends MeAdapter<MediaMode_video> {

	private int mWidth;
	private ChooseVideoActivity activity;
	/**
	 * Index of the checked cell; -1 matches no position, so no cell is checked until setPosition
	 * is called.
	 */
	private int cur_pos=-1;
	public GridViewAdapter(List<MediaMode_video> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The width is set only when a new cell is inflated; recycled cells reuse the last
			// value.
			mWidth = 300 ;	
			convertView = GridViewAdapter.this.inflater.inflate(R.layout.view_grid_item_media_chooser, parent, false);
			holder = new ViewHolder();
			holder.checkImageView = (ImageView) convertView.findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView_video);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView_video);
			holder.timeTextView=(TextView) convertView.findViewById(R.id.textView_duration_video);
			holder.nameTextView=(TextView) convertView.findViewById(R.id.textView_name_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A load is started on every bind, recycled cells included, so a cell always gets the
		// thumbnail for its current position.
		new VideoLoadAsync(getActivity(), holder.imageView, false, mWidth).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[] { list.get(position).getUrl().toString() });
		holder.timeTextView.setText(Int2Date(list.get(position).getTime()));//将时间格式转换为mm:ss
		holder.nameTextView.setText(list.get(position).getName());//设置视频的title
		// Hidden first because a recycled cell may still show the check from the position it held
		// before.
		holder.checkImageView.setVisibility(View.INVISIBLE);
		if (cur_pos==position) {
			holder.checkImageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView checkImageView;
		TextView timeTextView;
		TextView nameTextView;
	}
	public ChooseVideoActivity getActivity() {
		return activity;
	}

	public void setActivity(ChooseVideoActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Reads the value as milliseconds and formats it in UTC so no zone offset is added; 125000
	 * gives "02:05". Hours are dropped, so 3725000 also gives "02:05".
	 */
	private String  Int2Date(int time){
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dt = new Date(time);
		return sdf.format(dt);
	}
	/**
	 * Only stores the index; cells show the change when they are next bound.
	 */
	public void setPosition(int pos){
		cur_pos=pos;
	}
}
