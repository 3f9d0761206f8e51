/*
 * A popup window that can dim its host activity and restores full opacity when it closes. Callers
 * show it and call backgroundAlpha with a value below 1. The dismiss listener set in the
 * constructor resets the alpha to 1.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrotia.redlips.R;

public class XhcPopupWindow extends PopupWindow {
    public View popView;
    public Activity activity;
    private int width, height;

    public XhcPopupWindow(Activity activity, View popView, int width, int height) {
        super(popView, width, height, true);
        this.activity = activity;
        this.popView = popView;
        this.setAnimationStyle(R.style.pop_alpha_anim);
        this.setOnDismissListener(new PopDismissListener());
        this.setOutsideTouchable(true);
        // Outside-touch dismissal relies on a background drawable being set, so an empty one is
        // supplied.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Changes the alpha of the whole activity window, so everything behind the popup fades
     * together.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 实现当popupWindow 消失时将背景修改回去
     */
    public class PopDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
