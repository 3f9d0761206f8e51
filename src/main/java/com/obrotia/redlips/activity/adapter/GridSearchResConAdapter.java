/*
 * Fills a grid of content search results from an inflated item layout. Its four views are cached
 * in a holder stored as the view's tag, so recycled cells skip the lookups. Each cell shows the
 * same loading image and fixed texts; no field of the list item is read.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.searchentity.SearchResConGridBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.List;

/*
*内容搜索结果适配器
*/
public class GridSearchResConAdapter extends MeAdapter<SearchResConGridBean>{
	
	
	private Context context;
	
	public GridSearchResConAdapter(List<SearchResConGridBean> list,
			Context context) {
		super(list, context);
		this.context=context;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_rescon_griditem,
					parent, false);
			holder.videoImg = (ImageView) convertView
					.findViewById(R.id.rescon_griditem_img);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.rescon_griditem_txt);
			holder.iconImg = (CircleImageView) convertView
					.findViewById(R.id.rescon_griditem_imgicon);
			holder.userTxt = (TextView) convertView
					.findViewById(R.id.rescon_griditem_usertxt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both images are reset to the loading drawable on every bind, so a recycled cell does not
		// keep its earlier picture.
		holder.videoImg.setImageResource(R.drawable.loading_img);
		holder.titleTxt.setText("穿过浓汤,悠悠长路,那是每次回外婆家的必经之路;儿时的乐趣大多是在这里的,犹记得");
		holder.iconImg.setImageResource(R.drawable.loading_img);
		
		// The image height is set to half the screen width, for example 540 pixels on a
		// 1080-pixel-wide screen.
		ViewGroup.LayoutParams params = holder.videoImg.getLayoutParams();
		params.height = Util.getScreenWidth(context) / 2;
		holder.videoImg.setLayoutParams(params);
		
		holder.userTxt.setText("蜡笔小新的美好生活");
		
		return convertView;
	}

}
