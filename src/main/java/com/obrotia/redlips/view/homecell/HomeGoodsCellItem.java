/*
 * Custom RelativeLayout showing one goods tile with its name, cover image, struck-through market
 * price, shop price and a sold-out marker. Each constructor inflates cell_home_goods_item into the
 * view and caches its children. bindData fills the tile from a HomeListEntity.goods, and
 * bindRemarGoodsData fills it from a GoodsListData. Both set a click on the image that follows
 * jump_url when it is non-empty and otherwise starts GoodsDetail2Activity with g_id, track_info,
 * referer and source extras. A null item leaves the tile unchanged.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.JumpUtil;

public class HomeGoodsCellItem extends RelativeLayout {

    private TextView title;//商品名称
    private ImageView img;//商品背景图
    private TextView market;//市场价格
    private TextView shop;//商店价格

    /**
     * Kept from construction for the click handlers, which start activities or jumps from it.
     */
    private Context context;
    private ImageView finishImg;

    public HomeGoodsCellItem(Context context) {
        super(context);
        init(context);
    }

    public HomeGoodsCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeGoodsCellItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        context=c;

        bindViews(c);
    }

    private void bindViews(Context c) {
        View view = RelativeLayout.inflate(c, R.layout.cell_home_goods_item, this);
        title = (TextView) view.findViewById(R.id.goods_home_item_title);
        img = (ImageView) view.findViewById(R.id.goods_home_item_img);
        market = (TextView) view.findViewById(R.id.goods_home_item_market);
        shop = (TextView) view.findViewById(R.id.goods_home_item_shop);
        finishImg = (ImageView) view.findViewById(R.id.iv_finish);
    }

    public void bindData(final HomeListEntity.goods goodsItem){
        if(goodsItem==null)
            return;
        title.setText(goodsItem.title);
        // Prices from this source are floats trimmed by getPrice, so 39.0 shows as "¥39".
        shop.setText("¥" + getPrice(goodsItem.price_shop));

		String marketStr = "¥" +  getPrice(goodsItem.price_market);
        // Here only a stock of exactly 0 shows the sold-out image, while bindRemarGoodsData also
        // treats negative stock as sold out.
        if(goodsItem.store_number == 0){
            finishImg.setVisibility(VISIBLE);
        }else {
            finishImg.setVisibility(GONE);
        }
        SpannableString ss = new SpannableString(marketStr);
        // The span covers the whole string, currency sign included.
        ss.setSpan(new StrikethroughSpan(), 0, marketStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        market.setText(ss);

        ImageLoader.getInstance().displayImage(goodsItem.cover_url, img, BaseApplication.getApplication().getDisplayDefaultImageViewN());
		
		img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String url = goodsItem.jump_url;
            	if(!TextUtils.isEmpty(url)){
            		JumpUtil.JumpPlatfrom(context,url);
            	}else {
					String track_info = goodsItem.track_info;
					if (TextUtils.isEmpty(track_info)) {
						track_info = goodsItem.jump_url;
					}
					// The goods id is turned into a string by concatenation, and gotoGoodsDetail
					// tags the launch with referer "other" and source "0".
					gotoGoodsDetail(goodsItem.id+"",track_info);

				}

            }
        });
    }
    public void bindRemarGoodsData(final GoodsListData goodsItem,final String vid){
        if(goodsItem==null)
            return;
        title.setText(goodsItem.g_title);
        // Prices here are concatenated as given, without getPrice trimming.
        shop.setText("¥" + goodsItem.g_price_shop);

        String marketStr = "¥" +  goodsItem.g_price_market;
        if(goodsItem.gd_number <= 0){
            finishImg.setVisibility(VISIBLE);
        }else {
            finishImg.setVisibility(GONE);
        }
        SpannableString ss = new SpannableString(marketStr);
        ss.setSpan(new StrikethroughSpan(), 0, marketStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        market.setText(ss);

        // Uses a different display option set from the one in bindData.
        ImageLoader.getInstance().displayImage(goodsItem.g_image, img, BaseApplication.getApplication().getDisplayViewtImageOption());
		
		img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String url = goodsItem.jump_url;
            	if(!TextUtils.isEmpty(url)){
            		JumpUtil.JumpPlatfrom(context,url);
            	}else {
					Intent intent = new Intent(context, GoodsDetail2Activity.class);
            		String track_info = goodsItem.track_info;
            		if(TextUtils.isEmpty(track_info)){
            			track_info = goodsItem.jump_url;
            		}
            		intent.putExtra("track_info",track_info);
            		intent.putExtra("g_id",goodsItem.g_id+"");
            		// Launches from this path are tagged with referer "video", and the vid passed
            		// in is used as source.
            		intent.putExtra("referer","video");
					intent.putExtra("source",vid);
            		context.startActivity(intent);
            		
            	}
            	
            }
        });
    }


	/**
	 * Opens the goods detail screen for items bound through bindData.
	 */
	private void gotoGoodsDetail(String g_id,String track_info) {
		Intent intent=new Intent(context, GoodsDetail2Activity.class);
		intent.putExtra("g_id",g_id);
		intent.putExtra("track_info",track_info);
		intent.putExtra("referer","other");
		intent.putExtra("source","0");
		context.startActivity(intent);
	}



	/**
	 * String.valueOf on a float gives text such as "12.0" or "12.5". Only the first form loses its
	 * ".0", becoming "12".
	 */
	public String getPrice(float price) {
		String string = String.valueOf(price);
		if (string.endsWith(".0")) {
			string = string.replace(".0", "");
		}
		return string;

	}

}
