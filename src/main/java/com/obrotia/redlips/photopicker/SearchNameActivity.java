/*
 * Product-name search screen that suggests names as the user types and returns one to its caller
 * with result code 13003. Each text change calls search(0) to refresh the suggestions. Pressing
 * search or enter calls search(1), which returns the typed text once the request succeeds or
 * fails. Tapping a suggestion returns its t_name instead.
 */
package com.obrotia.redlips.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.photopicker.adapters.SearchAdapter;
import com.obrotia.redlips.photopicker.beans.ComBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchNameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private EditText et;
	private TextView canle;
	private Intent intent;
	private ListView lv;
	/**
	 * Shared with adapter.list; onSuccess reassigns both together, so onItemClick reads the same
	 * entries that are shown.
	 */
	private List<ComBean> list;
	private SearchAdapter adapter;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brand);
		initView();
	}
	private void initView() {
		// Registered so PhotoPickerActivity.exitActivity can close this screen too.
		PhotoPickerActivity.addActivity(this);
		et = (EditText) findViewById(R.id.editTextWithDel_activity_search);
		et.setHint("搜索商品名");
		et.requestFocus();
		canle = (TextView) findViewById(R.id.textView_cancle);
		canle.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_content);
		lv.setOnItemClickListener(this);
		list = new ArrayList<ComBean>();
		adapter = new SearchAdapter(this, 1);
		adapter.list = list;
		lv.setAdapter(adapter);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				search(0);
			}
		});
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The search key or enter hides the keyboard and asks search to return the typed
				// text as the result.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					hideKeyBoard();
					search(1);
				}
				// Returns false so the default editor action handling still runs.
				return false;
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		intent = new Intent();
		intent.putExtra("data", list.get(position).getT_name());
		setResult(13003, intent);
		finish();
	}
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Only the cancel view is registered, so this finishes without setting a result.
		finish();
	}
	private void hideKeyBoard() {
		InputMethodManager  imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	/**
	 * isEditor 1 means finish with the typed text after the reply, and 0 only refreshes the list;
	 * blank text sends no request, so pressing search on it leaves the screen open.
	 */
	private void search(final int isEditor){
		params.clear();
		final String words = et.getText().toString().trim();
		String search_url = "https://api.shop.example/goods/topic/filter/keyword?keyword={keyword}";
		// The params key matches the {keyword} placeholder in search_url.
		params.add(new BasicNameValuePair("keyword", words));
		if (!"".equalsIgnoreCase(words)) {
			// 搜索
			NetWorkManager.getInstance().nrequest(search_url, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

				@Override
				public void onSuccess(SuccessRespBean resp) {
					Log.e("tag","search Name suc resp:"+ resp.data);
					// Only a reply for the text currently typed replaces the suggestions.
					if (words.equals(et.getText().toString().trim())) {
						list.clear();
						// The reply is an object whose data field holds the array; an empty reply
						// leaves the just-cleared list in place, so the suggestions go empty.
						if (!TextUtils.isEmpty(resp.data)){
							JSONObject obj = JSONObject.parseObject(resp.data);
							Log.e("tag","search Name suc resp data:"+ obj.getString("data"));
							list = JSONArray.parseArray(obj.getString("data"), ComBean.class);
							adapter.list = list;
						}
						adapter.notifyDataSetChanged();
					}

					// Runs even when the reply is stale, returning the current text rather than a
					// suggestion.
					if (isEditor==1){
						intent = new Intent();
						intent.putExtra("data", et.getText().toString());
						setResult(13003, intent);
						finish();
					}

				}

				@Override
				public void onFailure(ErrorRespBean resp) {
					Log.e("tag","search Name faild resp:"+ resp.getMsg());

					if (isEditor==1){
						intent = new Intent();
						intent.putExtra("data", et.getText().toString());
						setResult(13003, intent);
						finish();
					}
				}
			});

		}
	}
}
