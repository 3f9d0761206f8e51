/*
 * Shows a sold-out badge over a goods view. Each constructor inflates view_goods_status into this
 * layout and keeps its sellingout image. Either setGoodsBean overload then shows or hides that
 * badge from a stock count. Only the GoodsBean overload also records status.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsListData;

public class GoodsStatusViewStander extends RelativeLayout{

	private Context context;
	private ImageView sellingout;
	private GoodsBean goods;
	private GoodsListData mallGoodsData;
	/** 商品的销售状态(与GoodsShopStatus同一枚举), 由setGoodsBean按库存给出 */
	public GoodsShopStatus.GoodsStatus status;
	public GoodsStatusViewStander(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init( context);
	}
	public GoodsStatusViewStander(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context);
	}
	public GoodsStatusViewStander(Context context) {
		super(context);
		init( context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();				
	}

	/**
	 * Passing this as the root attaches the inflated layout to this view, so the returned view is
	 * this layout and the lookup finds the badge inside it.
	 */
	private void bindViews() {
		LayoutInflater inflater = (LayoutInflater) context  
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_goods_status, this);
		sellingout = (ImageView) v.findViewById(R.id.sellingout);
	}

	public void setGoodsBean(GoodsBean goods) {
		
		this.goods = goods;
		// 库存为0时显示售罄标记
		if(this.goods.storage <=0){
			status = GoodsShopStatus.GoodsStatus.SELLOUT;
			sellingout.setVisibility(View.VISIBLE);
		}else{
			status = GoodsShopStatus.GoodsStatus.SELLING;
			sellingout.setVisibility(View.GONE);
		}
	}

	/**
	 * 商城列表数据: 同GoodsListStatus, gd_number为0或以下时显示售罄标记
	 */
	public void setGoodsBean(GoodsListData mallGoodsData) {
		this.mallGoodsData = mallGoodsData;
		// Only the badge changes here; status keeps whatever the GoodsBean overload last set, or
		// null if that overload never ran.
		sellingout.setVisibility(mallGoodsData.gd_number <= 0 ? View.VISIBLE : View.GONE);
	}
}
