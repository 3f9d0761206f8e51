/*
 * Wraps one NewbieGuide overlay tied to a single guide type. The constructor creates the guide and
 * gives it the listener and the type. addView and updateView pass highlight areas straight through
 * to the guide. show() then attaches the indicator image for that type and displays the guide. The
 * static isNeedShow reads SharedPreferences to decide whether a type's guide should appear, and it
 * never writes them. Callers therefore construct the manager, add highlights, and only then call
 * show.
 */
package com.obrotia.redlips.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class GuideViewManager {
    private NewbieGuide mNewbieGuide;
    private Activity activity;
    private int mType;
    public final static int TYPE_OTHER = 0;
    public final static int TYPE_SIGN = 1;
    public final static int TYPE_MESSAGE = 2;
    public final static int TYPE_MEMBER = 3;
    public final static int TYPE_MATERIALCANTER = 4;

    public GuideViewManager(Activity activity, int type, final NewbieGuide.OnGuideChangedListener
            listener) {
        this.activity = activity;
        mNewbieGuide = new NewbieGuide(activity);
        mNewbieGuide.setOnGuideChangedListener(listener);
        mType = type;
        // The type is kept here for show()'s switch and is also handed to the guide.
        mNewbieGuide.setType(type);
    }

    public GuideViewManager addView(View controlView, int shape) {
        // The stored type goes along with each highlight, so every highlight is added under the
        // manager's type.
        mNewbieGuide.addHighLightView(controlView, shape, mType);
        return this;
    }

    public GuideViewManager addView(RectF rectF, int shape) {
        mNewbieGuide.addHighLightView(rectF, shape, mType);
        return this;
    }

    public void updateView(View controlView, int shape, int offx, int offy) {
        mNewbieGuide.updateHighLightView(controlView, shape, offx, offy);
    }

    public void updateView(RectF rectF, int shape, int offx, int offy) {
        mNewbieGuide.updateHighLightView(rectF, shape, offx, offy);
    }

    public void show() {
        // TYPE_OTHER and any unknown type match no case, so no image is added and nothing is
        // shown.
        switch (mType) {
            case TYPE_SIGN://美妆日记的签到红点
                mNewbieGuide.addIndicateImg(R.drawable.guide_sign, 0, 0).show();
                break;
            case TYPE_MESSAGE:
                // The message indicator is raised by 50dp, converted to pixels for this activity.
                mNewbieGuide.addIndicateImg(R.drawable.guide_message_dynamic, 0, -Util.dipToPX(activity, 50)).show();
                break;
            case TYPE_MEMBER:
                mNewbieGuide.addIndicateImg(R.drawable.guide_message_dynamic,0,0).show();
                break;
            case TYPE_MATERIALCANTER:
                mNewbieGuide.addIndicateImg(R.drawable.guide_material_new,0,0).show();
        }
    }

    public void showWithListener(NewbieGuide.OnGuideChangedListener listener) {
        // This replaces the listener set in the constructor before the guide is displayed.
        mNewbieGuide.setOnGuideChangedListener(listener);
        show();
    }

    public static boolean isNeedShow(Activity activity, int type) {
        // With no activity there is nothing to read, so the guide is not shown. Any unlisted type,
        // TYPE_OTHER included, also ends in false.
        if (activity == null){
            return false;
        }
        if (type == TYPE_SIGN) {
            SharedPreferences settings = activity.getSharedPreferences("beauty_sign", Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            long setTime = settings.getLong("show_time", 0);
            boolean isPost = settings.getBoolean("is_posted", false);
            long interval = currentTime - setTime;
            int showCount = settings.getInt("show_count", 0);
            // A stored count of 0 or 1 still allows showing. A count of 2 or more suppresses it.
            if (showCount > 1) {
                return false;
            }
            // 14 days is 1,209,600,000 ms, which fits in an int. If show_time was never stored,
            // setTime is 0, so the interval is the whole current epoch time and passes unless
            // is_posted is true.
            if (!isPost && interval >= 14 * 24 * 60 * 60 * 1000){//14天时间
                return true;
            } else {
                return false;
            }
        } else if (type == TYPE_MESSAGE) {
            SharedPreferences settings = activity.getSharedPreferences("message", Context.MODE_PRIVATE);
            boolean isShown = settings.getBoolean("isShowed", false);
            return !isShown;//没显示过，就要显示
        } else if(type ==TYPE_MEMBER){
            // The member type checks the "isUsed" flag in the "used" preferences, not a shown
            // flag.
            SharedPreferences settings = activity.getSharedPreferences("used", Context.MODE_PRIVATE);
            boolean isUsed = settings.getBoolean("isUsed", false);
            return !isUsed;//没显示过，就要显示
        } else if(type ==TYPE_MATERIALCANTER){
            SharedPreferences settings = activity.getSharedPreferences("material", Context.MODE_PRIVATE);
            boolean isShow = settings.getBoolean("isShowed", false);
            return !isShow;//没显示过，就要显示
        }
        return false;
    }

    public NewbieGuide getmNewbieGuide() {
        return mNewbieGuide;
    }
}
