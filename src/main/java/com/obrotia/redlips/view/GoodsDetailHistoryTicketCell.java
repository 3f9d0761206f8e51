/*
 * Shows a coupon card and lets the user claim it. The constructor inflates the card and puts a
 * click handler on the status label. passValue stores the coupon and redraws the card in grey with
 * a sold-out label, along with the title, store name, amount, minimum-spend rule and validity
 * text. A click on the status label sends the coupon code by POST through NetWorkManager. On
 * success the returned status is written back into the same bean, the card is redrawn through
 * passValue, and the server's tip is shown in a toast; on failure the error message is shown
 * instead. passValue must run before any click, because the handler reads the stored coupon.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsCouponBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GoodsDetailHistoryTicketCell extends RelativeLayout {
	private Context context;
	private View rootView;
	private TextView titleTextView, dateTextView,
			tv_repository_name, tvCouponYuan;
	private TextView priceTextView, singleGoods;
	private TextView ruleTextView;

	private GoodsCouponBean.DataBean couponsBean;
	private TextView couponStatus;
	private RelativeLayout couponBottomRl;

	private int currentType;

	public GoodsDetailHistoryTicketCell(Context context){
		super(context);
		init(context);
	}

	public GoodsDetailHistoryTicketCell(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public GoodsDetailHistoryTicketCell(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		initOutOfDateView();
	}

	private void initOutOfDateView(){
		// Inflating with this as the root attaches the card directly under this RelativeLayout, so
		// findViewById on the returned view searches the card.
		View view = LayoutInflater.from(context).inflate(R.layout.cell_goods_detail_tickect_out_of_date_new, this);
		rootView = view.findViewById(R.id.rootView);
		titleTextView = (TextView) view.findViewById(R.id.textView_ticket_title);
		priceTextView = (TextView) view.findViewById(R.id.textView_ticket_money);
		ruleTextView = (TextView) view.findViewById(R.id.textView_ticket_rule);
		dateTextView = (TextView) view.findViewById(R.id.textView_ticket_time);
		tv_repository_name = (TextView) view.findViewById(R.id.tv_repository_name);
		tvCouponYuan = (TextView) view.findViewById(R.id.tv_coupon_yuan);
		couponStatus = (TextView) view.findViewById(R.id.coupon_status);
		couponBottomRl = (RelativeLayout) view.findViewById(R.id.coupon_bottom_rl);
		singleGoods = (TextView) view.findViewById(R.id.single_goods);

		couponStatus.setOnClickListener(new OnClickListener(){
			@Override public void onClick(View view) {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				// The code is read when the click happens, so it always matches the coupon passed
				// in most recently.
				BasicNameValuePair nameValuePair1 = new BasicNameValuePair("code", couponsBean
						.getCode());
				list.add(nameValuePair1);
				NetWorkManager.getInstance().request(StringUtil.getStackTraceUrl("https://napi.example/v1/coupon/receive"), list,
						HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener(){
							@Override public void onSuccess(SuccessRespBean body) {
								// body.data is parsed as a JSON object that should hold status and
								// tip strings; fastjson's getString returns null for a key that is
								// absent.
								JSONObject jsonObject = JSON.parseObject(body.data);
								couponsBean.setStatus(jsonObject.getString("status"));
								// The shared bean has just been changed, and redrawing from it
								// keeps the card in step; any other holder of this bean also sees
								// the new status.
								passValue(couponsBean);
								ToastUtils.showAtCenter(context, jsonObject
										.getString("tip"), Toast.LENGTH_SHORT);
							}

							@Override public void onFailure(ErrorRespBean body) {
								ToastUtils.showAtCenter(context, body
										.getMsg(), Toast.LENGTH_SHORT);
							}
						});

			}
		});
	}

	/**
	 * Each call applies the same look whatever the coupon's status: the unavailable background
	 * drawable, grey price, store and unit text, a grey single-goods badge, the sold-out label and
	 * a hidden bottom bar.
	 */
	private void resetView(GoodsCouponBean.DataBean couponsBean){
		this.couponsBean = couponsBean;
		couponBottomRl.setVisibility(View.GONE);
		rootView.setBackgroundResource(R.drawable.coupon_unavaiable_background);
		int color = getResources().getColor(R.color.xhc_gray);
		priceTextView.setTextColor(color);
		tv_repository_name.setTextColor(color);
		couponStatus.setText("已抢光");
		tvCouponYuan.setTextColor(color);

		singleGoods.setBackgroundColor(Color.parseColor("#9D9D9D"));
		couponBottomRl.setVisibility(View.GONE);
		titleTextView.setText(couponsBean.getTitle());
		// An empty rt_title hides the store name with INVISIBLE, which keeps its space so the rest
		// of the card does not shift.
		if(StringUtil.isStringEmpty(couponsBean.getRt_title())){
			tv_repository_name.setVisibility(View.INVISIBLE);
		} else{
			tv_repository_name.setVisibility(View.VISIBLE);
			tv_repository_name.setText(couponsBean.getRt_title());
		}
		// Concatenation turns the price into text; if getPrice returns an int, passing it directly
		// to setText would select the resource-id overload.
		priceTextView.setText(couponsBean.getPrice() + "");
		// Builds a minimum-spend sentence around can_use; for example, 100 gives 满100可用 before it
		// passes through StringUtil.getCorrectString.
		ruleTextView.setText(StringUtil.getCorrectString("满" + couponsBean
				.getCan_use() + "可用"));
		// The date text is replaced only when time_desc is non-empty; otherwise the view keeps
		// whatever it showed before.
		if(!TextUtils.isEmpty(couponsBean.getTime_desc()) && !TextUtils
				.isEmpty(couponsBean.getTime_desc())){
			dateTextView.setText(couponsBean.getTime_desc());
		}
	}

	public void passValue(GoodsCouponBean.DataBean couponsBean){
		resetView(couponsBean);
	}

	public void setTicketType(int type){
		currentType = type;
	}
}
