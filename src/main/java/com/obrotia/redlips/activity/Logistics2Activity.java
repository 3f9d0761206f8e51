/*
 * Order tracking screen. It reads the order id, trade number, courier name, tracking number and
 * item count from the intent and shows them in a header. Below the header it lists the trace
 * entries returned by the server, with pulling turned off. onCreate runs initView, initData,
 * bindData and bindListener in that order. The success callback of the request started in initData
 * appends to dataEntity and notifies lsAdapter, which bindData builds over that same list. context
 * is cleared in onDestroy, so a failure that arrives later shows no toast.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.Logistics2Adapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.logistics.Logistics;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 物流跟踪
 * 
 */
public class Logistics2Activity extends CheckLoginActivity implements
		View.OnClickListener {

	/**
	 * Held apart from this so that onDestroy can null it; onFailure checks it before showing a
	 * toast.
	 */
	private Context context = this;

	private int mAction;
	/**
	 * Intent extra keys read in onCreate; ORDER_ID and LOGISTICS_SN feed the request, and the
	 * others only feed the header text.
	 */
	public static final String ORDER_ID = "logisticsId";
	public static final String LOGISTICS_NAME = "logisticsname";
	public static final String LOGISTICS_NUM = "logisticsNum";
	public static final String LOGISTICS_SN = "logisticsSn";
	public static final String ORDER_NUM = "logisticsGoodsNum";
	String orderId;
	String logisticsNum;
	String logisticSn;
	String orderNum;
	String logisticName;

	private LtTextView tvlogisticsNum;
	private LtTextView tvlogisticsName;
	private TextView tvGoodsnum;
	private PullToRefreshListView plListview;
	private Logistics2Adapter lsAdapter;
	private List<Logistics.DataEntity> dataEntity = new ArrayList<Logistics.DataEntity>();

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
		initView();
		initData();
		bindData();
		bindListener();
	}

	private void bindListener() {
		// xhc_leftBtn is an inherited title view; clicking it reaches onClick, which finishes the
		// screen.
		xhc_leftBtn.setOnClickListener(this);
	}

	private void initView() {
		bindTitles();
		// 快递编号
		tvlogisticsNum = (LtTextView) findViewById(R.id.logisticsNum);
		// 快递公司
		tvlogisticsName = (LtTextView) findViewById(R.id.logisticsName);
		// 商品个数
		tvGoodsnum = (TextView) findViewById(R.id.tv_logistics_goodsnum);
		// 物流信息
		plListview = (PullToRefreshListView) findViewById(R.id.lv_logistics);
		// The list is display only; DISABLED turns off both pull gestures.
		plListview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("trade_no", logisticSn));
		// The parameter names match the placeholders in the path, orderId and trade_no.
		NetWorkManager.getInstance().nrequest(
				"https://napi.app-host.example/order/{orderId}/trace/{trade_no}",
				params, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						List<Logistics.DataEntity> logistics = JSONObject.parseArray(
								resp.data, Logistics.DataEntity.class);
						// Entries are appended to the list that the adapter already holds, so a
						// notify is enough to show them.
						dataEntity.addAll(logistics);
						lsAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						if (context == null) {
							return;
						}
						Toast.makeText(context, resp.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void bindData() {
		xhc_title.setText("跟踪订单");
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		lsAdapter = new Logistics2Adapter(dataEntity, context);
		plListview.setAdapter(lsAdapter);
		tvGoodsnum.setText(orderNum + "个商品");
		// The courier name and the number must both be present; if either is null, both lines show
		// the no-information text.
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
		if (context != null) {
			context = null;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
