/*
 * Shows the delivery trace for one order. onCreate reads the order id, tracking number and carrier
 * details from the launching Intent, then builds the views, starts the trace request, and binds
 * the header and list. The trace request and the list share the dataEntity list: bindData wraps it
 * in a Logistics2Adapter, and a successful response appends the parsed entries to it and then
 * notifies the adapter. The carrier name and tracking number in the header come from the Intent,
 * not from the response, and the refund section stays hidden.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.Logistics2Adapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.logistics.Logistics;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Logistics2Activity extends CheckLoginActivity implements View.OnClickListener {
    private PullToRefreshListView plListview;
    private LtTextView tvlogisticsNum;
    private LtTextView tvlogisticsName;
    private RelativeLayout LogisitackLayout;
    private LinearLayout RefundLayout;
    private LtTextView tvRefoundStatus;
    private LtTextView tvOrderNum;
    private Logistics2Adapter lsAdapter;
    private int mAction;
    private Context context = this;
    /**
     * Backing list for the adapter, filled by the trace request's success callback.
     */
    private List<Logistics.DataEntity> dataEntity = new ArrayList<>();
    private String o_status = "";
    private String refund_order = "";

    /**
     * Intent extra keys that callers use to pass the order and shipment details; o_status and
     * refund_order are read under literal keys instead.
     */
    public static final String ORDER_ID = "logisticsId";
    public static final String LOGISTICS_SN = "logisticsSn";
    public static final String LOGISTICS_NAME = "logisticsname";
    public static final String ORDER_NUM = "logisticsGoodsNum";
    public static final String LOGISTICS_NUM = "logisticsNum";
    String orderId;
    String logisticSn;
    String logisticName;
    String orderNum;
    String logisticsNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics2);
        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID);
        logisticSn = intent.getStringExtra(LOGISTICS_SN);
        logisticName = intent.getStringExtra(LOGISTICS_NAME);
        orderNum = intent.getStringExtra(ORDER_NUM);
        logisticsNum = intent.getStringExtra(LOGISTICS_NUM);
        o_status = intent.getStringExtra("o_status");
        refund_order = intent.getStringExtra("refund_order");
        // bindData and bindListener use the views looked up in initView, so initView must run
        // before them.
        initView();
        initData();
        bindData();
        bindListener();
    }

    private void bindListener() {
        xhc_leftBtn.setOnClickListener(this);
    }

    private void initView() {
        bindTitles();
        plListview = (PullToRefreshListView) findViewById(R.id.lv_logistics);
        // Pull gestures are disabled, so the trace is loaded once and the list can only be
        // scrolled.
        plListview.setMode(PullToRefreshBase.Mode.DISABLED);
        tvlogisticsNum = (LtTextView) findViewById(R.id.logisticsNum);
        tvlogisticsName = (LtTextView) findViewById(R.id.logisticsName);
        LogisitackLayout = (RelativeLayout) findViewById(R.id.logistics_layout);
        RefundLayout = (LinearLayout) findViewById(R.id.money_back_layout);
        RefundLayout.setVisibility(View.GONE);
        tvRefoundStatus = (LtTextView) findViewById(R.id.tv_order_status);
        tvOrderNum = (LtTextView) findViewById(R.id.tv_order_num);
    }

    /** 初始化数据 */
    private void initData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderId", orderId));
        // A missing or empty tracking number is sent as the literal text "null" so the trade_no
        // parameter is never empty; for example, an Intent without logisticsSn yields
        // trade_no=null.
        if (StringUtil.isStringEmpty(logisticSn)) {
            logisticSn = "null";
        }
        params.add(new BasicNameValuePair("trade_no", logisticSn));
        // The parameter names orderId and trade_no match the placeholder names in the URL
        // template.
        NetWorkManager.getInstance()
                .nOldRequestGetU8("https://api.mall.example/v2/order/{orderId}/trace/{trade_no}", params,
                        new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean respBean) {
                                // respBean.data is parsed as a JSON array of trace entries, which
                                // are added to the adapter's list rather than replacing what it
                                // already holds.
                                List<Logistics.DataEntity> dataEntitiesList =
                                        JSON.parseArray(respBean.data, Logistics.DataEntity.class);
                                dataEntity.addAll(dataEntitiesList);
                                lsAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(ErrorRespBean errorRespBean) {
                                // A failure shows the server message centred only when that
                                // message is non-empty; otherwise the list stays empty with no
                                // feedback.
                                if (!StringUtil.isStringEmpty(errorRespBean.getMsg())) {
                                    ToastUtils.showAtCenter(Logistics2Activity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                                }

                            }
                        });
    }

    private void bindData() {
        xhc_title.setText("物流信息");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        lsAdapter = new Logistics2Adapter(dataEntity, context);
        plListview.setAdapter(lsAdapter);
        LogisitackLayout.setVisibility(View.VISIBLE);
        RefundLayout.setVisibility(View.GONE);
        // Both carrier extras must be present; if either is null, both lines fall back to the
        // no-information text, so this method never shows a half-filled header.
        if (logisticName != null && logisticsNum != null) {
            tvlogisticsName.setText("快递公司: " + logisticName);
            tvlogisticsNum.setText("快递编号: " + logisticsNum);
        } else {
            tvlogisticsName.setText("快递公司: " + "暂无信息");
            tvlogisticsNum.setText("快递编号: " + "暂无信息");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity reference held in the field once the activity is destroyed.
        if (context != null) {
            context = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button is the only view registered with this listener, and it
        // closes the screen.
        if (v.getId() == R.id.xhc_title_left_btn) {
            finish();
        }
    }
}
