/*
 * Shows one recommended product tile with a rounded cover, a sale price and a struck-through
 * market price, and opens a destination when tapped. passGoods stores the item and draws it, and
 * the same stored item later decides where a tap leads. An item whose more field is set acts as a
 * see-all tile: its texts are hidden, its cover becomes a fixed drawable, and a tap opens the
 * goods list for that topic instead of a single product.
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

public class GoodsDetailRecommend extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private MallGoodsData goods;
	private DisplayImageOptions opt;

	private ImageView goodsCover;
	private TextView goodsName;
	private TextView goodsSale;
	private TextView goodsPrice;
	
	
	public GoodsDetailRecommend(Context context) {
		super(context);
		init(context);
	}

	public GoodsDetailRecommend(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsDetailRecommend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The image options cache in memory and on disk, clear the view before each load, and show
		// the loading drawable while loading, on failure and for an empty URI. The displayer
		// rounds the corners by 5 dp, converted to pixels.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img)
				.displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5))).build();
		bindViews();
		// The whole tile is the click target, and onClick below handles it.
		setListeners();
	}

	private void bindViews() {
		View v = GoodsDetailRecommend.inflate(context, R.layout.goods_detail_recommend, this);
		goodsCover = (ImageView) v.findViewById(R.id.mall_goods_cell_cover);
		goodsName = (TextView) v.findViewById(R.id.mall_goods_cell_name);
		goodsSale = (TextView) v.findViewById(R.id.mall_goods_cell_sale);
		goodsPrice = (TextView) v.findViewById(R.id.mall_goods_cell_price);

	}

	private void setListeners() {
		setOnClickListener(this);
	}

	public void passGoods(MallGoodsData goods) {
		this.goods = goods;
		resetView(goods);
	}

	private void resetView(MallGoodsData g) {
		ImageLoader.getInstance().displayImage(g.g_image, goodsCover, opt);
		// The shop price shows as plain text with a ¥ prefix, while the market price below gets a
		// strikethrough.
		goodsSale.setText("¥" + g.g_price_shop);
		addStrikeSpan("¥" + g.g_price_market, goodsPrice);

		if (g.more != null) { // 头图 显示 查看所有
			goodsPrice.setVisibility(View.INVISIBLE);
			goodsSale.setVisibility(View.INVISIBLE);
			goodsName.setVisibility(View.INVISIBLE);
			goodsCover.setImageResource(R.drawable.see_all);
		}
	}
	
	private void addStrikeSpan(String text, TextView textView) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(ss);
	}

	@Override
	public void onClick(View v) {
		// A tap before passGoods has supplied an item does nothing.
		if (goods == null)
			return;
		if (goods.more == null) {
			gotoChannelDetail();
		} else {
			gotoGoodsListActivity();
		}
	}
	
	private void gotoChannelDetail() {
		// A non-empty jump_url is routed through JumpUtil. Otherwise the product detail activity
		// opens with the id as a string and fixed referer and source extras.
		String jump_url = goods.jump_url;
		if(!TextUtils.isEmpty(jump_url)){
			JumpUtil.JumpPlatfrom(context, jump_url);
		}else{
			Intent intent = new Intent();
			intent.setClass(context, GoodsDetail2Activity.class);
			intent.putExtra("g_id", goods.g_id + "");
			intent.putExtra("referer", "mall");
			intent.putExtra("source", "0");
			context.startActivity(intent);
		}
	}
	
	private void gotoGoodsListActivity() {
		Intent intent = new Intent();
		intent.setClass(context, GoodsListActivity.class);
		// The see-all marker itself becomes the topic extra, turned into a string by
		// concatenation.
		intent.putExtra("topic", goods.more + "");
		intent.putExtra("isTopic", false);
		context.startActivity(intent);
	}
}
