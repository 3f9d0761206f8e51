/*
 * Builds a full-width bottom share menu of five text items, all of which report to one click
 * listener supplied by the caller. Entry and exit motion come from the popwin_anim_style window
 * animation rather than from code. A tap released above the pop_layout container dismisses the
 * window at once.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class SelectSharePopupWindow extends PopupWindow {

    private View menuView;
    private TextView weiboTextView, qqTextView, qqZoneTextView, weChaTextView, circleTextView;

    public SelectSharePopupWindow(Activity context, OnClickListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the width and height set on the popup below decide the
        // window size.
        menuView = inflater.inflate(R.layout.view_popupwindow_share, null);
        // init must run before the listener calls below, because it assigns the five views they
        // use.
        init();
        weiboTextView.setOnClickListener(listener);
        qqTextView.setOnClickListener(listener);
        qqZoneTextView.setOnClickListener(listener);
        weChaTextView.setOnClickListener(listener);
        circleTextView.setOnClickListener(listener);
        this.setContentView(menuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        // A touch released above pop_layout's top edge closes the menu; returning true consumes
        // every event whether or not it closes the menu.
        menuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = menuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Looks the items up inside menuView directly, because the window's content view is set only
     * later in the constructor.
     */
    private void init() {
        weiboTextView = (TextView) menuView.findViewById(R.id.textView_share_weibo);
        qqTextView = (TextView) menuView.findViewById(R.id.textView_share_qq);
        qqZoneTextView =(TextView) menuView.findViewById(R.id.textView_share_qqZone);
        weChaTextView= (TextView) menuView.findViewById(R.id.textView_share_weChat);
        circleTextView = (TextView) menuView.findViewById(R.id.textView_share_circle);
    }
}
