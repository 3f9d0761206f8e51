/*
 * Binds ExchangeCoupon.CouponsListBean items to the normal coupon row layout. Each row shows the
 * discount rule, a "not started" marker and either an exchange button with its cost or a sold-out
 * view. CreatView reuses a cached CouViewHolder and sets these views from the item at the given
 * position. Taps on the exchange button go to the ChangeCoupon callback.
 */
package com.obrotia.redlips.activity.adapter.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class ExchangeNormalCouponAdapter extends MeAdapter<ExchangeCoupon.CouponsListBean>{
    /**
     * Holds the holder of whichever row was bound most recently, because it is reassigned on each
     * call.
     */
    private CouViewHolder holder;
    private ChangeCoupon changeCoupon;


    public ExchangeNormalCouponAdapter(List<ExchangeCoupon.CouponsListBean> list, Context context, ChangeCoupon changeCoupon) {
        super(list, context);
        this.changeCoupon=changeCoupon;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.exchange_main_normalcoupon_item,parent,false);
            holder=new CouViewHolder();
            holder.ready= (ImageView) convertView.findViewById(R.id.exchange_coupon_item_ready);
            holder.name= (TextView) convertView.findViewById(R.id.exchange_coupon_item_name);
            holder.soldout=convertView.findViewById(R.id.exchange_coupon_item_soldout);
            holder.change=convertView.findViewById(R.id.exchange_coupon_item_change);
            holder.con=convertView.findViewById(R.id.exchange_coupon_item_con);
            holder.lipnum= (TextView) convertView.findViewById(R.id.exchange_coupon_item_lipnum);
            convertView.setTag(holder);
        }
        else{
            holder= (CouViewHolder) convertView.getTag();
        }
        ExchangeCoupon.CouponsListBean couponsListBean=list.get(position);
        // A cs_id of -1 hides the row's content container; the remaining views are still bound.
        if(couponsListBean.getCs_id()==-1){
            holder.con.setVisibility(View.GONE);
        }
        else{
            holder.con.setVisibility(View.VISIBLE);
        }
        ExchangeCoupon.CouponsListBean.CsLimitBean csLimitBean=couponsListBean.getCs_limit();
        // When cs_limit is null, the name text is left unchanged; otherwise the first total and
        // first price entries are used, so both lists must be non-empty.
        if(csLimitBean!=null){
            holder.name.setText("满"+String.valueOf(csLimitBean.getTotal().get(0))+"减"+String.valueOf(csLimitBean.getPrice().get(0)));
        }
        //尚未开始
        if(couponsListBean.getCs_time_start()>couponsListBean.getCur_time()){
            holder.ready.setVisibility(View.VISIBLE);
        }else{
            holder.ready.setVisibility(View.GONE);
        }
        // A count of zero or below shows the sold-out view, which toasts when tapped; lipnum is
        // not updated in this branch.
        if(couponsListBean.getCs_count()<=0){//售罄
            holder.soldout.setVisibility(View.VISIBLE);
            holder.change.setVisibility(View.GONE);
            holder.soldout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //来晚一步，已经被兑完啦
                    ToastUtils.showAtCenter(context,"来晚一步，已经兑完啦~",Toast.LENGTH_SHORT);
                }
            });
        }
        else {
            holder.soldout.setVisibility(View.GONE);
            holder.change.setVisibility(View.VISIBLE);
            // The exchange cost is written only for rows that are still in stock.
            holder.lipnum.setText("" + couponsListBean.getLsc_price());
            // Rebound on each bind so that the callback gets the current position.
            holder.change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCoupon.changeCoupon(v,position);
                }
            });
        }

        return convertView;
    }
   class CouViewHolder {
        private ImageView ready;
        private TextView name;
        private View soldout;
        private View change;
        private View con;
        private TextView lipnum;
    }
}
