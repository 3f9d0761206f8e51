/*
 * Bottom popup offering a VIP purchase, built on BasePopupWin. initContent inflates the layout and
 * fills the inherited popupwindView, bgImageView and menuContainer fields. It wires the cart text
 * to the caller's listener and the close icon to invokeStopAnim. bindData then fills the profit
 * and description text, and needs initContent to have run first so those TextViews exist.
 * showAtLocation starts the enter animation, and touchListener closes the popup on a release above
 * the menu area.
 */
package com.obrotia.redlips.view.shopingview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.view.overwrite.BasePopupWin;

public class GoodsVipBuyPopupWindow extends BasePopupWin {
    TextView cartTxt;
    TextView profitTxt;
    TextView contentTxt;
    public GoodsVipBuyPopupWindow(Activity context, View.OnClickListener menuClickListener) {
        super(context, menuClickListener, 0);
    }

    @Override
    protected void touchListener() {
        popupwindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the container's top edge, compared with the touch Y in popupwindView.
                // With a top of 600, a release at y=400 closes the popup and one at y=700 does
                // not.
                int height = menuContainer.getTop();
                int y = (int) event.getY();
                // Only the release position counts, so a press inside the menu that is dragged
                // above it and lifted still closes.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                // Returning true consumes every touch, so nothing behind the popup receives it.
                return true;
            }
        });
    }

    @Override
    public void initContent(Context context, View.OnClickListener menuClickListener, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        popupwindView = inflater.inflate(R.layout.goods_vipbuy_popupwin, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwindow_vip_bg);
        menuContainer = popupwindView.findViewById(R.id.vipbuy_popup_container);
        cartTxt = (TextView) popupwindView.findViewById(R.id.vipbuy_popwin_cart);
        profitTxt = (TextView) popupwindView.findViewById(R.id.vipbuy_popwin_profit);
        contentTxt = (TextView) popupwindView.findViewById(R.id.vipbuy_popwin_content);
        ImageView dismiss = (ImageView) popupwindView.findViewById(R.id.vipbuy_popwin_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeStopAnim();
            }
        });
        // A cart tap only reaches the caller's listener; this class does not close the popup on
        // that path.
        cartTxt.setOnClickListener(menuClickListener);
        setContentView(popupwindView);
    }

    public void bindData(GoodsDetail.GDetailEntity.VipEntity vipInfo){
        // context here is the field inherited from BasePopupWin; a null vipInfo would throw before
        // any text is set.
        profitTxt.setText(ExpressionUtil.getContent(context,vipInfo.buy_price_title));
        contentTxt.setText(ExpressionUtil.getContent(context,vipInfo.buy_price_desc));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
        // The null check covers a layout where the background view was not found.
        if (bgImageView != null) {
            bgImageView.setVisibility(View.VISIBLE);
        }
    }
}
