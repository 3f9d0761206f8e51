/*
 * Callback that receives the chosen detail entry, the quantity and the confirm and buy-now flags
 * when the popup closes.
 */
package com.obrotia.redlips.view.shopingview;

import com.obrotia.redlips.data.bean.goods.GoodsDetail;

public interface GoodsCheckChooseItemListener {

    void chooseOption(GoodsDetail.GDetailEntity goodsDetail, int goodsNum, boolean isConfirm, boolean isFastConfirm);
}
