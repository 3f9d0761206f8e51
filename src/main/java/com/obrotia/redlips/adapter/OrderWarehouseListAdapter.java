/*
 * Renders one row per warehouse sub-order of a single order. Each row holds the warehouse name, a
 * status label, a nested list of that sub-order's goods and two buttons. getView binds the row
 * into the shared holder field and then calls changeBtn, which styles the row through that same
 * field, so the holder must be assigned first. The order-level status is checked first, and the
 * sub-order status is used only when the order is neither awaiting payment nor cancelled. The
 * tracking button opens Logistics2Activity with order, sub-order, goods-count and shipping extras,
 * while the confirm button passes both ids to the OKCallBack given by the caller.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.Logistics2Activity;
import com.obrotia.redlips.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.MyUseListview;

import java.util.ArrayList;
import java.util.List;

public class OrderWarehouseListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Points at the holder of the row most recently bound; changeBtn writes through it, so it only
     * refers to the right row straight after getView assigns it.
     */
    private ViewHolder holder;//缓存View，减少获取控件的findViewById操作
    /**
     * Replaced in the constructor by the order's sub-order list, which may be null, in which case
     * getCount reports 0.
     */
    private List<OderformDetail.DataEntity.ODetailEntity> lists = new ArrayList<>();
    /**
     * The whole order; its id and status are applied to every row alongside each sub-order's own
     * fields.
     */
    private OderformDetail.DataEntity dataEntity;
    /**
     * Overwritten on every getView call, so click handlers cannot rely on it later and use a
     * captured local or the view tag instead.
     */
    private OderformDetail.DataEntity.ODetailEntity oDetailEntity;
    /**
     * Replaced by a new goods adapter for each row bound.
     */
    OderformAdapter adapter;
    OKCallBack callBack;

    public OrderWarehouseListAdapter(Context context, OderformDetail.DataEntity dataEntity, OKCallBack callBack) {
        this.context = context;
        this.dataEntity = dataEntity;
        this.lists = dataEntity.getO_detail();
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than sub-order identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //如果缓存convertView为空，则需要创建View
        oDetailEntity = lists.get(position);
        // Final copy captured by the tracking listener; by click time the oDetailEntity field may
        // hold whichever row was bound last.
        final OderformDetail.DataEntity.ODetailEntity itemEntity = oDetailEntity;
        // A recycled row already carries its holder in the tag, so the view lookups below run only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_orderform_listitem_warehouse, parent,
                    false);
            holder = new ViewHolder();
            holder.warehouseName = (LtTextView) convertView.findViewById(R.id.tv_warehouse_name);
            holder.status = (LtTextView) convertView.findViewById(R.id.tv_warehouse_status);
            holder.lvOderformls = (MyUseListview) convertView.findViewById(R.id.lv_oderform_list);
            holder.btnview = convertView.findViewById(R.id.orderform_listitem_warehouse_btn);
            holder.btnTrack = (TextView) convertView.findViewById(R.id.warehouse_logistics_btn);
            holder.btnOk = (TextView) convertView.findViewById(R.id.warehouse_payok_btn);
            convertView.setTag(holder);
        }
        // Tags are reset on every bind because a recycled row still carries the previous row's
        // values.
        holder.btnTrack.setTag(oDetailEntity.getOd_sn());
        // Packs the sub-order number, then the order id: od_sn A7 with o_id 12 gives "A7,12",
        // which the confirm handler splits in that same order.
        holder.btnOk.setTag(oDetailEntity.getOd_sn() + "," + dataEntity.getO_id());
        // Must run after holder is assigned above, since changeBtn reaches the row's views only
        // through that field.
        changeBtn(oDetailEntity.getOd_status(), dataEntity.getO_status());
        holder.warehouseName.setText(oDetailEntity.getR_name());
        adapter = new OderformAdapter(oDetailEntity.getOg_goods(), context, dataEntity);
        holder.lvOderformls.setAdapter(adapter);
        holder.btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                String od_sn = (String) view.getTag();
                gotoLogisticsActivity(od_sn, itemEntity);
            }
        });
        holder.btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                String[] split = view.getTag().toString().split(",");
                // Parts are swapped to match the callback's (oid, od_sn) order: "A7,12" becomes
                // getCommodity("12", "A7").
                callBack.getCommodity(split[1], split[0]);

            }
        });
        return convertView;
    }

    /**
     * Builds the logistics screen's extras from the order id, the clicked sub-order number and
     * that sub-order's goods, then starts Logistics2Activity from the adapter's context.
     */
    private void gotoLogisticsActivity(String od_sn, OderformDetail.DataEntity.ODetailEntity oDetailEntity) {
        Intent intent = new Intent();
        intent.putExtra("logisticsId", dataEntity.getO_id());
        intent.putExtra("logisticsSn", od_sn);
        // Total units across the sub-order's goods: quantities 2 and 3 give 5, sent as the string
        // "5".
        int num = 0;
        for (int i = 0; i < oDetailEntity.getOg_goods().size(); i++) {
            num += oDetailEntity.getOg_goods().get(i).getOg_number();
        }
        intent.putExtra("logisticsGoodsNum", num + "");
        Logger.d("myorderlistadapter", oDetailEntity.getOd_shipping() + "");
        // Carrier and tracking-number extras are added only when shipping info exists; otherwise
        // the target activity receives neither key.
        if (oDetailEntity.getOd_shipping() != null) {
            intent.putExtra("logisticsname", oDetailEntity.getOd_shipping().getC());
            intent.putExtra("logisticsNum", oDetailEntity.getOd_shipping().getN());
        }
        intent.setClass(context, Logistics2Activity.class);
        context.startActivity(intent);
    }

    class ViewHolder {
        LtTextView warehouseName;
        LtTextView status;
        MyUseListview lvOderformls;
        View btnview;
        TextView btnTrack;
        TextView btnOk;
    }

    /**
     * Order status 1 shows awaiting payment, and 0 or 5 show cancelled, all three hiding the
     * button bar; any other order status falls through to the sub-order status. btnview visibility
     * is set in every branch, so a recycled row never keeps the previous row's bar.
     */
    private void changeBtn(int odStatus, int status) {
        /**
         * o_status 为1表示待支付，为0或5时无论仓库单状态如何，都显示 已取消
         */
        if (status == 1) {
            holder.btnview.setVisibility(View.GONE);
            holder.status.setText("待支付");
        } else if (status == 0) {
            holder.btnview.setVisibility(View.GONE);
            holder.status.setText("已取消");
        } else if (status == 5) {
            holder.btnview.setVisibility(View.GONE);
            holder.status.setText("已取消");
            holder.btnview.setVisibility(View.GONE);
        } else {
            // Example: order status 2 with sub-order status 2 shows "已发货" with both the tracking
            // and confirm buttons visible.
            switch (odStatus) {
                case 1:
                    holder.btnview.setVisibility(View.VISIBLE);
                    holder.status.setText("待发货");
                    holder.btnOk.setVisibility(View.GONE);
                    holder.btnTrack.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.btnview.setVisibility(View.VISIBLE);
                    holder.status.setText("已发货");
                    holder.btnOk.setVisibility(View.VISIBLE);
                    holder.btnTrack.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.btnTrack.setVisibility(View.VISIBLE);
                    holder.btnview.setVisibility(View.VISIBLE);
                    holder.btnOk.setVisibility(View.GONE);
                    holder.status.setText("已收货");
                    break;
                // Shows tracking but hides the bar, with the status label "待成团".
                case 4:
                    holder.btnTrack.setVisibility(View.VISIBLE);
                    holder.btnview.setVisibility(View.GONE);
                    holder.btnOk.setVisibility(View.GONE);
                    holder.status.setText("待成团");
                    break;
                // An unknown sub-order status clears the label so a recycled row does not show a
                // stale one.
                default:
                    holder.btnview.setVisibility(View.GONE);
                    holder.status.setText("");
                    break;
            }
        }


    }

    /**
     * Implemented by the screen that owns this adapter; receives the order id and sub-order number
     * when the confirm button is tapped.
     */
    public interface OKCallBack {
        void getCommodity(String oid, String od_sn);
    }

}
