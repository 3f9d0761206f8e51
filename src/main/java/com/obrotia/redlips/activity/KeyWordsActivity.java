/*
 * Shows a pull-to-refresh list of videos for one user tag and pages through the server's results.
 * The tag arrives in the intent as a VideoTagBean under "tags". Pulling down calls refresh, which
 * fetches page 1, and pulling up calls loadMore, which fetches the page after page; both record
 * the kind of request in mAction before calling loadData. The success callback reads mAction to
 * decide whether to clear the list or advance page, and appends the results to the list shared
 * with ChannelHangAdapter. It then sets the pull mode so that pulling up is offered only while
 * full pages keep arriving.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.ChannelHangAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KeyWordsActivity extends CheckLoginActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	public static final String KEY_TAG_NAME = "keyWords";

	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private static final int API_ERROR = 2;

	private ImageView backImageView;
	private TextView textViewName;
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ImageView backToTop;
	/**
	 * Kind of the latest request, one of the API_ constants. It starts at 0, which equals
	 * API_REFRESH, so the first load from onCreate is handled as a refresh.
	 */
	private int mAction;
	private List<VideoBean> list = new ArrayList<VideoBean>();
	/**
	 * Last page number that loaded successfully; only the success callback changes it.
	 */
	private int page = 1;
	private ChannelHangAdapter adapter;
	private VideoTagBean tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_key_words);

		backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
		backImageView.setOnClickListener(this);

		// The intent must carry the tag under "tags": its name becomes the screen title and its id
		// is sent as vid in every request.
		tags = (VideoTagBean) getIntent().getSerializableExtra("tags");
		String name = tags.getName();
		textViewName = (TextView) findViewById(R.id.xhc_title_title);
		textViewName.setTextColor(getResources().getColor(R.color.black));
		textViewName.setText(name);

		findViewById(R.id.xhc_title_right_btn).setVisibility(View.INVISIBLE);

		findViewById(R.id.actionbar_establish_channel).setBackgroundColor(
				getResources().getColor(android.R.color.white));

		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_keywords);
		listView = refreshListView.getRefreshableView();
		backToTop = (ImageView) findViewById(R.id.imageView_backto_top);
		adapter = new ChannelHangAdapter(list, this, true, false, false, true,
				false, listView, backToTop);
		ListViewModeUtils.setPullToRefreshMode(refreshListView,
				getApplicationContext());
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// First load of page 1. mAction is still API_REFRESH here, so on success page is reset to
		// 1 and the still-empty list is cleared.
		loadData(page);
	}

	private void loadData(final int pageIndex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("vid", tags.getId()));
		params.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
		NetWorkManager.getInstance().request(
				"https://www.app-host.example/api/video/get_videos_by_usertag",
				params, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
							// A refresh replaces the list: page goes back to 1 and old items are
							// dropped before the new ones are appended.
							if (mAction == API_REFRESH) {
								page = 1;
								list.clear();
							}
							if (mAction == API_LOADMORE) {
								// page advances only after a load-more succeeds, so a failed
								// pull-up asks for the same page again next time.
								page++;
							}
							if (mAction == API_ERROR) {
							}
							// Items are appended only when the payload parses as a JSON array; any
							// other shape leaves the list and the pull mode unchanged.
							if (JSONObject.parse(resp.data) instanceof JSONArray) {
								List<VideoBean> channelBeans = JSONObject
										.parseArray(resp.data, VideoBean.class);
								list.addAll(channelBeans);
								// fewer than a full page means there is nothing more to load
								if (channelBeans.size() < 20) {
									// For example, 12 items leave only pull-down enabled, while 20
									// items keep pull-up open for the next page.
									refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
							// Code 1003 on a page after the first turns off pull-up; on page 1 the
							// mode is left as it is.
							if (resp.getCode().equalsIgnoreCase("1003")) {
								if (pageIndex != 1) {
									refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
							}
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	public void refresh() {
		mAction = API_REFRESH;
		loadData(1);
	}

	public void loadMore() {
		mAction = API_LOADMORE;
		// Requests the page after the last successful one, e.g. page 3 when page is 2.
		loadData(page + 1);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);

		super.onClick(view);
		// After the superclass has handled the click, the title bar's left button closes the
		// screen.
		if (view.getId() == R.id.xhc_title_left_btn) {
			finish();
		}
	}

	@Override
	protected void freshUIIfNeccessery() {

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
