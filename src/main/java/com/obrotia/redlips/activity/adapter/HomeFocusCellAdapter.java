/*
 * Shows followed masters with an avatar, nickname and indicator image. It uses the inflater, list
 * and image options inherited from the superclass and caches each row's child views in a
 * ViewHolder tag. The indicator is visible only when the master's recent_pub_count is positive.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.HangShareBuyCardBean;

import java.util.List;

/**
 * 关注达人adapter
 */
public class HomeFocusCellAdapter extends MeAdapter<HangShareBuyCardBean.DetailBean.master>
{
	
	public HomeFocusCellAdapter(List<HangShareBuyCardBean.DetailBean.master> list,
		Context context)
	{
		super(list, context);
	}
	
	@Override
	public View CreatView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView ==null)
		{
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.home_focus_userlist_item,
				parent, false);
			holder.userIcon= (ImageView) convertView.findViewById(R.id.home_focus_user_listitem_icon);
			holder.userName= (TextView) convertView.findViewById(R.id.home_focus_user_listitem_name);
			holder.isFoucus= (ImageView) convertView.findViewById(R.id.tabbar_user_foucus);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		HangShareBuyCardBean.DetailBean.master master=list.get(position);
		// The avatar value goes straight to ImageLoader with the inherited options, without
		// conversion to a smaller URL form.
		ImageLoader.getInstance().displayImage(master.avatar,holder.userIcon,options);
		holder.userName.setText(master.nick);
		int pubCount=master.recent_pub_count;
		// For example, a count of 3 shows the indicator, while 0 or -1 hides it. Both branches set
		// visibility because rows are reused.
		if(pubCount==-1||pubCount<=0)
		{
			holder.isFoucus.setVisibility(View.GONE);
		}else
		{
			holder.isFoucus.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView userIcon;
		TextView userName;
		ImageView isFoucus;
	}
	
}
