/*
 * Lets the user search product names and send one back to the calling activity as the "data" extra
 * with result code 13003. Every edit of the text field runs search(0), which sends the trimmed
 * text as the "keyword" parameter to NetWorkManager and refills the SearchAdapter list from the
 * "data" array in the response. Pressing search or Enter runs search(1), which does the same
 * request and then finishes with the typed text, on either success or failure. Tapping a result
 * returns that row's name, and the cancel view just closes the screen.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.DialogInterface;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class SearchNameActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText et;
    private TextView canle;
    private ListView lv;
    private List<ComBean> list;
    private SearchAdapter adapter;
    private Intent intent;
    /**
     * Kept as a field and reused: search() clears it before adding the single keyword pair, so
     * each request carries only the current keyword.
     */
    private List<NameValuePair> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_brand);
        initView();
    }

    private void initView() {
        PhotoPickerActivity.addActivity(this);
        et = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        et.setHint("搜索商品名");
        et.requestFocus();
        canle = (TextView) findViewById(R.id.textView_cancle);
        canle.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_content);
        lv.setOnItemClickListener(this);
        list = new ArrayList<ComBean>();
        // The adapter reads rows through its public list field, which points at this activity's
        // list, so clearing or replacing list has to be followed by notifyDataSetChanged.
        adapter = new SearchAdapter(this, 1);
        adapter.list = list;
        lv.setAdapter(adapter);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, int before, final int count) {
                // Runs on every change, so any edit that leaves more than 20 characters opens the
                // single-button dialog again.
                if (s.length() > 20) {
                    showSingleBtnDialog("标签不能超过20个字", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE, the dialog's only button.
                            // Cutting count characters at start removes the text just typed:
                            // typing 2 characters at start 19 into 19 existing ones keeps s1[0,19)
                            // + s1[21,21), so the field is back to 19. The setText fires this
                            // watcher again and starts a fresh search.
                            if(which == -1){
                                String s1 = s.toString();
                                et.setText(s1.substring(0, start) + s1.substring(start + count));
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
                // Searching after each edit gives live suggestions, and search() skips the request
                // when the trimmed text is empty.
                search(0);
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action or a hardware Enter key both submit. Returning false
                // leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyBoard();
                    search(1);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent();
        // The tapped row's name is returned, not the typed text.
        intent.putExtra("data", list.get(position).getT_name());
        setResult(13003, intent);
        finish();
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * isEditor is 1 for a submit from the keyboard and 0 for a live search. Only 1 closes the
     * screen once the request ends.
     */
    private void search(final int isEditor) {
        params.clear();
        final String s = et.getText().toString().trim();
        params.add(new BasicNameValuePair("keyword", s));
        // Empty or whitespace-only text sends nothing, so a keyboard submit on an empty field
        // neither returns a result nor closes.
        if (!"".equalsIgnoreCase(s)) {
            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/goods/topic/filter/keyword?keyword={keyword}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    Log.e("tag","search Name suc resp:"+resp.data);
                    // Responses can come back after the user has typed more. A result is shown
                    // only if the trimmed field still matches the query it was sent for, so an
                    // older reply cannot overwrite newer rows.
                    if (s.equals(et.getText().toString().trim())) {
                        list.clear();
                        if (!TextUtils.isEmpty(resp.data)) {
                            JSONObject jsonObject = JSON.parseObject(resp.data);
                            Log.e("tag","search Name suc resp data:"+jsonObject.getString("data"));
                            // Replaces the list object rather than filling it, so the adapter's
                            // reference is updated to the new one just below.
                            list = JSON.parseArray(jsonObject.getString("data"), ComBean.class);
                            adapter.list = list;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // A keyboard submit returns the untrimmed field text whether or not the rows
                    // were refreshed.
                    if (isEditor == 1) {
                        intent = new Intent();
                        intent.putExtra("data", et.getText().toString());
                        setResult(13003, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Log.e("tag","search Name faild resp:"+resp.getMsg());
                    if (isEditor == 1) {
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
