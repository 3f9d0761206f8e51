/*
 * Lets the user pick a tag word and return it as the "data" extra with result code 1233. Three
 * sources feed the choice: hot tags from getTags() shown in a TagListView, a history list kept by
 * SharedPreferenceUtil under "sharebuytags", and live suggestions that search() loads into list as
 * the user types. The text watcher switches between the tag panel, shown while the field is empty,
 * and the suggestion ListView. Picking a hot tag or a suggestion, or submitting from the keyboard,
 * moves that word to the front of the history and saves it. Picking a history row just returns its
 * text. A separate request sets the field hint and the allsearch label, and a keyboard submit on
 * an empty field uses that hint as the search word.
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

public class SearchTagActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListItemClickListener1 {

    private EditText et;
    private TextView canle, allsearch;
    private ListView lv;
    private List<NewTagBean.DataBean> searchlist;
    private List<NewTagListBean.DataBean> list;
    private List<String> data;
    private SearchRelativeAdapter searchRelativeAdapter;
    private SearchTagAdapter adapter;
    private List<RelativeWordsBeans.DataEntity> tiplist;
    private List<RelativeWordsBeans1> tiplist1;
    private ListViewForScrollView listView, listViewForScrollView;
    private ScrollView linearLayout1;
    public SharedPreferenceUtil sharedPreferenceUtil;
    private TagHistoryAdapter tagadapter;
    private Intent intent;
    private RelativeLayout historyDel;
    private LinearLayout includeHis;
    private TagListView tagListView;
    /**
     * Filled once by setTagData in the same order as searchlist, so index i in both refers to the
     * same hot tag. getTags relies on this when it recolours tags by index.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_addtags);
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
        tiplist1 = new ArrayList<RelativeWordsBeans1>();
        // History is held in data and saved with writeList1 after each change. A null read falls
        // back to an empty list, so data is never null when the click handlers below use it.
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "sharebuytags");
        if (sharedPreferenceUtil.read() == null) {
            data = new ArrayList<String>();
        } else {
            data = sharedPreferenceUtil.read();
        }
        // The clear button is shown, and the history adapter created, only when saved history
        // exists.
        if (data == null || data.size() == 0) {
            historyDel.setVisibility(View.GONE);
        } else {
            historyDel.setVisibility(View.VISIBLE);
            tagadapter = new TagHistoryAdapter(data, getApplicationContext(), this);
            listView.setAdapter(tagadapter);
        }
            // Clearing empties both the saved copy and the in-memory list, then hides the whole
            // history block instead of refreshing the adapter.
            historyDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharedPreferenceUtil.clear();
                    data.clear();
                    includeHis.setVisibility(View.GONE);
                }
            });

            // A history row returns the text shown in its tagHistoryTxt view and leaves the saved
            // order unchanged.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("data", ((TextView) view.findViewById(R.id.tagHistoryTxt)).getText().toString());
                    setResult(1233, intent);
                    finish();
                }
            });

        //联网获取搜索提示
        NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_words/v2", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The hint text becomes the field's hint, which a keyboard submit on an empty
                // field later copies in as the search word.
                HeadTagBean headTagBean = JSON.parseObject(resp.data, HeadTagBean.class);
                et.setHint(headTagBean.getData().getHint());
                allsearch.setText(headTagBean.getData().getWg_name());
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });

        searchlist = new ArrayList<NewTagBean.DataBean>();
        et = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        et.requestFocus();
        canle = (TextView) findViewById(R.id.textView_cancle);
        canle.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv_content);
        lv.setOnItemClickListener(this);
        list = new ArrayList<NewTagListBean.DataBean>();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, int before, final int count) {
                // Any non-empty text, even all spaces, shows the suggestion list. Only a length of
                // 0 brings the hot-tag panel back.
                linearLayout1.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
                if (s.length() == 0 && "".equalsIgnoreCase(s.toString().trim())) {
                    lv.setVisibility(View.GONE);
                    linearLayout1.setVisibility(View.VISIBLE);
                }
                // Same 20-character limit as in the name search: the positive button (-1) cuts out
                // the count characters inserted at start, and the resulting setText runs this
                // watcher again.
                if (s.length() > 20) {
                    showSingleBtnDialog("标签不能超过20个字", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == -1) {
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
                // A new adapter is built on each edit around the shared list, together with the
                // current text. search() notifies whichever adapter is in the field when its reply
                // arrives.
                adapter = new SearchTagAdapter(SearchTagActivity.this, list, et.getText().toString());
                search(0);
                lv.setAdapter(adapter);
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action or a hardware Enter key submit. Returning false keeps the
                // default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyBoard();
                    // An empty submit searches for the hint instead. setText runs the watcher (one
                    // search(0)), and the caret is placed at the end.
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        String s = et.getHint().toString();
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                    // search(1) returns the word only after its request finishes, while writeData
                    // saves it to history right away, before the request starts.
                    search(1);
                    writeData();
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes any entry equal to the chosen word, ignoring case, then puts the word at index
        // 0, so it moves to the front instead of appearing twice. Example: history [b, a], pick
        // "A" gives [A, b].
        if (data != null && data.size() != 0) {
            for (int i1 = 0; i1 < data.size(); i1++) {
                if (data.get(i1).equalsIgnoreCase(list.get(position).getW_name())) {
                    data.remove(i1);
                }
            }
        }
        data.add(0, list.get(position).getW_name());
        sharedPreferenceUtil.writeList1(data);
        intent = new Intent();
        intent.putExtra("data", list.get(position).getW_name());
        setResult(1233, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();


    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * A new params list is built on every call, with the trimmed text as "words". Empty text sends
     * no request, so nothing is returned or closed.
     */
    private void search(final int isEditor) {
        String wordsKeyString = et.getText().toString().trim();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("words", wordsKeyString));
        if (!"".equalsIgnoreCase(wordsKeyString)) {
            NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_suggest/v2", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // Unlike the name search, the reply replaces the rows whatever the field now
                    // holds. Filling the same list object lets the current adapter see the change
                    // through notifyDataSetChanged.
                    list.clear();
                    final NewTagListBean newTagListBean = JSON.parseObject(resp.data, NewTagListBean.class);
                    list.addAll(newTagListBean.getData());
                    adapter.notifyDataSetChanged();
                    // A keyboard submit finishes with the trimmed text on either success or
                    // failure.
                    if (isEditor == 1) {
                        intent = new Intent();
                        intent.putExtra("data", et.getText().toString().trim());
                        setResult(1233, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (isEditor == 1) {
                        intent = new Intent();
                        intent.putExtra("data", et.getText().toString().trim());
                        setResult(1233, intent);
                        finish();
                    }
                }
            });
        }
    }

    //获取标签

    private void getTags() {
        NetWorkManager.getInstance().request("https://napi.shop.example/search_es/sharebuy/words/hint_list/v2", null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                NewTagBean newTagBean = JSON.parseObject(resp.data, NewTagBean.class);
                searchlist.addAll(newTagBean.getData());
                setTagData();
                // searchlist and mTags line up by index, so every fourth tag starting at index 1
                // (1, 5, 9, ...) gets red text and the red frame background.
                for (int i1 = 0; i1 < searchlist.size(); i1++) {
                    if (i1 % 4 == 1) {
                        ((TagView) tagListView.getViewByTag(mTags.get(i1))).setTextColor(getResources().getColor(R.color.xhc_red));
                        tagListView.getViewByTag(mTags.get(i1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_framered1));
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });

    }

    /**
     * Must run after searchlist is filled. Each Tag's id is its position, and its title is that
     * entry's w_name.
     */
    private void setTagData() {
        Logger.d("wep", searchlist.size() + "");
        for (int i = 0; i < searchlist.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setTitle(searchlist.get(i).getW_name());
            mTags.add(tag);
        }
        tagListView.setTags(mTags);
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag) {
                // A hot-tag tap uses the same move-to-front update as a suggestion tap. It then
                // hides the keyboard and returns the tag title.
                if (data != null && data.size() != 0) {
                    for (int i1 = 0; i1 < data.size(); i1++) {
                        if (data.get(i1).equalsIgnoreCase(tag.getTitle())) {
                            data.remove(i1);
                        }
                    }
                }
                data.add(0, tag.getTitle());
                sharedPreferenceUtil.writeList1(data);
                intent = new Intent();
                intent.putExtra("data", tag.getTitle());
                setResult(1233, intent);
                hideKeyBoard();
                finish();
            }
        });
    }

    @Override
    public void onClick1(View v, View part, int position, int which) {
        // Only the delete view of a history row is handled: the entry at that position is removed
        // and the list saved again.
        switch (which) {
            case R.id.tagHistoryDel:
                data.remove(position);
                Logger.d("wep", position + "");
                sharedPreferenceUtil.writeList1(data);
                break;
        }

    }

    private void writeData() {
        // Blank or whitespace-only text is not recorded. Otherwise the untrimmed text goes to the
        // front of the history after any case-insensitive duplicates are removed, even though
        // search(1) returns the trimmed text.
        if (et.getText().toString().equals("") || "".equalsIgnoreCase(et.getText().toString().trim())) {
        } else {
            if (data != null && data.size() != 0) {
                for (int i1 = 0; i1 < data.size(); i1++) {
                    if (data.get(i1).equalsIgnoreCase(et.getText().toString())) {
                        data.remove(i1);
                    }
                }
            }
            data.add(0, et.getText().toString());
            sharedPreferenceUtil.writeList1(data);
        }
    }
}
