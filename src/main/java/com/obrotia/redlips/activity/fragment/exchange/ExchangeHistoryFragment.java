/*
 * Shows the user's exchange orders in a pull-to-refresh list that pages by the id of the last
 * loaded order, with an empty view and a contact entry. onActivityCreated wires the listeners,
 * creates the adapter over the shared list and triggers the first refresh. Pull-down calls refresh
 * and pull-up calls loadMore; each records its mode in action and then calls requestHistory. The
 * response callback reads action to decide whether to replace or append rows and how to move page,
 * so these two fields are state shared between a request and its callback.
 */
package com.obrotia.redlips.activity.fragment.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.ExchangeHistoryAdapter;
import com.obrotia.redlips.activity.exchange.LuckyDrawActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.ClickSpan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeHistoryFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	public static ExchangeHistoryFragment getInstance() {
		return new ExchangeHistoryFragment();
	}

	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private ExchangeHistoryAdapter adapter;
	private PullToRefreshListView mListView;
	/**
	 * 0 means the next response replaces the list and 1 means it appends. The callback reads it
	 * when the response arrives, so the most recent refresh or loadMore decides what happens to
	 * any pending response.
	 */
	private int action;
	/**
	 * Starts at 0, becomes 1 after a successful refresh and grows by 1 on each successful
	 * load-more. Before any success, loadMore passes 0 + 1 = 1, so requestHistory starts from the
	 * top.
	 */
	private int page;
	private View emptyView;
	private RelativeLayout contactContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_exchange_history,
				container, false);
		contactContainer = (RelativeLayout) inflate
				.findViewById(R.id.container_contact);
		mListView = (PullToRefreshListView) inflate
				.findViewById(R.id.activity_exchange_history_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		emptyView = inflate.findViewById(R.id.redlips_empty);
		TextView empty1 = (TextView) inflate.findViewById(R.id.empty1);
		TextView empty2 = (TextView) inflate.findViewById(R.id.empty2);

		empty1.setText("唇蜜,还没有兑换过礼品哦");
		empty2.setText("多去领红包吧");
		// Makes part of the second empty-view line clickable, and a tap on it goes to
		// gotoMoneyExchange.
		ViewUtil.clickiNotify(empty2, "去领红包", new ClickSpan.OnClickListener() {

			@Override
			public void onClick() {
				gotoMoneyExchange();
			}
		});
		return inflate;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListViewModeUtils.setPullToRefreshMode(mListView, getActivity());
		setListeners();
		initData();
		// refresh runs last because its callback calls adapter.notifyDataSetChanged, and initData
		// is where the adapter is created.
		refresh();
	}

	private void setListeners() {
		mListView.setOnRefreshListener(this);
		contactContainer.setOnClickListener(this);
	}

	private void initData() {
		adapter = new ExchangeHistoryAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	private void refresh() {
		action = 0;
		requestHistory(1);
	}

	private void loadMore() {
		action = 1;
		requestHistory(page + 1);
	}

	/**
	 * An argument of 1, or an empty list, sends order_id "0" to start from the top. Otherwise it pages by cursor
	 * and sends the id of the last loaded order.
	 */
	private void requestHistory(int action1) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (action1 == 1 || list.isEmpty()) {
			params.add(new BasicNameValuePair("order_id", "0"));
		} else {
			params.add(new BasicNameValuePair("order_id", getLastId()));
		}
		NetWorkManager.getInstance().request(
				"https://www.shop.example/api2/order/orders", params, HttpRequest.HttpMethod.GET,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						mListView.onRefreshComplete();
						List<OrderInfo> result = JSONObject.parseArray(
								resp.data, OrderInfo.class);
						// After a refresh (action 0) the old rows are dropped and page resets to
						// 1. After a load-more, page moves on, for example from 1 to 2.
						if (action == 0) {
							list.clear();
							page = 1;
						} else if (action == 1) {
							page++;
						}
						list.addAll(result);
						if (list.size() == 0) {
							mListView.setEmptyView(emptyView);
						}
						adapter.notifyDataSetChanged();
						// A no-more-data failure can switch pull-up off, and any successful
						// response turns both directions back on.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						mListView.onRefreshComplete();
						mListView.setEmptyView(emptyView);
						// A failure whose message equals the no-more-data text leaves only
						// pull-down enabled. If it came from a refresh, the old rows are cleared
						// as well. Other failures keep the current rows and mode, but in every
						// case the empty view is attached.
						if (resp.getMsg().equalsIgnoreCase("没有更多数据")) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							if (action == 0) {
								list.clear();
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	private String getLastId() {
		// Only reached when list is non-empty, because requestHistory checks first, so list.size()
		// - 1 is a valid index.
		return list.get(list.size() - 1).order_id;
	}

	private void gotoMoneyExchange() {
		// The lucky-draw screen opens only when the application holds a user; otherwise the tap
		// does nothing.
		if (BaseApplication.getInstance().getmUser() != null) {
			Intent intent = new Intent(getActivity(), LuckyDrawActivity.class);
			intent.putExtra("", false);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the click to NBSEventTrace before dispatching on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.container_contact:
			gotoTaHome();
			break;
		}
	}

	private void gotoTaHome() {
		// Picks the customer-service entry from the stored "serconfig_customer" value. An empty
		// value or "qiyu" runs initConfig and then startQiYuActivity; any other value only calls
		// initSobotConfig.
		String serconfigCustomer = SPUtil.getString(getContext(), "serconfig_customer", "");
		if (!TextUtils.isEmpty(serconfigCustomer)) {
			if ("qiyu".equals(serconfigCustomer)) {
				QiYuServiceUtils.initConfig(getContext());
				QiYuServiceUtils.startQiYuActivity(getContext(), "", "美妆客服");
			}else if("sobot".equals(serconfigCustomer)){
				QiYuServiceUtils.initSobotConfig();
			}else{
				QiYuServiceUtils.initSobotConfig();
			}
		} else {
			QiYuServiceUtils.initConfig(getContext());
			QiYuServiceUtils.startQiYuActivity(getContext(), "", "美妆客服");
		}
	}

}
