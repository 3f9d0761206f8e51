/*
 * Binds a list of ExchangeCoupon.CouponsListBean items to the main coupon row layout. Each row
 * shows the discount rule, the validity period, a large-font price, the cost of the exchange, and
 * either a remaining-count line or a timed label. CreatView reuses a CouViewHolder, toggles
 * between the exchange button and a sold-out overlay, and rebinds the exchange click. That click
 * calls the ChangeCoupon callback with the view and the position.
 */
package com.obrotia.redlips.activity.adapter.exchange;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExchangeMainCouponAdapter extends MeAdapter<ExchangeCoupon.CouponsListBean> {
    /**
     * Reassigned on every CreatView call, so the field only holds the holder of the row that was
     * bound last.
     */
    private CouViewHolder holder;
    private ChangeCoupon changeCoupon;

    public ExchangeMainCouponAdapter(List<ExchangeCoupon.CouponsListBean> list, Context context, ChangeCoupon changeCoupon) {
        super(list, context);
        this.changeCoupon = changeCoupon;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_main_maincoupon_item, parent, false);
            holder = new CouViewHolder();
            // The overlay starts hidden, but every bind sets its visibility again anyway.
            holder.maincouponnostorage = convertView.findViewById(R.id.exchange_main_nostorage);
            holder.maincouponnostorage.setVisibility(View.GONE);
            holder.mainCouponPriceTxt = (TextView) convertView.findViewById(R.id.exchange_main_maincouponprice);
            holder.mainCouponNumTxt = (TextView) convertView.findViewById(R.id.exchange_main_maincouponnum);
            holder.defaultNumColors = holder.mainCouponNumTxt.getTextColors();
            holder.mainCouponNameTxt = (TextView) convertView.findViewById(R.id.exchange_main_couponname);
            holder.mainCouponDeadLineTxt = (TextView) convertView.findViewById(R.id.exchange_main_deadline);
            holder.mainCouponChangeView = convertView.findViewById(R.id.exchange_main_changebuy);
            holder.mainNeedCouponNumTxt = (TextView) convertView.findViewById(R.id.exchange_main_needcouponnum);
            // This toast listener does not depend on the position, so it is attached only once,
            // when the row is inflated.
            holder.maincouponnostorage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //来晚一步，已经被兑完啦
                    ToastUtils.showAtCenter(context, "来晚一步，已经兑完啦~", Toast.LENGTH_SHORT);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (CouViewHolder) convertView.getTag();
        }
        ExchangeCoupon.CouponsListBean mainCouponsListBean = list.get(position);
        // A count of zero or below swaps the exchange button for the sold-out overlay.
        if (mainCouponsListBean.getCs_count() <= 0) {
            holder.maincouponnostorage.setVisibility(View.VISIBLE);
            holder.mainCouponChangeView.setVisibility(View.GONE);
        } else {
            holder.maincouponnostorage.setVisibility(View.GONE);
            holder.mainCouponChangeView.setVisibility(View.VISIBLE);
            holder.mainCouponChangeView.setEnabled(true);
        }
        // Rebound on each bind so that the callback receives this row's position.
        holder.mainCouponChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCoupon.changeCoupon(view, position);
            }
        });
        // A positive time switches the count line to the red timeShow label; when timeShow is
        // null, the line keeps its previous text and color.
        if (mainCouponsListBean.time > 0) {//时间段
            if (mainCouponsListBean.timeShow != null) {
                holder.mainCouponNumTxt.setTextColor(context.getResources().getColor(R.color.xhc_red));
                holder.mainCouponNumTxt.setText(mainCouponsListBean.timeShow);
            }

        } else {
            // A negative count is clamped to 0 in the bean itself, which changes the list item, so
            // the line reads "还剩0张".
            if (mainCouponsListBean.getCs_count() < 0) {
                mainCouponsListBean.setCs_count(0);
            }
            String str = "还剩" + String.valueOf(mainCouponsListBean.getCs_count()) + "张";
            holder.mainCouponNumTxt.setTextColor(holder.defaultNumColors);
            // The arguments 2 and str.length()-1 bracket the number: for "还剩12张" (length 5) they
            // are 2 and 4, the span between "还剩" and "张".
            holder.mainCouponNumTxt.setText(StringUtil.redColorString(context, str, 2, str.length() - 1));
        }
        // Uses the first entry of the total and price lists, so cs_limit must be non-null and both
        // lists must be non-empty, or this throws.
        holder.mainCouponNameTxt.setText("满" + String.valueOf(mainCouponsListBean.getCs_limit().getTotal().get(0)) + "减" + String.valueOf(mainCouponsListBean.getCs_limit().getPrice().get(0)));

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

        ExchangeCoupon.CouponsListBean.CsLimitBean csLimitBean = mainCouponsListBean.getCs_limit();
        // Start and end are rendered in year.month.day form and joined by a hyphen.
        holder.mainCouponDeadLineTxt.setText("有效期: " + formatter.format(csLimitBean.getStart_time()) + "-" + formatter.format(csLimitBean.getEnd_time()));
        String price = "¥ " + String.valueOf(csLimitBean.getPrice().get(0));
        SpannableString spanStr = new SpannableString(price);
        // The "¥" at index 0 gets 14dp and the rest gets 26dp; for a price of 20 the text "¥ 20"
        // has length 4, so the spans cover 0 to 1 and 1 to 4.
        spanStr.setSpan(new AbsoluteSizeSpan(Util.dipToPX(context, 14)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(Util.dipToPX(context, 26)), 1, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mainCouponPriceTxt.setText(spanStr);
        // The exchange cost is turned into a String, so it is shown as text.
        holder.mainNeedCouponNumTxt.setText(mainCouponsListBean.getLsc_price() + "");
        return convertView;
    }

    /**
     * defaultNumColors is captured once per inflated row and travels with the row when it is
     * recycled.
     */
    class CouViewHolder {
        private TextView mainCouponPriceTxt;
        private TextView mainCouponNumTxt;
        private TextView mainCouponNameTxt;
        private TextView mainCouponDeadLineTxt;
        private View mainCouponChangeView;
        private View maincouponnostorage;
        private TextView mainNeedCouponNumTxt;
        private ColorStateList defaultNumColors;
    }
}
