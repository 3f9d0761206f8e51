package com.obrotia.redlips.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.message.MessageListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Messages of one category (cid). Pull-down reloads from the start, and pull-up pages on from the
 * id of the last loaded message.
 */
public class MessageListActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private PullToRefreshListView refreshListView;
	private List<MessageListBean> list = new ArrayList<MessageListBean>();
	private MessageListAdapter adapter;
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private int mAction;
	int cid;
	public static final String CID = "cid";
	public static final int RECOMMEND_OFDAY = 1;
	public static final int SHOP_LEAD = 2;
	public static final int UPDATE = 3;
	public static final int ZAN = 6;
	public static final int LETTER_LIST = 7;
	public static final int SYSTEM_NOTIFICITON = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_recommend);
		bindView();
		initData();
		bindListener();
		refresh();
	}

	private void initData() {
		// The default 100 matches no case, so the title and unread counts stay untouched.
		cid = getIntent().getIntExtra(CID, 100);
		adapter = new MessageListAdapter(list, this, cid);
		refreshListView.getRefreshableView().setAdapter(adapter);
		MessageCount mc = BaseApplication.getMessageCount();
		// Opening a category removes its unread count from the total and then zeroes it. The
		// subtraction must come first, or nothing is removed.
		switch (cid) {
			case RECOMMEND_OFDAY:
				xhc_title.setText("每日推荐");
				mc.setCount(mc.getCount() - mc.getRecommendCount());
				mc.setRecommendCount(0);
				break;
			case SHOP_LEAD:
				xhc_title.setText("购物指南");
				mc.setCount(mc.getCount() - mc.getShopCount());
				mc.setShopCount(0);
				break;
			case UPDATE:
				xhc_title.setText("动态");
				mc.setCount(mc.getCount() - mc.getUpdateCount());
				mc.setUpdateCount(0);
				break;
			case ZAN:
				xhc_title.setText("赞");
				mc.setCount(mc.getCount() - mc.getZanCount());
				mc.setZanCount(0);
				break;
			case LETTER_LIST:
				xhc_title.setText("私信");
				mc.setCount(mc.getCount() - mc.getLetterCount());
				mc.setLetterCount(0);
				// Only private letters get a dedicated empty view.
				View empView = findViewById(R.id.nocontent_letter);
				refreshListView.setEmptyView(empView);
				break;
			case SYSTEM_NOTIFICITON:
				xhc_title.setText("系统通知");
				mc.setCount(mc.getCount() - mc.getSystemCount());
				mc.setSystemCount(0);
				break;
		}
	}

	private void bindView() {
		bindTitles();
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_recommend);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
	}

	private void bindListener() {
		refreshListView.setOnRefreshListener(this);
		xhc_leftBtn.setOnClickListener(this);
	}

	private void loadData() {
		List<BasicNameValuePair> params = new ArrayList<>();
		// Refresh asks from id 0, while load-more uses the last item's id as the cursor.
		if (mAction == API_REFRESH) {
			params.add(new BasicNameValuePair("id", 0 + ""));
		} else {
			params.add(new BasicNameValuePair("id", getLastVid() + ""));
		}
		params.add(new BasicNameValuePair("uid",
				BaseApplication.getApplication().getMainUser().getUid()));
		params.add(new BasicNameValuePair("type", cid + ""));

		NetWorkManager.getInstance().request("https://napi.shop.example/message/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean response) {
				refreshListView.onRefreshComplete();
				if (mAction == API_REFRESH) {
					// Old items are cleared only once the refresh answer arrives, so the list is
					// not blank while waiting. The check reads mAction at response time, not at
					// request time.
					list.clear();
				}
				if (!TextUtils.isEmpty(response.data)) {
					List<MessageListBean> msgList = JSON.parseArray(
							response.data, MessageListBean.class);
					list.addAll(msgList);
					// A page of fewer than 20 is taken as the last one and pull-up is turned off.
					// Example: 15 items leaves only pull-down, and a full 20 re-enables both.
					if (msgList.size() < 20) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					if (!ListUtils.isEmpty(msgList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(ErrorRespBean response) {
				refreshListView.onRefreshComplete();
			}
		});
	}

	private long getLastVid() {
		if (list != null && list.size() > 0) {
			return list.get(list.size() - 1).getId();
		} else {
			// An empty list yields 0, so load-more then asks for the same start as a refresh.
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xhc_title_left_btn:
				MessageListActivity.this.finish();
				break;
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
		loadMore();
	}
}
