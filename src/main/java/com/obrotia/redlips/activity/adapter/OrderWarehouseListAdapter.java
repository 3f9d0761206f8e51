/*
 * Lists the per-warehouse parts of one order, taken from getO_detail(), in a ListView-style
 * adapter. Each row shows the warehouse name, a badge image loaded from the superscript URL with
 * Glide, and a nested list of the part's goods through OderformAdapter. The tracking button opens
 * Logistics2Activity with the order and shipping extras. The confirm button hands the order id and
 * serial number to OKCallBack. Both buttons carry their row's data in view tags, because the
 * holder and current-entry fields are overwritten on every getView call.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.Logistics2Activity;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.MyUseListview;

import java.util.ArrayList;
import java.util.List;

public class OrderWarehouseListAdapter  extends BaseAdapter {
    private Context context;
    private OderformDetail.DataEntity dataEntity;
    /**
     * The constructor replaces this list with getO_detail(), which may be null; getCount then
     * reports zero rows.
     */
    private List<OderformDetail.DataEntity.ODetailEntity> lists = new ArrayList<>();
    /**
     * holder and oDetailEntity always refer to the row bound most recently, so click handlers must
     * not read them.
     */
    private ViewHolder holder;
    OrderWarehouseListAdapter.OKCallBack callBack;

    private OderformDetail.DataEntity.ODetailEntity oDetailEntity;

    public OrderWarehouseListAdapter(Context context, OderformDetail.DataEntity datas, OrderWarehouseListAdapter.OKCallBack callBack) {
        this.context = context;
        this.dataEntity = datas;
        this.lists = datas.getO_detail();
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        if (lists != null) {
            return lists.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        oDetailEntity = lists.get(position);
        if (convertView != null) {
            // A recycled row reuses the holder stored in its tag, so the view lookups run only
            // once per inflated view.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_orderform_listitem_warehouse, parent, false);
            holder = new ViewHolder();
            holder.warehouseName = (TextView) convertView.findViewById(R.id.tv_warehouse_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_warehouse_status);
            holder.lvOderformls = (MyUseListview) convertView.findViewById(R.id.lv_oderform_list);
            holder.btnview = convertView.findViewById(R.id.orderform_listitem_warehouse_btn);
            holder.lineView = convertView.findViewById(R.id.orderform_listitem_warehouse_line);
            holder.btnTrack = (TextView) convertView.findViewById(R.id.warehouse_logistics_btn);
            holder.btnOk = (TextView) convertView.findViewById(R.id.warehouse_payok_btn);
            holder.warehouseicon = (ImageView) convertView.findViewById(R.id.warehouseicon);
            convertView.setTag(holder);
        }
        // 按钮的tag需随当前条目更新，复用的view也要重新设置
        holder.btnTrack.setTag(oDetailEntity);
        if (!StringUtil.isStringEmpty(dataEntity.od_sn)) {
            // The order-level serial number wins over the part's own; e.g. od_sn "A1" and order id
            // 42 give the tag "A1,42".
            holder.btnOk.setTag(dataEntity.od_sn + "," + dataEntity.getO_id());
        } else {
            holder.btnOk.setTag(oDetailEntity.getOd_sn() + "," + dataEntity.getO_id());
        }
        holder.warehouseName.setText(oDetailEntity.getR_name());
        try {
            // Any exception raised while starting the Glide load is caught, so the badge keeps its
            // old image and getView still returns the row.
            Glide.with(context).load(oDetailEntity.getSuperscript()).into(holder.warehouseicon);
        } catch (Exception e) {

        }

        // A new nested adapter is built on every bind; the adapter field keeps only the last one.
        adapter = new OderformAdapter(oDetailEntity.getOg_goods(), context, dataEntity);
        holder.lvOderformls.setAdapter(adapter);
        holder.btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OderformDetail.DataEntity.ODetailEntity entity = (OderformDetail.DataEntity.ODetailEntity) v.getTag();
                gotoLogisticsActivity(entity);
            }
        });
        //确认收货
        holder.btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                String[] strs = tag.split(",");
                // The tag holds the serial number first and the id second, so the two parts are
                // swapped to match getCommodity(o_id, od_sn); "A1,42" calls getCommodity("42",
                // "A1"). This assumes the serial number contains no comma.
                callBack.getCommodity(strs[1], strs[0]);
            }
        });
        return convertView;
    }

    OderformAdapter adapter;

    class ViewHolder {
        TextView warehouseName;
        TextView status;
        TextView btnInditify, btnTrack, btnOk;//物流跟踪与支付按钮
        ImageView warehouseicon;

        MyUseListview lvOderformls;
        View btnview, lineView;
    }

    private void gotoLogisticsActivity(OderformDetail.DataEntity.ODetailEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("logisticsId", dataEntity.getO_id());
        // The same serial-number rule as the confirm tag applies here.
        if (!StringUtil.isStringEmpty(dataEntity.od_sn)) {
            intent.putExtra("logisticsSn", dataEntity.od_sn);
        } else {
            intent.putExtra("logisticsSn", entity.getOd_sn());
        }
        int logisticsNum = 0;
        // The goods quantity is the sum of og_number over the part's goods; quantities 2 and 3
        // send "5".
        for (int i = 0; i < entity.getOg_goods().size(); i++) {
            logisticsNum = logisticsNum + entity.getOg_goods().get(i).getOg_number();
        }
        intent.putExtra("logisticsGoodsNum", logisticsNum + "");
        Logger.d("myorderlistadapter", entity.getOd_shipping() + "");
        // The company and tracking-number extras are left out when the part has no shipping
        // record.
        if (entity.getOd_shipping() != null) {
            intent.putExtra("logisticsname", entity.getOd_shipping().getCompany());
            intent.putExtra("logisticsNum", entity.getOd_shipping().getNo());
        }
        intent.putExtra("o_status", dataEntity.getO_status() + "");
        intent.putExtra("refund_order", dataEntity.getO_id() + dataEntity.getO_time_create());
        intent.setClass(context, Logistics2Activity.class);
        context.startActivity(intent);
    }

    /**
     * Works on the shared holder field, so it changes the buttons of the row bound last.
     */
    private void changeBtn(int o_status, boolean commented) {//根据不同的状态显示不同的按钮
        // Both buttons start hidden, so each status branch only has to show what it needs; status
        // 8 shows both buttons, and statuses 6, 7 and 9 show tracking only.
        holder.btnOk.setVisibility(View.GONE);
        holder.btnTrack.setVisibility(View.GONE);
        if (o_status == 0) {//等待付款
            holder.btnview.setVisibility(View.GONE);
        } else if (o_status == 1) {//等待发货
            holder.btnview.setVisibility(View.GONE);
        } else if (o_status == 2) {
            holder.btnview.setVisibility(View.VISIBLE);
        } else if (o_status == 3) {
            holder.btnview.setVisibility(View.GONE);
            holder.btnOk.setVisibility(View.GONE);
        } else if (o_status == 4) {//所有都没有，空白
            holder.btnview.setVisibility(View.GONE);
        } else if (o_status == 5) {//已发货-全部清除
            holder.btnview.setVisibility(View.GONE);
        } else if (o_status == 6) {//部分出库-物流跟踪
            holder.btnview.setVisibility(View.VISIBLE);
            holder.btnTrack.setVisibility(View.VISIBLE);
            holder.btnOk.setVisibility(View.GONE);
        } else if (o_status == 7) {//全部出库-物流跟踪
            holder.btnview.setVisibility(View.VISIBLE);
            holder.btnTrack.setVisibility(View.VISIBLE);
            holder.btnOk.setVisibility(View.GONE);
        } else if (o_status == 8) {//部分到货-物流跟踪-确认收货
            holder.btnview.setVisibility(View.VISIBLE);
            holder.btnTrack.setVisibility(View.VISIBLE);
            holder.btnOk.setVisibility(View.VISIBLE);
        } else if (o_status == 9) {//全部到货-物流跟踪
            holder.btnview.setVisibility(View.VISIBLE);
            holder.btnTrack.setVisibility(View.VISIBLE);
            holder.btnOk.setVisibility(View.GONE);
        } else if (o_status == 10 || o_status == 11 || o_status == 12) {
            holder.btnview.setVisibility(View.GONE);
        }
    }

    public interface OKCallBack {
        /**
         * The id comes first and the serial number second, the reverse of the order inside the
         * confirm button's tag.
         */
        void getCommodity(String o_id, String od_sn);
    }
}
