/*
 * Drives a product search screen: an input box over a landing page of recommended hot words and a
 * saved search history, plus a suggestion list that is fetched as the user types. Typed text goes
 * through EditChangedListener and getAllSearchTextFilter into SearchRunnable, which waits 500 ms
 * before requesting suggestions and drops stale responses by comparing a sequence number. The
 * keyboard action, hot-word tags, history rows, keyword suggestion rows and the see-more bar all
 * end in redirectSearchResultPage. That method asks the server for a redirect URL and otherwise
 * opens SearchHomeNewActivity. History is the shared list data, kept newest first and written back
 * through sharedPreferenceUtil after each change; the flags isTipsShow, flag, isFirst and
 * isRedirecting coordinate these paths.
 */
package com.obrotia.redlips.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.SearchGoodsAdapter;
import com.obrotia.redlips.activity.adapter.TagHistoryAdapter;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.SearchGoodsHot;
import com.obrotia.redlips.data.bean.search.SearchRedirectBean;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click listener for the see-more bar and the cancel text, and as
 * ListItemClickListener1 for the history rows' delete button through onClick1; its handleMessage
 * always returns false.
 */
public class SearchGoodsActivity extends CheckLoginActivity implements View.OnClickListener, ListItemClickListener1, Handler.Callback {


    private EditText searchEt;
    private ListViewForScrollView listView;
    private RelativeLayout gotoResult;
    private SearchGoodsAdapter adapter;
    /**
     * Intent extra key; its value becomes the input hint and the fallback keyword when the
     * keyboard action fires on blank text.
     */
    public static final String GOODSHINT = "goodshint";

    String stringExtra;
    /**
     * Set by a history click; the next non-empty text that reaches getAllSearchTextFilter is
     * dropped once and the flag cleared. onResume and a failed redirect also clear it.
     */
    private boolean isTipsShow = false;//点击历史记录后跳过下一次输入提示搜索


    /**
     * Rows behind the suggestion adapter; cleared at the start of every SearchRunnable run, then
     * filled with keyword rows (isCommend true) ahead of goods rows.
     */
    private List<GoodsBeans.GoodsEntity> list = new ArrayList<>();
    /**
     * When true, SearchRunnable.run still clears the list but sends no request; set when the text
     * becomes empty and only for the duration of a suggestion-row click.
     */
    private boolean flag = false;//flag=false显示搜索结果，flag=true不显示搜索结果

    //搜索热词相关start
    private TextView allsearch;
    private TagListView tagListView;
    /**
     * Hot words from the recommend response; index i lines up with mTags index i, which passValue
     * relies on when recolouring tags.
     */
    private List<SearchGoodsHot.DataEntity.ItemsEntity> searchlist = new ArrayList<>();
    private ScrollView firstPage;
    private final List<Tag> mTags = new ArrayList<>();
    //搜索热词相关end

    //历史记录start
    private ListViewForScrollView historyListView;
    private TagHistoryAdapter tagadapter;
    /**
     * Search history shared by every handler, newest at index 0; each change is followed by
     * writeList1 so the saved copy matches.
     */
    private List<String> data;
    private RelativeLayout clearHistory;
    public SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Only a history-row click sets this false; after that, gaining focus hides the landing page
     * instead of showing it.
     */
    private boolean isFirst = true;//为true时获得焦点显示热词和历史记录页
    private LinearLayout includeHis;
    //历史记录end

    String searchKeyWord = "";//输入框输入的内容
    String lastSearchWord = "";//之前已经完成搜索的内容
    /**
     * A single instance is reused so removeCallbacks can cancel the pending run before reposting
     * it.
     */
    SearchRunnable searchRunnable = new SearchRunnable();

