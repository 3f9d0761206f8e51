/*
 * Shows the logged-in user's private messages in a pull-to-refresh list, filled from
 * PrivateMsgBean.collectPms. The constructor creates the list and the receiver, onCreate creates
 * the adapter and does the first load, and onCreateView later attaches that same adapter to the
 * list view. If a user is logged in when the fragment is created, a broadcast receiver reloads the
 * whole list on every private-message broadcast and is unregistered in onDestroy. onResume empties
 * the list once the user has logged out.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MessageLetterAdapter;
import com.obrotia.redlips.data.PrivateMsgBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;

public class MessageLetterFragment extends BaseFragment {
	private PullToRefreshListView letterPullToRefreshListView;
	/**
	 * Shared by the adapter and the receiver, and changed only in place so the adapter keeps
	 * seeing it.
	 */
	private ArrayList<PrivateMsgBean> arrayList;
	private MessageLetterAdapter messageLetterAdapter;
	private PmReceiver mPmReceiver;
	/**
	 * True only between registPmReceiver and onDestroy, so unregistering happens once and only
	 * after a registration.
	 */
	private boolean mPmRegistered;

	public MessageLetterFragment(){
		arrayList = new ArrayList<>();
		mPmReceiver = new PmReceiver();
	}
	
	public static MessageLetterFragment getFragment() {
		return new MessageLetterFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageLetterAdapter = new MessageLetterAdapter(arrayList, getActivity());
		// Both the first load and registration need a uid, so both are skipped when nobody is
		// logged in. In that case this instance never gets broadcasts.
		if (BaseApplication.getInstance().getmUser() != null) {
			arrayList.addAll(PrivateMsgBean.collectPms(getActivity(),
					BaseApplication.getInstance().getmUser().getUid()));
			registPmReceiver();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 接收器只在用户登录时注册
		if (mPmRegistered) {
			unregistPmReceiver();
			mPmRegistered = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
			ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_letter, container, false);
		letterPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.message_letter_listview);
		// Enables pulls in both directions. No refresh listener is attached in this class.
		letterPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewModeUtils.setPullToRefreshMode(letterPullToRefreshListView, getActivity());
		letterPullToRefreshListView.getRefreshableView().setDividerHeight(1);
		
		letterPullToRefreshListView.setAdapter(messageLetterAdapter);
		View emptyView = view.findViewById(R.id.nocontent_letter);
		letterPullToRefreshListView.getRefreshableView().setEmptyView(emptyView);
		return view;
	}

	private void registPmReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.obrotia.redlips.pm.broadcast");
		// Registered on the hosting activity with a broadcast permission, so only senders holding
		// that permission can deliver. The null handler makes onReceive run on the main thread.
		getActivity().registerReceiver(mPmReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
		mPmRegistered = true;
	}

	private void unregistPmReceiver() {
		getActivity().unregisterReceiver(mPmReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (BaseApplication.getInstance().getmUser() == null) {
			arrayList.clear();
			messageLetterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void freshUIIfNeccessery() {
		super.freshUIIfNeccessery();
		
		// Adds the collected messages after the rows already present. It reads getmUser() without
		// a null check, so it needs a logged-in user.
		arrayList.addAll(PrivateMsgBean.collectPms(getActivity(),
				BaseApplication.getInstance().getmUser().getUid()));

		messageLetterAdapter.notifyDataSetChanged();
	}

	private class PmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver can fire before the adapter exists, so it does nothing until onCreate
			// has created it.
			if (arrayList == null || messageLetterAdapter == null) {
				return;
			}
			// Clears the list and then reloads the full set, so repeated broadcasts do not stack
			// copies of rows.
			arrayList.clear();
			arrayList.addAll(PrivateMsgBean.collectPms(getActivity(),
					BaseApplication.getApplation().getmUser().getUid()));
			messageLetterAdapter.notifyDataSetChanged();
		}
	}

}
