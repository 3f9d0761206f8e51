/*
 * Shows the user's delivery addresses in a pull-to-refresh list and hands one chosen address back
 * to the calling screen. onCreate binds the title views and listeners, then builds the adapter
 * over the shared beans list. onResume, and returns from the add or edit screens, reload the list
 * from the server; the reply refills beans and marks the entry whose id equals the DEFAULTADD
 * extra as selected. When the IS_MANAGER extra matches SettingActivity.KEY_ADDRESS, the screen
 * acts as an address manager and hides the confirm button.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.AddressAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{
	private PullToRefreshListView listView;
	private AddressAdapter adapter;
	private TextView addBtn;

	private View emptyView;

	private static final int REQUEST_CODE_ADD_ADDRESS = 0;
	public static final int REQUEST_CODE_UPDATE_ADDRESS = 1;
	public static final int REQUEST_CODE_BUY = 2;
	/**
	 * The one list instance the adapter reads; replies clear and refill it in place rather than
	 * replacing it, so notifyDataSetChanged is enough to redraw.
	 */
	private List<AddressBean> beans = new ArrayList<AddressBean>();
	public static final String ADDRESS = "confirm";
	private GoodsBean goods;
	private AddressBean address;
    /**
     * Id of the address to mark selected after each load; when null the isSelected flags stay as
     * parsed from the server.
     */
    String defaultadd;
	private AddressBean bean;

	/**
	 * Passed to setResult as the result code when an address is confirmed, not used to start any
	 * activity.
	 */
	public static final int requestCode  = 1110;

	public static final String IS_MANAGER = "is_manager";
	/**
	 * True in manager mode; it must be decided before initData, because the adapter receives its
	 * value once at construction.
	 */
	private boolean isSetting = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		defaultadd=getIntent().getStringExtra("DEFAULTADD");
		// Order matters: bindViews sets isSetting from the intent, and initData then passes it to
		// the new adapter.
		bindViews();
		setListeners();
		initData();
	}

	private void bindViews() {
		bindTitles();
		xhc_title.setText("选择收货地址");
		xhc_rightBtn.setText("确定");
		listView = (PullToRefreshListView) findViewById(R.id.activity_address_listview);
		addBtn = (TextView) findViewById(R.id.activity_address_add_btn);
		emptyView = findViewById(R.id.emptyView);
		ListViewModeUtils.setPullToRefreshMode(listView, this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setEmptyView(emptyView);
		addBtn.setTypeface(LtTextView.LT_NORMAL);
		isSetting = false;
		
		Intent intent = getIntent();
		// The null check keeps equalsIgnoreCase from being called on a missing extra.
		if(intent.getStringExtra(IS_MANAGER) != null && intent.getStringExtra(IS_MANAGER).equalsIgnoreCase(SettingActivity.KEY_ADDRESS)){
			resetSettingAddress();
		}
		
		
	}
	private void resetSettingAddress() {
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_title.setText("收货地址管理");
		isSetting = true;
	}

	private void setListeners() {
		xhc_leftBtn.setOnClickListener(this);
		xhc_rightBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listView.setOnRefreshListener(this);
	}

	private void initData() {
		adapter = new AddressAdapter(this, beans,isSetting);
		listView.setAdapter(adapter);
		goods = (GoodsBean) getIntent()
				.getSerializableExtra("goods");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAddress();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.activity_address_add_btn:
			gotoAddAddress();
			break;
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.xhc_title_right_btn:
			gotoExchange();
			break;
		default:
			break;
		}
	}

	private void gotoAddAddress() {

		Intent intent = new Intent(AddressActivity.this,
				AddAddressActivity.class);
		startActivityForResult(intent,REQUEST_CODE_ADD_ADDRESS);
		
	}


	// 选择完收货地址后，点击“兑换按钮”
	private void gotoExchange() {
		// With no addresses the user gets a toast and stays here; otherwise beans.get(0) below
		// cannot fail.
		if (beans.size()==0) {
			Toast.makeText(AddressActivity.this, "请先添加收货", 0).show();
		}else{
			Intent intent = new Intent();
			// bean stays null until setAddress is called, so the first listed address is the
			// default choice.
			if(bean == null){
				intent.putExtra("confirm", beans.get(0));
			}else{
				intent.putExtra("confirm", bean);
			}
			setResult(requestCode, intent);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 在这里统一刷新地址
		 */
		requestAddress();
	}

	private void requestAddress() {
		NetWorkManager.getInstance().request("https://api.shop.example/api2/user/get_address", null,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean resp) {
						// The list is cleared before parsing, so a null parse result leaves it
						// empty and the empty view shows.
						listView.onRefreshComplete();
						beans.clear();
						List<AddressBean> result = JSON.parseArray(resp.data,
								AddressBean.class);
						if (null != result) {
							beans.addAll(result);
							if(defaultadd!=null){
								// Example: defaultadd "7" with ids "3" and "7" sets only the
								// second entry's isSelected to true and clears the first.
								for(int i=0;i<beans.size();i++){
									if(defaultadd.equals(beans.get(i).id)){
										beans.get(i).isSelected=true;
									}else{
										beans.get(i).isSelected=false;
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
						// A failed load also empties the list, so stale addresses are never shown
						// after an error.
						beans.clear();
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
				});
	}
	
	
	

	/**
	 * Stores the address that gotoExchange returns instead of the first one.
	 */
	public void setAddress(AddressBean address) {
		this.bean = address;
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a successful purchase passes RESULT_OK on to this screen's
		// caller and closes it.
		if (resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_ADD_ADDRESS){
				requestAddress();
			}else if(requestCode == REQUEST_CODE_UPDATE_ADDRESS){
				requestAddress();
			}else if(requestCode == REQUEST_CODE_BUY){
				setResult(RESULT_OK);
				finish();
			}
		}
	}

}
