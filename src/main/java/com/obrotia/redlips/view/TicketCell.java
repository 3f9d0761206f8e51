/*
 * Shows one coupon in the cart's list of usable coupons. bindView inflates cell_ticket into this
 * layout and wires the instruction row to expand or collapse a description panel with a rotating
 * arrow. passValue stores the coupon and its list position and then calls resetView. resetView
 * collapses the panel and sets texts, visibility and colors from the bean. A coupon whose c_status
 * is 0 is drawn in the grey unavailable style with no check icon; any other status shows the
 * selected or default icon according to isChecked.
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
 * 购物车-可用优惠券
 */
public class TicketCell extends RelativeLayout {

    private Context       context;
    private View          rootView;
    private TextView      titleTextView;  // 优惠券标题
    private TextView      tvCouponYuan;
    private TextView      moneyTextView;  // 优惠券面额
    private TextView      ruleTextView;
    private TextView      stopTextView;   // 有效使用期 x.x.x - x.x.x
    private TextView      singleGoods;
    private TextView      tv_repository_name;
    private ImageView     giftChecked;
    private View          space;
    private TextView      tvUse;
    private LinearLayout  layoutUse;
    private TextView      couponDesc;
    private RelativeLayout couponBottomRl;
    private ImageView     couponArrow;

    //数据
    private CouponsBean couponsBean;
    /**
     * List position of the coupon; only position 0 shows the space view.
     */
    private int         pos;

    public TicketCell(Context context) {
        super(context);
        init(context);
    }

