/*
 * Base for bottom popups. The constructor lets the subclass inflate its content through
 * initContent, then makes the window full width, wrap height, focusable and outside-touchable with
 * a transparent background. It also dismisses the window when a tap is released outside the menu
 * container's vertical span.
 */
package com.obrotia.redlips.overwrite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

public abstract class BasePopupWin extends PopupWindow {
    protected Context context;
    protected View popupwindView;
    protected View menuContainer;
    protected ImageView bgImageView;
    int height;

    public BasePopupWin(Activity context, View.OnClickListener itemsOnClick,int tag) {
        super(context);
        this.context=context;
        // 初始化子布局
        initContent(context,itemsOnClick,tag);

        // 设置弹出窗体的View
        this.setContentView(popupwindView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //得设置这个属性才能捕捉到系统级的单击事件
        this.setOutsideTouchable(true);

        // popupwindView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        popupwindView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                NBSEventTrace.onTouchEvent(view, event);
                // A release above the container's top or below its bottom calls dismiss, which
                // subclasses may override to animate. Touches are always consumed.
                int height = menuContainer.getTop();
                int bottomheight =menuContainer.getBottom();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height||y>bottomheight) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }


    /**
     * Runs inside this constructor, before subclass field initializers, and must set popupwindView
     * and menuContainer, which the constructor dereferences afterwards. A subclass field with an
     * initializer would be reset after this returns.
     */
    public abstract void initContent(Context context, View.OnClickListener itemsOnClick,int tag);

    //直接消失
    protected void hide() {
        // Calls PopupWindow.dismiss directly, bypassing any subclass dismiss override such as an
        // animated one.
        super.dismiss();
    }





}
