/*
 * Shows a product's coupons in a list with two kinds of row. Coupons whose status is not
 * "SELL_OUT" get a valid-ticket cell, which passes its use-coupon tap to the listener set through
 * setOnUserCouponClickListener. "SELL_OUT" coupons get a history cell marked with TICKET_TYPE.
 * getItemViewType picks the kind for each row, and getViewTypeCount reports two kinds, so a
 * recycled view only comes back to a row of the same kind and the casts in CreatView hold.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsCouponBean;
import com.obrotia.redlips.view.GoodsDetailHistoryTicketCell;
import com.obrotia.redlips.view.GoodsDetailVaildTicketCell;

import java.util.List;

/**
 * 商品详情页优惠券列表的adapter
 */
public class GoodsDetailTicketAdapter extends MeAdapter<GoodsCouponBean.DataBean> {

    private static final int TYPE_VAILD = 0;
    private static final int TYPE_NO_EFFECT = 1;

    public static final int TICKET_TYPE = 1;

    /**
     * Must equal the number of distinct values getItemViewType can return, here 0 and 1.
     */
    private int TOTAL_COUNT = 2;

    private OnUseCouponClickListener onUseCouponClickListener;

    public GoodsDetailTicketAdapter(List<GoodsCouponBean.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.equals is used for the comparison, so a null status counts as not sold out and
        // gets the valid cell.
        if (!TextUtils.equals("SELL_OUT", list.get(position).getStatus())) return TYPE_VAILD;
        else
            return TYPE_NO_EFFECT;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final GoodsCouponBean.DataBean bean = list.get(position);
        if (type == TYPE_VAILD) {
            GoodsDetailVaildTicketCell localHolder;
            if (convertView == null) {
                localHolder = new GoodsDetailVaildTicketCell(context);
            } else {
                localHolder = (GoodsDetailVaildTicketCell) convertView;
            }
            localHolder.passValue(list.get(position));
            //设置去使用优惠券点击回调
            localHolder.setOnGoUseCouponClickListener(new GoodsDetailVaildTicketCell.OnGoUseCouponListener() {
                @Override
                public void goUseCoupon(GoodsCouponBean.DataBean bean) {
                    if (onUseCouponClickListener != null)
                        onUseCouponClickListener.useCoupon(bean);
                }
            });
            convertView = localHolder;
            return convertView;
        } else {
            GoodsDetailHistoryTicketCell  localHolder;
            if (convertView == null) {
                localHolder = new GoodsDetailHistoryTicketCell (context);
            } else {
                localHolder = (GoodsDetailHistoryTicketCell) convertView;
            }
            localHolder.setTicketType(TICKET_TYPE);
            localHolder.passValue(bean);
            return localHolder;
        }
    }

    public interface OnUseCouponClickListener {
        void useCoupon(GoodsCouponBean.DataBean dataBean);
    }

    public void setOnUserCouponClickListener(OnUseCouponClickListener listener) {
        this.onUseCouponClickListener = listener;
    }
}
