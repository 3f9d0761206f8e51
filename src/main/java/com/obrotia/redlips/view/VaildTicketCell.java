/*
 * Displays one valid coupon with the same fields as the used-coupon cell, but in normal colours,
 * and a tap on the whole card opens the coupon's jump_url. bindView runs once from the
 * constructors: it inflates the layout, finds the children and attaches both click listeners.
 * passValue stores the CouponsBean in a field, and resetView fills the views from that field. The
 * card's listener reads the field at tap time, so it follows the bean from the latest passValue.
 * Tapping the instruction row toggles the description panel and rotates the arrow together.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 有效优惠券条目
 */

public class VaildTicketCell extends RelativeLayout {

    private TextView titleTextView;
    private TextView moneyTextView;
    private TextView ruleTextView;
    private TextView stopTextView;
    private View rootView;
    private Context context;
    private TextView couponDescTextView;
    private View couponBottomRl;
    private TextView single_goods;
    private ImageView couponArrow;
    /**
     * Only passValue sets this; resetView and the card's click listener read it.
     */
    private CouponsBean couponsBean;
    private LinearLayout layoutUse;
    private TextView tv_repository_name;

    public VaildTicketCell(Context context) {
        super(context);
        init(context);
    }

    public VaildTicketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VaildTicketCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindView();
    }

    private void bindView() {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_tickets_vaild_new, this);
        rootView = view.findViewById(R.id.rootView);
        titleTextView = (TextView) view.findViewById(R.id.textView_ticket_title);
        moneyTextView = (TextView) view.findViewById(R.id.textView_ticket_money);
        ruleTextView = (TextView) view.findViewById(R.id.textView_ticket_rule);
        stopTextView = (TextView) view.findViewById(R.id.textView_ticket_time);
        tv_repository_name = (TextView) findViewById(R.id.tv_repository_name);
        couponDescTextView = (TextView) view.findViewById(R.id.coupon_desc);
        couponBottomRl = view.findViewById(R.id.coupon_bottom_rl);
        single_goods = (TextView) view.findViewById(R.id.single_goods);
        couponArrow = (ImageView) view.findViewById(R.id.coupon_arrow);
        layoutUse = (LinearLayout) view.findViewById(R.id.layout_use);

        // JumpUtil.JumpPlatfrom receives the jump_url of whichever bean is stored at the moment of
        // the tap.
        rootView.setOnClickListener(v -> JumpUtil.JumpPlatfrom(getContext(),couponsBean.jump_url));
        // This listener is attached once here rather than on every bind; each tap flips the panel
        // and turns the arrow the opposite way.
        layoutUse.setOnClickListener(v -> {
            if(couponBottomRl.isShown()){
                couponBottomRl.setVisibility(View.GONE);
                rotateArrow(couponArrow,true);
            }else {
                couponBottomRl.setVisibility(View.VISIBLE);
                rotateArrow(couponArrow,false);
            }
        });
    }

    public void passValue(CouponsBean couponsBean) {
        this.couponsBean = couponsBean;
        resetView();
    }

    private void resetView() {
        // Only a use_type of exactly "300" shows the 单品 tag; a null bean, an empty value or any
        // other value hides it.
        if(couponsBean != null && !TextUtils.isEmpty(couponsBean.use_type)){
            if(TextUtils.equals("300", this.couponsBean.use_type)){
                single_goods.setVisibility(View.VISIBLE);
                single_goods.setText("单品");
            }else {
                single_goods.setVisibility(View.GONE);
            }
        }else {
            single_goods.setVisibility(View.GONE);
        }
        if(couponsBean != null && !TextUtils.isEmpty(couponsBean.instruction)){
            layoutUse.setVisibility(VISIBLE);
            couponDescTextView.setText(couponsBean.instruction);
        }else {
            layoutUse.setVisibility(GONE);
        }
        // Each bind restarts collapsed, and the arrow reset that follows matches that state.
        couponBottomRl.setVisibility(View.GONE);
        rotateArrow(couponArrow,true);
        titleTextView.setText(couponsBean.cs_title);

        if(StringUtil.isStringEmpty(couponsBean.repository_name)){
            tv_repository_name.setVisibility(INVISIBLE);
        }else {
            tv_repository_name.setVisibility(VISIBLE);
            tv_repository_name.setText(couponsBean.repository_name);
        }
        // Appending "" makes c_price a String whatever its type, so setText never reads it as a
        // resource id.
        moneyTextView.setText(couponsBean.c_price + "");
        ruleTextView.setText(StringUtil.getCorrectString(couponsBean.available_condition_str));
        String timeStr = couponsBean.useful_life_str;
        if (!TextUtils.isEmpty(timeStr)) {
            // A # marks the text for highlighting: it is stripped and the text shown in red, while
            // text without # is grey. An empty value clears the line so no earlier coupon's text
            // remains.
            if (timeStr.contains("#")) {
                String showTime = timeStr.replace("#", "");
                stopTextView.setText(showTime);
                stopTextView.setTextColor(getResources().getColor(R.color.xhc_red_btn));
            } else {
                stopTextView.setText(StringUtil.getCorrectString(timeStr));
                stopTextView.setTextColor(Color.parseColor("#9d9d9d"));
            }
        } else {
            stopTextView.setText("");
        }

    }


    /**
     * 旋转箭头
     */
    public  void rotateArrow(ImageView iv,boolean isExpended) {

        // Before layout the arrow's size is 0, so the pivot then sits at its top-left corner
        // instead of its centre.
        float pivotX = iv.getWidth() / 2f;

        float pivotY = iv.getHeight() / 2f;

        float fromDegrees = 0f;

        float toDegrees = 0f;

        // true turns the arrow from 180 to 360 degrees, back to its resting angle; false turns it
        // from 0 to 180 degrees. fillAfter keeps the final angle after the 100 ms run.
        if (isExpended) {

            fromDegrees = 180f;

            toDegrees = 360f;

        } else {

            fromDegrees = 0f;

            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);

        animation.setDuration(100);

        animation.setFillAfter(true);

        iv.startAnimation(animation);

    }
}
