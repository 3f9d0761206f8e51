/*
 * Shows one mall product in a cell inflated from cell_mall_arrg and opens that product's detail
 * screen when the cell is tapped. setGoods stores the bean and then fills every child view from it
 * through resetView. The click path reads the same stored bean, so setGoods has to run before the
 * first tap.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallAggrBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class MallAggrCell extends RelativeLayout implements View.OnClickListener{
	private Context context;
	private TextView goodsTitle;//标题
	private TextView goodsDesc ;//描述
	private TextView goodsSale ;
	private TextView goodsPrice;
	private SimpleDraweeView goodsImageView;
	private ImageView statusView;
	private TextView goodsActivityTxt;//商品活动
	private MallAggrBean.ListBean.DataBean goodsBean;
	/**
	 * Built once by getDisplayDafultTransparant during init and kept so later calls return the
	 * same object.
	 */
	private DisplayImageOptions options_trans;

	private TextView g_earn_price;//商品额外显示
	
	public MallAggrCell(Context context) {
		// Every constructor inflates the layout, binds the child views and sets the click
		// listener after running init.
		super(context);
		init(context);
		bindView();
	}
	
	public MallAggrCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindView();
	}
	
	public MallAggrCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		bindView();
	}

	private void init(Context context){
		this.context = context;
		options_trans=getDisplayDafultTransparant();
	}
	
	private void bindListener(){
		setOnClickListener(this);
	}
	
	private void bindView(){
		// Passing this as the root attaches the inflated children directly to this cell, so the
		// returned view is the cell itself and the lookups below search its children.
		View cellLayout = LayoutInflater.from(context).inflate(R.layout.cell_mall_arrg, this);
		goodsTitle = (TextView)cellLayout.findViewById(R.id.goods_title);
		goodsDesc = (TextView)cellLayout.findViewById(R.id.goods_desc);
		goodsSale = (TextView)cellLayout.findViewById(R.id.goods_sale);
		goodsPrice = (TextView)cellLayout.findViewById(R.id.goods_price);
		goodsImageView = (SimpleDraweeView)cellLayout.findViewById(R.id.goods_img);
		statusView = (ImageView) cellLayout.findViewById(R.id.cell_goods_status);
		goodsActivityTxt = (TextView)cellLayout.findViewById(R.id.goods_activity);
		g_earn_price = (TextView)cellLayout.findViewById(R.id.g_earn_price);
		bindListener();
	}
	
	/**
	 * Builds the options on the first call and returns the cached instance afterwards. It caches
	 * in memory and on disk, shows a transparent drawable while loading, on failure and for an
	 * empty URI, and fades images in over 800 ms.
	 */
	public DisplayImageOptions getDisplayDafultTransparant()
	{
		if(options_trans==null)
		{
			options_trans = new DisplayImageOptions.Builder().cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.transparent)
					.showImageOnFail(R.drawable.transparent)
					.displayer(new FadeInBitmapDisplayer(800, true, true, true))// 是否图片加载好后渐入的动画时间
					.showImageForEmptyUri(R.drawable.transparent).build();// 构建完成
		}
		return options_trans;
	}
	
	private void resetView() 
	{
		goodsTitle.setText(goodsBean.getG_title());
		goodsDesc.setText(goodsBean.getG_name());
		goodsPrice.setText("" + goodsBean.getG_price_market());
		// The shop price gets a ¥ prefix, while the market price is shown without one.
		goodsSale.setText("¥"+goodsBean.getG_price_shop());

		//活动标签与商品额外显示的区别。两个位置不冲突 但是只显示活动标签
		if (!TextUtils.isEmpty(goodsBean.getActivity_content())){

			goodsActivityTxt.setVisibility(View.VISIBLE);
			goodsActivityTxt.setText(goodsBean.getActivity_content());
			g_earn_price.setVisibility(View.GONE);

		}else {

			goodsActivityTxt.setVisibility(View.GONE);

			if (!StringUtil.isStringEmpty(goodsBean.g_earn_price)) {
				g_earn_price.setText(goodsBean.g_earn_price);
				g_earn_price.setVisibility(View.VISIBLE);
			} else {
				g_earn_price.setVisibility(View.GONE);
			}

		}

		// Replaces the plain market-price text set above with the same text struck through. For
		// example, a market price of 199 shows as 199 with a line across it.
		addStrikeSpan("" + goodsBean.getG_price_market(), goodsPrice);
		// A null image URL skips this call, so the view keeps whatever image it already had.
		if (goodsBean.getG_image() != null) {
			goodsImageView.setImageURI(Uri.parse(goodsBean.getG_image()));
		}
		// The status image is hidden when getGd_number is positive and shown when it is 0 or less.
		if (goodsBean.getGd_number() > 0) {
			statusView.setVisibility(View.GONE);
		} else {
			statusView.setVisibility(View.VISIBLE);
		}
	}

	public void setGoods(MallAggrBean.ListBean.DataBean bean) {
		this.goodsBean = bean;
		resetView();
	}
	
	@Override
	public void onClick(View v) {
		gotoGoodsDetail();
	}

	private void gotoGoodsDetail(){
		// The numeric id is turned into a string by concatenation, and the bean's track info is
		// passed along unchanged.
		JumpUtil.gotoGoodsDetail(context, "" + goodsBean.getG_id(),goodsBean.getTrack_info());
	}
	
	/**
	 * A null text leaves the TextView unchanged. Otherwise the span covers the whole string, from
	 * 0 to its length.
	 */
	private void addStrikeSpan(String text, TextView tv) {
		if (text != null) {
			SpannableString spanString = new SpannableString(text);
			StrikethroughSpan span = new StrikethroughSpan();
			spanString.setSpan(span, 0, text.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv.setText(spanString);
		}
	}
}
