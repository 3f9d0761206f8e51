/*
 * Renders one row per order in a scrollable order list. Each row shows the order's date, postage
 * note, amount, status label, item count and a nested list of its goods. The numeric order status
 * chooses the label and which action buttons are visible. Cancel, pay and confirm-receipt taps go
 * back to the caller through the ListItemClickListener; other taps open order detail, logistics,
 * identity upload or customer service directly. The fields listView, listitem, adapter,
 * layout_one_order and the static orderId are overwritten on every getView call, so they always
 * refer to the row bound most recently.
 */
package com.obrotia.redlips.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.Logistics2Activity;
import com.obrotia.redlips.activity.mall.OrderFormActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.QiYuOrderEntity;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.MyOrderBean;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.ShoppingCartDelDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyOrderAdapter1 extends BaseAdapter {

    /**
     * Backing data. The constructor stores the caller's list reference as given, so the caller
     * must not pass null, because getCount and getView dereference it directly.
     */
    private List<MyOrderBean> list;
    private int payWayFlag = 1;
    private Context context;
    /**
     * Reassigned in every getView call, so it holds only the nested goods list of the last row
     * built.
     */
    private ListViewForScrollView listView;
    /**
     * Goods of the last bound order, flattened across all of that order's detail entries; rebuilt
     * for each row.
     */
    private List<MyOrderBean.ODetailEntity.OgGoodsEntity> listitem;
    private MyOrderItemAdapter adapter;
    private ShoppingCartDelDialog dialog1;
    private LinearLayout layout_one_order;
    /**
     * Static, so all instances share it; getView writes the id of each row it binds, leaving the
     * id of the last bound row here.
     */
    public static String orderId;
    PayReq req;
    /**
     * Receives the cancel, pay and confirm-receipt actions, told apart by the view ids
     * R.id.paycancel, R.id.payfast and R.id.surereceive; when null those taps do nothing.
     */
    private ListItemClickListener callback;
    private ProgressDialog dialog;


    public MyOrderAdapter1(Context context, List<MyOrderBean> list, ListItemClickListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Row count follows the backing list directly; it throws if the list is null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so visibilities not set below
        // keep their layout defaults and every listener is attached fresh.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_myorder, parent, false);
        //订单日期
        LtTextView time = (LtTextView) view.findViewById(R.id.time_myorder);
        //订单状态
        LtTextView state = (LtTextView) view.findViewById(R.id.state_myorder);
        //订单商品个数
        LtTextView sum = (LtTextView) view.findViewById(R.id.sum_myorder);
        //订单总价
        LtTextView pricelt = (LtTextView) view.findViewById(R.id.payprice_myorder);
        // Holds the postage note that follows the price.
        LtTextView translation = (LtTextView) view.findViewById(R.id.translation);
        // Coupon badge, shown only when the order carries a ticket_id.
        TextView couponsView = (TextView) view.findViewById(R.id.tvFreeCoupons);

        //支付按钮
        TextView btn1 = (TextView) view.findViewById(R.id.payfast);

        //取消按钮
        TextView btn2 = (TextView) view.findViewById(R.id.paycancel);
        //确认鉴定按钮
        TextView btn_inditify = (TextView) view.findViewById(R.id.btn_inditify);
        //查看物流
        TextView traceorder = (TextView) view.findViewById(R.id.traceorder);
        //联系客服
        TextView customerUser = (TextView) view.findViewById(R.id.customer_user);

        //物品到达后确认收货
        TextView surereceive = (TextView) view.findViewById(R.id.surereceive);
        //拼团中，邀请小伙伴
        TextView btn_inviter_tuan = (TextView) view.findViewById(R.id.btn_inviter_tuan);
        //一个订单的布局
        layout_one_order = (LinearLayout) view.findViewById(R.id.layout_one_order);

        // Nested list that shows the goods of this single order.
        listView = (ListViewForScrollView) view.findViewById(R.id.listItem_myorder);

        // Tapping the order block opens the order form; the final position captured here ties the
        // listener to this row's order.
        layout_one_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list == null || list.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(context, OrderFormActivity.class);
                // The sn and id extras are added only when non-empty, so the detail screen must
                // cope with either being absent.
                if (!StringUtil.isStringEmpty(list.get(position).od_sn)) {
                    intent.putExtra("orderSn", list.get(position).od_sn);
                }
                if (!StringUtil.isStringEmpty(list.get(position).getO_id())) {
                    intent.putExtra("orderId", list.get(position).getO_id());
                }
                intent.putExtra("IS_NEW_GROUP_BUY", list.get(position).is_groupbuy);
                // NEW_TASK lets startActivity succeed when the context is not an Activity;
                // EXCLUDE_FROM_RECENTS keeps the detail screen out of the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        });

        // A tap on any goods line opens the parent order, using the outer position and ignoring
        // position1. Unlike the block tap, orderId is added even when empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                Intent intent = new Intent(context, OrderFormActivity.class);
                if (!StringUtil.isStringEmpty(list.get(position).od_sn)) {
                    intent.putExtra("orderSn", list.get(position).od_sn);
                }
                intent.putExtra("orderId", list.get(position).getO_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("IS_NEW_GROUP_BUY", list.get(position).is_groupbuy);
                context.startActivity(intent);
            }
        });
        orderId = list.get(position).getO_id();

        // The creation time is parsed as epoch milliseconds; a non-numeric string throws
        // NumberFormatException from Long.parseLong.
        if (list.get(position).getO_time_create() != null) {
            time.setText(dateFormat(Long.parseLong(list.get(position).getO_time_create())));
        }
        // Postage is formatted first. A formatted value of exactly "0.00" blanks the note; any
        // other value shows it as "(含运费¥…)".
        if (ViewUtil.douckumenNumberString(list.get(position).total_postage).equals("0.00")) {
            translation.setText("");
        } else
            translation.setText("(含运费¥" + ViewUtil.douckumenNumberString(list.get(position).total_postage) + ")");

        if (list.get(position) != null) {
            // Any exception from getNeed_pay is swallowed, leaving 0, so a bad amount shows as
            // ¥0.00 rather than failing the row.
            double amount = 0.00d;
            try {
                amount = list.get(position).getNeed_pay();
            } catch (Exception e) {
            }

            if (amount <= 0.00d) {
                pricelt.setText("¥0.00");
            } else {
                // 金额-保留两位小数
                pricelt.setText("¥" + ViewUtil.douckumenNumberDouble(amount));
            }
        }

        // Maps the status code to a label and button set. Codes without a case leave the label and
        // buttons as the layout declares. Case 2 leaves the invite button and case 4 hides
        // customer service, each relying on a freshly inflated row.
        switch (list.get(position).getO_status()) {
            case 0:
                state.setText("交易关闭");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 1:
                state.setText("等待支付");
                // Group-buy orders awaiting payment show only the pay button, without cancel.
                if (list.get(position).is_groupbuy) {
                    btn2.setVisibility(View.GONE);
                } else {
                    btn2.setVisibility(View.VISIBLE);
                }
                btn1.setVisibility(View.VISIBLE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 2:
                state.setText("支付成功");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                break;
            case 3:
                state.setText("待上传身份信息");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.VISIBLE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 4:
                // Shows how many members the group still needs, for example "拼团中 差2人" when
                // rest_member_count is 2, in red.
                state.setText("拼团中 差" + list.get(position).rest_member_count + "人");
                state.setTextColor(context.getResources().getColor(R.color.xhc_red));
                customerUser.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.VISIBLE);
                break;
            case 5:
                state.setText("等待系统确认");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 6:
                state.setText("待发货");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.VISIBLE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            // Codes 6 and 7 share the same label and the same buttons, so both show only the
            // logistics button.
            case 7:
                state.setText("待发货");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.VISIBLE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 8:
                state.setText("待收货");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.VISIBLE);
                surereceive.setVisibility(View.VISIBLE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 9:
                state.setText("交易成功");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.VISIBLE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 10:
                // Refund states 10 to 12 prefix "拼团失败" for group-buy orders so the user can see
                // the refund came from a failed group.
                if (list.get(position).is_groupbuy) {
                    state.setText("拼团失败 待退款");
                } else {
                    state.setText("待退款");
                }
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 11:
                if (list.get(position).is_groupbuy) {
                    state.setText("拼团失败 退款中");
                } else {
                    state.setText("退款中");
                }
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 12:
                if (list.get(position).is_groupbuy) {
                    state.setText("拼团失败 退款成功");
                } else {
                    state.setText("退款成功");
                }
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            case 20:
                state.setText("待评价");
                btn2.setVisibility(View.GONE);
                btn1.setVisibility(View.GONE);
                btn_inditify.setVisibility(View.GONE);
                traceorder.setVisibility(View.GONE);
                surereceive.setVisibility(View.GONE);
                btn_inviter_tuan.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // 取消和支付按钮只对待支付的订单生效
        if (list.get(position).getO_status() == 1) {
            // Cancel first asks for confirmation; only onConfirm forwards to the callback. dialog1
            // keeps the most recently created dialog.
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog1 = new ShoppingCartDelDialog(context);
                    dialog1.setTitle("提示");
                    dialog1.setMessage("唇蜜，确定要取消订单吗？好物不等人哟~");
                    dialog1.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            if (callback != null) {
                                callback.onClick(v, parent, position, R.id.paycancel);
                            }
                        }
                    });
                    dialog1.show();
                }
            });
            // Pay forwards straight to the callback with no confirmation step.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v, parent, position, R.id.payfast);
                    }
                }
            });
        }
        // Opens the identity upload dialog for this order's id and sn; visible only for status 3.
        btn_inditify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean myOrderBean = list.get(position);
                ViewUtil.createDialogForAttestation(context, myOrderBean.getO_id(), myOrderBean.od_sn);
            }
        });
        // Builds the logistics screen extras. This reads element 0 of o_detail, so it needs at
        // least one detail entry or get(0) throws.
        traceorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("logisticsId", list.get(position).getO_id());
                if (!StringUtil.isStringEmpty(list.get(position).od_sn)) {
                    intent.putExtra("logisticsSn", list.get(position).od_sn);
                } else {
                    intent.putExtra("logisticsSn", list.get(position).getO_detail().get(0).getOd_sn());
                }
                Logger.d("myorderlistadapter", "" + list.get(position).getO_detail().get(0));
                // Carrier name and tracking number are sent only when that first detail entry has
                // shipping data.
                if (list.get(position).getO_detail().get(0).getOd_shipping() != null) {
                    intent.putExtra("logisticsname", list.get(position).getO_detail().get(0).getOd_shipping().getCompany());
                    intent.putExtra("logisticsNum", list.get(position).getO_detail().get(0).getOd_shipping().getNo());
                }
                intent.putExtra("o_status", list.get(position).getO_status() + "");
                // refund_order joins the id and the creation time as strings. For example, id "88"
                // and time "1000" give "881000".
                intent.putExtra("refund_order", list.get(position).getO_id() + list.get(position).getO_time_create());
                intent.setClass(context, Logistics2Activity.class);
                context.startActivity(intent);
            }
        });
        customerUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the saved customer-service setting is "qiyu"; an empty or
                // different value makes the tap do nothing.
                String s = SPUtil.getString(context, "serconfig_customer", "");
                if (!TextUtils.isEmpty(s)) {
                    if ("qiyu".equals(s)) {
                        // Takes the first goods item of the first detail entry for the name and
                        // image, so both lists must be non-empty.
                        MyOrderBean.ODetailEntity.OgGoodsEntity goodsInfo = list.get(position).getO_detail().get(0).getOg_goods().get(0);
                        // 获取总价格
                        double amount = 0.00d;
                        try {
                            // Uses the display total, not need_pay. Failures fall back to 0, and 0
                            // or less is shown as ¥0.00, as in the row price.
                            amount = list.get(position).getO_total_display();
                            Logger.e("aaaa", "总价格---" + amount);
                        } catch (Exception e) {
                        }

                        String totalString = "";
                        if (amount <= 0.00d) {
                            totalString = "¥0.00";
                        } else {
                            // 金额-保留两位小数
                            totalString = "¥" + ViewUtil.douckumenNumberDouble(amount);
                        }

                        // 构造七鱼数据
                        QiYuOrderEntity orderEntity = new QiYuOrderEntity("" + list.get(position).getO_id(), goodsInfo.g_name, totalString, goodsInfo.getG_image());
                        //进入七鱼—非商品服务界面
                        QiYuServiceUtils.initQiYuConfig(context, QiYuServiceUtils.ConsoleType.ORDER_CONSOLE, orderEntity.oid);
                    }
                }
            }
        });

        surereceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Uses a local dialog, unlike cancel which stores dialog1. Confirming forwards
                // R.id.surereceive to the callback rather than calling okDialog.
                ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(context);
                dialog.setTitle("提示");
                dialog.setMessage("唇蜜确定自己已经收到心爱的宝贝了?");
                dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            callback.onClick(v, parent, position, R.id.surereceive);
                        }
                    }
                });
                dialog.show();
            }
        });
        //拼团中邀请小伙伴 btn_inviter_tuan
        btn_inviter_tuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same order form as a row tap, where the group invitation is handled;
                // orderId is added only when non-empty.
                Intent intent = new Intent(context, OrderFormActivity.class);
                if (!StringUtil.isStringEmpty(list.get(position).od_sn)) {
                    intent.putExtra("orderSn", list.get(position).od_sn);
                }
                String orderID = list.get(position).getO_id();
                if (!TextUtils.isEmpty(orderID)) {
                    intent.putExtra("orderId", orderID);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("IS_NEW_GROUP_BUY", list.get(position).is_groupbuy);
                context.startActivity(intent);
            }
        });
        boolean isGroupBuy = list.get(position).is_groupbuy;
        // A new goods list and nested adapter are made for every row, so rows never share goods
        // data.
        listitem = new ArrayList<MyOrderBean.ODetailEntity.OgGoodsEntity>();
        //这个adapter是每一个订单下的商品列表adapter
        adapter = new MyOrderItemAdapter(context, listitem, isGroupBuy, list.get(position).getO_id());
        // The nested adapter is attached before listitem is filled; the notifyDataSetChanged call
        // further down refreshes it once the goods are added.
        listView.setAdapter(adapter);
        listitem.clear();
        //将订单下的商品list赋值到自定义listitem里面
        if (list != null && list.get(position).getO_detail() != null) {
            for (int k = 0; k < list.get(position).getO_detail().size(); k++) {
                if (list.get(position).getO_detail().get(k).getOg_goods() != null) {
                    List<MyOrderBean.ODetailEntity.OgGoodsEntity> goods = list.get(position).getO_detail().get(k).getOg_goods();
                    for (MyOrderBean.ODetailEntity.OgGoodsEntity g : goods) {
                        // Stamps each goods item with the sn of its own detail entry when
                        // non-empty. This changes the shared bean objects, so goods from different
                        // detail entries keep distinct sns.
                        if (!StringUtil.isStringEmpty(list.get(position).getO_detail().get(k).getOd_sn())) {
                            g.od_sn = list.get(position).getO_detail().get(k).getOd_sn();
                        }
                    }
                    listitem.addAll(goods);
                }
            }


        }
        //总数
        int total = 0;
        // Sums og_number over all flattened goods. For example, two items with quantities 1 and 3
        // give "共4件".
        for (int i = 0; i < listitem.size(); i++) {
            total += listitem.get(i).getOg_number();
        }
        sum.setText("共" + total + "件");
        // 刷新子listview
        adapter.notifyDataSetChanged();

        // Checks the label text set by the switch above. Awaiting payment relabels the pay button
        // 立即支付; the other listed labels hide both pay and cancel.
        if (state.getText().toString().equals("等待发货")) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (state.getText().toString().equals("等待支付")) {
            btn1.setText("立即支付");
        } else if (state.getText().toString().equals("待收货")) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (state.getText().toString().equals("交易关闭")) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (state.getText().toString().equals("交易成功")) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (state.getText().toString().equals("已取消")) {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        }
        // Any non-null ticket_id shows the coupon badge, even an empty one.
        if (list.get(position).ticket_id != null) {
            couponsView.setVisibility(View.VISIBLE);
        } else {
            couponsView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Asks for confirmation, then sends the receipt request for o_id and od_sn. On success it
     * hides the given view; on failure it only logs the server message, leaving the view visible.
     */
    public void okDialog(final String o_id, final String od_sn, final View view) {
        ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("唇蜜确定自己已经收到心爱的宝贝了?");
        dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                List bl = new ArrayList<>();
                bl.add(new BasicNameValuePair("orderId", o_id));
                // An empty or missing od_sn is sent as the literal string "null" so the parameter
                // list always has both entries.
                if (StringUtil.isStringEmpty(od_sn)) {
                    bl.add(new BasicNameValuePair("od_sn", "null"));
                } else {
                    bl.add(new BasicNameValuePair("od_sn", od_sn));
                }
                NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/v2/order/{orderId}/receive/{od_sn}", bl, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean sbean) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(ErrorRespBean ebean) {
                        Log.e("orderdev", "确认收货失败原因" + ebean.getMsg());

                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * 时间戳转化为字符串
     */
    public String dateFormat(long date) {
        // A new formatter on each call gives a day-precision date with 24-hour time in the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String datetime = format.format(new Date(date));

        return datetime;
    }

}
