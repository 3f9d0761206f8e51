/*
 * Red-packet screen made of a LuckyDrawHeadCell header and a SimpleCalendar, under a money-style
 * title bar whose right button opens RedBagRuleActivity. On create it reads the share title and
 * the from-home flag from the intent, and wires up the views and listeners. It then fetches the
 * calendar data for the current month, and choosing another month in the calendar triggers the
 * same fetch for that month. Each successful response that is a JSON object is parsed into a
 * CalendarBean and passed to the calendar to mark days.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CalendarBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.LuckyDrawHeadCell;
import com.obrotia.redlips.view.SimpleCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 拆红包
 * 
 */
public class LuckyDrawActivity extends CheckLoginActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,
		LuckyDrawHeadCell.OnLuckyDrawListener {

	public static final String KEY_FROM_HOME = "";

	private LuckyDrawHeadCell head;
	private String share;
	/**
	 * These hold the money_title views, which bindViews looks up after calling bindTitles; onClick
	 * matches their ids.
	 */
	private ImageView xhc_leftBtn;
	private TextView xhc_rightBtn;
	private TextView xhc_title;
	private SimpleCalendar calendar;
	private int page = 1;
	private int action;
	private Date date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_draw);

		share = getIntent().getStringExtra("title");

		// bindViews must come first, because setListeners and initData use head and the callback
		// of loadRelips uses calendar.
		bindViews();
		setListeners();
		initData();
		date=new Date();
		// The yyyy-MM pattern gives the year-dash-month form that loadRelips splits.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		String datestr=sdf.format(date);
		
		loadRelips(datestr);

	}

	private void bindViews() {
		bindTitles();
		xhc_leftBtn = (ImageView) findViewById(R.id.money_title_left_btn);
		xhc_rightBtn = (TextView) findViewById(R.id.money_title_right_btn);
		xhc_title = (TextView) findViewById(R.id.money_title_title);
		xhc_title.setText("拆红包");
		head = (LuckyDrawHeadCell) findViewById(R.id.activity_lucky_draw_head);
		head.setShareTitle(share);
		xhc_rightBtn.setTypeface(LtTextView.LT_BOLD);
		calendar = (SimpleCalendar) findViewById(R.id.activity_lucky_draw_calendar);
		calendar.setOnDateListener(new SimpleCalendar.OnDateListener() {

			@Override
			public void passDate(String date) {
				loadRelips(date);
			}
		});
	}

	private void setListeners() {
		xhc_leftBtn.setOnClickListener(this);
		head.setOnLuckyDrawListener(this);
		xhc_rightBtn.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// Copies the boolean extra into the header, defaulting to false when it is absent.
		head.isFromHome = intent.getBooleanExtra(KEY_FROM_HOME, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.money_title_left_btn:
			finish();
			break;
		case R.id.money_title_right_btn:
			gotoProtocol();
			break;
		default:
			break;
		}
	}

	private void gotoProtocol() {
		Intent intent = new Intent(LuckyDrawActivity.this,
				RedBagRuleActivity.class);
		startActivity(intent);
	}

	@Override
	public void onLuckyDraw() {
	}

	private void loadRelips(String date) { // 加载指定月份(yyyy-MM)的日历数据
		// The string must contain a dash: the part before it is sent as year and the part after it
		// as month, with any leading zero kept as written.
		String[] info = date.split("-");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("year", info[0]));
		params.add(new BasicNameValuePair("month", info[1]));
		NetWorkManager.getInstance().request(
				"https://www.app-host.example/api2/nred/calandar", params,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						// Only a JSON object response updates the calendar; other shapes and
						// failures leave it unchanged.
						if (JSONObject.parse(resp.data) instanceof JSONObject) {
							CalendarBean bean = JSONObject.parseObject(resp.data,
									CalendarBean.class);
							calendar.setsSignedDays(bean);
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {

					}
				});

	}

}
