/*
 * Shows one product as a clickable card, and on tap opens either a jump URL or the product detail
 * screen. setValue records an id and then calls bindView, which inflates the layout into this
 * view. bindView then passes the product to resetView, which fills the image, title, prices and
 * sold-out badge. The click listener set in resetView captures the product bean and reads vid at
 * click time, so the id from the latest setValue is sent as the source extra.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.utils.JumpUtil;

public class GoodsDetailView extends RelativeLayout {

    public GoodsDetailView(Context context) {
        super(context);
        this.context = context;
        // Image display options come from the application singleton and are handed to ImageLoader
        // in resetView.
        options = BaseApplication.getInstance().getDisplayViewtImageOption();
    }

    private DisplayImageOptions options;
    public GoodsDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public GoodsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;
    // 封装ui
    private ImageView goodsImg, sellingout;
    private TextView titleTxt, priceTxt, marketPriceTxt, conTxt;
    private String vid ;

    private void bindView(final GoodsListData goodsBean) {
        // The layout is attached to this view and the fields are looked up right after, so
        // resetView runs only once these views exist.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_goods_detail, this);
        goodsImg = (ImageView) view.findViewById(R.id.img_goods);
        sellingout=(ImageView) view.findViewById(R.id.cell_goods_status1);
        titleTxt = (TextView) view.findViewById(R.id.txt_goodsTitle);
        priceTxt = (TextView) view.findViewById(R.id.txt_goodsPrice);
        marketPriceTxt = (TextView) view.findViewById(R.id.txt_goodsMarket);
        conTxt = (TextView) view.findViewById(R.id.txt_goodscon);
        resetView(goodsBean);
    }

    private void resetView(final GoodsListData goodsBean) {

        ImageLoader.getInstance().displayImage(goodsBean.g_image,goodsImg,options);

        titleTxt.setText(goodsBean.g_title);
        priceTxt.setText("\u00A5" + " " + goodsBean.g_price_shop);
        // The market price is struck through over its full length, from index 0 to the string's
        // end; "¥ 199" gets the span over all five characters.
        String marketStri = "\u00A5" + " " + goodsBean.g_price_market;
        SpannableString ss = new SpannableString(marketStri);
        StrikethroughSpan lineThrough = new StrikethroughSpan();
        ss.setSpan(lineThrough, 0, marketStri.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        marketPriceTxt.setText(ss);
        conTxt.setText(goodsBean.g_name);
        // A stock count of zero or below shows the sold-out overlay, and any positive count hides
        // it.
        if(goodsBean.gd_number<=0){
            sellingout.setVisibility(VISIBLE);
        }else{
            sellingout.setVisibility(GONE);
        }
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String jumpUrl = goodsBean.jump_url;
                // A non-empty jump_url takes priority and is handed to JumpUtil; only an empty or
                // null one opens the detail activity.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpUtil.JumpPlatfrom(context, jumpUrl);
                } else {
                    Intent intent = new Intent(context,
                            GoodsDetail2Activity.class);
                    // When track_info is empty, it falls back to jump_url, which in this branch is
                    // itself empty or null.
                    if(!TextUtils.isEmpty(goodsBean.track_info)){
                        intent.putExtra("track_info", goodsBean.track_info);
                    }else{
                        intent.putExtra("track_info", goodsBean.jump_url);
                    }
                    // g_id is passed as a string whatever its field type, and the referer is fixed
                    // to "video".
                    intent.putExtra("g_id", String.valueOf(goodsBean.g_id));
                    intent.putExtra("referer", "video");
                    intent.putExtra("source", vid);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * vid is stored before binding and read when the card is clicked, where it becomes the source
     * extra.
     */
    public void setValue(GoodsListData goods,String id) {
        vid = id;
        bindView(goods);
    }

}
