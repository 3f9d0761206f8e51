/*
 * Builds a full-width bottom popup for a goods item. Its message text and mall-button label come
 * from either a group detail or a single goods detail, and its cancel and mall buttons both report
 * to one caller-supplied click listener. The constructor stores both details before bindView reads
 * them, then installs the inflated view and a touch handler. Every dismissal, from a tap above the
 * panel or from a caller, runs through the overridden dismiss, which animates the background and
 * panel and closes the window through hide only once the fade ends.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.goods.GoodsGroupDetail;
import com.obrotia.redlips.record.Util;

public class GoodsPopupWindow extends PopupWindow {
    private Context context;
    private View mMenuView;
    private ImageView bgImageView;
    private RelativeLayout menuContainer;
    private TextView textView, cancel, gotoMall;
    private GoodsDetail goods1;
    private GoodsGroupDetail goodsGroupDetail;

    /**
     * goodsGroupDetail wins when it is non-null, and goods is read only when it is null, so at
     * least one of the two must be given.
     */
    public GoodsPopupWindow(Activity context, View.OnClickListener itemsOnClick, GoodsDetail goods, GoodsGroupDetail goodsGroupDetail) {
        super(context);
        this.context = context;
        this.goods1 = goods;
        this.goodsGroupDetail = goodsGroupDetail;
        bindView();
        cancel.setOnClickListener(itemsOnClick);
        gotoMall.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Taps above the top of the panel close the popup: if the panel's top is 600 and the
        // finger lifts at y 400, dismiss runs, while at y 700 nothing happens. Returning true
        // consumes every touch that reaches the root view.
        mMenuView.setOnTouchListener((v, event) -> {
            int height = mMenuView.findViewById(R.id.goods_popu)
                    .getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            return true;
        });
    }

    private void bindView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popuwindow_goods, null);
        textView = mMenuView.findViewById(R.id.goodspop_text);
        cancel = mMenuView.findViewById(R.id.goodspop_cancel);
        gotoMall = mMenuView.findViewById(R.id.goodspop_mall);
        bgImageView = mMenuView.findViewById(R.id.popwindow_bg);
        menuContainer = mMenuView.findViewById(R.id.goods_popu);
        // A nonzero consume_present_activity_id labels the mall button as viewing activity goods,
        // and zero labels it as going shopping.
        if (goodsGroupDetail != null) {
            textView.setText(goodsGroupDetail.consume_present);
            if (goodsGroupDetail.consume_present_activity_id != 0) {
                gotoMall.setText("查看活动商品");
            } else {
                gotoMall.setText("去购物");
            }
        } else {
            textView.setText(goods1.consume_present);
            if (goods1.consume_present_activity_id != 0) {
                gotoMall.setText("查看活动商品");
            } else {
                gotoMall.setText("去购物");
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Fades the background from alpha 0.5 to 0 over 400 ms. The real dismissal waits for
        // onAnimationEnd, so the fade is visible before the window disappears.
        PropertyValuesHolder pva = PropertyValuesHolder.ofFloat("alpha",
                0.5f, 0f);
        final ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(bgImageView, pva)
                .setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hide();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();

        // Slides the panel down over 300 ms, from 160 dp above the screen bottom to the bottom
        // edge. If dipToPX returns 480 and the screen height is 1920, y runs from 1440 to 1920,
        // finishing before the 400 ms fade closes the window.
        float startY = Util.dipToPX(context, 160);
        float endY = Util.getScreenHeight(context);
        PropertyValuesHolder pvaY = PropertyValuesHolder.ofFloat("y",
                endY - startY, endY);
        ObjectAnimator.ofPropertyValuesHolder(menuContainer, pvaY)
                .setDuration(300)
                .start();
    }

    /**
     * Calls PopupWindow's own dismiss and bypasses the animated override; calling dismiss here
     * would start the animations again, and their end would call hide again without stopping.
     */
    private void hide() {
        super.dismiss();
    }
}
