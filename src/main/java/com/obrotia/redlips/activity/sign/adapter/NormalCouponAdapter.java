/*
 * Fills a simpler coupon row from the bean at the position in MeAdapter's list. It shows the face
 * value from the first price entry, rt_title as the type line, a threshold line, a validity line
 * and the lips price. A mask marks coupons that are not yet open or are sold out. Each call
 * inflates item_coupon_normal fresh.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;

import java.text.SimpleDateFormat;
import java.util.List;

public class NormalCouponAdapter extends MeAdapter<ExchangeCoupon.CouponsListBean> {
   private Context context;

   public NormalCouponAdapter(List<ExchangeCoupon.CouponsListBean> data, Context context) {
      super(data, context);
      this.context = context;
   }

   @Override
   public View CreatView(int position, View convertView, ViewGroup parent) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_normal, null);

      TextView value = (TextView) convertView.findViewById(R.id.coupon_value);
      TextView type = (TextView) convertView.findViewById(R.id.coupon_type);
      TextView valueTotal = (TextView) convertView.findViewById(R.id.coupon_value_total);
      TextView limitTime = (TextView) convertView.findViewById(R.id.coupon_limit_time);
      TextView lipsNums = (TextView) convertView.findViewById(R.id.coupon_lips_nums);
      ImageView mask = (ImageView) convertView.findViewById(R.id.mask);

      ExchangeCoupon.CouponsListBean couponsListBean = list.get(position);
      ExchangeCoupon.CouponsListBean.CsLimitBean cs_limit = couponsListBean.getCs_limit();
      // The first total entry is the threshold. Above zero it fills the spend template; otherwise
      // valueTotal shows fixed no-threshold text rather than staying empty.
      int condition = (int) cs_limit.getTotal().get(0);
      long time_out = cs_limit.getTime_out();
      String text = "";
      // A day count after exchange takes precedence over a date range. The range needs both ends
      // positive, and with neither the validity line is blank.
      if (time_out > 0) {
         text = "有效期：兑换后" + cs_limit.getTime_out() + "天可用";
      } else if (cs_limit.getStart_time() > 0 && cs_limit.getEnd_time() > 0) {
         SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
         // Both longs are read as epoch milliseconds and printed in the device's default time
         // zone.
         text = "有效期: " + format.format(cs_limit.getStart_time()) + "-" + format.format(cs_limit.getEnd_time());
      }
      value.setText("" + String.valueOf(cs_limit.getPrice().get(0)));
      // Unlike the main coupon row, the type line here is rt_title plus a suffix, not a threshold
      // label.
      type.setText(couponsListBean.getRt_title() + "通用");
      valueTotal.setText(condition > 0 ? "满" + condition + "可用" : "无金额门槛");
      limitTime.setText(text);
      lipsNums.setText(couponsListBean.getLsc_price() + "唇印兑换");
      // A future start time outranks a zero count, so such a coupon shows the starting mask. Only
      // open coupons with cs_count of zero or less get the sold-out mask, and all others hide it.
      if (couponsListBean.getCs_time_start() > System.currentTimeMillis()) {
         mask.setImageResource(R.drawable.coupon_starting);
         mask.setVisibility(View.VISIBLE);
      } else if (couponsListBean.getCs_count() <= 0) {
         mask.setImageResource(R.drawable.sellingout);
         mask.setVisibility(View.VISIBLE);
      } else {
         mask.setVisibility(View.GONE);
      }

      return convertView;
   }
}
