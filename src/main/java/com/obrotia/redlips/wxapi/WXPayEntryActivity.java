/*
 * Receives the WeChat Pay result sent to this activity and then opens the matching order screen or
 * shows a result toast. onCreate and onNewIntent both pass the incoming intent to the WeChat API,
 * which calls back into onResp. onResp reads flags kept in BaseApplication to learn which checkout
 * flow started the payment, clears that flag, and then does one of three things: looks up the
 * order status through quaryGoods, posts an H5PayEvent, or checks the payment through queryPay.
 * The activity finishes right after this dispatch, and the network callbacks later start screens
 * using it as the context.
 */
package com.obrotia.redlips.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsPaySuccessActivity;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.mall.OrderFormActivity;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.H5PayEvent;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends CheckLoginActivity implements IWXAPIEventHandler, View.OnClickListener {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Created in onCreate and reused by onNewIntent, so onCreate must run first.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置透明
		setTheme(R.style.Transparent);
		setContentView(R.layout.activity_wx_result);
		api = WXAPIFactory.createWXAPI(this, Constants.APPPAY_ID);
		// Registering this activity as the handler is what makes the SDK call onReq or onResp for
		// the launching intent.
		api.handleIntent(getIntent(), this);
		bindView();
	}

	private void bindView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The title bar's back button just closes this screen.
			case R.id.xhc_title_left_btn:
				finish();
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means later getIntent calls see the newest payment result,
		// not the one that first created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		boolean isPaySuccess = false;
		// The shared flag is set before any branch, so it is set whatever the payment outcome.
		ConstantS.WECHAT_ISPAY = true;

		// An errCode of 0 is success. Any other value, whether a cancel or an error, counts as
		// failure.
		if (resp.errCode == 0) {
			//付款成功
			isPaySuccess = true;
		} else {
			//取消或者失败
			isPaySuccess = false;
		}
		// The cast relies on the response being a PayResp. The prepay id is mapped back to the
		// order id that BaseApplication stored for it.
		String orderId = BaseApplication.getInstance().getPrePayId(((PayResp) resp).prepayId);

		// The flags are checked in a fixed order and only the first true one is acted on. Each is
		// reset to false so the next payment does not reuse it. For example, if only
		// goodsOrderDetail is true, quaryGoods runs with b=true and isTuan=false.
		if (BaseApplication.getInstance().getGoodsId("goodsOrder")) {
			BaseApplication.getInstance().setGoodsId("goodsOrder", false);
			quaryGoods(BaseApplication.getInstance().getPrePayId(((PayResp) resp).prepayId), false, false, isPaySuccess);

		} else if (BaseApplication.getInstance().getGoodsId("goodsOrderDetail")) {
			BaseApplication.getInstance().setGoodsId("goodsOrderDetail", false);
			quaryGoods(BaseApplication.getInstance().getPrePayId(((PayResp) resp).prepayId), true, false, isPaySuccess);

		} else if (BaseApplication.getInstance().getGoodsId("goodsTuanOrder")) {
			BaseApplication.getInstance().setGoodsId("goodsTuanOrder", false);
			quaryGoods(BaseApplication.getInstance().getPrePayId(((PayResp) resp).prepayId), false, true, isPaySuccess);

        } else if (BaseApplication.getInstance().getGoodsId("goodsTuanOrderDetails")) {
			BaseApplication.getInstance().setGoodsId("goodsTuanOrderDetails", false);
			quaryGoods(BaseApplication.getInstance().getPrePayId(((PayResp) resp).prepayId), true, true, isPaySuccess);

        } else if (BaseApplication.getInstance().getGoodsId("h5goodsOrder")) {
			BaseApplication.getInstance().setGoodsId("h5goodsOrder", false);
			H5PayEvent h5PayEvent = new H5PayEvent();
			EventBus.getDefault().post(h5PayEvent);
		} else {
			// When no flow flag is set, the only feedback is the toast from queryPay.
			queryPay(orderId);
		}
		// This runs straight away, before any network callback returns, so those callbacks start
		// screens from an activity that is already finishing.
		finish();
	}


	private void quaryGoods(String orderId, final boolean b, final boolean isTuan, final boolean paySuccess) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (orderId != null)
			params.add(new BasicNameValuePair("orderId", orderId));
		String T = "https://api.shop.example/order/%s/status";

        // Puts the order id into the path, so "123" gives .../order/123/status. For a group-buy
        // order, ?bulkbuy=bulkbuy is then appended.
        T = String.format(T, orderId);
		if (isTuan)
			T += "?bulkbuy=bulkbuy";
		NetWorkManager.getInstance().nOldRequestGetU8(T, params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean successBean) {
				JSONObject dataObject = JSON.parseObject(successBean.data);
				// Closes the checkout and order-list screens so that pressing back from the next
				// screen does not return to them.
				if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
					AppManager.getAppManager().finishActivity(OrderFormActivity.class);
				}
				if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
					AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
				}
				if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
					AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
				}
				// An o_status of 2 or more counts as paid. For example, status 3 on a normal order
				// opens GoodsPaySuccessActivity, while status 1 opens the order form with
				// isPay=false.
				if (dataObject.getInteger("o_status") >= 2) {
					if (isTuan) {
						// Tells registered receivers that group-buy order details need refreshing
						// before the order form opens.
						sendBroadcast(new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS));
						Intent intent = new Intent(WXPayEntryActivity.this, OrderFormActivity.class);
						intent.putExtra("orderId", orderId);
						intent.putExtra("IS_NEW_GROUP_BUY", isTuan);
						intent.putExtra("isPay", false);
						startActivity(intent);
					} else {
						Intent intent = new Intent(WXPayEntryActivity.this, GoodsPaySuccessActivity.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
					}
					finish();
				} else {
					Intent intent = new Intent(WXPayEntryActivity.this, OrderFormActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("IS_NEW_GROUP_BUY", isTuan);
					intent.putExtra("isPay", false);
					startActivity(intent);
				}
			}

			// If the request fails, the user sees the same order form as for an unpaid order.
			@Override
			public void onFailure(ErrorRespBean errorBean) {
				Intent intent = new Intent(WXPayEntryActivity.this, OrderFormActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("IS_NEW_GROUP_BUY", isTuan);
				intent.putExtra("isPay", false);
				startActivity(intent);
			}
		});

	}

	/**
	 * Broadcasts refresh intents and closes the submit and list screens. Only a non-group order
	 * with b set also closes the order form and opens the success screen.
	 */
	private void orderformdetailPaySituation(String orderId, boolean b, boolean isTuan) {
		if (isTuan) {
			Intent intent = new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
			sendBroadcast(intent);
		}
		if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
			AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
		}
		if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
			AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
		}
		Intent orderIntent = new Intent(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS);
		sendBroadcast(orderIntent);

		// A group-buy order, or b false, leaves the order form in place and opens nothing new.
		if (!isTuan && b) {
			if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
				AppManager.getAppManager().finishActivity(OrderFormActivity.class);
			}
			Intent intent = new Intent(this, GoodsPaySuccessActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Closes all three checkout-related screens, then picks the next one. A group-buy order opens
	 * the order form, otherwise b chooses between the success screen and the order form.
	 */
	private void otherGoodsPaySituation(String orderId, boolean b, boolean isTuan) {
		sendBroadcast(new Intent(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS));
		if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
			AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
		}
		if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
			AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
		}
		if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
			AppManager.getAppManager().finishActivity(OrderFormActivity.class);
		}
		if (isTuan) {
			Intent intent = new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
			sendBroadcast(intent);
			Intent intent2 = new Intent(this, OrderFormActivity.class);
			intent2.putExtra("orderId", orderId);
			intent2.putExtra("IS_NEW_GROUP_BUY", isTuan);
			intent2.putExtra("isPay", false);
			startActivity(intent2);
		} else if (b) {
			Intent intent = new Intent(this, GoodsPaySuccessActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, OrderFormActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("IS_NEW_GROUP_BUY", isTuan);
			intent.putExtra("isPay", false);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Posts order_id to the payment query endpoint. A returned status of 0 shows the success toast
	 * and any other status shows the failure toast. A failed request shows nothing.
	 */
	private void queryPay(String orderId) {
		String URL = "https://www.shop.example/api2/order/querypay";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("order_id", orderId));
		NetWorkManager.getInstance().request(URL, params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean successBean) {
				JSONObject dataObject = JSON.parseObject(successBean.data);
				if (dataObject.getInteger("status") == 0) {
					ToastUtils.showAtCenter(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showAtCenter(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(ErrorRespBean errorBean) {

			}
		});
	}

}
