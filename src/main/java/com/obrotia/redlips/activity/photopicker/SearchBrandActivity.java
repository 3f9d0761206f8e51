/*
 * Brand search screen: each text change sends a brand-hint request, and the parsed reply fills the
 * suggestion list. Tapping a suggestion returns its name, and pressing search returns the typed
 * text once the request ends, both with result code 13001 before the screen closes. Input longer
 * than 20 characters brings up a dialog that removes the text just entered.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.adapters.SearchAdapter;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchBrandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et;
	private TextView canle;
	private ListView lv;
	private SearchAdapter adapter;
	private List<ComBean> list;
	/**
	 * Reused by every search: cleared and refilled with the current word before each request.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_brand);
		initView();
	}

	private void initView() {
		// Registers this screen with the photo picker's list of activities.
		PhotoPickerActivity.addActivity(this);
		et = (EditText) findViewById(R.id.editTextWithDel_activity_search);
		et.setHint("搜索品牌");
		et.requestFocus();
		canle = (TextView) findViewById(R.id.textView_cancle);
		canle.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_content);
		lv.setOnItemClickListener(this);
		list = new ArrayList<ComBean>();
		adapter = new SearchAdapter(this, 0);
		adapter.list = list;
		lv.setAdapter(adapter);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// Example: with 20 characters, pasting 3 at start 20 gives length 23; confirming
				// the dialog keeps substring(0, 20) plus substring(23), back to 20. That setText
				// fires the watcher again and so starts another search.
				if(s.length()>20){
					showSingleBtnDialog("标签不能超过20个字", "我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								String str = s.toString();
								et.setText(str.substring(0, start) + str.substring(start + count));
								cancelDialog();
							}
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the trim done by the dialog, starts a request.
				search(0);
			}
		});
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME search action or an Enter key counts; the search then runs in
				// mode 1, which closes the screen when the reply arrives.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideKeyBoard();
					search(1);
				}
				return false;

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent();
		// Result is the tapped suggestion's name; list is the same object the adapter shows.
		intent.putExtra("data", list.get(position).getW_name());
		setResult(13001, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * isEditor 1 means the screen returns the typed text and finishes after the reply, whether it
	 * succeeds or fails; 0 only refreshes the suggestions.
	 */
	private void search(final int isEditor) {
		params.clear();
		final String searchWord = et.getText().toString().trim();
		params.add(new BasicNameValuePair("words", searchWord));
		// An empty trimmed word sends nothing, so the list keeps the previous suggestions.
		if (!"".equalsIgnoreCase(searchWord)) {
			try {
				NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/brand/hint?words={words}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean responseInfo) {
						Log.e("tag","search brand suc resp:"+responseInfo.data);
						// Only a reply for the text currently typed replaces the suggestions.
						if (searchWord.equals(et.getText().toString().trim())) {
							list.clear();
							// The parsed list replaces the field, so it is handed to the adapter
							// again to keep both on the same object.
							list = JSON.parseArray(responseInfo.data, ComBean.class);
							adapter.list = list;
							adapter.notifyDataSetChanged();
						}
						if (isEditor == 1) {
							intent = new Intent();
							// Returns the raw, untrimmed text rather than a suggestion.
							intent.putExtra("data", et.getText().toString());
							setResult(13001, intent);
							finish();
						}
					}

					@Override
					public void onFailure(ErrorRespBean error) {
						Log.e("tag","search brand faild resp:"+error.getMsg());
						if (isEditor == 1) {
							intent = new Intent();
							intent.putExtra("data", et.getText().toString());
							setResult(13001, intent);
							finish();
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}
}
