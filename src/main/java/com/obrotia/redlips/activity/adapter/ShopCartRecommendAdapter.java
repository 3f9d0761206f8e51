/*
 * Binds recommended cart products into cell_goods_pay_success rows, reusing a ViewHolder kept in
 * each row's tag. Each bind fills the title, name, shop price, optional earn price, struck-through
 * market price, cover image and stock status from the bean at that position, and resets views that
 * the bean may leave empty so recycled rows don't keep old data.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.ShopCartRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.GoodsListStatus;

import java.text.DecimalFormat;
import java.util.List;

public class ShopCartRecommendAdapter extends MeAdapter<ShopCartRecommendBean> {
	private DecimalFormat df = new DecimalFormat("0.00");

	public ShopCartRecommendAdapter(List<ShopCartRecommendBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();

			v = LayoutInflater.from(context).inflate(R.layout.cell_goods_pay_success, parent, false);
			holder.title = (TextView) v.findViewById(R.id.goods_title);
			holder.desc = (TextView) v.findViewById(R.id.goods_desc);
			holder.shopPrice = (TextView) v.findViewById(R.id.goods_sale);
			holder.marketPrice = (TextView) v.findViewById(R.id.goods_price);
			holder.g_earn_price = (TextView)v.findViewById(R.id.g_earn_price);
			holder.img = (SimpleDraweeView) v.findViewById(R.id.goods_img);
			holder.status = (GoodsListStatus) v.findViewById(R.id.cell_goods_status);
			holder.activity = (TextView) v.findViewById(R.id.goods_activity);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ShopCartRecommendBean bean = list.get(position);

		holder.title.setText(bean.getTitle());
		holder.desc.setText(bean.getName());
		// Formatted with fomatPrice, so whole prices show no decimals.
		holder.shopPrice.setText(fomatPrice(bean.getPrice_shop()));
		// Hidden on every bind; no bean field drives this view here.
		holder.activity.setVisibility(View.GONE);
		// Shown only when the bean has a non-empty earn price, otherwise hidden so a recycled row
		// loses an old value.
		if(!StringUtil.isStringEmpty(bean.getEarn_price())){
			holder.g_earn_price.setText(bean.getEarn_price());
			holder.g_earn_price.setVisibility(View.VISIBLE);
		}else {
			holder.g_earn_price.setVisibility(View.GONE);
		}
		// The market price is shown with a strikethrough across its whole text.
		addStrikeSpan(fomatPrice(bean.getPrice_market()), holder.marketPrice);
		// The image is set when a cover URL exists, and cleared otherwise.
		if (bean.getCover_url() != null) {
			com.obrotia.redlips.record.Util.setImg(context, holder.img,bean.getCover_url());
		} else {
			// A load still running for the item this row showed before would land after the clear.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageURI((android.net.Uri) null);
		}
		// The stock number goes to the custom status view, which decides what to show for it.
		holder.status.setGdNum(bean.getStore_number());
		return v;
	}

	private void addStrikeSpan(String string, TextView view) {
		// A null string leaves the view's current text untouched.
		if (string != null) {
			SpannableString sp = new SpannableString(string);
			sp.setSpan(new StrikethroughSpan(), 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			view.setText(sp);
		}
	}
	/**
	 * Drops the decimals only for whole numbers: 12.0 gives "¥12", 12.5 gives "¥12.5", and other
	 * values print as Java renders the double.
	 */
	private String fomatPrice(double price){
		int num=(int)price;
		if(price==num){
			return "¥"+num;
		}else{
			return "¥"+price;
		}
	}
	class ViewHolder {
		private TextView title;
		private TextView desc;
		private TextView shopPrice;
		private TextView marketPrice;
		private SimpleDraweeView img;
		private GoodsListStatus status;
		private TextView g_earn_price;
		private TextView activity;
	}
}
