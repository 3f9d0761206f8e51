/*
 * Draws one row of a goods history list: an avatar, a line of text and a timestamp, filled from
 * either an exchange record or a lucky-draw record. Each setter stores its bean and redraws.
 * reloadData draws the exchange record first and the lucky-draw record second, so when both are
 * set, the lucky-draw image, text and date overwrite the exchange ones. An exchange row hides its
 * timestamp once the record is more than three days old, and INVISIBLE keeps the space the
 * timestamp took.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.GoodsDetailHistoryBean;
import com.obrotia.redlips.data.LuckDrawHistoryBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

public class GoodsDetailHistoryCell extends LinearLayout {

	private Context context;
	private CircleImageView head;
	private TextView time;
	private TextView content;

	private GoodsDetailHistoryBean history;
	private LuckDrawHistoryBean luckyDraw;
	
	/**
	 * Three days in milliseconds: 1000*60*60*24*3 = 259,200,000, which still fits in int
	 * arithmetic before it is widened to long.
	 */
	private static long MAX_SHOW_TIME = 1000 * 60 * 60 * 24 * 3;		//在简介里显示history的最大时间

	public GoodsDetailHistoryCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GoodsDetailHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsDetailHistoryCell(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		bindViews();
	}

	private void bindViews() {
		View view = GoodsDetailHistoryCell.inflate(context,
				R.layout.cell_goods_detail_history, this);
		head = (CircleImageView) view
				.findViewById(R.id.cell_goods_detail_history_icon);
		time = (TextView) view
				.findViewById(R.id.cell_goods_detail_history_time);
		content = (TextView) view
				.findViewById(R.id.cell_goods_detail_history_content);
	}

	public void setHistoryBean(GoodsDetailHistoryBean history) {
		this.history = history;
		reloadData();
	}
	
	public void setLuckyDrawBean(LuckDrawHistoryBean luckyDraw) {
		this.luckyDraw = luckyDraw;
		reloadData();
	}
	private void reloadData() {
		if(history != null) {
			ImageLoader.getInstance().displayImage(history.icon_url,
					head, BaseApplication.getInstance().getDisplayImageOptions());

			content.setText(history.nick + "已兑换");
			// Formats the same date_add seconds value that the age check below reads.
			time.setText(StringUtil.getDateString(Integer
					.valueOf(history.date_add)));
			
			long dateAdd = Long.valueOf(history.date_add);		//date_add为秒级别
			// Seconds are scaled to milliseconds before the comparison; a record added four days
			// ago gives 345,600,000 > 259,200,000, so its time is hidden.
			if(System.currentTimeMillis() - dateAdd * 1000 > MAX_SHOW_TIME) {
				time.setVisibility(View.INVISIBLE);
			} else {
				time.setVisibility(View.VISIBLE);
			} 
		}
		if(luckyDraw != null) {
			ImageLoader.getInstance().displayImage(luckyDraw.icon,
					head, BaseApplication.getInstance().getDisplayImageOptions());

			// This branch never changes the timestamp's visibility, so a hidden state left by an
			// earlier exchange record stays.
			content.setText(luckyDraw.nick + "领取了" + luckyDraw.last_lucky + "枚唇印");
			time.setText(StringUtil.getDateString(Integer
					.valueOf(luckyDraw.date_add)));
		}
	}


	//直接设置领取200枚唇印的数据
	public void setLuckyDrawBean() {
		reloadLuckyDraw();
	}

	private void reloadLuckyDraw() {
		// Reads the nickname from the exchange record, so setHistoryBean must have supplied one
		// before this runs.
		content.setText(history.nick + "领取了200枚唇印");
	}
	
}
