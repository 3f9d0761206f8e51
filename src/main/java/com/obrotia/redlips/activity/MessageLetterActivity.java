package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.adapter.MessageLetterAdapterNew;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Private letter list, paged by the id of the last loaded letter. It reloads from the first page
 * on create, on every resume and from freshUIIfNeccessery.
 */
public class MessageLetterActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private MessageLetterAdapterNew adapter;
	private int mAction;
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private static final int API_ERROR = 2;

	private PullToRefreshListView refreshListView;
	private List<MessageDetailBean> list = new ArrayList<MessageDetailBean>();
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_letter);

		bindView();
		bindTitles();
		initView();
		refresh();
	}

	private void bindView() {

		adapter = new MessageLetterAdapterNew(list,this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.message_letter_listview);

		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置是否允许上拉或者下啦,默认是允许下啦
		// The second setMode wins, so both pull directions start enabled until the first response
		// narrows them.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置是否允许上拉或者下啦,默认是允许下啦
		ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setAdapter(adapter);
		View view = findViewById(R.id.nocontent_letter);
		refreshListView.setEmptyView(view);
	}

	private void initView(){
		xhc_title.setText("私信");
		xhc_title.setTypeface(LtTextView.LT_BOLD);
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_leftBtn.setOnClickListener(this);
	}

	private void loadData(final int pageNum) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The first page is requested with id 0; later pages use the id of the last letter
		// currently in the list.
		if (pageNum == 1) {
			params.add(new BasicNameValuePair("id", "0"));
		} else {
			params.add(new BasicNameValuePair("id", getLastVid() + ""));
		}
		NetWorkManager.getInstance().request("https://www.app-backend.example/api2/message/gletters", null , new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				refreshListView.onRefreshComplete();
				if (mAction == API_REFRESH) {
					list.clear();
				}
				if (mAction == API_LOADMORE) {
					page++;
				}
				if (mAction == API_ERROR) {

				}
				if (JSON.parse(resp.data) instanceof JSONObject) {
					MessageRecommendBeanNew recommendBean = JSONObject.parseObject(resp.data, MessageRecommendBeanNew.class);
					List<MessageDetailBean> detailBeans = recommendBean.details;
					list.addAll(detailBeans);

					// A batch shorter than 20 is treated as the last page, so pull-up stays off
					// until a later refresh returns a full batch of 20.
					if (detailBeans.size() < 20) {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.xhc_title_left_btn:
				finish();
				break;

		}
	}

	/**
	 * Walks backwards to the last MessageDetailBean. It returns 0 when the list is empty, which is
	 * the same id used for the first page.
	 */
	private long getLastVid() {
		long vid = 0;
		if (list != null && list.size() > 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Object object = list.get(i);
				if (object instanceof MessageDetailBean) {
					vid = ((MessageDetailBean) object).id;
					break;
				}
			}
		}
		return vid;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen marks the letters as read. The letter count is subtracted from the
		// total before it is zeroed, so a total of 7 with 3 letters becomes 4 and 0.
		MessageCount messageCount = BaseApplication.getMessageCount();
		messageCount.setCount(messageCount.getCount() - messageCount.getLetterCount());
		messageCount.setLetterCount(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void freshUIIfNeccessery() {
		super.freshUIIfNeccessery();
		refresh();
	}

	/**
	 * The list is cleared only when the response arrives, so old rows stay visible while page 1
	 * loads.
	 */
	public void refresh() {
		mAction = API_REFRESH;
		loadData(1);
	}

	public void loadMore() {
		mAction = API_LOADMORE;
		loadData(page++);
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
