/*
 * Builds grid cells for commodity search results from an inflated layout, sizing the product image
 * and striking through the price text. The holder is stored as the view's tag, but all six of its
 * views are looked up again on every bind. No field of the list item is written to the views.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.searchentity.CommodityBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

/*
*商品搜索结果 适配器
*/
public class GriditemResCommodityAdapter extends MeAdapter<CommodityBean>{

	private Context context;
	public GriditemResCommodityAdapter(List<CommodityBean> list, Context context) {
		super(list, context);
		this.context=context;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_rescommodity_griditem, parent, false);
			convertView.setTag(holder);
		}

		holder.img = (ImageView) convertView
				.findViewById(R.id.rescommodity_griditem_img);
		holder.nameTxt = (TextView) convertView
				.findViewById(R.id.rescommodity_griditem_name);
		holder.priceWithDiscountTxt = (TextView) convertView
				.findViewById(R.id.rescommodity_griditem_pricewithdiscount);
		holder.priceTxt = (TextView) convertView
				.findViewById(R.id.rescommodity_griditem_price);
		holder.titleTxt = (TextView) convertView
				.findViewById(R.id.rescommodity_griditem_title);
		holder.volumnTxt = (TextView) convertView
				.findViewById(R.id.rescommodity_griditem_volumn);
		// The image height is half the screen width, for example 360 pixels on a 720-pixel-wide
		// screen.
		ViewGroup.LayoutParams params = holder.img.getLayoutParams();
		params.height = Util.getScreenWidth(context) / 2;
		holder.img.setLayoutParams(params);
		
		// The strikethrough covers whatever price text the view already holds, from index 0 to its
		// length. On a recycled cell that text is already struck, so the span is applied again
		// over the same characters.
		SpannableString spannableString=new SpannableString(holder.priceTxt.getText());
		StrikethroughSpan span=new StrikethroughSpan();
		spannableString.setSpan(span, 0, holder.priceTxt.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.priceTxt.setText(spannableString);
		
		return convertView;
	}

	/**
	 * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
	 */
	class ViewHolder {
		ImageView img;
		TextView nameTxt;
		TextView priceWithDiscountTxt;
		TextView priceTxt;
		TextView titleTxt;
		TextView volumnTxt;
	}
}
