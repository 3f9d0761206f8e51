/*
 * Shows the tracking history of one shipment. The courier name and tracking number arrive as
 * intent extras, are printed in the header, and are posted as company and number to a tracking
 * endpoint. Parsed entries are appended to the list shared with logisicsAdpter, and the
 * pull-to-refresh list shows the no-logistics view while that list is empty. Only the title bar's
 * left button is handled, and it closes the screen.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.logisicsAdpter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.logisticsBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LogisticsActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    /**
     * Intent extra keys a caller uses to pass the courier name and the tracking number.
     */
    public static final String LOGISTICSNAME = "logisticsName";
    public static final String LOGISTICSNUM = "logisticsNum";

    private PullToRefreshListView refreshListView;
    private View noLogistics;
    private logisicsAdpter adapter;
    /**
     * This is the same list instance the adapter reads, so appending here and then notifying is
     * enough to update the rows.
     */
    private List<logisticsBean> list = new ArrayList<logisticsBean>();
    private TextView logisticsNum, logisticsName;
    public String shippingOrder;
    public String shipping;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        Intent intent = getIntent();
        // Extras are read before bindView because bindView writes them into the header; a missing
        // extra shows as the text null.
        shippingOrder = intent.getStringExtra(LOGISTICSNUM);
        shipping = intent.getStringExtra(LOGISTICSNAME);
        bindView();
        bindListener();
        loadLogisticsInfo();
        refreshListView.setAdapter(adapter);
    }

    //绑定监听事件
    private void bindListener() {
        xhc_leftBtn.setOnClickListener(this);//返回
    }

    //初始化Ui
    private void bindView() {
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("跟踪物流");
        noLogistics = findViewById(R.id.no_logistics);
        refreshListView = (PullToRefreshListView) findViewById(R.id.logistics);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        // While list stays empty, the PullToRefreshListView shows noLogistics instead of rows.
        refreshListView.setEmptyView(noLogistics);
        adapter = new logisicsAdpter(list,this);
        logisticsName = (TextView) findViewById(R.id.logisticsName);
        logisticsNum = (TextView) findViewById(R.id.logisticsNum);
        logisticsName.setText("快递公司：" + shipping);
        logisticsNum.setText("快递单号：" + shippingOrder);
    }

    private void loadLogisticsInfo() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("company", shipping));
        params.add(new BasicNameValuePair("number", shippingOrder));
        String url = "https://www.app-host.example/api/product/get_dingdan_info";
        NetWorkManager.getInstance().request(url,params,new NetWorkManager.OnRequestListener(){
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Entries are added only when data parses to a JSON array; any other payload
                // leaves the list unchanged, but the adapter is still notified.
                if (JSON.parse(respBean.data) instanceof JSONArray) {
                    List<logisticsBean> listItems = JSON.parseArray(respBean.data, logisticsBean.class);
                    list.addAll(listItems);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                // Errors appear only as a short centered toast, and the list keeps whatever it
                // held.
                ToastUtils.showAtCenter(LogisticsActivity.this, respBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left title button is registered with this listener, in bindListener.
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }
}
