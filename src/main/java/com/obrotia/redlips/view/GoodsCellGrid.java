/*
 * Shows one row of up to two goods side by side, each with an image, name, price and status
 * overlay, plus a label image for the first item, and opens the detail screen when a cell is
 * tapped. setGoodsBean stores the list and the first-row flag. reloadData then fills the left cell
 * from element 0, sizes both cells with resetContainer, and fills and shows the right cell only
 * when the list holds exactly two items. onClick reads the same stored list by index, so
 * setGoodsBean must have been called before any tap.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.exchange.GoodsDetailActivity;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class GoodsCellGrid extends RelativeLayout implements View.OnClickListener {
	private static final int PADDING = 15;// 商品两块的左右边界
	private static final int PADDING_CENTER = 10;// 商品两块的水平空隙
	private RelativeLayout goodsContainer1;
	private RelativeLayout goodsContainer2;
	private ImageView goodImageView1;
	private ImageView goodImageView2;
	private TextView goodsTextView1;
	private TextView goodsTextView2;
	private TextView costTextView1;
	private TextView costTextView2;
	private GoodsStatusViewStander statusView1;
	private GoodsStatusViewStander statusView2;

	private Context context;
	private List<GoodsBean> goodsBean;// 商品的信息
	private DisplayImageOptions options;
	private View blankView;
	/**
	 * Label overlay image; it only ever reflects the first item's label.
	 */
	private ImageView lable;
	/**
	 * First-row flag from the last setGoodsBean call; it decides whether the blank spacer above
	 * the cells is shown.
	 */
	private boolean isFirst;

	public GoodsCellGrid(Context context) {
		super(context);
		init(context);
	}

	public GoodsCellGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsCellGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * bindView must run before bindListener, because the listeners go on containers that bindView
	 * looks up.
	 */
	private void init(Context context) {
		this.context = context;
		options = BaseApplication.getInstance().getDisplayDefaultImageView();
		bindView();
		bindListener();
	}

	private void bindView() {
		View v = inflate(context, R.layout.cell_goods_grid, this);
		goodImageView1 = (ImageView) v.findViewById(R.id.imageView_goods);
		goodImageView2 = (ImageView) v.findViewById(R.id.imageView_goods2);
		goodsTextView1 = (TextView) v.findViewById(R.id.textView_goodsName);
		goodsTextView2 = (TextView) v.findViewById(R.id.textView_goodsName2);
		costTextView1 = (TextView) v.findViewById(R.id.redlips_cost);
		costTextView2 = (TextView) v.findViewById(R.id.redlips_cost2);
		statusView1 = (GoodsStatusViewStander) v
				.findViewById(R.id.cell_goods_status);
		statusView2 = (GoodsStatusViewStander) v
				.findViewById(R.id.cell_goods_status2);
		goodsContainer1 = (RelativeLayout) v
				.findViewById(R.id.container_goods1);
		goodsContainer2 = (RelativeLayout) v
				.findViewById(R.id.container_goods2);
		blankView = v.findViewById(R.id.roomView);
		lable = (ImageView) v.findViewById(R.id.lable);
	}

	/**
	 * Each cell gets half of the screen width left after the two outer margins and the centre gap
	 * (15 + 15 + 10 = 40 dp), at a fixed 205 dp height. For example, on a 1080 px screen where 40
	 * dp maps to 120 px, the width is (1080 - 120) / 2 = 480 px. The isFirst argument drives the
	 * spacer here, not the field.
	 */
	public void resetContainer(RelativeLayout container,
			boolean isLeftContainer, boolean isFirst) {
		int width = (Util.getScreenWidth(context) - Util.dipToPX(context,
				PADDING * 2 + PADDING_CENTER))
				/ 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, Util.dipToPX(context, 205));
		// On the first row the spacer is shown and the cell is placed below it; otherwise the
		// spacer is removed from layout and the cell sits at the top.
		if (isFirst) {
			blankView.setVisibility(View.VISIBLE);
			params.addRule(RelativeLayout.BELOW, R.id.roomView);
		} else {
			blankView.setVisibility(View.GONE);
		}
		// The left and right cells are pinned to opposite parent edges with the outer margin,
		// which leaves the centre gap between them.
		if (isLeftContainer) {
			params.leftMargin = Util.dipToPX(context, PADDING);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			params.rightMargin = Util.dipToPX(context, PADDING);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		container.setLayoutParams(params);
	}

	private void bindListener() {
		goodsContainer1.setOnClickListener(this);
		goodsContainer2.setOnClickListener(this);
	}

	/**
	 * The list must hold at least one item, because its first element is read unconditionally.
	 */
	public void setGoodsBean(List<GoodsBean> goodsBean, boolean isFirst) {
		this.isFirst = isFirst;
		this.goodsBean = goodsBean;
		reloadData();
	}

	private void reloadData() {
		// 加载商品1
		GoodsBean goods1 = goodsBean.get(0);
		ImageLoader.getInstance().displayImage(goods1.img_url, goodImageView1,
				options);
		goodsTextView1.setText(goods1.name);
		costTextView1.setText(goods1.sale_price);
		statusView1.setGoodsBean(goods1);
		// label must not be null, since equals is called on it. An empty string hides the label
		// image but keeps its space (INVISIBLE).
		if (!goods1.label.equals("")) {
			lable.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(goods1.label, lable, options);
		} else {
			lable.setVisibility(INVISIBLE);
		}
		resetContainer(goodsContainer1, true, isFirst);
		resetContainer(goodsContainer2, false, isFirst);
		// The right cell is hidden by default, so a list of any size other than two leaves that
		// slot empty but still laid out, and the left cell stays at half width.
		goodsContainer2.setVisibility(INVISIBLE);

		if (goodsBean.size() == 2) {
			goodsContainer2.setVisibility(VISIBLE);
			// 加载商品2
			GoodsBean goods2 = goodsBean.get(1);
			ImageLoader.getInstance().displayImage(goods2.img_url,
					goodImageView2, options);
			goodsTextView2.setText(goods2.name);
			costTextView2.setText(goods2.sale_price);
			statusView2.setGoodsBean(goods2);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dispatch is by view id; indices 0 and 1 match the left and right containers.
		switch (v.getId()) {
		case R.id.container_goods1:
			gotoGoodsDetail(statusView1, goodsBean.get(0));
			break;
		case R.id.container_goods2:
			gotoGoodsDetail(statusView2, goodsBean.get(1));
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到商品详情
	 */
	private void gotoGoodsDetail(GoodsStatusViewStander statusView,
			GoodsBean goodsBean) {
		// A stock of zero or less overrides the status message, so an out-of-stock item always
		// shows the stock message. Whether or not a message is shown, the detail screen is opened.
		String mes = null;
		if (statusView.status == GoodsShopStatus.GoodsStatus.READYSELL) {
			mes = "活动还没开始";
		} else if (statusView.status == GoodsShopStatus.GoodsStatus.SELLOUT) {
			mes = "已经抢光啦";
		}
		if (goodsBean.storage <= 0) {
			mes = "没有库存啦~";
		}
		if (mes != null) {
			Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
		}
		// The goods object travels as the "goods" extra. The context must be an Activity for the
		// cast below, and request code 2 lets the caller recognise the returned result.
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("goods", goodsBean);
		((Activity) context).startActivityForResult(intent, 2);
	}

}
