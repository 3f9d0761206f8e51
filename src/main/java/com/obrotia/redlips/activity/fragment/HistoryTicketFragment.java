/*
 * Shows a paged list of invalid coupons with pull-down refresh and pull-up load-more. Both
 * gestures go through loadTickets, which pages by a cursor: the c_id of the last loaded row, sent
 * as last_id. An empty cursor means the first page, whose response replaces the list instead of
 * extending it. The response also switches the error view, the empty view and the pull mode.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.HistoryTicketsAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryTicketFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Context context;

	private PullToRefreshListView refreshListView;

	/**
	 * The adapter holds this same list, so rows are changed here and then shown with
	 * notifyDataSetChanged.
	 */
	private List<CouponsBean> list = new ArrayList<>();

	private HistoryTicketsAdapter adapter;
	/**
	 * Paging cursor; empty means the next response is a first page.
	 */
	private String currentLastId = "";

	private View emptyView;
	private NetworkErrorLayout networkErrorLayout;

	public static HistoryTicketFragment getFragment() {
		return new HistoryTicketFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		// Built once per fragment instance. onCreateView resets the cursor, so a recreated view
		// reloads from the first page.
		adapter = new HistoryTicketsAdapter(list, context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_history_ticket, container, false);

		init(rootView);
		currentLastId = "";
		loadTickets();
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);

		return rootView;
	}

	private void init(View rootView) {
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView_ticket);
		emptyView = rootView.findViewById(R.id.noAvailable);
		// BOTH enables pull-down and pull-up; an empty page later narrows this to pull-down only.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		networkErrorLayout = (NetworkErrorLayout) rootView.findViewById(R.id.network_error_layout);
		networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
			@Override
			public void netErrorRefresh() {
				HistoryTicketFragment.this.refresh();
			}
		});
	}

	/**
	 * 加载券
	 */
	private void loadTickets() {
		StringBuilder sb = new StringBuilder("https://api.store.example/coupons/invalid/list");
		if (!TextUtils.isEmpty(currentLastId)) {
			// For example, a cursor of "57" requests .../coupons/invalid/list?last_id=57.
			sb.append("?last_id=" + currentLastId);
		}
		String url = sb.toString();
		NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean successRespBean) {
						networkErrorLayout.setVisibility(View.GONE);
						refreshListView.onRefreshComplete();
						// Rows are cleared only once the first-page response arrives, so the old
						// rows stay visible while it loads.
						if (TextUtils.isEmpty(currentLastId)) {
							list.clear();
						}
						// data is parsed as a JSON array of CouponsBean; a null or empty result
						// ends paging.
						List<CouponsBean> beanList = JSON.parseArray(successRespBean.data, CouponsBean.class);
						if (!ListUtils.isEmpty(beanList)) {
							list.addAll(beanList);
						} else {
							// The toast appears only on load-more; an empty first page shows the
							// empty view instead.
							if (!TextUtils.isEmpty(currentLastId) && getActivity() != null) {
								ToastUtils.showAtCenter(getActivity(), "没有更多数据啦~");
							}
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// With no rows at all, the list is replaced by the empty view.
						if (list.size() == 0) {
							refreshListView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(ErrorRespBean errorRespBean) {
						// Stops the pull spinner and keeps the current rows under the error
						// layout.
						refreshListView.onRefreshComplete();
						networkErrorLayout.setVisibility(View.VISIBLE);
					}
				});
	}

	private void refresh() {
		currentLastId = "";
		// Restores pull-up, which an earlier empty page may have turned off.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadTickets();
	}

	private void loadMore() {

		if (ListUtils.isEmpty(list)) {
			currentLastId = "";
		} else {
			// Uses the last row's c_id as the cursor; with no rows it falls back to a first-page
			// load.
			currentLastId = list.get(list.size() - 1).c_id;
		}
		loadTickets();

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
