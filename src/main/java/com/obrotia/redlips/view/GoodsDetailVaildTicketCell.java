/*
 * Renders one coupon as a card and lets the user claim it. passValue stores the coupon bean and
 * calls resetView. For SELL_OUT, resetView greys the card out; for any other status it fills
 * title, amount, rule and validity and picks the action button's label from the status. The
 * button's click handler branches on that label. When the label reads "查看商品", the bean goes to the
 * registered OnGoUseCouponListener. Otherwise a POST with the coupon code is sent, and the
 * returned status is written back to the bean and repainted through passValue. passValue has to be
 * called before the button is pressed, because the handler reads couponsBean.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsCouponBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsDetailVaildTicketCell extends RelativeLayout {

    /**
     * Kept from the constructor so that both the layout inflater and the toasts shown after a
     * network reply use it.
     */
    private Context context;

    public GoodsDetailVaildTicketCell(Context context) {
        super(context);
        init(context);
    }

    public GoodsDetailVaildTicketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsDetailVaildTicketCell(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView titleTextView; // 优惠券名称
    private TextView moneyTextView;// 优惠券价格
    private TextView ruleTextView;// 使用规则
    private TextView stopTextView; // 有效期
    private TextView tv_repository_name;
    private View couponBottomRl;
    private RelativeLayout rootView;
    private TextView tvCouponYuan;
    private TextView tvUserNow;
    private ImageView cornerMark;

    /**
     * Every constructor routes here, so the views are inflated and bound once whether the cell is
     * built in code or from XML.
     */
    private void init(Context context) {
        this.context = context;
        bindView();
    }

    private void bindView() {
        // Inflating with this as root attaches the layout's children to the cell itself, so the
        // lookups below search the cell's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_goods_detail_tickets_vaild_new, this);

        titleTextView = (TextView) view
                .findViewById(R.id.textView_ticket_title);
        tvCouponYuan = (TextView) view.findViewById(R.id.tv_coupon_yuan);
        moneyTextView = (TextView) view.findViewById(R.id.textView_ticket_money);
        ruleTextView = (TextView) view.findViewById(R.id.textView_ticket_rule);
        stopTextView = (TextView) view.findViewById(R.id.textView_ticket_time);
        tv_repository_name = (TextView) view
                .findViewById(R.id.tv_repository_name);
        couponBottomRl = view.findViewById(R.id.coupon_bottom_rl);
        rootView = (RelativeLayout) view.findViewById(R.id.rel_left_layout);
        tvUserNow = ((TextView) view.findViewById(R.id.tvUserNow));
        cornerMark = ((ImageView) view.findViewById(R.id.corner_mark));

        // The listener is attached once, at bind time, and reads couponsBean only when clicked, so
        // it acts on the bean most recently given to passValue.
        tvUserNow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label set by resetView doubles as the state switch. RECEIVE_COMPLETE,
                // SELL_OUT_RECEIVE and SELL_OUT_RECEIVE_COMPLETE set "查看商品" and hand the coupon to
                // the listener. Any other label sends the claim request below.
                if (TextUtils.equals("查看商品", tvUserNow.getText().toString())) {
                    // With no listener registered, a click in this state does nothing.
                    if (null != onGoUseCouponListener) {
                        onGoUseCouponListener.goUseCoupon(couponsBean);
                    }
                } else {
                    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                    // The coupon is identified to the server only by its code, sent as a form
                    // parameter.
                    params1.add(new BasicNameValuePair("code", couponsBean.getCode()));
                    NetWorkManager.getInstance().request(StringUtil.getStackTraceUrl("https://api.example/v1/coupon/receive"), params1, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean successRespBean) {
                            // The reply's data field is parsed as JSON. Its status replaces the
                            // bean's status, and its tip is shown as a centred toast.
                            JSONObject jsonObject = JSON.parseObject(successRespBean.data);
                            couponsBean.setStatus(jsonObject.getString("status"));
                            // Re-running passValue with the same bean repaints the card. For
                            // example, a reply status of RECEIVE_COMPLETE switches the button to
                            // "查看商品", so the next click goes to the listener instead of the
                            // server.
                            passValue(couponsBean);
                            ToastUtils.showAtCenter(context, jsonObject.getString("tip"), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorRespBean) {
                            // On failure the bean is left as it was, so the card keeps its label
                            // and a later click sends the request again.
                            ToastUtils.showAtCenter(context, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
    }

    /**
     * The coupon currently shown. It is set only through passValue and is read by both resetView
     * and the click handler.
     */
    private GoodsCouponBean.DataBean couponsBean;
    private OnGoUseCouponListener onGoUseCouponListener;

    /**
     * Public entry point for data. It is also the refresh path after a successful claim.
     */
    public void passValue(GoodsCouponBean.DataBean mDatabean) {
        this.couponsBean = mDatabean;
        resetView();
    }

    private void resetView() {

        // The bottom area is hidden on every render, in both branches below.
        couponBottomRl.setVisibility(View.GONE);

        // status: 枚举值描述 RECEIVE: 可领取 RECEIVE_COMPLETE: 已领取 SELL_OUT: 已抢光
        // SELL_OUT_RECEIVE: 抢光可领取 SELL_OUT_RECEIVE_COMPLETE: 抢光已领取

        if (couponsBean.getStatus().equals("SELL_OUT")) {
            // 展示已领光的列表
            rootView.setBackgroundResource(R.drawable.coupon_unavaiable_background);

            // One gray colour is applied to the texts and to the button background so the whole
            // card reads as unavailable.
            int grayColor = getResources().getColor(R.color.xhc_gray);

            moneyTextView.setTextColor(grayColor);
            tv_repository_name.setTextColor(grayColor);
            ruleTextView.setTextColor(grayColor);
            stopTextView.setTextColor(grayColor);
            tvUserNow.setText("已抢光");
            tvUserNow.setBackgroundColor(grayColor);
            tvCouponYuan.setTextColor(grayColor);
            couponBottomRl.setVisibility(View.GONE);

            // 优惠券名称
            titleTextView.setText(couponsBean.getTitle());
            titleTextView.setTextColor(grayColor);
            // When the store title is empty, its view is made INVISIBLE rather than GONE, so it
            // keeps its space and the views around it do not shift.
            if (StringUtil.isStringEmpty(couponsBean.getRt_title())) {
                tv_repository_name.setVisibility(View.INVISIBLE);
            } else {
                tv_repository_name.setVisibility(View.VISIBLE);
                tv_repository_name.setText(couponsBean
                        .getRt_title());
            }
            // Appending an empty string turns the price into text whatever its numeric type is.
            moneyTextView.setText(couponsBean.getPrice()+"");
            // The rule text is built from the minimum spend; a can_use of 100 gives "满100可用".
            ruleTextView.setText(StringUtil.getCorrectString("满" + couponsBean.getCan_use() + "可用"));
            if (!TextUtils.isEmpty(couponsBean.getTime_desc()) && !TextUtils.isEmpty(couponsBean.getTime_desc())) {
                stopTextView.setText(couponsBean.getTime_desc());
            } else {
                // Clearing explicitly means a later call with no time description does not leave
                // the previous coupon's text in place.
                stopTextView.setText("");
            }
        } else {
            // 优惠券名称
            titleTextView.setText(couponsBean.getTitle());
            if (StringUtil.isStringEmpty(couponsBean.getRt_title())) {
                tv_repository_name.setVisibility(View.INVISIBLE);
            } else {
                tv_repository_name.setVisibility(View.VISIBLE);
                tv_repository_name.setText(couponsBean
                        .getRt_title());
            }
            moneyTextView.setText(couponsBean.getPrice()+"");
            ruleTextView.setText(StringUtil.getCorrectString("满" + couponsBean.getCan_use() + "可用"));
            if (!TextUtils.isEmpty(couponsBean.getTime_desc()) && !TextUtils.isEmpty(couponsBean.getTime_desc())) {
                stopTextView.setText(couponsBean.getTime_desc());
            } else {
                stopTextView.setText("");
            }

            // Only the six listed statuses change the button; any other value leaves the label and
            // corner mark as an earlier render set them.
            String status = couponsBean.getStatus();
            switch (status) {
                case "RECEIVE":
                    tvUserNow.setText("立即领取");
                    // The corner mark is shown for RECEIVE and the three received or
                    // sold-out-received statuses, and hidden for NORMAL and PRE_SHOW.
                    cornerMark.setVisibility(View.VISIBLE);
                    break;
                case "RECEIVE_COMPLETE":
                    tvUserNow.setText("查看商品");
                    cornerMark.setVisibility(View.VISIBLE);
                    break;
                case "SELL_OUT_RECEIVE":
                    tvUserNow.setText("查看商品");
                    cornerMark.setVisibility(View.VISIBLE);
                    break;
                case "SELL_OUT_RECEIVE_COMPLETE":
                    tvUserNow.setText("查看商品");
                    cornerMark.setVisibility(View.VISIBLE);
                    break;
                case "NORMAL":
                    tvUserNow.setText("立即领取");
                    cornerMark.setVisibility(View.GONE);
                    break;
                case "PRE_SHOW":
                    tvUserNow.setText("即将开抢");
                    cornerMark.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 设置对外的button监听事件,通过传递到当前页面的couoBean对象,可以得到各种相关数据.
     */
    public void setOnGoUseCouponClickListener(OnGoUseCouponListener mOnGoUseCouponClickListener) {
        // Only one listener is held; a later call replaces the earlier one.
        this.onGoUseCouponListener = mOnGoUseCouponClickListener;
    }

    /**
     * Callback for the "查看商品" state. It receives the bean shown in the cell, with whatever status
     * the last claim reply wrote into it.
     */
    public interface OnGoUseCouponListener {
        void goUseCoupon(GoodsCouponBean.DataBean couponBean);
    }

}
