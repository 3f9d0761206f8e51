/*
 * Lists channels page by page and switches between two server lists with the new and hot buttons.
 * Refresh and loadMore record the kind of request in mAction and call loadData with page 1 or the
 * next page. The shared callback reads mAction to reset or advance the page counter, appends the
 * parsed items and sets the pull mode, turning pull-up off when a page has fewer than 20 items.
 * Both buttons stay unclickable while a request is in flight and are re-enabled in either
 * callback. isNew true requests get_tags_update and false requests get_tags_new.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.AllChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.channelbean.allchannelbean.AllChannelBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AllChannelActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private AllChannelAdapter allChannelAdapter;
	private List<AllChannelBean> list = new ArrayList<AllChannelBean>();
	private Button newBtn,hotBtn;
	private ImageView backTextView;
	private TextView esbTextView;
	private PullToRefreshListView refreshListView;
	/**
	 * Kind of the last request started, read by the callback; it starts at 0 (API_REFRESH), so the
	 * first load from onCreate takes the reset branch.
	 */
	private int mAction;
	/**
	 * Last page loaded successfully; it only changes inside the success callback.
	 */
	private int page = 1;
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private static final int API_ERROR = 2;
	private boolean isNew = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_channel);
		backTextView = (ImageView) findViewById(R.id.all_channel_back);
		esbTextView = (TextView) findViewById(R.id.all_channel_next);
		backTextView.setOnClickListener(this);
		esbTextView.setVisibility(View.INVISIBLE);
		newBtn = (Button) findViewById(R.id.all_channel_new);
		newBtn.setSelected(true);
		hotBtn = (Button) findViewById(R.id.all_channel_hot);
		newBtn.setOnClickListener(this);
		hotBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_all_channel);
		allChannelAdapter = new AllChannelAdapter(list, this);
		refreshListView.setAdapter(allChannelAdapter);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		// 设置listview上拉刷新样式和字体
		ListViewModeUtils.setPullToRefreshMode(refreshListView,
				getApplicationContext());
		loadData(page);
	}

	/**
	 * The parameter shadows the field, so the callback writes the field through
	 * AllChannelActivity.this.page while onFailure's page check reads the requested page.
	 */
	private void loadData(final int page) {
		// Blocking both buttons stops a switch of list type while this request is still pending.
		newBtn.setClickable(false);
		hotBtn.setClickable(false);
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("page", page + ""));
		NetWorkManager.getInstance().request(
				isNew ? "https://api.shop.example/api/tags/get_tags_update"
						: "https://api.shop.example/api/tags/get_tags_new", params1,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (null != refreshListView) {
							refreshListView.onRefreshComplete();
							// Example: with page 3, loadMore requests page 4 and success sets page
							// to 4; a refresh resets it to 1 and clears the old items first.
							if (mAction == API_REFRESH) {
								AllChannelActivity.this.page = 1;
								list.clear();
								allChannelAdapter.notifyDataSetChanged();
							} else if (mAction == API_LOADMORE) {
								AllChannelActivity.this.page++;
							}
							allChannelAdapter.isNew = isNew;
							// The data is parsed once to check its shape; if it is not a JSON
							// array nothing is appended, but the buttons are still re-enabled
							// below.
							Object obj = JSONObject.parse(resp.data);
							if (obj instanceof JSONArray) {
								List<AllChannelBean> list1 = JSONObject
										.parseArray(resp.data,
												AllChannelBean.class);
								list.addAll(list1);
								allChannelAdapter.notifyDataSetChanged();
								// Example: a page of 12 items leaves only pull-down, so no further
								// page is asked for; exactly 20 keeps pull-up enabled.
								if(list1.size()<20){
									refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}
							newBtn.setClickable(true);
							hotBtn.setClickable(true);
							newBtn.setSelected(isNew);
							hotBtn.setSelected(isNew ? false:true);
						}
					}

					@Override
					public void onFailure(ErrorRespBean error) {
						if (null != refreshListView) {
							refreshListView.onRefreshComplete();
							newBtn.setClickable(true);
							hotBtn.setClickable(true);
							// Only this specific code on a page after the first shows the server
							// message and turns pull-up off; other failures just end the refresh.
							if (error.getCode()
									.equalsIgnoreCase("没有更多数据") && page != 1) {
								Toast.makeText(AllChannelActivity.this,
										error.getMsg(), Toast.LENGTH_LONG)
										.show();
								refreshListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.all_channel_back:
			finish();
			break;
		case R.id.all_channel_new:
			// Changing the list type reloads from page 1 with the list cleared on success.
			isNew = true;
			Refresh();
			break;
		case R.id.all_channel_hot:
			isNew=false;
			Refresh();
			break;
		case R.id.all_channel_next:
			gotoCreateChannel();
			break;
		default:
			break;
		}
	}

	private void gotoCreateChannel() {
		
		Toast.makeText(AllChannelActivity.this, "该功能正在开发", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	public void Refresh() {
		mAction = API_REFRESH;
		loadData(1);
	}

	public void loadMore() {
		mAction = API_LOADMORE;
		// The field is not advanced here, so a failed load-more asks for the same page again next
		// time.
		loadData(page + 1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
