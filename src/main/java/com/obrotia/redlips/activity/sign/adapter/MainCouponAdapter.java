/*
 * Builds each exchange coupon row for a MeAdapter-based list, reading the bean at the position
 * from the inherited list. A row shows the face value and the spend threshold, taken from the
 * first entries of cs_limit's price and total lists. It also shows a validity line, the lips
 * price, the title and a description naming rt_title. A mask image marks coupons that are not yet
 * open or are out of stock.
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

public class MainCouponAdapter extends MeAdapter<ExchangeCoupon.CouponsListBean> {
   private Context context;

   public MainCouponAdapter(List<ExchangeCoupon.CouponsListBean> data, Context context) {
      super(data, context);
      this.context = context;
   }

   @Override
   public View CreatView(int position, View convertView, ViewGroup parent) {

      // Every call inflates item_coupon_main anew and ignores the passed convertView, so no row is
      // reused.
      convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon_main, null);

      TextView value = (TextView) convertView.findViewById(R.id.coupon_value);
      TextView type = (TextView) convertView.findViewById(R.id.coupon_type);
      TextView valueTotal = (TextView) convertView.findViewById(R.id.coupon_value_total);
      TextView limitTime = (TextView) convertView.findViewById(R.id.coupon_limit_time);
      TextView lipsNums = (TextView) convertView.findViewById(R.id.coupon_lips_nums);
      TextView coupon_desc = (TextView) convertView.findViewById(R.id.coupon_desc);
      TextView coupon_title = (TextView) convertView.findViewById(R.id.coupon_title);
      ImageView mask = (ImageView) convertView.findViewById(R.id.mask);
      ExchangeCoupon.CouponsListBean couponsListBean = list.get(position);
      ExchangeCoupon.CouponsListBean.CsLimitBean cs_limit = couponsListBean.getCs_limit();
      // Only the first entry of total is read. It is the spend threshold, and zero or less means
      // no threshold.
      int condition = (int) cs_limit.getTotal().get(0);
      long time_out = cs_limit.getTime_out();
      String text = "";
      // A positive time_out takes precedence and gives a day count after exchange. Otherwise a
      // date range is shown only if both start and end are positive; with neither, the line stays
      // empty.
      if (time_out > 0) {
         text = "有效期：兑换后" + cs_limit.getTime_out() + "天可用";
      } else if (cs_limit.getStart_time() > 0 && cs_limit.getEnd_time() > 0) {
         SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
         // DateFormat.format treats each long as epoch milliseconds and prints it as
         // year.month.day in the device's default time zone.
         text = "有效期: " + format.format(cs_limit.getStart_time()) + "-" + format.format(cs_limit.getEnd_time());
      }

      value.setText("" + String.valueOf(couponsListBean.getCs_limit().getPrice().get(0)));
      // With total [100], the type gets the threshold label and valueTotal puts 100 into its
      // template. With total [0], the type gets the no-threshold label and valueTotal is empty.
      type.setText(condition > 0 ? "满减券" : "无门槛券");
      valueTotal.setText(condition > 0 ? "满" + condition + "可用" : "");
      limitTime.setText(text);
      lipsNums.setText(couponsListBean.getLsc_price() + "唇印兑换");
      coupon_desc.setText("优惠说明： " + couponsListBean.getRt_title() + "通用");
      coupon_title.setText(couponsListBean.getCs_title());

      // Not-yet-started is checked first, so a coupon that is both in the future and at zero count
      // shows the starting mask. Only an open coupon with cs_count at or below zero shows sold
      // out, and any other coupon hides the mask.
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