    WeakHandler mWeakHandler;
    private ScrollView relativeScrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        // Created before initView attaches the text watcher, since any non-empty text change can
        // post to this handler.
        mWeakHandler = new WeakHandler(this);
        initView();
        passValue();
    }

    private void initView() {
        listView = (ListViewForScrollView) findViewById(R.id.search_listtip);
        gotoResult = (RelativeLayout) findViewById(R.id.seemore);
        searchEt = (EditText) findViewById(R.id.editTextWithDel_activity_search1);
        // The highlight text starts as the empty input; SearchRunnable.run replaces it with
        // setTagsName on each run.
        adapter = new SearchGoodsAdapter(getApplicationContext(), list, searchEt.getText().toString());
        listView.setAdapter(adapter);
        TextView textView = (TextView) findViewById(R.id.textView_cancle1);

        //热词start
        firstPage = (ScrollView) findViewById(R.id.tagView);
        tagListView = (TagListView) findViewById(R.id.taglistView);
        historyListView = (ListViewForScrollView) findViewById(R.id.historylistView);
        clearHistory = (RelativeLayout) findViewById(R.id.clearhistory);
        allsearch = (TextView) findViewById(R.id.allsearch);
        includeHis = (LinearLayout) findViewById(R.id.searchhistory_scrollView);
        relativeScrol = (ScrollView) findViewById(R.id.searchtip_scrollView);
        //热词end

        searchEt.setTypeface(LtTextView.LT_NORMAL);
        searchEt.setFocusable(true);
        searchEt.requestFocus();

        gotoResult.setVisibility(View.GONE);

        gotoResult.setOnClickListener(this);
        textView.setOnClickListener(this);

        //历史记录start
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "goods_history");
        // A null read means nothing is saved yet, so history starts as an empty list and the clear
        // button and history section are hidden below.
        if (sharedPreferenceUtil.read() == null) {
            data = new ArrayList<>();
        } else {
            data = sharedPreferenceUtil.read();
        }

        tagadapter = new TagHistoryAdapter(data, getApplicationContext(), this);
        historyListView.setAdapter(tagadapter);

        if (data == null || data.size() == 0) {
            clearHistory.setVisibility(View.GONE);
            includeHis.setVisibility(View.GONE);
        } else {
            clearHistory.setVisibility(View.VISIBLE);
        }
        //历史记录end

        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override

            public void onFocusChange(View v, boolean hasFocus) {
                // The focus listener is attached after requestFocus above, so the initial focus
                // does not run this branch; only later focus changes do.
                if (hasFocus) {
                    //获得焦点
                    if (isFirst) {
                        firstPage.setVisibility(View.VISIBLE);
                        gotoResult.setVisibility(View.GONE);
                        if (data.size() == 0) {
                            clearHistory.setVisibility(View.GONE);//隐藏历史搜索记录
                            includeHis.setVisibility(View.GONE);
                        }
                    } else {
                        firstPage.setVisibility(View.GONE);//不显示历史搜索记录

                    }

                } else if (!searchEt.getText().toString().equals("") && !"".equalsIgnoreCase(searchEt.getText().toString().trim())) {
                    //失去焦点，保存输入内容到历史记录
                    if (data != null && data.size() != 0) {
                        // On focus loss with non-blank text, every case-insensitive match of the
                        // trimmed text is removed; i-- keeps the index on the element that shifted
                        // down. Example: ["Lip","gloss","LIP"] with "lip" ends as ["gloss"], then
                        // "lip" is added at the front.
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).equalsIgnoreCase(searchEt.getText().toString().trim())) {
                                data.remove(i--);
                            }
                        }

                    }

                    data.add(0, searchEt.getText().toString().trim());
                    sharedPreferenceUtil.writeList1(data);
                }
            }
        });
        stringExtra = getIntent().getStringExtra(GOODSHINT);
        if (!TextUtils.isEmpty(stringExtra)) {
            searchEt.setHint(stringExtra);
        }
        searchEt.addTextChangedListener(new EditChangedListener());
        //软键盘确认按钮事件监听
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME send action or any Enter key event; returning false at the end
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Clearing focus runs the focus listener, which saves the trimmed text to history
                    // before the trimmed keyword below is moved to the front.
                    searchEt.clearFocus();
                    String keyword = searchEt.getText().toString().trim();
                    // With blank input the hint passed in the intent is searched instead; if that
                    // is also empty, nothing happens.
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = stringExtra;
                    }
                    if (!TextUtils.isEmpty(keyword)) {
                        //历史搜索记录start
                        if (data != null) {
                            // remove(Object) drops the first exact, case-sensitive match. When the
                            // box had focus, clearFocus has just put this keyword at the front, so
                            // remove then add leaves one copy at index 0.
                            data.remove(keyword);
                            data.add(0, keyword);
                            sharedPreferenceUtil.writeList1(data);

                        }
                        //历史搜索记录end

                        redirectSearchResultPage(keyword, null);
                        hideKeyBoard();
                    }
                }
                return false;
            }
        });

        //清除记录
        clearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Wipes both the saved and in-memory history; historyListView stays hidden until
                // onResume finds history again.
                sharedPreferenceUtil.clear();
                data.clear();
                historyListView.setVisibility(View.GONE);
                clearHistory.setVisibility(View.GONE);
                includeHis.setVisibility(View.GONE);

            }
        });
        //清除记录end

        //历史记录 点击返回搜索结果页面
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFirst = false;
                TextView goodshistory = (TextView) view.findViewById(R.id.tagHistoryTxt);
                // The keyword is read from the clicked row's text view, not looked up in data by
                // position.
                final String keyword = goodshistory.getText().toString();
                isTipsShow = true;
                if (data != null) {
                    data.remove(keyword);
                    data.add(0, keyword);
                    sharedPreferenceUtil.writeList1(data);
                }
                redirectSearchResultPage(keyword, null);

            }
        });
        //点击listView每一条跳转至搜索结果页面或者某个商品详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //标识符，当传进的值为true时，不显示搜索结果，否则显示搜索结果
                flag = true;
                GoodsBeans.GoodsEntity entity = list.get(position);
                // Keyword suggestion rows are recorded in history and redirected like a typed
                // search. Goods rows open the jump URL if present, otherwise the detail screen
                // with the goods id.
                if (entity.isCommend) {
                    if (data != null) {
                        data.remove(entity.getG_name());
                        data.add(0, entity.getG_name());
                        sharedPreferenceUtil.writeList1(data);
                    }
                    redirectSearchResultPage(entity.getG_name(), null);
                } else {
                    String jumpUrl = entity.getJump_url();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        JumpUtil.JumpPlatfrom(SearchGoodsActivity.this, jumpUrl);
                    } else {
                        Intent intent = new Intent(SearchGoodsActivity.this, GoodsDetail2Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("g_id", list.get(position).getG_id() + "");
                        intent.putExtra("track_info", list.get(position).getJump_url());
                        startActivity(intent);
                    }
                    lastSearchWord = ""; //搜索上次输入框内的内容已完成，新发搜索可以重复显示UI
                }
                // flag is true only during this synchronous handler, so a text change fired by
                // navigation in between skips suggestion requests.
                flag = false;
            }
        });
    }


    /**
     * 开始请求搜索热词，存到arrylist中
     */
    private void passValue() {
        // GETs the recommend words with no params, appends them to searchlist, shows wg_name as
        // the section title and builds the tags. A failure is ignored, leaving the landing page
        // without tags.
        NetWorkManager.getInstance().request("https://api.example/goods/search/recommend_words", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                SearchGoodsHot.DataEntity dataEntity = JSON.parseObject(data.data, SearchGoodsHot.DataEntity.class);
                searchlist.addAll(dataEntity.getItems());
                allsearch.setText(dataEntity.getWg_name());
                setTagData();
                // Tags at indices with i % 4 == 1 are drawn red; with six words that is indices 1
                // and 5. mTags.get(i) works because setTagData has just added one tag per
                // searchlist item in the same order.
                for (int i = 0; i < searchlist.size(); i++) {
                    if (i % 4 == 1) {
                        ((TagView) tagListView.getViewByTag(mTags.get(i))).setTextColor(getResources().getColor(R.color.xhc_red));
                        tagListView.getViewByTag(mTags.get(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_framered1));
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean data) {
            }
        });
    }

    /**
     * 开始存数据
     */
    private void setTagData() {
        Logger.d("wep", searchlist.size() + "");
        for (int i = 0; i < searchlist.size(); i++) {
            final Tag tag = new Tag();
            // Tag id is the list index; the click handler searches by title and passes null as
            // trackinfo.
            tag.setId(i);
            tag.setTitle(searchlist.get(i).getW_name());
            tag.setTrack_info(searchlist.get(i).getJump_url());
            mTags.add(tag);
        }
        tagListView.setTags(mTags);
        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Same case-insensitive dedupe as on focus loss, then the title goes to the front,
                // is saved and is searched.
                if (data != null && data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).equalsIgnoreCase(tag.getTitle())) {
                            data.remove(i--);
                        }
                    }
                }

                data.add(0, tag.getTitle());
                sharedPreferenceUtil.writeList1(data);
                redirectSearchResultPage(tag.getTitle(), null);
                hideKeyBoard();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seemore:
                // Clearing focus first makes the focus listener save the typed text to history
                // before the redirect.
                searchEt.clearFocus();
                redirectSearchResultPage(searchEt.getText().toString().trim(), null);
                break;
            case R.id.textView_cancle1:

                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Records search_from_status as 1 through SPUtil and opens the result screen with the keyword.
     */
    private void gotoResult(String keyWord) {
        lastSearchWord = ""; //搜索上次输入框内的内容已完成，新发搜索可以重复显示UI
        SPUtil.putInt(this, "search_from_status", 1);
        Intent intent = new Intent(this, SearchHomeNewActivity.class);
        intent.putExtra(SearchHomeNewActivity.SEARCH_RESULT_KEY_WORDS, keyWord);
        startActivity(intent);
    }

    @Override
    public void onClick1(View parentView, View v, int i, int resid) {
        // resid identifies which view in a history row was tapped; the bounds check skips removal
        // when i is past the end, but the list is still saved.
        switch (resid) {
            case R.id.tagHistoryDel:
                if (data.size() > i) {
                    data.remove(i);
                }
                sharedPreferenceUtil.writeList1(data);
                if (data.size() == 0) {
                    includeHis.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void getAllSearchTextFilter(String s) {
        // Empty text as judged by StringUtil is ignored. Otherwise one pending isTipsShow skip is
        // consumed, or the text is stored and handed to the debouncer.
        if (StringUtil.isStringEmpty(s)) return;
        if (isTipsShow){
            isTipsShow=false;
            return;
        }
        Logger.e("vvvvv", "接收到输入------"+s);
        searchKeyWord = s;
        searchRunnable.pushKeyWord(s);
    }


    /**
     * Resets the screen each time it becomes visible: empty input, suggestions hidden, landing
     * page shown, and the history section refreshed from data through updateDataList.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchEt.setText("");
        relativeScrol.setVisibility(View.GONE);
        firstPage.setVisibility(View.VISIBLE);
        if (tagadapter != null) {
            if (data != null && data.size() != 0) {
                includeHis.setVisibility(View.VISIBLE);
                clearHistory.setVisibility(View.VISIBLE);
                historyListView.setVisibility(View.VISIBLE);
                tagadapter.updateDataList(data);
            } else {
                clearHistory.setVisibility(View.GONE);
                includeHis.setVisibility(View.GONE);
            }
        }
        isTipsShow=false;
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }


    /**
     * True while a redirect request is pending; any further redirect call in that time returns
     * immediately. Both network callbacks reset it.
     */
    private boolean isRedirecting;

    /**
     * 跳转搜索结果页面
     *
     * @param searchKeyWords
     */
    @SuppressWarnings("all")
    private void redirectSearchResultPage(String searchKeyWords, String trackinfo) {
        if (!isRedirecting) {
            isRedirecting = true;
        } else {
            return;
        }
        try {
            // The keyword is URL-encoded as UTF-8 into the path and area is fixed at 2; for
            // example, "red lip" becomes target/red+lip?area=2.
            String url = String.format("https://api.example/search/target/%s?area=%s", URLEncoder.encode(searchKeyWords, "UTF-8"), 2);
            List<NameValuePair> params = new ArrayList<>();
            // Every caller in this class passes null for trackinfo.
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url, trackinfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean data) {
                    isRedirecting = false;
                    SearchRedirectBean.DataBean dataBean = JSON.parseObject(data.data, SearchRedirectBean.DataBean.class);
                    String jumpUrl = dataBean.getUrl();
                    // A non-empty server URL wins: the input is cleared and the app jumps there.
                    // Otherwise the plain result screen opens with the same keyword.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        searchEt.setText("");
                        JumpUtil.JumpPlatfrom(SearchGoodsActivity.this, jumpUrl);
                    } else {
                        gotoResult(searchKeyWords);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean data) {
                    // On failure, no navigation happens; the guard is released and the one-shot
                    // suggestion skip is cleared.
                    isRedirecting = false;
                    isTipsShow = false;
                }
            });
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the result screen opens directly without asking the server.
            e.printStackTrace();
            gotoResult(searchKeyWords);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text enables requests and goes to the debouncer. Empty text shows the
            // landing page and sets flag. Example: type "a" and delete it within 500 ms; the
            // pending run fires, clears the list and sends nothing.
            if (!"".equalsIgnoreCase(s.toString()) && s.length() >= 1) {
                flag = false;
                getAllSearchTextFilter(s.toString());
            } else {
                relativeScrol.setVisibility(View.GONE);
                firstPage.setVisibility(View.VISIBLE);
                flag = true;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    class SearchRunnable implements Runnable {
        String keyWord;
        /**
         * Incremented at the start of each run; each response compares it with the value captured
         * for its own run.
         */
        int requestSeq;

        public void pushKeyWord(String keyWord) {
            this.keyWord = keyWord;
            // 输入停止500毫秒后才发起请求
            mWeakHandler.removeCallbacks(this);
            mWeakHandler.postDelayed(this, 500);
        }

        @Override
        public void run() {
            Logger.e("开始执行请求了");
            final int seq = ++requestSeq;
            list.clear();
            adapter.notifyDataSetChanged();
            // Highlight text and the keyword below are read from the box at run time, not from the
            // keyWord field.
            adapter.setTagsName(searchEt.getText().toString().trim());
            if (!flag) {
                firstPage.setVisibility(View.GONE);
                relativeScrol.setVisibility(View.VISIBLE);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String kw = searchEt.getText().toString().trim();
                // Parameter names match the {keywords} and {rank} placeholders in the URL template
                // passed to nOldRequestGetU8.
                params.add(new BasicNameValuePair("keywords", kw));
                params.add(new BasicNameValuePair("rank", "0"));
                NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/goods/search_es/{keywords}?rank={rank}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {
                        // Drops stale responses: if run 3's response arrives after run 4 has
                        // started, seq 3 differs from requestSeq 4 and is ignored.
                        if (seq != requestSeq) {
                            return;
                        }
                        GoodsBeans bean = JSON.parseObject(data.data, GoodsBeans.class);
                        GoodsBeans.H5Entity h5 = bean.h5;
                        // An h5 entry means the server wants a page opened instead; the list stays
                        // empty and see-more stays hidden.
                        if (h5 != null) {
                            JumpUtil.JumpPlatfrom(SearchGoodsActivity.this, h5.getUrl());
                        } else {
                            List<GoodsBeans.searchEntity> search = bean.search;
                            // Keyword suggestions are turned into isCommend rows placed before the
                            // goods, so the click handler can tell them apart.
                            if (search != null && search.size() > 0) {
                                for (int i = 0; i < bean.search.size(); i++) {
                                    GoodsBeans.searchEntity searchEntity = bean.search.get(i);
                                    GoodsBeans.GoodsEntity entity = new GoodsBeans.GoodsEntity();
                                    entity.setG_id(searchEntity.g_id);
                                    entity.setG_name(searchEntity.g_name);
                                    entity.setJump_url(searchEntity.jump_url);
                                    entity.isCommend = true;
                                    list.add(entity);
                                }
                            }
                            list.addAll(bean.getGoods());
                            gotoResult.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean data) {
                        // On failure the list stays empty from the clear at run start, and the
                        // see-more bar is hidden.
                        gotoResult.setVisibility(View.GONE);
                    }
                });
            }
            lastSearchWord = searchKeyWord;
        }
    }
}
