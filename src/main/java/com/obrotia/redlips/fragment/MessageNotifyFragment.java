/*
 * Shows the logged-in user's notifications in a pull-to-refresh list. The data starts from
 * NotificationBean.collectNotifications in onCreate. After that, each notification broadcast
 * prepends the single NotificationBean carried in its intent, so the newest item sits at the top.
 * The receiver is registered only when a user is logged in at creation; mReceiverRegistered tracks
 * this and onDestroy undoes it. onResume empties the list after logout.
 */
package com.obrotia.redlips.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MessageNotifyAdapter;
import com.obrotia.redlips.data.NotificationBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;

public class MessageNotifyFragment extends BaseFragment {

	//通知列表数据
	private ArrayList<NotificationBean> notifications;

	//消息适配器
	private MessageNotifyAdapter notifyAdapter;

	//下拉刷新列表控件
	private PullToRefreshListView notifyRefreshListView;
	
	//通知数据监听器
	private NotificationReceiver mNotificationReceiver;

	//消息接收器是否已注册
	private boolean mReceiverRegistered;

	//片段实例创建
	public static MessageNotifyFragment getFragment() {
		return new MessageNotifyFragment();
	}

	public MessageNotifyFragment() {
		super();
		// The list and receiver are built here, so both exist before onCreate hands the list to
		// the adapter.
		notifications = new ArrayList<>();
		mNotificationReceiver = new NotificationReceiver();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//通知适配器初始化
		notifyAdapter = new MessageNotifyAdapter(notifications, getActivity());
		//用户已登录进行消息接收器的注册
		if (BaseApplication.getInstance().getmUser() != null) {
			notifications.addAll(
					NotificationBean.collectNotifications(getActivity(),
							BaseApplication.getInstance().getmUser().getUid()));
			registReceiver();
		}
	}

	//片段销毁的时候进行对应的资源释放工作
	@Override public void onDestroy() {
		super.onDestroy();
		//消息接收器已经注册
		if (mReceiverRegistered) {
			unregistReceiver();
		}
	}

	//加载布局文件
	@Override public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.fragment_message_notify, container,
						false);
		//设置上下拉的刷新控件
		notifyRefreshListView =
				(PullToRefreshListView) view.findViewById(R.id.message_letter_listview);
		// The adapter was created in onCreate, before this view existed. No pull mode is set in
		// this class apart from ListViewModeUtils.
		notifyRefreshListView.setAdapter(notifyAdapter);
		//设置刷新模式
		ListViewModeUtils.setPullToRefreshMode(notifyRefreshListView, getActivity());
		//设置listview的分割线
		notifyRefreshListView.getRefreshableView().setDividerHeight(1);

		//设置无内容显示界面
		View emptyView = view.findViewById(R.id.nocontent_notify);
		notifyRefreshListView.getRefreshableView().setEmptyView(emptyView);
		return view;
	}


	//注册消息接收器
	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.obrotia.redlips.notification.broadcast");
		// Registered on the hosting activity with a broadcast permission, so only senders holding
		// it can deliver. The null handler runs onReceive on the main thread.
		getActivity().registerReceiver(mNotificationReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		mReceiverRegistered = true;
	}

	//注销消息接收器
	private void unregistReceiver() {
		getActivity().unregisterReceiver(mNotificationReceiver);
		// Clearing the flag keeps a later onDestroy from unregistering a second time.
		mReceiverRegistered = false;
	}

	@Override public void onResume() {
		super.onResume();
		//判断用户实例是否存在,用户注销了，清空消息列表数组数据
		if (BaseApplication.getInstance().getmUser() == null) {
			notifications.clear();
			notifyAdapter.notifyDataSetChanged();
		}
	}

	@Override public void onPause() {
		super.onPause();
	}

	//界面刷新
	@Override protected void freshUIIfNeccessery() {
		super.freshUIIfNeccessery();
		// Adds the collected notifications after the rows already present. It reads getmUser()
		// without a null check, so it needs a logged-in user.
		notifications.addAll(
				NotificationBean.collectNotifications(getActivity(),
						BaseApplication.getInstance().getmUser().getUid()));
		notifyAdapter.notifyDataSetChanged();
	}

	//消息广播接收器 实现接收新消息时动态的刷新listview数据
	private class NotificationReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			// The receiver can fire before the adapter exists, so it does nothing until onCreate
			// has created it.
			if (notifications == null || notifyAdapter == null) {
				return;
			}

			// Inserting at index 0 keeps the newest notification first. The cast expects the
			// sender to put a NotificationBean under "key_notification"; if that extra is missing,
			// null is added.
			notifications.add(0, (NotificationBean) intent
					.getSerializableExtra("key_notification"));
			notifyAdapter.notifyDataSetChanged();
		}
	}
}
