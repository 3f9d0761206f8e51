/*
 * Popup sheet with camera and shot containers plus a description image, all three reporting to the
 * click listener passed in. Unlike the animated sheets, it has no animations, so it appears and
 * closes at once. The constructor stores context before calling bindView, which inflates the
 * layout with it and fills the fields that the listener setup then uses.
 */
package com.obrotia.redlips.overwrite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

public class SelectCameraOrOtherPopupWindow extends PopupWindow{
    private View mMenuView;
    private LinearLayout CameraContainer;
    private LinearLayout ShotContainer;
    private ImageView desImg;

    private Context context;
    @SuppressLint("InflateParams")
    public SelectCameraOrOtherPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context=context;
        // Must stay after the context assignment and before the setOnClickListener calls, which
        // need the fields it fills.
        bindView();
        //设置按钮监听
        CameraContainer.setOnClickListener(itemsOnClick);
        ShotContainer.setOnClickListener(itemsOnClick);
        desImg.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        //透明色
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // A lift above the top of pop_layout closes the popup: with the top at 1300,
                // lifting at y=900 closes it. Returning true consumes every touch, so the
                // ACTION_UP arrives here.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    private void bindView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_popupwindow1, null);
        desImg = (ImageView) mMenuView.findViewById(R.id.desImg);
        CameraContainer = (LinearLayout)mMenuView.findViewById(R.id.container_Camera);
        ShotContainer = (LinearLayout)mMenuView.findViewById(R.id.container_Shot);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
