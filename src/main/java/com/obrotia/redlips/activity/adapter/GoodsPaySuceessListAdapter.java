/*
 * Binds purchased goods to rows inflated from cell_goods_pay_success. Each row's child views are
 * looked up once and cached in a ViewHolder stored as the row's tag. Every bind rewrites the
 * title, name, formatted shop price, struck-through market price, thumbnail and stock status. It
 * also shows either the activity text or the earn price, never both.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.PaySuccessGoodsBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.GoodsListStatus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 支付成功商品列表适配器
 */
public class GoodsPaySuceessListAdapter extends MeAdapter<PaySuccessGoodsBean>
{
	
	/**
	 * Always gives two decimals, so a shop price of 12.5 shows as "¥12.50" and 3 as "¥3.00".
	 */
	private DecimalFormat df =new DecimalFormat("0.00");
	public GoodsPaySuceessListAdapter(List<PaySuccessGoodsBean> list, Context context)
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
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_goods_pay_success, parent,
				false);
			holder.title = (TextView) convertView.findViewById(R.id.goods_title);
			holder.desc = (TextView) convertView.findViewById(R.id.goods_desc);
			holder.shopPrice = (TextView) convertView.findViewById(R.id.goods_sale);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.goods_price);
			holder.g_earn_price=(TextView) convertView.findViewById(R.id.g_earn_price);
			holder.img= (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
			holder.status=(GoodsListStatus) convertView.findViewById(R.id.cell_goods_status);
			holder.activity=(TextView) convertView.findViewById(R.id.goods_activity);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PaySuccessGoodsBean bean=list.get(position);
		holder.title.setText(bean.getTitle());
		holder.desc.setText(bean.getName());
		holder.shopPrice.setText("¥" +df.format(bean.getPrice_shop()));
		// Activity text wins: when it is present, the earn price stays hidden even if one exists.
		// The earn price shows only when the activity text is empty, and is hidden too when it is
		// empty itself. Every branch sets visibility because rows are reused.
		if(!TextUtils.isEmpty(bean.getActivity_content()))
		{
			holder.activity.setVisibility(View.VISIBLE);
			holder.activity.setText(bean.getActivity_content());
			holder.g_earn_price.setVisibility(View.GONE);
		} else{
			holder.activity.setVisibility(View.GONE);
			if(!StringUtil.isStringEmpty(bean.g_earn_price))
			{
				holder.g_earn_price.setText(bean.g_earn_price);
				holder.g_earn_price.setVisibility(View.VISIBLE);
			}else
			{
				holder.g_earn_price.setVisibility(View.GONE);
			}
		}
		addStrikeSpan("¥" +bean.getPrice_market(), holder.marketPrice);
		// A null URL clears the image, so a reused row does not keep the previous item's picture.
		if (bean.getImgURL() != null)
		{
			holder.img.setImageURI(Uri.parse(PictureUtils.getSmalltUrl(bean.getImgURL(),context)));
		}
		else
		{
			holder.img.setImageURI((Uri) null);
		}
		holder.status.setGdNum(bean.getStore_num());
		return convertView;
	}
	/**
	 * Strikes through the whole string, from 0 to its length, and sets it on the view. A null
	 * price leaves the view's text as it was.
	 */
	private void addStrikeSpan(String price, TextView textView)
	{
		if (price != null)
		{
			SpannableString spannableString = new SpannableString(price);
			spannableString.setSpan(new StrikethroughSpan(), 0, price
				.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			textView.setText(spannableString);
		}
	}
	
	/**
	 * Child views of one inflated row, found once and fetched again through getTag on reuse.
	 */
	class ViewHolder
	{
		private TextView title;
		private TextView desc;
		private TextView g_earn_price;
		private TextView shopPrice;
		private TextView activity;
		private TextView marketPrice;
		private SimpleDraweeView img;
		private GoodsListStatus status;
	}
}
