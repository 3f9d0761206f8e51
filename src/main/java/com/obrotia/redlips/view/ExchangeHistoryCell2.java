/*
 * Shows one order row in an exchange history list and turns the order's status code into a status
 * label, a set of buttons and click targets. setOrderBean stores the OrderInfo and calls
 * reloadData, and that must happen before any click, since onClick reads order.status directly.
 * Clicks on the row open a detail or confirm-order screen. The confirm and logistics buttons open
 * payment, logistics or a receipt dialog, depending on the same status. Confirming receipt posts
 * the order id through NetWorkManager and, on success, marks the confirm button as done;
 * reloadData undoes that mark when the cell is bound again.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.exchange.ConfirmOrderActivity2;
import com.obrotia.redlips.activity.exchange.LogisticsActivity;
import com.obrotia.redlips.activity.exchange.PaymentActivity;
import com.obrotia.redlips.activity.exchange.PaymentDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeHistoryCell2 extends RelativeLayout implements
		View.OnClickListener {
	public static final String ORDER_ID = "order_id";
	private Context context;

	private ImageView imageView;
	private TextView name, price, time;
	private TextView payStatus, yunfei;
	private TextView confirmBtn, logisticsBtn;
	/**
	 * Background of the confirm button as inflated, kept so reloadData can put it back after a
	 * successful receipt confirmation has swapped in the confirmed drawable.
	 */
	private Drawable confirmBg;
	private OrderInfo order;
	private ExchangeTipDialog dialog;

	public ExchangeHistoryCell2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ExchangeHistoryCell2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExchangeHistoryCell2(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor goes through here, so the layout is inflated and the listeners attached
	 * whichever way the view is created.
	 */
	private void init(Context context) {
		this.context = context;
		bindViews();
		setListeners();
	}

	private void bindViews() {
		// Inflates with this view as the parent, so the layout's children are attached to this
		// RelativeLayout and looked up from it.
		View v = inflate(context, R.layout.cell_exchange_history2, this);
		imageView = (ImageView) v
				.findViewById(R.id.cell_exchange_history_imageview);
		name = (TextView) v.findViewById(R.id.cell_exchange_history_name);
		price = (TextView) v.findViewById(R.id.cell2_exchange_history_price);
		time = (TextView) v.findViewById(R.id.cell_exchange_history_time);
		payStatus = (TextView) v.findViewById(R.id.pay_state);
		yunfei = (TextView) v.findViewById(R.id.order_freight);
		confirmBtn = (TextView) v.findViewById(R.id.order_confirm);
		confirmBg = confirmBtn.getBackground();
		logisticsBtn = (TextView) v.findViewById(R.id.order_logistics);

		price.setTypeface(LtTextView.LT_BOLD);
	}

	private void setListeners() {
		setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		logisticsBtn.setOnClickListener(this);
	}

	public void setOrderBean(OrderInfo order) {
		this.order = order;
		reloadData();
	}

	/**
	 * Does nothing for a null order, so the views keep whatever they showed before. A status code
	 * the switch does not handle still gets the common fields filled in, but the status label and
	 * button visibility stay as the last bound order left them.
	 */
	private void reloadData() {
		if (order != null) {
			ImageLoader.getInstance().displayImage(order.img_url, imageView,
					BaseApplication.getInstance().getDisplayDefaultImageView());
			name.setText(order.name);
			price.setText(order.sale_price + "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			// date_add is in seconds
			Date date = new Date(Long.valueOf(order.date_add) * 1000L);
			// With date_add 1500000000 the Date gets 1500000000000 ms, which the pattern prints as
			// year, month and day separated by dots, in the device's default time zone.
			String s = sdf.format(date);
			time.setText(s);
			yunfei.setText("¥ " + order.pay_price);
			// Reset on every bind because gotoPaySuccessActivity makes the button unclickable and
			// changes its background; without this, a cell bound again would keep that look for an
			// order not yet received.
			confirmBtn.setClickable(true);
			confirmBtn.setBackgroundDrawable(confirmBg);
			switch (order.status) {
			case -1:
				payStatus.setText("待支付");
				payStatus.setTextColor(getResources().getColor(R.color.xhc_red));
				confirmBtn.setVisibility(View.VISIBLE);
				confirmBtn.setText("立即支付");
				logisticsBtn.setVisibility(View.GONE);

				break;
			case 0:
				payStatus.setText("待发货");
				payStatus.setTextColor(getResources().getColor(
						R.color.xhc_373737));
				confirmBtn.setVisibility(View.GONE);
				logisticsBtn.setVisibility(View.GONE);
				break;
			case 1:
				payStatus.setText("已完成");
				payStatus.setTextColor(getResources().getColor(
						R.color.xhc_999999));
				confirmBtn.setVisibility(View.GONE);
				logisticsBtn.setVisibility(View.VISIBLE);
				// Gives the logistics button a fixed 70 by 30 dp size with a 15 dp right margin,
				// aligned right and centered vertically. No other case resets these params, so
				// they stay in place for later orders bound to this cell.
				LayoutParams params = new LayoutParams(Util.dipToPX(context,
						70), Util.dipToPX(context, 30));
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.rightMargin = Util.dipToPX(context, 15);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				logisticsBtn.setBackgroundResource(R.drawable.order_logistics);
				logisticsBtn.setLayoutParams(params);
				// The button stays only when a shipping number is present; otherwise it is hidden
				// again, even though it was just made visible above.
				if (!order.shipping_order.equalsIgnoreCase("")) {
					logisticsBtn.setText("查看物流");
				} else {
					logisticsBtn.setVisibility(View.GONE);
				}

				break;
			case 2:
				payStatus.setText("已取消");
				payStatus.setTextColor(getResources().getColor(
						R.color.xhc_999999));
				confirmBtn.setVisibility(View.GONE);
				logisticsBtn.setVisibility(View.GONE);
				break;
			case 3:
				payStatus.setText("待收货");
				payStatus.setTextColor(getResources().getColor(
						R.color.xhc_999999));
				confirmBtn.setVisibility(View.VISIBLE);
				logisticsBtn.setVisibility(View.VISIBLE);
				confirmBtn.setText("确认收货");
				logisticsBtn.setText("查看物流");
				break;
			// Status -2 with a non-zero pay_price shows the same pay label as -1. With a pay_price
			// of 0, both the status text and the button switch to the submit wording. Either way,
			// a click on the button opens the confirm-order screen.
			case -2:
				payStatus.setText("待支付");
				payStatus.setTextColor(getResources().getColor(R.color.xhc_red));
				logisticsBtn.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.VISIBLE);
				if(order.pay_price!=0){
					confirmBtn.setText("立即支付");
				}else{
					confirmBtn.setText("提交订单");
					payStatus.setText("待提交");
				}
				
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Row clicks: -2 opens the confirm-order screen, -1 through 3 open the payment detail
		// screen, and any other code does nothing.
		if (v == this) {
			switch (order.status) {
			case -2:
				gotoConfirmOrderActivity();
				break;
			case -1:
			case 0:
			case 1:
			case 2:
			case 3:
				gotoPayDetailActivity();
				break;

			default:
				break;
			}
		} else {
			switch (v.getId()) {
			// The three checks are exclusive by status, so at most one screen opens; for status 0,
			// 1 and 2 nothing happens, and reloadData hides the button in those states.
			case R.id.order_confirm:
				if (order.status == -2)
					gotoConfirmOrderActivity();
				if (order.status == -1)
					gotoPaymentActivity();
				if (order.status == 3)
					gotoConfirmOrder();
				break;
			case R.id.order_logistics:
				// Matches the two states in which reloadData can show the logistics button.
				if (order.status == 1 || order.status == 3)
					gotoLogisticsActivity();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * The server is called only from the dialog's confirm callback, so just showing the dialog
	 * changes nothing.
	 */
	private void gotoConfirmOrder() {
		dialog=new ExchangeTipDialog(context, false);
		dialog.setMessage("确认收货吗？");
		dialog.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {
			@Override
			public void onConfirm() {
				gotoPaySuccessActivity(order.order_id);
			}
		});
		dialog.show();
	}

	private void gotoPaymentActivity() {
		Intent intent = new Intent(context, PaymentActivity.class);
		// Passes the whole OrderInfo under the key "orderId", so OrderInfo must be Serializable or
		// Parcelable for this putExtra overload to accept it.
		intent.putExtra("orderId", order);
		intent.putExtra("jumpFlag", "0");
		context.startActivity(intent);
	}

	private void gotoLogisticsActivity() {
		Intent intent = new Intent(context, LogisticsActivity.class);
		// The logistics screen gets shipping_order under logisticsNum and shipping under
		// logisticsName.
		intent.putExtra("logisticsNum", order.shipping_order);
		intent.putExtra("logisticsName", order.shipping);
		context.startActivity(intent);
	}

	private void gotoConfirmOrderActivity() {
		Intent intent = new Intent(context, ConfirmOrderActivity2.class);
		// The confirm-order screen receives only the order id, under the key "goods".
		intent.putExtra("goods",order.order_id);
		context.startActivity(intent);
	}

	private void gotoPayDetailActivity() {
		Intent intent = new Intent(context, PaymentDetailActivity.class);
		intent.putExtra("order_id", order.order_id);
		context.startActivity(intent);
	}

	/**
	 * Sends the order id as a form parameter. The button is changed only in onSuccess, so a failed
	 * request leaves it clickable for another try.
	 */
	private void gotoPaySuccessActivity(String order_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", order_id));
		NetWorkManager.getInstance().request("https://www.shop.example/api2/order/receive", params, new NetWorkManager.OnRequestListener() {

			@Override
			public void onSuccess(SuccessRespBean resp) {
				confirmBtn.setText("已确认");
				confirmBtn.setClickable(false);
				confirmBtn.setBackgroundResource(R.drawable.order_confirmed);
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				
			}
		});

	}

}
