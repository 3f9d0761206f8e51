/*
 * Shows a grid of background images fetched from the server, lets the user tap one to select it,
 * and on confirm sends the chosen url to the server and closes. onCreate binds the views, hands
 * the shared list to the adapter and then loads page 1. The success callback appends to that same
 * list, so the adapter sees the new items after notifyDataSetChanged. A tap stores the tile's url
 * in bg_url, which the confirm button reads; until a tile is tapped, confirm only shows a prompt.
 */
package com.obrotia.redlips.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.PersonalBackgroundAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserHomeBgBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalBackgroundActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private PersonalBackgroundAdapter adapter;
	private ImageView backImageView;
	private TextView titleTextView;
	private TextView nextTextView;
	/**
	 * Url of the last tapped tile; it stays null until onItemClick runs, which is how onClick
	 * tells that nothing was picked.
	 */
	private String bg_url;
	/**
	 * Only onCreate reads this here, so the single request is for page 1.
	 */
	private int page = 1;
	/**
	 * Shared with the adapter by reference: items are added in place and the adapter is told to
	 * redraw, rather than being given a new list.
	 */
	private List<UserHomeBgBean> list = new ArrayList<UserHomeBgBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_background);
		initWeight();
		adapter = new PersonalBackgroundAdapter(list, this);
		gridView.setAdapter(adapter);
		getBackGround(page);
	}

	private void initWeight() {
		gridView = (GridView) findViewById(R.id.gridView_personal_background);
		backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
		titleTextView = (TextView) findViewById(R.id.xhc_title_title);
		nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);
		backImageView.setOnClickListener(this);
		nextTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		titleTextView.setText("背景商铺");
		nextTextView.setText("确定");
		nextTextView.setTextColor(Color.BLACK);
	}

	/**
	 * 
	 * 根据page获取背景图片资源
	 * 
	 */
	private void getBackGround(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		NetWorkManager.getInstance().request("https://www.app.example/api2/user/get_background", params, new NetWorkManager.OnRequestListener() {

			@Override
			public void onSuccess(SuccessRespBean resp) {
				// Data that does not parse as a JSON array is ignored, and the grid stays as it
				// was.
				if (JSONObject.parse(resp.data) instanceof JSONArray) {
					List<UserHomeBgBean> item = JSONObject.parseArray(resp.data, UserHomeBgBean.class);
					list.addAll(item);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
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
		case R.id.xhc_title_right_btn:
			// Sends the url that was last picked; asks for a pick if no item was tapped.
			if (bg_url == null) {
				Toast.makeText(PersonalBackgroundActivity.this, "请选择背景", Toast.LENGTH_SHORT).show();
				break;
			}
			setPersonalBackground(bg_url);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 传到服务器
	 * 
	 */
	private void setPersonalBackground(final String bg_url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("bg_url", bg_url));
		NetWorkManager.getInstance().request("https://www.app.example/api2/user/update_background", params, new NetWorkManager.OnRequestListener() {

			@Override
			public void onSuccess(SuccessRespBean resp) {
				// Updates the in-memory user held by the application, so code that reads that user
				// sees the new background without asking the server again.
				User user = BaseApplication.getInstance().getmUser();
				user.setBackground(bg_url);
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				Toast.makeText(PersonalBackgroundActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		});
		// Runs right after the request is issued, so the screen closes without waiting for either
		// callback.
		finish();
	}

	/**
	 * 
	 * gridView点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped position in the adapter; the notifyDataSetChanged call below redraws
		// the grid so the highlight moves to the new tile.
		adapter.setPosition(position);
		String bg_url = list.get(position).getUrl();
		this.bg_url = bg_url;
		adapter.notifyDataSetChanged();
	}
}
