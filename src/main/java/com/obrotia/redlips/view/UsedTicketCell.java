/*
 * Displays one used coupon: its title, price, repository name, validity text, usage rule, an
 * optional single-item tag and a collapsible instruction panel, all in grey. The constructors only
 * inflate the layout and look up the child views. passValue hands a CouponsBean to resetView,
 * which fills every field and starts with the instruction panel collapsed. Tapping the instruction
 * row toggles the panel and turns the arrow through rotateArrow, so the panel's visibility and the
 * arrow's angle change together.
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
import com.obrotia.redlips.utils.StringUtil;

/**
 * 已使用优惠券条目
 */

public class UsedTicketCell extends RelativeLayout {

    private TextView titleTextView;
    private TextView priceTextView;
    private TextView ruleTextView;
    private TextView dateTextView;
    private Context context;
    private TextView couponDescTextView;
    private View couponBottomRl;
    private TextView single_goods;
    private ImageView couponArrow;
    private TextView tvUse;
    private LinearLayout layoutUse;
    private TextView tv_repository_name;

    public UsedTicketCell(Context context) {
        super(context);
        init(context);
    }

    public UsedTicketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UsedTicketCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initUsedView();


    }

    private void initUsedView() {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_ticket_used_new, this);
        titleTextView = (TextView) view.findViewById(R.id.textView_ticket_title);
        priceTextView = (TextView) view.findViewById(R.id.textView_ticket_money);
        ruleTextView = (TextView) view.findViewById(R.id.textView_ticket_rule);
        dateTextView = (TextView) view.findViewById(R.id.textView_ticket_time);
        // The inflated view is this cell, so calling findViewById without it searches the same
        // tree.
        tv_repository_name = (TextView) findViewById(R.id.tv_repository_name);
        couponDescTextView = (TextView) view.findViewById(R.id.coupon_desc);
        couponBottomRl = view.findViewById(R.id.coupon_bottom_rl);
        single_goods = (TextView) view.findViewById(R.id.single_goods);
        couponArrow = (ImageView) view.findViewById(R.id.coupon_arrow);
        tvUse = (TextView)view.findViewById(R.id.tv_use);
        layoutUse = (LinearLayout)view.findViewById(R.id.layout_use);
    }


    private void resetView(CouponsBean couponsBean) {
        // Collapsing the panel and resetting the arrow first means each bind starts closed, even
        // if the cell was expanded for an earlier coupon.
        couponBottomRl.setVisibility(View.GONE);
        rotateArrow(couponArrow,true);
        if(StringUtil.isStringEmpty(couponsBean.repository_name)){
            // INVISIBLE keeps the name's space in the layout, so the other texts don't shift when
            // a coupon has no repository name.
            tv_repository_name.setVisibility(INVISIBLE);
        }else {
            tv_repository_name.setVisibility(VISIBLE);
            tv_repository_name.setText(couponsBean.repository_name);
        }
        titleTextView.setText(couponsBean.cs_title);
        priceTextView.setText(couponsBean.c_price);
        String endTime = StringUtil.formatDate(couponsBean.c_time_stop, "yyyy.MM.dd");
        String beginTime = StringUtil.formatDate(couponsBean.c_time_start, "yyyy.MM.dd");
        // This default validity line stays only when useful_life_str is empty; otherwise the block
        // below overwrites it.
        dateTextView.setText("有效期:" + beginTime + " - " + endTime);
        ruleTextView.setText(StringUtil.getCorrectString(couponsBean.available_condition_str));

        String timeStr = couponsBean.useful_life_str;
        if (!TextUtils.isEmpty(timeStr)) {
            // Every # is removed before display, so "ab#c" shows as "abc"; a string without # goes
            // through StringUtil.getCorrectString instead.
            if (timeStr.contains("#")) {
                dateTextView.setText(timeStr.replace("#", ""));
            } else {
                dateTextView.setText(StringUtil.getCorrectString(timeStr));
            }
        }

        // String.valueOf gives "null" for a null use_type, so this emptiness test passes and the
        // tag is shown only when use_type equals "300".
        if(couponsBean != null && !TextUtils.isEmpty(String.valueOf(couponsBean.use_type))){
            if(TextUtils.equals("300", couponsBean.use_type)){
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
        // Each bind sets a new listener that replaces the old one. isShown is false while the
        // panel or any ancestor is hidden, so the first tap opens the panel.
        layoutUse.setOnClickListener(v -> {
            if(couponBottomRl.isShown()){
                couponBottomRl.setVisibility(View.GONE);
                rotateArrow(couponArrow,true);
            }else {
                couponBottomRl.setVisibility(View.VISIBLE);
                rotateArrow(couponArrow,false);
            }
        });

        // Grey text and a grey tag background mark the coupon as already used.
        int color4 = getResources().getColor(R.color.xhc_gray);
        tvUse.setTextColor(color4);
        single_goods.setBackgroundColor(Color.parseColor("#cccccc"));
    }

    public void passValue(CouponsBean couponsBean) {
        resetView(couponsBean);
    }


    /**
     * 旋转箭头
     */
    public  void rotateArrow(ImageView iv,boolean isExpended) {

        // Before the arrow is laid out its width and height are 0, so the pivot then falls at its
        // top-left corner rather than its centre.
        float pivotX = iv.getWidth() / 2f;

        float pivotY = iv.getHeight() / 2f;

        float fromDegrees = 0f;

        float toDegrees = 0f;

        // true turns the arrow from 180 to 360 degrees, ending at its resting angle; false turns
        // it from 0 to 180 degrees, flipping it. fillAfter keeps the end angle once the 100 ms
        // animation ends.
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
