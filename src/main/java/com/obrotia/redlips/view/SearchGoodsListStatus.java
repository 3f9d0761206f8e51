/*
 * Overlay for a goods cell that shows the sellingout image when the bound goods' gd_number is zero
 * or below and hides it otherwise. Every constructor inflates the layout into the view itself, so
 * the image is ready before setGoodsBean runs.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;

public class SearchGoodsListStatus extends  RelativeLayout {

    private ImageView sellingout;
    private Context context;
    private GoodsBeans.GoodsEntity goods;


    public SearchGoodsListStatus(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchGoodsListStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchGoodsListStatus(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        // This inflate attaches the layout to this root, so view is the layout itself.
        View view = RelativeLayout.inflate(context, R.layout.view_goods_status, this);
        sellingout = (ImageView) view.findViewById(R.id.sellingout);

    }

    public void setGoodsBean(GoodsBeans.GoodsEntity bean) {
        this.goods = bean;
        // bean must not be null. E.g. gd_number 0 or -1 shows the image, while 1 hides it.
        if (goods.getGd_number() <= 0) {
            sellingout.setVisibility(VISIBLE);
        } else {
            sellingout.setVisibility(GONE);
        }
    }
}
