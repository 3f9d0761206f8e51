/*
 * Builds one row per goods entry for an order-submission screen and appends the rows to a
 * caller-supplied LinearLayout. setValue clears this view's own children, then calls bindView for
 * each entry. bindView inflates a row, looks up its image and text views into shared fields, and
 * registers this view as a click listener. resetView then fills those fields from the entry. The
 * image options come from the application, but only the single-argument constructor loads them.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class SubmitGoodsView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * These views point at the most recently inflated row, because each bindView call overwrites
     * them before resetView writes into them.
     */
    private ImageView goodsImg;
    private TextView titleTxt, priceTxt, numTxt;
    private DisplayImageOptions options;

    public SubmitGoodsView(Context context) {
        super(context);
        this.context = context;
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
    }

    public SubmitGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public SubmitGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void bindView(GoodsDetail.GDetailEntity goodsBean, LinearLayout goodsContainer) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_submit_goods_item, null);
        // Each row spans the full width and has a fixed height of 105 dp, converted to pixels.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dipToPX(context, 105.0F)));
        goodsImg = (ImageView) view.findViewById(R.id.img_goods);
        titleTxt = (TextView) view.findViewById(R.id.goods_title);
        priceTxt = (TextView) view.findViewById(R.id.goods_price);
        numTxt = (TextView) view.findViewById(R.id.goods_num);

        // The lookups above must come before resetView, which writes into the fields they set.
        bindListener();
        resetView(goodsBean);

        goodsContainer.addView(view);
    }

    private void bindListener() {
        // The listener is set on this view, not on the inflated row, so it is set again for every
        // row.
        setOnClickListener(this);
    }


    private void resetView(GoodsDetail.GDetailEntity goodsBean) {
        ImageLoader.getInstance().displayImage(goodsBean.g_image, goodsImg, options);
        titleTxt.setText(goodsBean.g_name);
        // The price gets a currency prefix and the count an "x" prefix; an og_number of 2 shows as
        // "x2".
        priceTxt.setText("￥ " + goodsBean.g_price_shop);
        numTxt.setText("x" + goodsBean.og_number);
    }

    /**
     * 设置数据
     **/
    public void setValue(List<GoodsDetail.GDetailEntity> goodsBeanList, LinearLayout goodsContainer) {
        removeAllViews();
        // An empty list adds no rows to goodsContainer.
        for (int i = 0; i < goodsBeanList.size(); i++) {
            bindView(goodsBeanList.get(i), goodsContainer);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is only passed on to the event tracer; no other action follows.
        NBSEventTrace.onClickEvent(v);
    }
}
