/*
 * Lets the user choose one tag string and hands it back to the caller with result code 1233 and
 * the string in the "data" extra, then finishes. The choice can come from a server-loaded grid of
 * preset tags, from live suggestions fetched as the user types, from a locally stored history
 * list, or from text submitted with the keyboard's search or enter key. When the box is empty,
 * that submit uses the server-supplied hint instead. Picking a preset tag or a suggestion, or
 * submitting text, moves that entry to the front of `data` and saves `data` through
 * SharedPreferenceUtil. The list `list` is shared: search callbacks fill it, and each suggestion
 * adapter reads from it.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.SearchRelativeAdapter;
import com.obrotia.redlips.activity.adapter.TagHistoryAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.SearchTagAdapter;
import com.obrotia.redlips.activity.photopicker.beans.HeadTagBean;
import com.obrotia.redlips.activity.photopicker.beans.NewTagBean;
import com.obrotia.redlips.activity.photopicker.beans.NewTagListBean;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans;
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans1;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 标签,其实就是一个搜索框
 */
public class SimpleSearchTagActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ListItemClickListener1 {

    /**
     * Suggestion list; it is shown while the box has text and swapped with the preset tag area
     * when the box is empty.
     */
    private ListView lv;
    /**
     * Suggestions from the last search response; `search` clears and refills it in place so the
     * adapter built on it sees the change.
     */
    private List<NewTagListBean.DataBean> list;
    private TextView canle;
    private EditText et;
    private SearchTagAdapter adapter;
    private TagListView tagListView;
    /**
     * Preset tags loaded by getTags; entry i becomes the Tag with id i in mTags.
     */
    private List<NewTagBean.DataBean> searchlist;
    private final List<Tag> mTags = new ArrayList<>();
    private SearchRelativeAdapter searchRelativeAdapter;
    private Intent intent;
    private  List<RelativeWordsBeans.DataEntity> tiplist;
    public SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * History strings, newest first, loaded from and written back to the "sharebuytags"
     * preferences.
     */
    private List<String> data;
    private int i;
    private ListViewForScrollView listView;
    private TagHistoryAdapter tagadapter;
private ListViewForScrollView listViewForScrollView;
    /**
     * Scroll container of the preset tag grid; it is visible only while the search box is empty.
     */
    private ScrollView linearLayout1;
    private List<RelativeWordsBeans1> tiplist1;
    private RelativeLayout historyDel;
    private TextView allsearch;
    private LinearLayout includeHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_simpletags);
        i=0;
        initView();
        getTags();
    }

    private void initView() {
        PhotoPickerActivity.addActivity(this);
        tagListView = (TagListView) findViewById(R.id.taglistView);
        linearLayout1 = (ScrollView) findViewById(R.id.tagView);



        listView = (ListViewForScrollView) findViewById(R.id.historylistView);
        allsearch = (TextView) findViewById(R.id.allsearch);
        historyDel = (RelativeLayout) findViewById(R.id.clearhistory);
        includeHis = (LinearLayout) findViewById(R.id.includeHis);
        tiplist1 = new ArrayList<>();

//        绘制本地历史记录

        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "sharebuytags");
        // A null read is replaced by an empty list, so later code can add to `data` without a null
        // check.
        if (sharedPreferenceUtil.read() == null) {
            data = new ArrayList<>();
        } else {
            data = sharedPreferenceUtil.read();
        }
        // With no history, the clear control is hidden and no adapter is attached to the history
        // list.
        if (data == null||data.size()==0){
            historyDel.setVisibility(View.GONE);
        }else{
            historyDel.setVisibility(View.VISIBLE);
            tagadapter = new TagHistoryAdapter(data, getApplicationContext(),SimpleSearchTagActivity.this);
            listView.setAdapter(tagadapter);
        }
        // Clearing wipes both the stored copy and the in-memory list, then hides the whole history
        // block.
        historyDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreferenceUtil.clear();
                data.clear();
                includeHis.setVisibility(View.GONE);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A history tap returns the row's visible text as it is, without reordering or
                // saving the history.
                Intent intent2=new Intent();
                TextView tagname= (TextView)arg1.findViewById(R.id.tagHistoryTxt);
                intent2.putExtra("data", tagname.getText().toString());
                setResult(1233, intent2);
                finish();
            }
        });

        //获取搜索框的提示词
        NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_words/v2", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {

                // The hint shown here is also what a search-key press submits when the box is
                // empty.
                HeadTagBean headTagBean= JSON.parseObject(response.data,HeadTagBean.class);
                et.setHint(headTagBean.getData().getHint());
                allsearch.setText(headTagBean.getData().getWg_name());
            }

            @Override
            public void onFailure(ErrorRespBean errorResponseInfo) {

            }
        });


        // searchlist must exist before getTags, called right after initView, adds server tags to
        // it.
        searchlist = new ArrayList<>();
        et = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        et.requestFocus();
        canle = (TextView) findViewById(R.id.textView_cancle);


        canle.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_content);

        lv.setOnItemClickListener(this);
        list = new ArrayList<>();
        et.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, int before, final int count) {
                // Any edit switches to the suggestion list; the check below switches back when the
                // text is empty.
                linearLayout1.setVisibility(View.GONE);

                lv.setVisibility(View.VISIBLE);
                // Empty input hides the suggestion list and shows the preset tag area again.
                if (s.length() == 0 && "".equalsIgnoreCase(s.toString().trim())) {
                    lv.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.VISIBLE);

                }
                // Input longer than 20 characters opens a dialog; pressing its button cuts out the
                // characters just inserted. Example: with 20 characters, pasting 3 at index 19
                // gives start=19 and count=3, and the two substrings rebuild the original 20
                // characters.
                if (s.length() > 20) {
                    showSingleBtnDialog("标签不能超过20个字", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                String temp = s.toString();
                                et.setText(temp.substring(0, start) + temp.substring(start + count));
                                cancelDialog();
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new adapter is built on each change so it carries the current query; it shares
                // `list`, and the response to search(0) refills that list and notifies the adapter
                // held in the field.
                adapter = new SearchTagAdapter(SimpleSearchTagActivity.this, list, et.getText().toString());


                search(0);

                lv.setAdapter(adapter);


            }
        });

        // Search, send and hardware enter all count as submitting.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /**
                 * 判断是否是搜索、发送或回车键
                 */
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyBoard();
                    // Blank input is replaced by the hint so that the submit always carries a
                    // word.
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        String hint = et.getHint().toString();
                        et.setText(hint);
                        et.setSelection(hint.length());
                    }

                    // search(1) returns the text from either callback, and writeData records that
                    // text in history.
                    search(1);
                    writeData();
                }

                // Returning false leaves the event to the default editor handling.
                return false;
            }
        });

    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Removes existing case-insensitive copies of the chosen word so that it appears once, at
        // the front.
        if (data!=null&&data.size()!=0){
            for (int i=0;i<data.size();i++){
                if (data.get(i).equalsIgnoreCase(list.get(arg2).getW_name())){
                    data.remove(i);
                }
            }
        }
        data.add(0, list.get(arg2).getW_name());
        sharedPreferenceUtil.writeList1(data);

        intent = new Intent();
        intent.putExtra("data", list.get(arg2).getW_name());
        setResult(1233, intent);
        finish();
    }


    /**
     * The only view registered here is the cancel button, so the screen closes without setting a
     * result.
     */
    public void onClick(View v) {
        finish();
    }

    private void hideKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * 搜索
     * isEditor : 0 实时反馈; 1 : 点击完成
     */
    private void search(final int isEditor) {
        // Sends the trimmed text as the "words" parameter; isEditor 0 only refreshes suggestions,
        // and 1 also returns the text and closes, whether the request succeeds or fails.
        String newText = et.getText().toString().trim();
        List<NameValuePair> paramList = new ArrayList<>();
        paramList.add(new BasicNameValuePair("words", newText));
        NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_suggest/v2", paramList, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean response) {
                // Replaces the suggestions rather than appending, so the list reflects only the
                // latest response.
                list.clear();
                NewTagListBean newTagListBean= JSON.parseObject(response.data,NewTagListBean.class);
                list.addAll(newTagListBean.getData());
                adapter.notifyDataSetChanged();
                if (isEditor == 1) {
                    intent = new Intent();
                    intent.putExtra("data", et.getText().toString().trim());
                    setResult(1233, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResponseInfo) {
                if (isEditor == 1) {
                    intent = new Intent();
                    intent.putExtra("data", et.getText().toString().trim());
                    setResult(1233, intent);
                    finish();
                }
            }
        });


    }

    /**
     * Loads the preset tags, builds their views, then restyles some of them.
     */
    private void getTags() {
        NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_list/v2", null, new NetWorkManager.OnRequestListener() {


            @Override
            public void onSuccess(SuccessRespBean response) {

                NewTagBean newTagBean=JSON.parseObject(response.data,NewTagBean.class);
                searchlist.addAll(newTagBean.getData());
                setTagData();
                // Index i of mTags matches searchlist entry i because setTagData appended one Tag
                // per entry in the same order; tags at indices 1, 5, 9… (i % 4 == 1) get red text
                // and a red frame.
                for (int i=0;i<searchlist.size();i++){
                    if(i%4==1){
                        ((TagView)tagListView.getViewByTag(mTags.get(i))).setTextColor(getResources().getColor(R.color.xhc_red));
                        tagListView.getViewByTag(mTags.get(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_framered1));
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResponseInfo) {

            }
        });
    }

    private void setTagData() {

        Logger.d("wep",searchlist.size()+"");
        for (int i = 0; i < searchlist.size(); i ++) {
            Tag tag = new Tag();
            // The tag id is the item's position in searchlist.
            tag.setId(i);
            tag.setTitle(searchlist.get(i).getW_name());
            mTags.add(tag);

        }

        tagListView.setTags(mTags);

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag) {
                // Same move-to-front history update as for suggestions, applied to the tapped
                // tag's title.
                if (data!=null&&data.size()!=0){
                    for (int i=0;i<data.size();i++){
                        if (data.get(i).equalsIgnoreCase(tag.getTitle())){
                            data.remove(i);
                        }
                    }
                }

                data.add(0,tag.getTitle());
                sharedPreferenceUtil.writeList1(data);
                intent = new Intent();
                intent.putExtra("data", tag.getTitle());
                setResult(1233, intent);

                // Hides the keyboard before closing, since the search box asked for focus on
                // start.
                hideKeyBoard();
                finish();
            }
        });

    }

    /**
     * Called by the history adapter; a tap on an item's delete control removes that entry by
     * position and saves the shortened list.
     */
    @Override
    public void onClick1(View vv, View view, int position, int ids) {
        if (ids==R.id.tagHistoryDel){
            data.remove(position);
            Logger.d("wep",position+"");
            sharedPreferenceUtil.writeList1(data);

        }
    }
    private void writeData() {
        // Only non-blank text is recorded; it is stored untrimmed at the front after removing
        // case-insensitive duplicates.
        if (!et.getText().toString().equals("")&&!"".equalsIgnoreCase(et.getText().toString().trim())) {
            if (data != null && data.size() != 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).equalsIgnoreCase(et.getText().toString())) {
                        data.remove(i);
                    }
                }
            }
            data.add(0, et.getText().toString());
            // 加入新的数据，以后就可以在历史记录下看到
            sharedPreferenceUtil.writeList1(data);
        }
    }
}
