/*
 * A focusable PopupWindow around a given view that restores the host activity's window to full
 * opacity when dismissed. backgroundAlpha dims the activity window by writing its alpha and adding
 * the dim-behind flag; whatever alpha a caller sets there, the dismiss listener resets it to 1.
 */
package com.obrotia.redlips.activity.sign.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrotia.redlips.R;

public class BeautySignPop extends PopupWindow
{
    /**
     * 当前加载的View
     */
    public View popView;
    /**
     * 当前页面的上下文，用来控制Activity背景透明
     */
    public Activity activity;

    private int width;
    private int height;

    public BeautySignPop(Activity activity, View popView, int width, int height)
    {
        // The last argument true makes the popup focusable, so it takes key input such as the back
        // press.
        super(popView, width, height, true);
        this.activity = activity;
        this.popView = popView;

        this.setAnimationStyle(R.style.pop_keyboard_anim_style);
        this.setOnDismissListener(new PopDismissListener());
        this.setOutsideTouchable(true);
        // A non-null background is what lets older platform versions dismiss the popup on an
        // outside touch or back press.
        this.setBackgroundDrawable(new BitmapDrawable());
    }


    /**
     * Window 透明度设置
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;  // 0.0-1.0
        // The dim-behind flag is added on every call, including the restore to 1 from onDismiss.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * PopPupWindow 消失的监听
     */
    public class PopDismissListener implements OnDismissListener
    {
        @Override
        public void onDismiss()
        {
            //恢复activity背景透明度
            backgroundAlpha(1f);
        }
    }
}
