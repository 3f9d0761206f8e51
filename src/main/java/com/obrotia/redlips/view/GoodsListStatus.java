/*
 * Overlay that shows a sold-out image over a goods cell when stock is zero or below and hides it
 * otherwise. Each constructor inflates the overlay's layout into itself and binds the image.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsListData;

public class GoodsListStatus extends RelativeLayout {

    private Context context;
    private ImageView sellingout;
    private GoodsListData goods;

    public GoodsListStatus(Context paramContext, AttributeSet paramAttributeSet,
                           int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    public GoodsListStatus(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    public GoodsListStatus(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    private void init(Context paramContext) {
        this.context = paramContext;
        bindViews();
    }

    private void bindViews() {
        View localView = RelativeLayout.inflate(this.context,
                R.layout.view_goods_status, this);
        this.sellingout = ((ImageView) localView.findViewById(R.id.sellingout));
    }

    /**
     * Stores the goods and checks its gd_number: 0 or -1 shows the sold-out image, and 5 hides it.
     * The bean's field is read directly, so a null bean cannot be passed.
     */
    public void setGoodsBean(GoodsListData bean) {
        this.goods = bean;
        if (goods.gd_number <= 0)
            sellingout.setVisibility(VISIBLE);
        else
            sellingout.setVisibility(GONE);
    }

    /**
     * Applies the same rule as setGoodsBean to a bare stock count, without changing the stored
     * goods.
     */
    public void setGdNum(int gdNum) {
        if (gdNum <= 0)
            sellingout.setVisibility(VISIBLE);
        else
            sellingout.setVisibility(GONE);
    }
}
