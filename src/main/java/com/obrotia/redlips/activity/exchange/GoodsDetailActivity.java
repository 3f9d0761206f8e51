/*
 * Shows one product's details and its exchange history, and runs the exchange of the user's red
 * balance for it. Each refresh, from onCreate, onResume or a pull-down, asks for page 1 of the
 * history and for the product detail. The detail replaces the goods field and drives setBtnState,
 * which picks the button label and whether it is clickable, and may start a per-second countdown.
 * Tapping the button asks for confirmation, then sends a queue request and, if admitted, polls
 * order status every 5 seconds. The goods field must hold the product passed under KEY_GOODS
 * before the first request, since each request sends its id.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GoodsDetailAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsDetailHistoryBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.ExchangeTipDialog;
import com.obrotia.redlips.view.GoodsDeatilFootCellStander;
import com.obrotia.redlips.view.GoodsDetailFootCell;
import com.obrotia.redlips.view.GoodsDetailHeadCell;
import com.obrotia.redlips.view.GoodsWaitDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsDetailActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

	public static final String KEY_GOODS = "goods";

	private PullToRefreshListView listView;
	private TextView exchangeBtn;

	private ImageView xhc_leftBtn;
	private TextView xhc_title;
	private ImageView xhc_rightBtn;

	private GoodsBean goods;

	/**
	 * History rows shown by the adapter; a successful refresh clears it first, a successful
	 * load-more appends to it.
	 */
	private List<GoodsDetailHistoryBean> list = new ArrayList<>();
	private GoodsDetailAdapter adapter;
	private GoodsDeatilFootCellStander footStander;

	private GoodsDetailHeadCell head;
	private GoodsDetailFootCell foot;

	/**
	 * Number of the last history page loaded: set to 1 on a successful refresh and raised by one
	 * on each successful load-more.
	 */
	private int page;

	/**
	 * 0 for refresh, 1 for load-more; it is read when a history response arrives, so it reflects
	 * the latest call rather than the one that sent that request.
	 */
	private int action;

	private TextView redlipsNum;

	/**
	 * Countdown parts filled by showTime and stepped down by computeTime on each timer tick.
	 */
	private int day;
	private int hour;
	private int minute;
	private int second;
	Timer timer;
	TimerTask timerTask;
	GoodsWaitDialog dialog;
	/**
	 * Set in onDestroy so a status poll already scheduled with a 5-second delay does not send
	 * another request.
	 */
	private boolean destroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		bindViews();
		initData();
		refresh();

		// Closes a PaySuccessActivity that AppManager still tracks, if there is one.
		if(AppManager.getAppManager().existActivity(PaySuccessActivity.class))
			AppManager.getAppManager().finishActivity(PaySuccessActivity.class);
	}

	private void bindViews(){
		listView = (PullToRefreshListView) findViewById(R.id.activity_goods_detail_listview);
		listView.setOnRefreshListener(this);
		ListViewModeUtils.setPullToRefreshMode(listView, this);
		// Only pull-down is allowed; setBtnState turns it off during a countdown and the handler
		// turns it back on when the countdown ends.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		exchangeBtn = (TextView) findViewById(R.id.cell_goods_detail_head_exchange_btn);
		// Starts unclickable; only setBtnState, after the product detail arrives, can enable it.
		exchangeBtn.setClickable(false);
		exchangeBtn.setText("已兑换");
		exchangeBtn.setOnClickListener(this);

		xhc_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		xhc_title = (TextView) findViewById(R.id.xhc_title_title);
		xhc_rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);

		xhc_title.setOnClickListener(this);
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_rightBtn.setOnClickListener(this);

		xhc_title.setText("商品详情");

		xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.this.finish();
			}
		});

		head = new GoodsDetailHeadCell(this);
		foot = new GoodsDetailFootCell(this);
		footStander = new GoodsDeatilFootCellStander(this);

		// The head cell shows the product; a footer is added after each history response.
		listView.getRefreshableView().addHeaderView(head);
	}

	private void showExchangeTip(){
		String mes ;
		// If the price or the balance cannot be parsed it stays 0, so an unparsable price always
		// gives the confirm message. Example: price 30 and balance 12 give a shortfall of 18; a
		// balance of 30 or more gives the confirm message.
		int goodsPrice = 0;
		int redlipsNum = 0;
		boolean isRedlipsEnough = true;
		try{
			goodsPrice = Integer.valueOf(goods.sale_price);
			redlipsNum = Integer.valueOf(BaseApplication.getInstance().getmUser().red);
		}catch (Exception e){

		}
		if (redlipsNum >= goodsPrice){
			mes = "确认兑换？";
			isRedlipsEnough = false;
		}else{
			int redlipsDvalue = goodsPrice - redlipsNum;
			mes = "还差" + redlipsDvalue + "唇印哦";
			isRedlipsEnough = true;
		}

		// The dialog receives false when the balance covers the price and true when it falls
		// short; its confirm callback starts the queue request.
		ExchangeTipDialog dialog = new ExchangeTipDialog(this,isRedlipsEnough);
		dialog.setMessage(mes);
		dialog.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {
			@Override
			public void onConfirm() {
				gotoLineUp();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the blocking wait dialog, then asks to join the queue for goods.id. Success 1 moves on
	 * to status polling with the dialog still up; any other value, or a failed request, takes the
	 * dialog away and shows a toast.
	 */
	private void gotoLineUp(){
		showDialog();

		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("pid" , goods.id));

		NetWorkManager.getInstance().request("https://www.shop.example/api2/order/nbuy", params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {

				// data must be a JSON object with an integer success field.
				int result = JSONObject.parseObject(resp.data).getInteger("success");
				if(result == 1){
					gotoExchange();
				}else{
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					ToastUtils.showAtCenter(GoodsDetailActivity.this, "已掉队，请重新抢购", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				dismissDialog();
				ToastUtils.showAtCenter(GoodsDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * Polls the order status. Status 1 waits 5 s and asks again, repeating for as long as 1 comes
	 * back and the screen is not destroyed. Status 2 opens order confirmation. Status 3 shows the
	 * message and closes this screen. Any other status, or data that is not a JSON object, ends
	 * polling with the wait dialog still shown; a failed request takes the dialog away and shows
	 * why.
	 */
	private void gotoExchange(){
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("pid", goods.id));
		NetWorkManager.getInstance().request("https://www.shop.example/api2/order/pstatus", params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {

				if(JSON.parse(resp.data) instanceof JSONObject) {
					 //"status":1 抢购中，需要继续请求status接口
					if(JSONObject.parseObject(resp.data).getInteger("status") == 1){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!destroyed){
									gotoExchange();
								}
							}
						}, 5000);
					}else{
						if(JSONObject.parseObject(resp.data).getInteger("status") == 2){
							//兑换成功，跳转确认订单
							int orderId= (Integer)JSONObject.parseObject(resp.data).get("orderid");
							gotoConfirmOrderActivity(orderId);
						}
						if(JSONObject.parseObject(resp.data).getInteger("status") == 3){
							//兑换失败
							String message = JSONObject.parseObject(resp.data).getString("message");
							ToastUtils.showAtCenter(GoodsDetailActivity.this,message,Toast.LENGTH_SHORT);
							gotoMoneyExchangeActivity();
						}
					}
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				dismissDialog();
				ToastUtils.showAtCenter(GoodsDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops pending status polls and the countdown timer from acting once the screen is gone.
		destroyed = true;
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads history and detail each time the screen comes back, for example from order
		// confirmation.
		refresh();
	}

	private void gotoConfirmOrderActivity(int orderId){
		// dialog is null if no queue request was ever made from this screen.
		if(dialog!=null){
			dismissDialog();
		}
		ToastUtils.showAtCenter(GoodsDetailActivity.this, "已扣减"+ goods.sale_price +"唇印，请确认订单~",Toast.LENGTH_LONG);
		Intent intent = new Intent(this,ConfirmOrderActivity2.class);
		// The order id is passed as a string under the extra key goods.
		intent.putExtra("goods",""+ orderId);
		startActivity(intent);
	}
	private void gotoMoneyExchangeActivity(){
		if(dialog!=null){
			dismissDialog();
		}
		GoodsDetailActivity.this.finish();
	}

	private void showDialog(){
		dialog = new GoodsWaitDialog(this,"努力排队中...",R.anim.goods_wait);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	private void dismissDialog(){
		dialog.dismiss();
	}

	/**
	 * Checks the product in order: buying not allowed (off shelf when status is "0", otherwise
	 * already exchanged), not yet started, out of stock, available. Only the already-exchanged and
	 * available cases leave the button clickable; tapping it when already exchanged shows a toast
	 * instead of the tip.
	 */
	public void setBtnState(GoodsBean goods){
		// Cleared first so only the branches that set it back to true leave it clickable.
		exchangeBtn.setClickable(false);
		//是否可兑换，0为不可兑换
		if(goods.is_allow_buy == 0){
			head.getReadybuy().setVisibility(View.GONE);

			if(goods.status.equals("0")){
				exchangeBtn.setText("已下架");
				exchangeBtn.setBackgroundResource(R.drawable.textview_framered2_gray);
				exchangeBtn.setClickable(false);
				return;
			}else{
				exchangeBtn.setText("已兑换");
				exchangeBtn.setBackgroundResource(R.drawable.textview_framered2_gray);
				exchangeBtn.setClickable(true);
				return;
			}

		}else if(goods.odstatus  == 0){  //商品未到兑换时间，显示即将开始，用户不可点击
			head.getReadybuy().setVisibility(View.VISIBLE);
			exchangeBtn.setBackgroundResource(R.drawable.textview_framered2_gray);
			exchangeBtn.setText("即将开始");
			// start_time arrives as a string and is compared with goods.now in the same unit,
			// which showTime treats as seconds.
			long start_time = Long.valueOf(goods.start_time);
			// 距开始不足12小时时显示倒计时
			if(start_time - goods.now < 12*3600 && start_time >= goods.now){
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				// Any earlier countdown is stopped before a new one starts, so only one timer
				// ticks.
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				if(timerTask != null){
					timerTask = null;
				}
				showTime(start_time-goods.now);
			}
		}else if(goods.storage <= 0){//库存为0
			head.getReadybuy().setVisibility(View.GONE);
			exchangeBtn.setText("抢光啦");
			exchangeBtn.setBackgroundResource(R.drawable.textview_framered2_gray);
		}else {//可以立即兑换
			head.getReadybuy().setVisibility(View.GONE);
			exchangeBtn.setBackgroundResource(R.drawable.textview_framered2);
			exchangeBtn.setClickable(true);
			exchangeBtn.setText("立即兑换");
		}
	}

	private void initData(){
		// The passed product supplies the id for the first requests; requestGoodsDetail later
		// replaces it with the server copy.
		goods = (GoodsBean) getIntent().getSerializableExtra(KEY_GOODS);
		adapter = new GoodsDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	private void refresh(){
		// action 0 makes the next history response replace the list instead of appending to it.
		exchangeBtn.setClickable(false);
		action = 0;
		requestExchangeHistory(1);
		requestGoodsDetail();
	}

	private void loadMore(){
		action =1;
		requestExchangeHistory(page + 1);
	}

	private void requestExchangeHistory(int pageNum){
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("pid", goods.id));
		params.add(new BasicNameValuePair("page", pageNum + ""));

		NetWorkManager.getInstance().request("https://www.shop.example/api2/order/index", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {

				// Stops the pull indicator before the rows are handled.
				listView.onRefreshComplete();

				// data must be a JSON array of history rows.
				List<GoodsDetailHistoryBean> result = JSONObject.parseArray(resp.data, GoodsDetailHistoryBean.class);

				if(action == 0){
					list.clear();
					page = 1;
				}else if(action == 1){
					page += 1;
				}

				list.addAll(result);
				if(!ListUtils.isEmpty(result)){
					adapter.notifyDataSetChanged();
				}

				// Removing and then adding keeps one copy of the footer at the bottom: foot when
				// pay_price is non-zero, footStander otherwise.
				if(goods.pay_price != 0){
					listView.getRefreshableView().removeFooterView(foot);
					listView.getRefreshableView().addFooterView(foot);
				}else{
					listView.getRefreshableView().removeFooterView(footStander);
					listView.getRefreshableView().addFooterView(footStander);
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				listView.onRefreshComplete();

				// Only the no-more-data message is handled. A refresh then empties the list, and
				// foot is shown whatever pay_price is; other failures change nothing.
				if (resp.getMsg().equalsIgnoreCase("没有更多数据")) {
					if (action == 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					listView.getRefreshableView().removeFooterView(foot);
					listView.getRefreshableView().addFooterView(foot);
				}
			}
		});

	}

	private void requestGoodsDetail(){
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("pid", goods.id));

		NetWorkManager.getInstance().request("https://www.shop.example/api2/product/ndetail", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				// The server copy replaces goods, so later clicks, polls and toasts use its id and
				// price.
				GoodsDetailActivity.this.goods = JSONObject.parseObject(resp.data, GoodsBean.class);
				// The header reads img_url, so it is filled from the first entry of img_urls when
				// there is one.
				if(GoodsDetailActivity.this.goods.img_urls!=null){
					if(GoodsDetailActivity.this.goods.img_urls.size()>0){
						GoodsDetailActivity.this.goods.img_url = GoodsDetailActivity.this.goods.img_urls.get(0).img_url;
					}
				}
				head.setGoodsBean(GoodsDetailActivity.this.goods);


				setBtnState(GoodsDetailActivity.this.goods);
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				ToastUtils.showAtCenter(GoodsDetailActivity.this,resp.getMsg(),Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 returning OK passes OK back to whoever opened this screen and closes it.
		if(resultCode == RESULT_OK && requestCode == 2){
			GoodsDetailActivity.this.setResult(RESULT_OK);
			GoodsDetailActivity.this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.xhc_title_left_btn:
				GoodsDetailActivity.this.finish();
				break;
			case R.id.cell_goods_detail_head_exchange_btn:
				// Clicks before goods is set do nothing; a product that cannot be bought shows a
				// toast; otherwise the confirmation tip opens.
				if(goods != null){
					if(goods.is_allow_buy == 0){
						ToastUtils.showAtCenter(this,"商品已兑换，请到兑换记录里查看~",Toast.LENGTH_SHORT);
						return;
					}
					showExchangeTip();

				}
				break;
		}
	}

	/**
	 * Splits mss seconds into day, hour, minute and second, e.g. 3725 gives 0, 1, 2, 5. It then
	 * ticks every 1000 ms, with the first tick one second later.
	 */
	public void showTime(long mss) {
		day = (int) (mss / (60 * 60 * 24));
		hour = (int) (mss - day * 60 * 60 * 24) / (60 * 60);
		minute = (int) (mss - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
		second = (int) (mss - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60);

		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs off the main thread, so it only posts message 1 to handler,
				// which changes the views.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
	}
	/**
	 * Created with the activity, so its messages and the delayed poll runnable run on the main
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					computeTime();
					DecimalFormat df = new DecimalFormat("00");
					// day is not shown; the 12-hour limit in setBtnState keeps it at 0.
					String txt = "即将开始 "+df.format(hour)+":"+df.format(minute)+":"+df.format(second);
					// Red colour starts at index 4, after the four-character label, and runs to
					// the end of the text.
					SpannableString spannableText = StringUtil.redColorString(getApplicationContext(),txt,4,txt.length());
					exchangeBtn.setText(spannableText);
					// At zero the product is reloaded, which runs setBtnState with the new state,
					// and the timer is stopped.
					if(hour<=0&&minute<=0&&second<=0) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//刷新
						refresh();

						if(timer!=null){
							timer.cancel();
							timer=null;
						}
						if(timerTask!=null){
							timerTask=null;
						}
					}
					break;
			}
		}
	};

	/**
	 * Steps the countdown back one second, borrowing from the next unit, e.g. 1:00:00 becomes
	 * 0:59:59.
	 */
	private void computeTime() {
		second--;
		if(second < 0) {

			minute--;
			second = 59;
			if (minute < 0) {
				minute = 59;
				hour--;
				if(hour < 0) {
					hour = 23;
					day--;
					if(day<0){
					}
				}
			}
		}

	}

}