    public TicketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TicketCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindView();
    }

    private void bindView() {
        View root = LayoutInflater.from(context).inflate(R.layout.cell_ticket, this);
        rootView = root.findViewById(R.id.rootView);
        titleTextView = (TextView) root.findViewById(R.id.textView_ticket_title);
        tvCouponYuan = (TextView) root.findViewById(R.id.tv_coupon_yuan);
        moneyTextView = (TextView) root.findViewById(R.id.textView_ticket_money);
        ruleTextView = (TextView) root.findViewById(R.id.textView_ticket_rule);
        stopTextView = (TextView) root.findViewById(R.id.textView_ticket_time);
        singleGoods = (TextView) root.findViewById(R.id.single_goods);
        this.tv_repository_name = (TextView) root.findViewById(R.id.tv_repository_name);
        giftChecked = (ImageView) root.findViewById(R.id.gift_check);
        space = root.findViewById(R.id.space);
        tvUse = (TextView) root.findViewById(R.id.tv_use);
        layoutUse = (LinearLayout) root.findViewById(R.id.layout_use);
        couponDesc = (TextView) root.findViewById(R.id.coupon_desc);
        couponBottomRl = (RelativeLayout) root.findViewById(R.id.coupon_bottom_rl);
        couponArrow = (ImageView) root.findViewById(R.id.coupon_arrow);

        // The toggle tests isShown, which is also false when an ancestor is hidden. Collapsing
        // rotates the arrow from 180 to 360 degrees, and expanding rotates it from 0 to 180.
        layoutUse.setOnClickListener(v -> {
            if (couponBottomRl.isShown()){
                couponBottomRl.setVisibility(GONE);
                rotateArrow(couponArrow, true);
            }else {
                couponBottomRl.setVisibility(VISIBLE);
                rotateArrow(couponArrow, false);
            }
        });
    }

    public void passValue(CouponsBean couponsBean, int pos) {
        this.couponsBean = couponsBean;
        this.pos = pos;
        // resetView runs on every bind, so binding this cell to another coupon replaces everything
        // set for the previous one.
        resetView();
    }

    private void resetView() {
        // The panel always starts collapsed on bind, with the arrow turned back to rest.
        couponBottomRl.setVisibility(GONE);
        rotateArrow(couponArrow, true);
        if (couponsBean != null && !TextUtils.isEmpty(couponsBean.use_type)) {
            // Only a use_type of "300" shows the 单品 label; an empty or any other value hides it.
            if (TextUtils.equals("300", couponsBean.use_type)){
                singleGoods.setVisibility(VISIBLE);
                singleGoods.setText("单品");
            } else {
                singleGoods.setVisibility(GONE);
            }
        } else {
            singleGoods.setVisibility(GONE);
        }

        // The instruction row appears only when instruction text is present, and that text fills
        // the collapsible panel.
        if (couponsBean != null && !TextUtils.isEmpty(couponsBean.instruction)){
            layoutUse.setVisibility(VISIBLE);
            couponDesc.setText(couponsBean.instruction);
        } else {
            layoutUse.setVisibility(GONE);
        }

        if (pos == 0){
            space.setVisibility(VISIBLE);
        } else {
            space.setVisibility(GONE);
        }

        // INVISIBLE keeps the name's space in the layout when there is no repository name.
        if (StringUtil.isStringEmpty(couponsBean.repository_name)) {
            this.tv_repository_name.setVisibility(INVISIBLE);
        } else {
            this.tv_repository_name.setVisibility(VISIBLE);
            this.tv_repository_name.setText(couponsBean.repository_name);
        }
        titleTextView.setText(couponsBean.cs_title);
        // Appending "" turns a numeric price into text, so it is not passed to the resource-id
        // overload of setText.
        moneyTextView.setText(couponsBean.c_price + "");
        ruleTextView.setText(StringUtil.getCorrectString(couponsBean.available_condition_str));

        String time = couponsBean.useful_life_str;
        if(!TextUtils.isEmpty(time)){
            // Every '#' is removed, so "a#b" is shown as "ab"; other strings go through
            // getCorrectString.
            if(time.contains("#")){
                String dateTime = time.replace("#","");
                stopTextView.setText(dateTime);
            }else{
                stopTextView.setText(StringUtil.getCorrectString(time));
            }
        } else {
            stopTextView.setText("");
        }
        // Both branches set the same views, so switching between available and unavailable coupons
        // leaves no stale color.
        if (couponsBean.c_status != 0) {
            if (couponsBean.isChecked) {
                giftChecked.setImageDrawable(getResources().getDrawable(R.drawable.icon_picker_selected));
            } else {
                giftChecked.setImageDrawable(getResources().getDrawable(R.drawable.icon_picker_default));
            }
            rootView.setBackground(getResources().getDrawable(R.drawable.coupon_background));
            giftChecked.setVisibility(View.VISIBLE);
            moneyTextView.setTextColor(getResources().getColor(R.color.xhc_red_btn));
            tv_repository_name.setTextColor(getResources().getColor(R.color.xhc_title));
            tvCouponYuan.setTextColor(getResources().getColor(R.color.xhc_red_btn));
            titleTextView.setTextColor(getResources().getColor(R.color.xhc_title));
            ruleTextView.setTextColor(getResources().getColor(R.color.xhc_title));
            stopTextView.setTextColor(getResources().getColor(R.color.xhc_red_btn));
            tvUse.setTextColor(getResources().getColor(R.color.ysf_black_222222));
            singleGoods.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            giftChecked.setVisibility(View.GONE);
            rootView.setBackground(getResources().getDrawable(R.drawable.coupon_unavaiable_background));
            moneyTextView.setTextColor(Color.parseColor("#9d9d9d"));
            tv_repository_name.setTextColor(Color.parseColor("#9d9d9d"));
            tvCouponYuan.setTextColor(Color.parseColor("#9d9d9d"));
            titleTextView.setTextColor(Color.parseColor("#9d9d9d"));
            ruleTextView.setTextColor(Color.parseColor("#9d9d9d"));
            stopTextView.setTextColor(Color.parseColor("#9d9d9d"));
            tvUse.setTextColor(Color.parseColor("#9d9d9d"));
            singleGoods.setBackgroundColor(Color.parseColor("#cccccc"));
        }
    }

    /**
     * The pivot is the view's current center. Before layout the width and height are 0, so the
     * pivot falls at the corner. setFillAfter keeps the final angle once the 100 ms animation
     * ends. A true flag returns the arrow to its resting position.
     */
    public void rotateArrow(ImageView view, boolean flag) {
        float pivotX = view.getWidth() / 2f;
        float pivotY = view.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (flag) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
