/*
 * A tile that shows a MallTopic's t_image with rounded corners, using default_head as its
 * placeholder. Tapping the tile passes the topic's t_url to JumpUtil.JumpPlatfrom. passGoods
 * stores the topic that the click handler reads, so taps before passGoods do nothing.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallTopic;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;

public class LivePayCell extends RelativeLayout implements OnClickListener {
	private Context context;
	private MallTopic goods;
	private DisplayImageOptions opt;
	private ImageView headImg;
	private TextView headName;
	private TextView payedMoney;

	private static final int GAP = 10;

	public LivePayCell(Context context) {
		super(context);
		init(context);
	}

	public LivePayCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LivePayCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// default_head is shown while loading, on failure and for an empty URI. Images are cached
		// in memory and on disk, and corners are rounded by 5 dp converted to pixels.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5)))
				.build();
		bindViews();
		setListeners();
	}

	private void bindViews() {
		// Inflated with this as root, so the head_img, head_name and payedMoney lookups search
		// inside this cell.
		View view = inflate(context, R.layout.cell_live_pay, this);
		headImg = (ImageView) view.findViewById(R.id.head_img);
		headName = (TextView) view.findViewById(R.id.head_name);
		payedMoney = (TextView) view.findViewById(R.id.payedMoney);
		int screenWidth = Util.getScreenWidth(context);
		int screenGap = Util.dipToPX(context, GAP);
		int cellWidth = (screenWidth - 5 * screenGap) / 4;
		int cellHeight = (screenWidth - 5 * screenGap) / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				cellWidth, cellHeight);

	}

	private void setListeners() {
		// The click listener is on the whole cell, not on headImg alone.
		setOnClickListener(this);
	}

	public void passGoods(MallTopic goods) {
		this.goods = goods;
		// goods must be non-null here because its t_image field is read directly.
		ImageLoader.getInstance()
				.displayImage(goods.t_image, headImg, opt);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// goods stays null until passGoods runs, and a tap before that is ignored.
		if (goods != null) {
			JumpUtil.JumpPlatfrom(context, goods.t_url);
		}
	}
}
