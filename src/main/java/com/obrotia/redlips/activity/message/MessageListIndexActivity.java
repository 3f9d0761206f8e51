/*
 * Shows the logged-in user's message categories, loaded from the server, and opens a different
 * screen depending on which category is tapped. Every load goes through refresh(), which is called
 * on each resume, on pull-down and when the refresh broadcast arrives. refresh() sets mAction and
 * then calls loadData, whose success callback reads mAction to decide whether to clear the list
 * first. The adapter holds the same list instance, so the list is changed in place and then
 * notifyDataSetChanged is called. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.obrotia.redlips.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.message.MessageIndexAdapter;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageListIndexActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageView message_leftBtn;
	private TextView message_rightBtn;
	private TextView message_title;
	/**
	 * Shared by reference with MessageIndexAdapter, so clearing or appending here and then
	 * notifying the adapter is what changes the rows on screen.
	 */
	private ArrayList<IndexsBean> list = new ArrayList<IndexsBean>();
	private PullToRefreshListView refreshListView;
	private MessageIndexAdapter adapter;
	private View emptyView;
	/**
	 * Holds either API_REFRESH or API_LOADMORE and is read in the success callback: refresh
	 * replaces the old entries, while load-more appends to them.
	 */
	private int mAction;
	/**
	 * Sent to the fans screen as the "ismessage" extra.
	 */
	private boolean isMessage = true;
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		registerMessageReceiver();
		// bindView must run before initData, which uses refreshListView and emptyView. initData
		// also creates the adapter that onResume relies on.
		bindView();
		initData();
		bindListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		mAction = API_REFRESH;
		// With no logged-in user, the list is emptied so earlier categories are not left showing,
		// and the empty view appears instead.
		if (BaseApplication.getInstance().getmUser() == null) {
			list.clear();
			adapter.notifyDataSetChanged();
		} else {
			refresh();
		}

	}

	private void bindTitle() {
		message_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		message_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
		message_title = (TextView) findViewById(R.id.xhc_title_title);
		message_rightBtn.setVisibility(View.INVISIBLE);
		message_title.setText("消息");
		message_title.setTypeface(LtTextView.LT_BOLD);
		message_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				finish();
			}
		});
	}

	private void bindView() {
		bindTitle();
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_info);
		emptyView = findViewById(R.id.nocontent_remark);
	}

	private void initData() {
		adapter = new MessageIndexAdapter(list, this);
		refreshListView.setAdapter(adapter);
		refreshListView.getRefreshableView().setEmptyView(emptyView);
		// Only pull-down is enabled here. The pull-up callback just ends the indicator.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(refreshListView,this);

	}

	private void bindListener() {
		refreshListView.getRefreshableView().setOnItemClickListener(this);
	}

	/**
	 * 消息列表页面数据源是 /message/type/list 请求参数 uid
	 */
	private void loadData() {
		// The guard still ends the refresh indicator, so a pull gesture made while logged out does
		// not keep spinning.
		if (BaseApplication.getApplation().getmUser() == null) {
			refreshListView.onRefreshComplete();
			return;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", BaseApplication
				.getApplation().getmUser()
				.getUid()));
		NetWorkManager.getInstance().request("https://napi.app.example/message/type/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				refreshListView.onRefreshComplete();
				// Example: with 2 entries shown and a response of 3, a refresh leaves 3 entries
				// and a load-more leaves 5.
				if (mAction == API_REFRESH) {
					list.clear();
				}
				// On an empty body, a refresh leaves the list cleared, so the empty view is shown.
				if (!TextUtils.isEmpty(resp.data)){
					List<IndexsBean> indexsBeans = JSONObject.parseArray(resp.data,IndexsBean.class);
					list.addAll(indexsBeans);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				// Failure only stops the indicator and keeps whatever entries are already listed.
				refreshListView.onRefreshComplete();
			}
		});
	}

	private void gotoFansActivity() {
		Intent intent = new Intent(this, PersonalFansActivity.class);
		intent.putExtra("fans", "粉丝");
		intent.putExtra("user_id", BaseApplication
				.getApplation().getmUser()
				.getUid());
		intent.putExtra("ismessage", isMessage);

		startActivity(intent);
	}

	private void gotoRemarkActivity() {
		Intent intent = new Intent(this, MessageRemarkActivity.class);
		startActivity(intent);
	}

	private void gotoMessageListActivity(int cid) {
		Intent intent = new Intent(this, MessageListActivity.class);
		intent.putExtra("cid", cid);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's item id is used as the index into list, and the switch is on the category
		// id of that entry. Example: a tapped entry with category id 7 opens MessageListActivity
		// with cid 7, while ids 4 and 5 open the fans and remark screens.
		switch (list.get((int) id).id) {
		case 4:
			gotoFansActivity();
			break;
		case 5:
			gotoRemarkActivity();
			break;

		default:
			gotoMessageListActivity(list.get((int) id).id);
		}
	}

	public void refresh() {
		mAction = API_REFRESH;
		loadData();
	}

	public void loadMore() {
		mAction = API_LOADMORE;
		loadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No paging is done, so the pull-up gesture is closed immediately.
		refreshListView.onRefreshComplete();
	}


    private BroadcastReceiver messageRefreshReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast takes the same path as a pull-down, reloading and replacing the
            // list.
            if (intent.getAction().equals("com.obrotia.redlip.refreshMsg")) {
                refresh();
            }
        }
    };

    /**
     * 注册消息刷新广播，收到后调用refresh()
     */
    public void registerMessageReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.obrotia.redlip.refreshMsg");
        //注册广播
        registerReceiver(messageRefreshReceiver, myIntentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(messageRefreshReceiver);
    }

}
