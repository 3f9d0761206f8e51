/*
 * Overlay that shows a goods item's sale state. It inflates three bold text views and a divider,
 * then on setGoodsBean derives a status from the stock count and toggles which parts are visible.
 * An item still in stock hides the whole overlay, and one with no stock shows only the sold-out
 * text. The status field is public, so callers can read the derived state after setGoodsBean.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;

public class GoodsShopStatus extends RelativeLayout {
	/** 商品的销售状态 */
	enum GoodsStatus {
		SELLING, SELLOUT, READYSELL
	};

	public GoodsStatus status;
	private TextView sellingTitle;
	private TextView startTime;
	private TextView sellOutTitle;
	private View divider;
	private Context context;
	private GoodsBean goods;

	public GoodsShopStatus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsShopStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsShopStatus(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		View view = inflate(context, R.layout.view_goods_status, this);
		sellingTitle = (TextView) view
				.findViewById(R.id.view_goods_status_selling_title);
		divider = view.findViewById(R.id.view_goods_status_selling_divider);
		startTime = (TextView) view
				.findViewById(R.id.view_goods_status_selling_starttime);
		sellOutTitle = (TextView) view
				.findViewById(R.id.view_goods_status_sellout);
		// All three texts share the bold typeface held by LtTextView.
		sellingTitle.setTypeface(LtTextView.LT_BOLD);
		startTime.setTypeface(LtTextView.LT_BOLD);
		sellOutTitle.setTypeface(LtTextView.LT_BOLD);
	}

	/**
	 * 设置显示数据
	 */
	public void setGoodsBean(GoodsBean goods) {
		this.goods = goods;
		// A stock of zero or less counts as sold out and any positive count as selling, so
		// setGoodsBean itself never yields READYSELL.
		if (goods.storage <= 0) {
			status = GoodsStatus.SELLOUT;
		} else {
			status = GoodsStatus.SELLING;
		}
		reloadData();
	}

	/**
	 * SELLING hides the whole overlay with GONE, so it takes no space. The other states show the
	 * overlay and switch between the sold-out text and the title, divider and start time.
	 */
	private void reloadData() {
		if (status == GoodsStatus.SELLING) {// 销售中
			setVisibility(View.GONE);
		} else if (status == GoodsStatus.SELLOUT) {// 抢光
			setVisibility(View.VISIBLE);
			sellingTitle.setVisibility(View.GONE);
			startTime.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			sellOutTitle.setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			sellingTitle.setVisibility(View.VISIBLE);
			startTime.setVisibility(View.INVISIBLE);
			sellOutTitle.setVisibility(View.GONE);
			startTime.setVisibility(View.VISIBLE);
		}
	}
}
