/*
 * Shows the header of a goods detail page: a cover image whose height is three quarters of the
 * screen width, a banner, the name, the sale price, a struck-through market price, the exchange
 * count, a description, postage text, and either a tip container or a free-shipping label. The
 * constructor inflates the layout and caches the child views. setGoodsBean then stores the bean
 * and pushes its fields into those views, so call it after construction and again whenever the
 * goods change. A null bean leaves the views as they were. The ready-to-buy image is exposed
 * through a getter so the host can wire it up.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.record.Util;

public class GoodsDetailHeadCell extends RelativeLayout {

	private Context context;
	private ImageView imageView;
	private HomeBannerView banner;
	
	private TextView name;
	private TextView salePrice;
	private TextView marketPrice;
	private TextView exchangeCount;
	private TextView desc;
	private TextView baoyou;
	private View line;
	private TextView logisticsMoney;
	private ImageView readybuy;
	private GoodsBean goods;
	private LinearLayout tipContainer;

	private GoodsBean produceStateGoods;

	/**
	 * Height-to-width ratio for the cover image; on a screen 1080 px wide the image is 1080 * 0.75
	 * = 810 px tall.
	 */
	public static final float RATIO = 3f / 4f;

	public GoodsDetailHeadCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsDetailHeadCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsDetailHeadCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
	}

	private void bindViews() {
		View v = GoodsDetailHeadCell.inflate(context, R.layout.cell_goods_detail_head, this);
		imageView = (ImageView) v.findViewById(R.id.cell_goods_detail_head_imageView);
		// The height comes from the whole screen width rather than from this view's own width, so
		// the cover keeps the 3:4 shape only when the cell spans the screen.
		imageView.getLayoutParams().height = (int) (Util.getScreenWidth(context) * RATIO);
		banner = (HomeBannerView) v.findViewById(R.id.cell_goods_detail_head_banner);
		readybuy = (ImageView) v.findViewById(R.id.readybuy);
		baoyou = (TextView) v.findViewById(R.id.baoyou);
		
		name = (TextView) v.findViewById(R.id.cell_goods_detail_head_name);
		salePrice = (TextView) v.findViewById(R.id.cell_goods_detail_head_sale_price);
		marketPrice = (TextView) v.findViewById(R.id.cell_goods_detail_head_market_price);
		exchangeCount = (TextView) v.findViewById(R.id.cell_goods_detail_head_exchange_count);
		desc = (TextView) v.findViewById(R.id.cell_goods_detail_head_desc);
		// This looks up the view on this layout rather than on v; both search the same tree,
		// because inflate attached the layout to this and returned it.
		tipContainer = (LinearLayout) findViewById(R.id.container_item_tip);
		logisticsMoney = (TextView) v.findViewById(R.id.logisticsMoney);
	}
	
	public void setGoodsBean(GoodsBean goods) {
		this.goods = goods;
		reloadData();
	}

	private void reloadData() {
		if(goods == null) return;
		name.setText(goods.name);
		// Concatenating with an empty string turns the price into text; if sale_price is an int,
		// passing it straight to setText would pick the resource-id overload.
		salePrice.setText(goods.sale_price + "");
		marketPrice.setText("¥" + goods.market_price);
		// Replaces the plain text set just above with a spanned copy of the same string, so the
		// market price shows with a strikethrough across its whole length.
		addStrikeSpan("¥" + goods.market_price, marketPrice);

		//判断显示包邮or提示
		tipContainer.setVisibility(GONE);
		
		// A plable of 2 shows the tip container and hides the free-shipping label; any other value
		// does the reverse.
		if(goods.plable == 2){
			tipContainer.setVisibility(VISIBLE);
			baoyou.setVisibility(GONE);
		}else{
			tipContainer.setVisibility(GONE);
			baoyou.setVisibility(VISIBLE);
		}
		logisticsMoney.setText(goods.pay_price+"元邮费");
		Paint p = new Paint();
		p.setTextSize(marketPrice.getTextSize());
		float space = (int) p.measureText(marketPrice.getText().toString());
		
		LayoutParams lineLayoutParams = new LayoutParams((int) space + Util.dipToPX(context, 10),
				1);
		lineLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cell_goods_detail_head_sale_price);
		lineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		lineLayoutParams.leftMargin = Util.dipToPX(context, 5);
		exchangeCount.setText("已有" + goods.order_nums + "人兑换");
		desc.setText(goods.desc);
		// Loads the cover asynchronously through the shared image loader, using the application's
		// default display options.
		ImageLoader.getInstance().displayImage(goods.img_url, imageView, BaseApplication.getInstance().getDisplayDefaultImageView());
		banner.setGoodsBannerDatas(goods);
	}

	private void addStrikeSpan(String text, TextView textView) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(ss);
	}

	/**
	 * Hands out the ready-to-buy image view so the host activity can attach its own handling to
	 * it.
	 */
	public ImageView getReadybuy() {
		return readybuy;
	}

}
