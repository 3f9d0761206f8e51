/*
 * Shows one goods item in a list: a picture sized from the screen width, a label image, the name,
 * price, exchange count and a status view, plus an optional spacer and frame. setGoodsBean stores
 * the bean and the two flags, then reloadData fills the views. A tap on the cell opens the goods
 * detail screen for the stored bean.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.exchange.GoodsDetailActivity;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.record.Util;

public class GoodsCellList extends RelativeLayout implements View.OnClickListener {
	/**
	 * Picture height as a share of screen width: on a 1080 px wide screen the height becomes
	 * (int)(0.546875 × 1080) = 590 px, with the fraction dropped.
	 */
	private static final float RATIO = 0.546875F;
	private Context context;
	DisplayImageOptions defaultImageOptions;
	/**
	 * Both flags work inverted in reloadData: false shows the matching view (whiteSpace for
	 * headIsEmpty, frame for frameIsEmpty), and true keeps it gone. They are public, but a change
	 * takes effect only at the next setGoodsBean.
	 */
	public boolean headIsEmpty;
	public boolean frameIsEmpty;

	private RelativeLayout rootView;
	private ImageView imageView, lable;
	private GoodsStatusView statusView;
	private TextView price;
	private TextView exchange, exchangeCount;
	private TextView name;
	public View frame;
	public View whiteSpace;

	private GoodsBean goodsBean;

	public GoodsCellList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsCellList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsCellList(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
		setListeners();
	}

	/**
	 * Built once per cell and then reused. Images are cached in memory and on disk and decoded as
	 * RGB_565 (two bytes per pixel), and loading_img stands in while loading, on failure and for
	 * an empty URI.
	 */
	public DisplayImageOptions getDisplayDefaultImageView() {
		if (this.defaultImageOptions == null)
			this.defaultImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageOnLoading(R.drawable.loading_img)
					.showImageOnFail(R.drawable.loading_img)
					.showImageForEmptyUri(R.drawable.loading_img).build();
		return this.defaultImageOptions;
	}

	private void bindViews() {
		View v = inflate(context, R.layout.cell_goods_list, this);

		imageView = (ImageView) v.findViewById(R.id.cell_goods_imageview);
		// The height is set once, at construction, from the screen width read at that moment, and
		// is not recomputed later.
		imageView.getLayoutParams().height = (int) (RATIO * Util
				.getScreenWidth(context));
		lable = (ImageView) v.findViewById(R.id.lable);
		statusView = (GoodsStatusView) v.findViewById(R.id.cell_goods_status);

		price = (TextView) v.findViewById(R.id.cell_goods_price);
		exchange = (TextView) v.findViewById(R.id.cell_goods_exchange);
		exchange.setVisibility(View.INVISIBLE);
		exchangeCount = (TextView) v.findViewById(R.id.cell_goods_exchange_count);
		name = (TextView) v.findViewById(R.id.cell_goods_name);
		frame = v.findViewById(R.id.shop_cell_frame);
		whiteSpace = v.findViewById(R.id.white_space);

		price.setTypeface(LtTextView.LT_BOLD);
		name.setTypeface(LtTextView.LT_BOLD);
		exchangeCount.setTypeface(LtTextView.LT_NORMAL);

		rootView = (RelativeLayout) findViewById(R.id.rootView);
	}

	private void setListeners() {
		setOnClickListener(this);
		exchange.setOnClickListener(this);
	}

	public void setGoodsBean(GoodsBean goodsBean, boolean headIsEmpty,
			boolean frameIsEmpty) {
		this.goodsBean = goodsBean;
		this.headIsEmpty = headIsEmpty;
		this.frameIsEmpty = frameIsEmpty;
		reloadData();
	}

	private void reloadData() {
		if (goodsBean != null) {
			// The placeholder is set first so that a cell given a new bean does not keep showing
			// the previous picture while the new one loads.
			imageView.setImageResource(R.drawable.loading_img);
			ImageLoader.getInstance().displayImage(goodsBean.img_url,
					imageView, getDisplayDefaultImageView());
			// The label image is loaded with the loader's default options, not the cached options
			// above.
			ImageLoader.getInstance().displayImage(goodsBean.label, lable);
			name.setText(goodsBean.name);
			price.setText(goodsBean.sale_price);
			exchangeCount.setText("已有" + goodsBean.order_nums + "人兑换");
			statusView.setGoodsBean(goodsBean);
			// Both views are hidden first, so a cell bound again with a flag set to true drops a
			// view that an earlier bean had shown.
			whiteSpace.setVisibility(View.GONE);
			frame.setVisibility(View.GONE);
			if (!headIsEmpty) {
				whiteSpace.setVisibility(View.VISIBLE);
			}
			if (!frameIsEmpty) {
				frame.setVisibility(View.VISIBLE);
			}

			frame.setBackgroundColor(getResources()
					.getColor(R.color.background));
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Any click source other than the cell itself goes to gotoExchange; besides the cell, only
		// the exchange view is registered.
		if (v == this)
			gotoGoodsDetail();
		else
			gotoExchange();
	}

	private void gotoGoodsDetail() {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		// The context must be an Activity, or the cast throws ClassCastException; the result comes
		// back to that Activity's onActivityResult with request code 2.
		intent.putExtra("goods", goodsBean);
		((Activity) context).startActivityForResult(intent, 2);
	}

	private void gotoExchange() {

	}

}
