/*
 * Lists either the users a given user follows or that user's fans, chosen by which intent extra is
 * present, with pull-down refresh and pull-up paging. Both loaders send the viewed user's id, the
 * logged-in user's id and a page number. Their success callbacks follow the same flow: reset or
 * advance page according to mAction, append the parsed users, drop the logged-in user from the
 * list, and set the pull mode from the page size. refresh and loadMore set mAction before starting
 * a request, so the callback knows whether to clear the list. When the screen is opened from a
 * message, leaving it clears the fans part of the unread message count.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.PersonalFansAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalFansActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private PullToRefreshListView refreshListView;
	private PersonalFansAdapter fansAdapter;
	private List<User> list = new ArrayList<User>();
	/**
	 * Last page loaded successfully. loadMore asks for page + 1, and the callback advances this
	 * only on success, so a failed load-more asks for the same page again.
	 */
	private int page = 1;
	private ImageView actionbar_left;// 后退
	private TextView actionbar_title;// 标题
	private TextView actionbar_right;
	private LinearLayout xhc_title;
	private Intent intent;
	/**
	 * Id of the user whose list is shown; it is compared with myUserId to pick the empty-view
	 * text.
	 */
	private String passID;
	private User loginUser;
	/**
	 * Set to "0" when no user is logged in, so requests still carry a login_uid.
	 */
	private String myUserId;
	private static final int API_REFRESH = 0;
	private static final int API_LOADMORE = 1;
	private static final int API_ERROR = 2;
	/**
	 * Starts at 0, which equals API_REFRESH, so the first response after onCreate is handled as a
	 * refresh: the list is cleared and page is set to 1.
	 */
	private int mAction;
	public static final String ISMESSAGE = "ismessage";
	private boolean isMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fans);
		init();
		intent = getIntent();
		passID = intent.getStringExtra("user_id");
		isMessage = intent.getBooleanExtra(ISMESSAGE, false);
		if (intent.getStringExtra("foucs") != null) {
			// 正在关注
			actionbar_title.setText("正在关注");
			fansAdapter = new PersonalFansAdapter(list, this, false,isMessage);
			loadDataFoucs(page);
		}
		// When both extras are present, both requests start and the fans adapter, created second,
		// is the one attached.
		if (intent.getStringExtra("fans") != null) {
			// 粉丝
			actionbar_title.setText("粉丝");
			fansAdapter = new PersonalFansAdapter(list, this, true,isMessage);
			loadDataFans(page);
		}
		refreshListView.setAdapter(fansAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
		bindEmptyView();
	}

	private void init() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_personal_fans);
		xhc_title = (LinearLayout) findViewById(R.id.actionbar_fans);
		actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
		actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
		actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
		actionbar_title.setTextColor(getResources().getColor(R.color.black));
		actionbar_right.setVisibility(View.INVISIBLE);
		actionbar_title.getPaint().setFakeBoldText(true);
		actionbar_left.setOnClickListener(this);
		loginUser = BaseApplication.getInstance().getmUser();
		if (loginUser == null) {
			myUserId = "0";
		} else {
			myUserId = loginUser.getUid();
		}
	}

	private void bindEmptyView() {
		SpannableString ss = null;
		View emptyView = findViewById(R.id.textView_emptyView);
		if (intent.getStringExtra("foucs") != null) {
			// A case-insensitive id match decides between the text for the user's own list and the
			// text for someone else's.
			if (!passID.equalsIgnoreCase(myUserId)) {
				ss = new SpannableString("TA还没有关注小伙伴");
			} else {

				ss = new SpannableString("小主，一个人很无聊哦~\n快去关注小伙伴吧~");
			}
		}
		if (intent.getStringExtra("fans") != null) {
			if (!passID.equalsIgnoreCase(myUserId)) {
				ss = new SpannableString("TA还没有粉丝");
			} else {
				ss = new SpannableString("小主，多发布视频，\n说不定会吸引很多粉丝哦~");
				// Bolds characters 3 through 7 of this message; the indices refer to this exact
				// string and must be changed along with the text.
				ss.setSpan(new StyleSpan(Typeface.BOLD), 3, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// Only the fans empty view gets a click listener; tapping it leads to gotoCapture.
			emptyView.setOnClickListener(this);
		}
		((TextView) emptyView).setText(ss);
		refreshListView.setEmptyView(emptyView);

	}

	/**
	 * 获取用户粉丝列表
	 */
	private void loadDataFans(final int p) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("uid", passID));
		params.add(new BasicNameValuePair("login_uid", myUserId));
		params.add(new BasicNameValuePair("page", String.valueOf(p)));
		NetWorkManager.getInstance().request("https://www.app.example/api/user/get_user_fans", params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
						} else {
							return;
						}
						if (mAction == API_REFRESH) {
							page = 1;
							list.clear();
							fansAdapter.notifyDataSetChanged();
						} else if (mAction == API_LOADMORE) {
							page++;
						}
						if (JSONObject.parse(resp.data) instanceof JSONArray) {
							List<User> fansBeans = JSONObject.parseArray(resp.data, User.class);
							list.addAll(fansBeans);
							// Scans the whole list after appending and removes any entry whose uid
							// matches the logged-in user's, ignoring case, so the viewer's own
							// entry is dropped.
							for (int i = 0; i < list.size(); i++) {
								if (BaseApplication.getInstance().getmUser() != null
										&& list.get(i).getUid().equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
									list.remove(i);
								}
							}
							fansAdapter.notifyDataSetChanged();
							// A page shorter than 20 is taken as the last one, and pull-up is
							// turned off by allowing only pull-from-start. For example, 20 results
							// keep BOTH, while 13 results switch to PULL_FROM_START until a later
							// response with a full page restores BOTH.
							if (fansBeans.size() < 20) {
								refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						if (refreshListView == null) {
							return;
						}
						refreshListView.onRefreshComplete();
						// Code 1003 on a later page switches off pull-up; on page 1 the mode is
						// left unchanged.
						if (resp.getCode().equalsIgnoreCase("1003") && p != 1) {
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	/**
	 * 获取用户关注列表
	 */
	private void loadDataFoucs(final int p) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", passID));
		params.add(new BasicNameValuePair("login_uid", myUserId));
		params.add(new BasicNameValuePair("page", String.valueOf(p)));
		NetWorkManager.getInstance().request("https://www.app.example/api/user/get_user_recommends", params,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						if (refreshListView != null) {
							refreshListView.onRefreshComplete();
						} else {
							return;
						}
						if (mAction == API_REFRESH) {
							page = 1;
							list.clear();
							fansAdapter.notifyDataSetChanged();
						} else if (mAction == API_LOADMORE) {
							page++;
						}
						if (JSONObject.parse(resp.data) instanceof JSONArray) {
							List<User> attentionBeans = JSONObject.parseArray(resp.data, User.class);
							// Same 20-item rule as the fans list, applied here before the items
							// are appended.
							if (attentionBeans.size() < 20) {
								refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							}
							list.addAll(attentionBeans);
							for (int i = 0; i < list.size(); i++) {
								if (BaseApplication.getInstance().getmUser() != null) {
									if (list.get(i).getUid()
											.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
										list.remove(i);
									}
								}
							}
							fansAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						if (refreshListView == null) {
							return;
						}
						refreshListView.onRefreshComplete();
						// Here the check is on the code and applies to any page.
						if (resp.getCode().equalsIgnoreCase("1003")) {
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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

	/**
	 * Always requests page 1; with mAction set to API_REFRESH, the callback clears the list and
	 * resets page.
	 */
	public void refresh() {
		mAction = API_REFRESH;
		if (intent.getStringExtra("foucs") != null) {
			loadDataFoucs(1);
		} else {
			loadDataFans(1);
		}
	}

	/**
	 * Requests the page after the last one loaded, e.g. page 3 when page is 2; page becomes 3 only
	 * when that response succeeds.
	 */
	public void loadMore() {
		mAction = API_LOADMORE;
		if (intent.getStringExtra("foucs") != null) {
			loadDataFoucs(page + 1);
		} else {
			loadDataFans(page + 1);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.textView_emptyView:
			gotoCapture();
			break;

		default:
			break;
		}
	}

	private void gotoCapture() {
		// Returns without navigating when isLogin() reports no login.
		if (!isLogin()) {
			return;
		}
		startActivity(new Intent(this, ChooseVideoActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause while opened from a message: subtracts the fans count from the total
		// and sets it to zero, e.g. a total of 7 with 3 fans becomes 4 with 0.
		if(isMessage){
			MessageCount messageCount=BaseApplication.getMessageCount();
			messageCount.setCount(messageCount.getCount()-messageCount.getFansCount());
			messageCount.setFansCount(0);
		}
	}

	@Override
	protected void freshUIIfNeccessery() {
		// Re-reads the logged-in user, which must be non-null here, and reloads from page 1 so
		// login_uid and the self-filter use the new id.
		loginUser = BaseApplication.getInstance().getmUser();
		myUserId = loginUser.getUid();
		refresh();
	}
}
