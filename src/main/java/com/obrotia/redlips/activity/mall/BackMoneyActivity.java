/*
 * Shows the trace entries for one refund, identified by the order id and trade number passed in
 * the starting Intent, under a header with the express number. onCreate reads the three extras,
 * binds the title bar and list, and sends one GET whose success appends the parsed entries to
 * dataEntity. It then attaches the adapter over that same list and wires the back button. Pull
 * gestures are disabled, so the entries load once per activity.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.Logistics2Adapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.logistics.Logistics;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackMoneyActivity extends CheckLoginActivity implements View.OnClickListener {

    private PullToRefreshListView plListview;
    private Context context = BackMoneyActivity.this;
    private List<Logistics.DataEntity> dataEntity = new ArrayList<>();
    private Logistics2Adapter lsAdapter;
    private LtTextView tvlogisticsNum;
    String orderId;
    /**
     * These are Intent extra keys read in onCreate. ORDER_ID's value is "logisticsId", so callers
     * must put the order id under that key.
     */
    public static final String ORDER_ID = "logisticsId";
    String logisticSn;
    public static final String LOGISTICS_SN = "logisticsSn";
    public static final String LOGISTICS_NUM = "logisticsNum";
    String logisticsNum;
    private int mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backmoney);

        Intent intent = getIntent();
        orderId = intent.getStringExtra(ORDER_ID);
        logisticSn = intent.getStringExtra(LOGISTICS_SN);
        logisticsNum = intent.getStringExtra(LOGISTICS_NUM);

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
        xhc_title.setText("退款详情");
        // INVISIBLE hides the right button but keeps its layout space.
        xhc_rightBtn.setVisibility(View.INVISIBLE);

        tvlogisticsNum = ((LtTextView) findViewById(R.id.logisticsNum));


        plListview = ((PullToRefreshListView) findViewById(R.id.lv_logistics));
        // DISABLED turns off both pull directions, so the only load is the one started in
        // initData.
        plListview.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The parameter names match the {orderId} and {trade_no} placeholders in the URL path.
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("trade_no", logisticSn));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/v2/order/{orderId}/trace/{trade_no}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Entries are appended to the list the adapter shows rather than replacing it. The
                // adapter being notified is lsAdapter, which bindData creates right after onCreate
                // issues this request.
                List<Logistics.DataEntity> dataEntities = JSONObject.parseArray(resp.data, Logistics.DataEntity.class);
                dataEntity.addAll(dataEntities);
                lsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Shows the server message as a short centred toast through context, the same
                // field that onDestroy sets to null.
                ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void bindData() {
        lsAdapter = new Logistics2Adapter(dataEntity, context);
        plListview.setAdapter(lsAdapter);

        // The header is the label followed by whatever string arrived under LOGISTICS_NUM.
        tvlogisticsNum.setText("快递编号: " + logisticsNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null) {
            context = null;
        }

    }

    @Override
    public void onClick(View v) {
        // Reports the click to NBSEventTrace; only the title bar's left button is handled, and it
        // closes the screen.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }
}
