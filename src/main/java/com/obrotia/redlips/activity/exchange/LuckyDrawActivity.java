/*
 * Shows a sign-in calendar under a header cell and loads one month of sign-in data at a time.
 * onCreate asks for the current month, and each date the calendar passes back asks for that month.
 * A successful response marks the signed days, stores the count and today's times on the app-wide
 * user object, and gives the header its title and, when present, share data. Failures are ignored.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CalendarBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.LuckyDrawHeadCell;
import com.obrotia.redlips.view.SimpleCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 抽奖活动
 */
public class LuckyDrawActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

	public static final String KEY_FROM_HOME = "";

	private ImageView xhc_leftBtn;
	private TextView xhc_rightBtn;
	private TextView xhc_title;

	private SimpleCalendar calendar;
	private LuckyDrawHeadCell head;


	private Date date;
	/**
	 * Last month of data received; replaced on each successful load.
	 */
	CalendarBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_draw);

		bindViews();
		setListeners();
		initData();
		// 加载当月签到数据
		date=new Date();
		// yyyy-MM gives the two dash-separated parts that loadRelips splits into year and month.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM");
		loadRelips(sdf.format(date));


	}

	private void bindViews(){
		xhc_leftBtn = (ImageView) findViewById(R.id.money_title_left_btn);
		xhc_rightBtn = (TextView) findViewById(R.id.money_title_right_btn);
		xhc_title = (TextView) findViewById(R.id.money_title_title);

		xhc_title.setText("拆红包");

		head = (LuckyDrawHeadCell) findViewById(R.id.activity_lucky_draw_head);
		calendar = (SimpleCalendar) findViewById(R.id.activity_lucky_draw_calendar);
		calendar.setOnDateListener(new SimpleCalendar.OnDateListener() {
			@Override
			public void passDate(String date) {
				// The calendar's string must have the same year-month form as the first request.
				loadRelips(date);
			}
		});
	}

	private void setListeners(){
		xhc_leftBtn.setOnClickListener(this);
		xhc_rightBtn.setOnClickListener(this);
	}

	private void initData(){
		// Defaults to false when the intent has no such extra.
		head.isFromHome = getIntent().getBooleanExtra(KEY_FROM_HOME,false);

	}

	/**
	 * No list is refreshed on this screen; both pull callbacks are empty.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.money_title_left_btn:{
				LuckyDrawActivity.this.finish();
			}break;
			case R.id.money_title_right_btn:{
				gotoProtocol();
			}break;
		}
	}

	/**
	 * Sends the part before the first dash as year and the next part as month; a string without a
	 * dash fails at ss[1].
	 */
	private void loadRelips(String s){
		String[] ss = s.split("-");
		List<NameValuePair> params = new ArrayList<>();
		 params.add(new BasicNameValuePair("year",ss[0]));
		 params.add(new BasicNameValuePair("month",ss[1]));
		NetWorkManager.getInstance().request("https://napi.shop.example/lipstick/signInInfo", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {

				// Null data leaves the calendar, user and header as they were.
				if (resp.data != null) {
					bean = JSONObject.parseObject(resp.data, CalendarBean.class);
					calendar.setsSignedDays(bean);
					// Overwrites the user's red balance, as a string, and redbag count; the
					// exchange tip in the goods detail screen reads red.
					BaseApplication.getInstance().getmUser().red = bean.getCount() + "";
					BaseApplication.getInstance().getmUser().redbagCount = bean.getTodayTimes();
					head.initData(bean.getTitle());

					if (bean.share_info != null)
						head.setShareEntity(bean.share_info);
				}

			}

			// Failures show nothing and leave the screen unchanged.
			@Override
			public void onFailure(ErrorRespBean resp) {
			}
		});
	}

	private void gotoProtocol(){
		Intent intent = new Intent(this,RedBagRuleActivity.class);
		startActivity(intent);
	}


}
