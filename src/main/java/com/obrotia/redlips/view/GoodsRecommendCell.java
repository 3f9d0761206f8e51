/*
 * Shows one recommended goods item, or a see-all tile, with a rounded cover image, name, sale
 * price and struck market price. The constructors build the image options, inflate the layout into
 * the cell and make the whole cell its own click listener. passGoods stores the goods and redraws
 * the cell. A tap reads the stored goods and opens a goods list for a see-all entry, or else the
 * goods' jump URL or the detail screen.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;

public class GoodsRecommendCell extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private MallGoodsData goods;
	private ImageView goodsCover;
	private TextView goodsName;
	private TextView goodsSale;
	private TextView goodsPrice;
	private DisplayImageOptions opt;

	public GoodsRecommendCell(Context context) {
		super(context);
		init(context);
	}

	public GoodsRecommendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsRecommendCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// These options cache in memory and on disk, clear the view before each load so a reused
		// cell does not show the old cover, and round the corners with a 5dp radius.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.loading_img).displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5f))).build();
		bindViews();
		setListeners();
	}

	private void bindViews() {
		View localView = RelativeLayout.inflate(this.context, R.layout.cell_goods_recommends, this);
		this.goodsCover = ((ImageView) localView.findViewById(R.id.mall_goods_cell_cover));
		this.goodsName = ((TextView) localView.findViewById(R.id.mall_goods_cell_name));
		this.goodsSale = ((TextView) localView.findViewById(R.id.mall_goods_cell_sale));
		this.goodsPrice = ((TextView) localView.findViewById(R.id.mall_goods_cell_price));
	}

	private void setListeners() {
		this.setOnClickListener(this);
	}

	public void passGoods(MallGoodsData good) {
		this.goods = good;
		resetView(this.goods);
	}

	/**
	 * Texts and cover are filled first. A non-null more then turns the cell into a see-all tile by
	 * hiding the texts with INVISIBLE, which keeps their space, and setting the see_all drawable
	 * on the cover. An ordinary goods item makes the texts visible again.
	 */
	private void resetView(MallGoodsData good) {
		String image = good.g_image;
		ImageLoader.getInstance().displayImage(image, goodsCover, opt);
		goodsName.setText(good.g_title);
		// Prices are shown as given, after a ¥ prefix.
		this.goodsSale.setText("¥" + good.g_price_shop);
		String market = "¥" + good.g_price_market;
		addStrikeSpan(market, this.goodsPrice);
		if (good.more != null) {
			goodsPrice.setVisibility(View.INVISIBLE);
			this.goodsSale.setVisibility(View.INVISIBLE);
			this.goodsName.setVisibility(View.INVISIBLE);
			this.goodsCover.setImageResource(R.drawable.see_all);
		} else {
			goodsPrice.setVisibility(View.VISIBLE);
			this.goodsSale.setVisibility(View.VISIBLE);
			this.goodsName.setVisibility(View.VISIBLE);
		}
	}

	private void addStrikeSpan(String text, TextView textView) {
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(spannableString);
	}

	@Override
	public void onClick(View paramView) {
		// Taps before passGoods are ignored. A non-null more opens the goods list with it as the
		// topic, so more 7 gives topic "7"; otherwise the item itself opens.
		if (goods == null)
			return;
		if (goods.more == null) {
			gotoChannelDetail();
		} else {
			gotoGoodsListActivity();
		}
	}

	/**
	 * A non-empty jump_url takes priority. Without it, the detail screen opens with the goods id
	 * as a string, referer "mall" and source "0".
	 */
	private void gotoChannelDetail() {
		String jumpUrl = goods.jump_url;
		if (!TextUtils.isEmpty(jumpUrl)) {
			JumpUtil.JumpPlatfrom(context, jumpUrl);
		} else {
			Intent intent = new Intent();
			intent.setClass(this.context, GoodsDetail2Activity.class);
			intent.putExtra("g_id", goods.g_id + "");
			intent.putExtra("referer", "mall");
			intent.putExtra("source", "0");
			this.context.startActivity(intent);
		}
	}

	private void gotoGoodsListActivity() {
		Intent intent = new Intent();
		intent.setClass(this.context, GoodsListActivity.class);
		intent.putExtra("topic", goods.more + "");
		intent.putExtra("isTopic", false);
		this.context.startActivity(intent);
	}

}
