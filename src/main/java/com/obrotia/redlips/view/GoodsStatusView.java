/*
 * Shows a sold-out badge over its content when the bound goods have no stock left; the layout is
 * inflated into the view itself on construction.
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

public class GoodsStatusView extends RelativeLayout {

    private Context context;
    private ImageView sellingout;
    private GoodsBean goods;

    public GoodsStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GoodsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsStatusView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View rootView = mLayoutInflater.inflate(R.layout.view_goods_status, this);
        sellingout = (ImageView) rootView.findViewById(R.id.sellingout);
    }

    /**
     * goods must be non-null; a storage of zero or below shows the badge, so 0 or -2 show it and 3
     * hides it.
     */
    public void setGoodsBean(GoodsBean goods) {
        this.goods = goods;
        if (this.goods.storage <= 0) {
            sellingout.setVisibility(View.VISIBLE);
        } else {
            sellingout.setVisibility(View.GONE);
        }
    }

}
