/*
 * Shows a brand strip under a product: the brand icon, the brand name, the goods count, and a
 * tappable area that opens the brand page. setBrandData fills the strip from a non-null bean and
 * keeps that bean, and the tap handler reads the same stored bean to choose a URL. passValue
 * stores a list of recommended goods and then calls resetView.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.bean.goods.GoodsBrandBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;

import java.util.List;

public class GoodsDetailRecommendCell extends RelativeLayout {

    private Context context;
    private ImageView recommendImg;
    private List<MallGoodsData> goodsData;
    private GoodsBrandBean brandBean;
    private HomeHotChannelView recommendGoods;
    private DisplayImageOptions opt;
    private ImageView iv_brand;
    private TextView  tv_brand_title,tv_brand_num;
    LinearLayout tv_gobrand_layout;

    public GoodsDetailRecommendCell(Context context){
        super(context);
        init(context);
    }

    public GoodsDetailRecommendCell(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public GoodsDetailRecommendCell(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // These are the same caching and placeholder options as the recommendation tile, but with
        // no rounded-corner displayer, so the brand icon keeps square corners.
        opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(
                Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();
        bindView();
    }

    private void bindView(){
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_recommend_cell, this);
        iv_brand = (ImageView) view.findViewById(R.id.iv_brand);
        tv_brand_title = (TextView) view.findViewById(R.id.tv_brand_title);
        tv_brand_num = (TextView) view.findViewById(R.id.tv_brand_num);
        tv_gobrand_layout = (LinearLayout) view.findViewById(R.id.go_to_brand_layout);
        //跳品牌页面
        tv_gobrand_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // jump_url_v2 is used only when it is non-empty and differs from jump_url; in
				 // every other case jump_url is used. For example, v2 "a" with old "b" opens "a",
				 // while an empty v2 opens "b".
				 if(brandBean!=null && !StringUtil.isStringEmpty(brandBean.jump_url_v2)){
					   if(!brandBean.jump_url_v2.equals(brandBean.jump_url)){
						   JumpUtil.JumpPlatfrom(context, brandBean.jump_url_v2);
					   }else{
						   JumpUtil.JumpPlatfrom(context, brandBean.jump_url);
					   }
				    }else{
					  JumpUtil.JumpPlatfrom(context, brandBean.jump_url);
				   }
			}
		});
    }

    public void passValue(List<MallGoodsData> goodsData){
        this.goodsData = goodsData;
        resetView();
    }
    
    /**
     * brandBean is dereferenced straight away, so the caller must pass a non-null bean.
     */
    public void setBrandData(GoodsBrandBean brandBean){
    	this.brandBean = brandBean;
    	// The icon loads only when brand_icon is non-empty; otherwise the image view keeps
    	// whatever it showed before.
    	if(!StringUtil.isStringEmpty(brandBean.brand_icon))
    		ImageLoader.getInstance().displayImage(brandBean.brand_icon, iv_brand, opt);
    	tv_brand_title.setText(brandBean.brand_name);
    	// Concatenation turns goods_count into text; if it is an int, setText would otherwise
    	// treat it as a resource id.
    	tv_brand_num.setText(brandBean.goods_count+"");
    }

    private void resetView(){
    }
}
