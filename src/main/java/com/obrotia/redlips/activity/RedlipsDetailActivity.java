/*
 * Shows a paged, pull-to-refresh list of RedlipsDetail records fetched from the detail endpoint,
 * with a styled empty view. onCreate creates the adapter over list, wires views and listeners,
 * then calls refresh. Pulling down calls refresh and pulling up calls loadMore; each sets mAction
 * before calling loadRedlips, whose success callback reads mAction to decide between clearing the
 * list and advancing page. Paging uses the time field of the last loaded record as a cursor, not a
 * page number, and a footer view marks the last page.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.RedlipsDetailAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.RedlipsDetail;
import com.obrotia.redlips.data.RedlipsDetailBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedlipsDetailActivity extends CheckLoginActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Values for mAction; the success callback compares against them to choose between replacing
	 * and appending the list.
	 */
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private static final int API_ERROR = 2;

	private LinearLayout detailHeader;
	private PullToRefreshListView refreshListView;
	/**
	 * Mutated in place by the response callbacks, which then call adapter.notifyDataSetChanged.
	 */
	private ArrayList<RedlipsDetail> list = new ArrayList<RedlipsDetail>();
	private RedlipsDetailAdapter adapter;
	/**
	 * Number of pages loaded, starting at 1 and raised only by a successful load-more response;
	 * loadRedlips only checks whether its argument is 1.
	 */
	private int page = 1;
	/**
	 * Inflated once in bindView and added to the ListView footer when the server signals the end
	 * of the data.
	 */
	View footerView;
	/**
	 * Set by refresh or loadMore just before a request and read later in the success callback, so
	 * a second request started before the first answers overwrites it.
	 */
	private int mAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redlipsdetail);
		adapter = new RedlipsDetailAdapter(list, RedlipsDetailActivity.this);
		bindView();
		bindListener();
		assignListView();
		refresh();
	}

	private void bindView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.redlipsList);

		ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
		bindTitles();
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_title.setText("明细");
		xhc_title.setTypeface(LtTextView.LT_BOLD);

		// Inflated with a null parent, so it is not attached here; loadRedlips adds it when
		// needed.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_view_redlips, null);

	}

	private void bindListener() {
		refreshListView.setOnRefreshListener(this);
		xhc_leftBtn.setOnClickListener(this);
	}

	private void assignListView() {
		refreshListView.setAdapter(adapter);
		bindEmptyView();

	}

	private void bindEmptyView() {
		View emptyView = findViewById(R.id.empty);

		SpannableString ss = new SpannableString("小主，领取第一个红包，\n开始你的点滴记录");
		// Bolds the characters at indices 3 through 9 of the message, since the end index 10 is
		// exclusive.
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		((TextView) emptyView).setText(ss);
		refreshListView.setEmptyView(emptyView);
		// A tap on the empty view is handled in onClick under R.id.empty.
		emptyView.setOnClickListener(this);
	}

	/**
	 * The page argument only picks the cursor: page 1 sends time=0 for the newest records, and any
	 * other value sends the time of the last loaded record, so loadMore continues after what is
	 * already shown.
	 */
	private void loadRedlips(final int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (page != 1) {
			params.add(new BasicNameValuePair("time", getLastVid() + ""));
		}else {
			params.add(new BasicNameValuePair("time", "0"));
		}
		NetWorkManager.getInstance().request("https://api.app-host.example/api2/nred/detail", params, new NetWorkManager.OnRequestListener() {

			@Override
			public void onSuccess(SuccessRespBean resp) {

				// The pull animation is stopped before parsing, whether or not the body turns out
				// to be usable.
				refreshListView.onRefreshComplete();
				Object object = JSONObject.parse(resp.data);
				// Only a JSON object body changes the list; any other body still reaches
				// notifyDataSetChanged with the list untouched.
				if (object instanceof JSONObject) {

					if (mAction == API_REFRESH) {
						list.clear();
					} else if (mAction == API_LOADMORE) {
						RedlipsDetailActivity.this.page++;
					}
					RedlipsDetailBean bean = JSONObject.parseObject(resp.data,
							RedlipsDetailBean.class);
					List<RedlipsDetail> itemList = bean.details;
					// A page of 1 to 19 items is taken as the last one. For example, 12 items
					// switch to PULL_FROM_START, which turns off pull-up, and show the footer,
					// while exactly 20 or 0 items keep both directions and drop the footer.
					if (itemList.size()<20 && itemList.size()>0) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
						((ListView) refreshListView.getRefreshableView()).addFooterView(
								footerView);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
					}
					
					list.addAll(itemList);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				refreshListView.onRefreshComplete();
				// Error code 1003 with rows already shown is handled like reaching the end, so the
				// footer is shown; other failures only stop the spinner.
				if (list.size() > 0 && resp.getCode().equalsIgnoreCase("1003")) {
					((ListView) refreshListView.getRefreshableView()).removeFooterView(footerView);
					((ListView) refreshListView.getRefreshableView()).addFooterView(
							footerView);
				}
			}
		});
	}

	/**
	 * Scans from the end for the last RedlipsDetail and returns its time as the paging cursor, or
	 * 0 when the list is empty.
	 */
	private long getLastVid() {
		long vid = 0;
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Object o = list.get(i);
				if (o instanceof RedlipsDetail) {
					vid = ((RedlipsDetail) o).time;
					break;
				}
			}
		}
		return vid;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	/**
	 * 重新加载
	 */
	public void refresh() {
		mAction = API_REFRESH;
		loadRedlips(1);
	}

	public void loadMore() {
		mAction = API_LOADMORE;
		// The value passed only needs to differ from 1; page itself advances in the success
		// callback.
		loadRedlips(page + 1);
	}

	private void gotoMoneyExchange() {
		// Nothing happens when BaseApplication has no current user.
		if (BaseApplication.getInstance().getmUser() != null) {
			Intent intent = new Intent(this, LuckyDrawActivity.class);
			intent.putExtra("", false);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// The click is reported to NBSEventTrace before being dispatched on the view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.xhc_title_left_btn: {
			finish();
		}
			break;
		case R.id.empty: {
			// gotoMoneyExchange runs only when isLogin returns true.
			if (isLogin()) {
				gotoMoneyExchange();
			}
		}
			break;

		default:
			break;
		}
	}
}
