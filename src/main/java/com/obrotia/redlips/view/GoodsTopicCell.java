/*
 * A square, round-cornered topic cover tile that opens the topic's link when tapped. init builds
 * the image-loading options, inflates cell_goods_topic with a cover sized for four tiles per row,
 * and registers the cell as its own click listener. passGoods then stores the topic and loads its
 * t_image. onClick hands the stored t_url to JumpUtil.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallTopic;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;

public class GoodsTopicCell extends RelativeLayout implements OnClickListener{

	private Context context;
	private MallTopic goods;
	private DisplayImageOptions opt;
	private ImageView goodsCover;
	
	/**
	 * Gap in dp; bindViews subtracts five of these from the screen width before splitting what
	 * remains into four.
	 */
	private static final int GAP = 10;
	public GoodsTopicCell(Context context) {
		super(context);
		init( context);
	}
	
	public GoodsTopicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context);
	}
	
	public GoodsTopicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init( context);
	}

	private void init(Context context) {
		this.context = context;
		opt = new DisplayImageOptions.Builder().cacheInMemory(true)   
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
				.showImageOnLoading(R.drawable.loading_img) // 设置图片在下载期间显示的图片loading_img
				.showImageOnFail(R.drawable.loading_img) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.loading_img)
				.displayer(new RoundedBitmapDisplayer(Util.dipToPX(context,5)))//圆角5dp
				.build();
		bindViews();		
		setListeners();
	}

	private void setListeners() {
		setOnClickListener(this);
	}

	private void bindViews() {
		LayoutInflater inflater = (LayoutInflater) context  
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.cell_goods_topic, this);
		goodsCover = (ImageView) v.findViewById(R.id.mall_goods_cell_cover);
		// Width and height use the same value, so the cover is square. On a 1080 px screen where
		// dipToPX turns 10 dp into 30 px, each side is (1080 - 5 * 30) / 4 = 930 / 4 = 232 px
		// after integer division.
		LayoutParams lp = new LayoutParams(
				(Util.getScreenWidth(context)-Util.dipToPX(context, GAP)*5)/4,
				(Util.getScreenWidth(context)-Util.dipToPX(context, GAP)*5)/4);
		goodsCover.setLayoutParams(lp);
	}
	public void passGoods(MallTopic goods){
		this.goods = goods;
		// resetViewBeforeLoading puts the loading image in place while the new cover arrives, so a
		// reused cell does not keep showing its previous topic.
		ImageLoader.getInstance().displayImage(goods.t_image, goodsCover, opt);
	}
	@Override
	public void onClick(View v) {
		// A click before passGoods has supplied a topic does nothing.
		if( goods == null ){
			return;
		}
		JumpUtil.JumpPlatfrom(context, goods.t_url);
	}
}
