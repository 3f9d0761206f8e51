package com.obrotia.redlips.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradevik.chat.MessageAdapter;
import com.dradevik.chat.MessageInputToolBox;
import com.dradevik.chat.OnOperationListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.NetWorkManager.OnRequestListener;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.PrivateMsgBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LetterActivity extends BaseActivity implements OnClickListener,OnRefreshListener2<ListView> {
	private MessageInputToolBox box;
	private boolean isSending;
	private DisplayImageOptions options;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LinearLayout xhc_title;
	private ImageView actionbar_left;
	private TextView actionbar_title;
	private TextView actionbar_right;
	private String title;
	private User userBean,loginUser;
	private MessageAdapter adapter;
	private boolean isContactUs;
	private PrivateMsgBean privateMsgBean;
	private String KEY_PM_BEAN = "key_pm";
	private int page = 1;
	private static int API_LOADMORE = 1,API_ERROR = 2;
	private int mAction;
	public static final String KEY_USER = "userbean";
	public static final String KEY_CONTACT_US = "contact_us";
	public static final String ACTION_PM = "com.obrotia.redlips.pm.broadcast";
	private ArrayList<PrivateMsgBean> arrayList = new ArrayList<PrivateMsgBean>();;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter);
		init();
		initListView();
		registPmReceiver();
		initMessageInputToolBox();
		options = BaseApplication.getInstance().getDisplayImageOptions();
		clearUnreadCount();
	}

	/**
	 * Removes this conversation's unread count from the totals, but only if the total is at least
	 * that large, so a count never goes negative. For example, total 5 and per-conversation 3
	 * gives 2, while total 2 and per-conversation 3 leaves it at 2.
	 */
	private void clearUnreadCount() {
		MessageCount messageCount = BaseApplication.getMessageCount();
		int perCount = messageCount.getLetterPerCount(userBean.getUid());
		if (perCount != 0) {
			int allCount = messageCount.getCount();
			messageCount.setCount((allCount >= perCount) ? (allCount - perCount) : allCount);
			int allLetterCount = messageCount.getLetterCount();
			messageCount.setLetterCount((allLetterCount >= perCount) ? (allLetterCount - perCount) : allLetterCount);
			messageCount.setLetterPerCount(userBean.getUid(), 0);
		}
	}
	
	/**
	 * Runs before initListView() because it assigns listView, and the uid "99" header must be
	 * added before the adapter is set, which older ListView versions require.
	 */
	public void init(){
		Intent intent = getIntent();
		userBean = (User) intent.getSerializableExtra(KEY_USER);
		isContactUs = intent.getBooleanExtra(KEY_CONTACT_US, false);
		title = userBean.getNick();
		xhc_title = (LinearLayout) findViewById(R.id.letter_actionbar);
		actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
		actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
		actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
		
		if (userBean.getUid().equals("99")) {
			actionbar_title.setText("给" + title + "反馈");
		} else
			actionbar_title.setText("与" + title + "私聊");
		actionbar_title.setTextColor(getResources().getColor(R.color.black));
		actionbar_right.setVisibility(View.INVISIBLE);
		actionbar_left.setOnClickListener(this);

		refreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView_letter);
		// Pull-from-start loads older pages. The first successful load narrows this to
		// PULL_FROM_START, or to DISABLED once a page holds fewer than 20 messages.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		
		// Keeps the list scrolled to the newest message at the bottom whenever the data changes.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Only the uid "99" conversation gets a fixed greeting header. With the contact-us extra,
		// a contact text replaces the default one.
		if (userBean.getUid().equalsIgnoreCase("99")) {
			View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.msg_item_left, null);
			listView.addHeaderView(headerView);
			headerView.findViewById(R.id.sendDateTextView).setVisibility(View.GONE);
			CircleImageView circleImageView = (CircleImageView) headerView.findViewById(R.id.userAvatarImageViews);
			ImageLoader.getInstance().displayImage(userBean.getIcon(),circleImageView,options);
			headerView.findViewById(R.id.vlogo).setVisibility(View.VISIBLE);
			String headStr = "小主,妹妹是小红唇官方账号,给您请安了!小主深谋远虑,高屋建瓴,妹妹一定细心捉摸小主的指示,这才不负了小主的关怀.";
			if (isContactUs) {
				headStr = "亲是想上传视频吗？请联系\nQQ:123456789\n微信:demo_support\n我们的工作人员会专门为你修一条通往新世界的大道哦!么么哒!";
			}
			((TextView)headerView.findViewById(R.id.textTextView)).setText(headStr);
		}
		loginUser = BaseApplication.getInstance().getmUser();
		getLetterInfo(page);
	}
	
	private void initMessageInputToolBox() {
		box = (MessageInputToolBox) findViewById(R.id.messageInputToolBox);
		box.setOnOperationListener(new OnOperationListener() {
			@Override
			public void send(String content) {
				Logger.d("send", "=======send========"+content);
				sendLetter(content);
			}
		});
	}
	
	private void initListView() {
		adapter = new MessageAdapter(this, arrayList,userBean.getIcon_url());
		listView.setAdapter(adapter);
	}
	
	private void sendLetter(final String content) {
		// Sends that arrive while a request is in flight are dropped, not queued. Both callbacks
		// clear the flag so the next send can go through.
		if (!isSending) {
			isSending = true;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("to_id", userBean.getUid()));
			params.add(new BasicNameValuePair("from_name", loginUser.getNick()));
			params.add(new BasicNameValuePair("to_name", userBean.getNick()));
			params.add(new BasicNameValuePair("content", content));
			NetWorkManager.getInstance().request("https://www.chatapp.example/api/letter/add", params,
					new OnRequestListener() {

						@Override
						public void onSuccess(SuccessRespBean resp) {
							isSending = false;
							if (box == null)
								return;
							box.messageEditText.setText("");

							// add to adapter data, notify update
							String date = JSONObject.parseObject(resp.data).getString("date_add");
							// The sent message is built locally rather than reloaded. Only
							// date_add comes from the response, and id "0" marks it as not yet
							// fetched from the server. It is appended at the end, as the newest
							// entry.
							privateMsgBean = new PrivateMsgBean();
							privateMsgBean.content = content;
							privateMsgBean.to_uid = userBean.getUid();
							privateMsgBean.from_uid = loginUser.getUid();
							privateMsgBean.to_name = userBean.getNick();
							privateMsgBean.from_name = loginUser.getNick();
							privateMsgBean.date_add = date;
							privateMsgBean.icon = userBean.getIcon_url();
							privateMsgBean.id =  "0";
							arrayList.add(privateMsgBean);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							isSending = false;
							ToastUtils.showAtCenter(LetterActivity.this, resp.getMsg());
						}
					});
		}
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			clearUnreadCount();
			finish();
			break;
		default:
			break;

		}
	}

	private void registPmReceiver(){
		IntentFilter filter = new IntentFilter(ACTION_PM);
		registerReceiver(receiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
	}
	
	private void unregistPmReceiver(){
		unregisterReceiver(receiver);
	}
	
	private MyPrivateMsgReceiver receiver = new MyPrivateMsgReceiver();
	private class MyPrivateMsgReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A pushed private message reloads page 1 and replaces the whole list, because mAction
			// 0 clears it on success.
			if (intent.getAction().equals(ACTION_PM)) {
				// reload the conversation from the first page
				mAction = 0;
				page = 1;
				getLetterInfo(page);
			}
		}
		
	}
	
	private void getLetterInfo(final int pageNumber){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("from_uid", userBean.getUid()));
		params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
		final int action = mAction;
		NetWorkManager.getInstance().request("https://www.chatapp.example/api/letter/get_letter", params, new OnRequestListener() {
			
			@Override
			public void onSuccess(SuccessRespBean resp) {
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
					// page advances only after a load-more succeeds. A failed load-more therefore
					// retries the same page number next time, since loadMore() always asks for
					// page + 1.
					if (action == API_LOADMORE) {
						page = page + 1;
					} else if (action == 0) {
						// mAction is 0 on the first load and after a broadcast, so these replace
						// the list instead of extending it.
						arrayList.clear();
					}
					Object object = JSONObject.parse(resp.data);
					if (object instanceof JSONArray) {
						List<PrivateMsgBean> MsgBeans = JSONObject.parseArray(resp.data,PrivateMsgBean.class);
						// A page of fewer than 20 messages is treated as the last one, so pulling
						// is turned off. A full page allows loading older messages.
						if (MsgBeans.size() < 20) {
							refreshListView.setMode(Mode.DISABLED);
						} else {
							refreshListView.setMode(Mode.PULL_FROM_START);
						}
						// Loaded pages hold older messages, so they are inserted above the ones
						// already shown.
						arrayList.addAll(0, MsgBeans);
						adapter.notifyDataSetChanged();
					}
				}
				
			}
			
			@Override
			public void onFailure(ErrorRespBean resp) {
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
					// Code "1003" on page 1 is silent and leaves the list empty. On a later page
					// it is shown to the user and stops further pulling.
					if (resp.getCode().equalsIgnoreCase("1003")) {
						if (pageNumber != 1) {
							ToastUtils.showAtCenter(LetterActivity.this, resp.getMsg());
							refreshListView.setMode(Mode.DISABLED);
						}
					}
				}
				
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	/**
	 * mAction stays API_LOADMORE until a broadcast resets it to 0.
	 */
	public void loadMore() {
		mAction = API_LOADMORE;
		getLetterInfo(page + 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is registered exactly once for
		// the activity's lifetime.
		unregistPmReceiver();
	}
}
