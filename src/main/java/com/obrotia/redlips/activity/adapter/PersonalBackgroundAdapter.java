/*
 * Shows background images in cells one third of the screen wide and marks the cell at curPosition
 * as chosen.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.UserHomeBgBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class PersonalBackgroundAdapter extends MeAdapter<UserHomeBgBean> {
/**
 * -1 matches no position, so no cell is marked until setPosition is called; the mark appears only
 * when cells are bound again.
 */
private int curPosition=-1;
	public void setPosition(int position){
		curPosition=position;
	}
	private BitmapUtils bitmapUtils;
	public PersonalBackgroundAdapter(List<UserHomeBgBean> list, Context context) {
		super(list, context);
		bitmapUtils = new BitmapUtils(context);	
	}
	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=inflater.inflate(R.layout.personal_background_item, parent, false);
			// The width is set on the inflated layout params before the first layout, so three
			// cells fill the screen width.
			convertView.getLayoutParams().width = Util.getScreenWidth(context) / 3;
			convertView.requestLayout();
			vh.background=(RelativeLayout) convertView.findViewById(R.id.imageView_personal_background);
			vh.imageView_choose=(ImageView) convertView.findViewById(R.id.imageView_choose);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}

		bitmapUtils.display(vh.background, list.get(position).getUrl());
		// Every cell is first reset to the unchosen image, so a recycled cell does not keep the
		// chosen mark.
		vh.imageView_choose.setImageResource(R.drawable.background_choose);
		if(curPosition==position){
			vh.imageView_choose.setImageResource(R.drawable.background_choosed);
		}
		return convertView;


	}
	public class ViewHolder{
		RelativeLayout background;
		ImageView imageView_choose;
	}

}
