/*
 * Runs a search screen with four parts: an edit box whose text changes fetch suggestion rows, a
 * tag cloud of popular words loaded once from a classify request, a saved history list, and a
 * three-page ViewPager of result fragments. Picking a word from a tag, a history row, a word
 * suggestion, "see more", the keyboard's search key or the SearchWord extra ends by calling
 * searchWithWord on the fragment at the pager's current page. onPageSelected repeats the last
 * word, held in q, on the newly shown page. The flag field stops the text watcher from sending a
 * request while a suggestion click rewrites the text.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.adapter.SearchClassifyAdapter;
import com.obrotia.redlips.activity.adapter.SearchRelativeAdapter;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.adapter.TagHistoryAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.search.BaseSearchBean;
import com.obrotia.redlips.bean.search.RelativeWordsBeans;
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans1;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.SearchChannelFragment;
import com.obrotia.redlips.activity.fragment.SearchUserFragment;
import com.obrotia.redlips.activity.fragment.SearchVideoFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.search.SearchDetailActivity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener of the cancel text, the pager's page-change listener and the history
 * adapter's row callback through onClick1.
 */
public class SearchActivity extends CheckLoginActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ListItemClickListener1 {
    private TagListView tagListView;
    /**
     * Holds one Tag per searchlist item in the same order, so index i in both lists refers to the
     * same word when the classify callback recolours tags.
     */
    private final List<Tag> mTags = new ArrayList<>();
    private TextView cancelTextView;
    private LinearLayout linearLayout;
    private LinearLayout titleLayout;
    private ViewPager searchViewPager;
    /**
     * title_lines and titles are both indexed by page number 0 to 2, matching the order of
     * fragments.
     */
    private TextView[] title_lines;
    private TextView[] titles;
    private SearchVideoFragment searchVideoFragment;
    private SearchUserFragment searchUserFragment;
    private SearchChannelFragment searchChannelFragment;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private EditText searchEditText;
    private GridViewForScrollView gridView1;
    private GridViewForScrollView gridView2;
    private SearchClassifyAdapter adapter;
    private ScrollView scrollView;
    private LinearLayout linearLayout1;
    /**
     * Holds the history words shown by tagadapter; edits to this list show in the list view once
     * the adapter is notified, and writeList persists it.
     */
    private List<String> data;
    private TagHistoryAdapter tagadapter;
    private ListViewForScrollView listView;
    public SharedPreferenceUtil sharedPreferenceUtil;
    private TextView allsearch;
    private RelativeLayout historyDel;
    private List<String> list;
    private List<BaseSearchBean.DataEntity.ItemsEntity> searchlist;
    private SearchRelativeAdapter searchRelativeAdapter;
    private ListViewForScrollView listViewForScrollView;
    private List<RelativeWordsBeans.DataEntity> tiplist;
    /**
     * Holds the suggestion rows shared with searchRelativeAdapter; type is 0 for a word, 1 for a
     * video, 2 for a user and 3 for a channel, as built in afterTextChanged and dispatched by the
     * suggestion click listener.
     */
    private List<RelativeWordsBeans1> tiplist1;
    /**
     * Counts words added to history during this activity; it only ever grows, so new words are
     * inserted after those added earlier in the same session.
     */
    private int historyInsertIndex = 0;
    private RelativeLayout relativeLayout;
    /**
     * Intent extra key; when it carries text, the screen opens straight into results for that
     * word.
     */
    public static final String SearchWord = "SearchWord";
    /**
     * Holds the last searched word so that a page switch can rerun it.
     */
    private String q;

    /**
     * Set to true just before a suggestion click calls setText, which runs afterTextChanged at
     * once; the watcher sees true and skips the request, and the click handler then resets it to
     * false.
     */
    private boolean flag = false;
    private RelativeLayout gotodetail;
    /**
     * Holds the H5 entry of the latest suggestion response; when it has a url, the keyboard search
     * opens that url instead of searching.
     */
    private RelativeWordsBeans.DataEntity.H5Entity htmlEntity;
    /**
     * Becomes false after a history row is picked; from then on gaining focus keeps the history
     * panel hidden.
     */
    private boolean isFirst = true;
    String search;
    public static final String HINT = "hint";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search = getIntent().getStringExtra(SearchWord);
        cancelTextView = (TextView) findViewById(R.id.textView_cancle);
        cancelTextView.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.container_search_line);
        titleLayout = (LinearLayout) findViewById(R.id.container_search_title);
        searchViewPager = (ViewPager) findViewById(R.id.viewPager_search_activity);
        searchEditText = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        searchEditText.setTypeface(LtTextView.LT_NORMAL);
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        gridView1 = (GridViewForScrollView) findViewById(R.id.search_classify);
        gridView2 = (GridViewForScrollView) findViewById(R.id.search_function);
        scrollView = (ScrollView) findViewById(R.id.search_scrollView);
        relativeLayout = (RelativeLayout) findViewById(R.id.hide_viewPager);
        tagListView = (TagListView) findViewById(R.id.taglistView);
        linearLayout1 = (LinearLayout) findViewById(R.id.tagView);
        listView = (ListViewForScrollView) findViewById(R.id.historylistView);
        allsearch = (TextView) findViewById(R.id.allsearch);
        historyDel = (RelativeLayout) findViewById(R.id.clearhistory);
        scrollView = (ScrollView) findViewById(R.id.searchtip_scrollView);
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.search_listtip);
        tiplist1 = new ArrayList<>();
        gotodetail = (RelativeLayout) findViewById(R.id.seemore);

        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "history");
        searchRelativeAdapter = new SearchRelativeAdapter(getApplicationContext(), tiplist1, "");
        // A null read means nothing was saved yet, so history starts as an empty list.
        if (sharedPreferenceUtil.read() == null) {
            data = new ArrayList<>();
        } else {
            data = sharedPreferenceUtil.read();
        }
        tagadapter = new TagHistoryAdapter(data, getApplicationContext(),this);
        listView.setAdapter(tagadapter);
        if (data == null || data.size() == 0) {
            historyDel.setVisibility(View.GONE);
        } else {
            historyDel.setVisibility(View.VISIBLE);
        }
        searchlist = new ArrayList<>();
        initTitle();
        initViewPager();
        passValue();
        if (!TextUtils.isEmpty(search)){
            // This fires the text watcher, which sends a suggestion request and shows the tip
            // panel; the next two lines run after that and show the results container.
            searchEditText.setText(search);
            linearLayout1.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            searchEditText.clearFocus();
            // The current item is 0 here because initViewPager selected the first page.
            fragments.get(searchViewPager.getCurrentItem()).searchWithWord(search);
        }
        String stringExtra = getIntent().getStringExtra(HINT);
        if (!TextUtils.isEmpty(stringExtra)){
            searchEditText.setHint(stringExtra);
        }
    }

    /**
     * Adds one tag per searchlist item, using its index as id and its w_name as title. It runs
     * once, from the classify success callback.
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
            public void onTagClick(TagView tagView, Tag tag) {
                // Setting the text fires the text watcher before the panels below are switched to
                // the results view.
                searchEditText.setText(tag.getTitle());
                linearLayout1.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                q = searchEditText.getText().toString();
                fragments.get(searchViewPager.getCurrentItem()).searchWithWord(q);
                hideKeyBoard();
            }
        });

    }

    /**
     * Sends the classify request and registers every list, click, focus, text and editor listener
     * used by the screen.
     */
    private void passValue() {
        List<NameValuePair> params1 = new ArrayList<>();
        String id = "2";
        params1.add(new BasicNameValuePair("typeId", id));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/search/classify/{typeId}", params1, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                // resp.data is parsed as an array, and only its first group is used: its items
                // feed the tags and its wg_name labels them. An empty array makes get(0) throw
                // inside the callback.
                List<BaseSearchBean.DataEntity> baseSearchBeans = JSONObject.parseArray(resp.data, BaseSearchBean.DataEntity.class);
                searchlist.addAll(baseSearchBeans.get(0).getItems());
                String name = baseSearchBeans.get(0).getWg_name();
                allsearch.setText(name.toString());
                setTagData();
                // Items whose wgd_status is 2 get red text and a red frame. Example: if only item
                // 1 has status 2, only mTags.get(1) is restyled.
                for (int i = 0; i < searchlist.size(); i++) {
                    if (searchlist.get(i).getWgd_status() == 2) {
                        ((TagView) tagListView.getViewByTag(mTags.get(i))).setTextColor(getResources().getColor(R.color.xhc_red));
                        ((TagView) tagListView.getViewByTag(mTags.get(i))).setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_framered1));
                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
        listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = true;
                // A type 0 word is searched in place; types 1 to 3 open the video, user or channel
                // screen using the row's id.
                if (tiplist1.get(position).type == 0) {
                    scrollView.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    q = tiplist1.get(position).content;
                    if (tiplist1.size() != 0) {
                        searchEditText.setText(q);
                    }
                    searchEditText.clearFocus();
                    fragments.get(searchViewPager.getCurrentItem()).searchWithWord(q);

                    flag = false;
                } else if (tiplist1.get(position).type == 1) {
                    //视频

                   gotoVideo(position);
                    flag = false;
                } else if (tiplist1.get(position).type == 2) {
                    //用户

                   gotoUser(position);
                    flag = false;
                } else if (tiplist1.get(position).type == 3) {
                    //频道

                   gotoTag(position);
                    flag = false;
                }
            }
        });
        // "See more" searches the box's current text as typed, without using a suggestion.
        gotodetail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                scrollView.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                q = searchEditText.getText().toString();
                fragments.get(searchViewPager.getCurrentItem()).searchWithWord(q);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isFirst=false;
                // The word is read from the row's text view, not from data.
                String search = ((TextView) view.findViewById(R.id.tagHistoryTxt)).getText().toString();
                searchEditText.setText(search);
                linearLayout1.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                fragments.get(searchViewPager.getCurrentItem()).searchWithWord(search);
            }
        });
        historyDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
               // Clears both the stored history and the in-memory list the adapter shows, then
               // hides the list and its clear button.
               sharedPreferenceUtil.clear();
                data.clear();
                listView.setVisibility(View.GONE);
                historyDel.setVisibility(View.GONE);
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus shows the history panel only before any history row has been
                    // picked.
                    if (isFirst){
                        linearLayout1.setVisibility(View.VISIBLE);
                        gotodetail.setVisibility(View.GONE);

                        if (data.size()==0){
                            historyDel.setVisibility(View.GONE);
                        }

                    }else {
                        linearLayout1.setVisibility(View.GONE);
                    }
                } else {
                    // Losing focus with an empty box saves nothing.
                    if (searchEditText.getText().toString().equals("")) {

                    } else {
                        // A word already in history is not added again and keeps its place.
                        if (!data.contains(searchEditText.getText().toString())) {
                            // the history may have shrunk (cleared or items deleted) since historyInsertIndex was advanced
                            data.add(Math.min(historyInsertIndex, data.size()), searchEditText.getText().toString());
                            tagadapter.notifyDataSetChanged();
                            // With historyInsertIndex at 0 and two new words "a" then "b", the history becomes [a,
                            // b, older...].
                            historyInsertIndex++;
                        }
                        // Runs on every focus loss with non-empty text, even when no word was
                        // added.
                        sharedPreferenceUtil.writeList(data);
                    }
                }
            }
        });
        searchEditText.addTextChangedListener(new EditChangedListener());
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME search action or to an Enter key event; event may be null for
                // IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchEditText.clearFocus();
                    scrollView.setVisibility(View.GONE);
                    if (htmlEntity == null || htmlEntity.getUrl() == null) {
                        relativeLayout.setVisibility(View.VISIBLE);
                        q = searchEditText.getText().toString();
                        // A blank or spaces-only word still switches the panels and hides the
                        // keyboard but starts no search.
                        if (q != null && !"".equalsIgnoreCase(q.trim())) {
                            fragments.get(searchViewPager.getCurrentItem()).searchWithWord(q);
                        }
                        hideKeyBoard();
                    } else {
                        JumpUtil.JumpPlatfrom(SearchActivity.this, htmlEntity.getUrl());
                    }
                }
                // Returning false lets the default editor action handling run as well.
                return false;
            }
        });
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                // The "MM" extra is a fixed text followed by the clicked position, so position 3
                // gives that text with 3 appended.
                intent.putExtra("MM", "面膜" + position);
                startActivity(intent);
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("MM", "面膜" + position);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the channel screen with the suggestion's id and its content as the name.
     */
    private void gotoTag(int position) {
        Intent intentTag = new Intent(getApplicationContext(), ChannelDetailActivity.class);
        intentTag.putExtra("channel_id", tiplist1.get(position).id);
        intentTag.putExtra("name",tiplist1.get(position).content );
        startActivity(intentTag);
    }

    private void gotoUser(int position) {
        Intent intent = new Intent(getApplicationContext(), PersonalCenterActivity.class);
        intent.putExtra("user_id", tiplist1.get(position).id);
        // NEW_TASK is added because the intent is started with the application context's flag set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void gotoVideo(int position) {
        Intent intentVideo = new Intent(getApplicationContext(), VideoDetailActivity.class);
        intentVideo.putExtra("vid", tiplist1.get(position).id);
        startActivity(intentVideo);
    }


    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Expects at least three children in each header layout. Each title stores its page index as
     * its view tag, so a tap selects that page.
     */
    private void initTitle() {
        title_lines = new TextView[3];
        titles = new TextView[3];
        for (int i = 0; i < title_lines.length; i++) {
            title_lines[i] = (TextView) linearLayout.getChildAt(i);
            title_lines[i].setTag(i);
            titles[i] = (TextView) titleLayout.getChildAt(i);
            titles[i].setTag(i);
            titles[i].setTextColor(getResources().getColor(R.color.xhc_black));
            title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));
            titles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    searchViewPager.setCurrentItem((Integer) v.getTag());
                }
            });
        }
        // Page 0 starts highlighted to match setCurrentItem(0) in initViewPager.
        title_lines[0].setBackgroundColor(Color.RED);
        titles[0].setTextColor(Color.RED);
    }


    private void initViewPager() {
        fragments = new ArrayList<>();
        searchVideoFragment = searchVideoFragment.getFragment();
        searchChannelFragment = searchChannelFragment.getFragment();
        searchUserFragment = searchUserFragment.getFragment();
        // When a start word was passed, every fragment receives it under "tagsearch".
        if (!TextUtils.isEmpty(search)){
            Bundle bundle = new Bundle();
            bundle.putString("tagsearch",search);
            searchVideoFragment.setArguments(bundle);
            searchChannelFragment.setArguments(bundle);
            searchUserFragment.setArguments(bundle);
        }
        // The order of adds fixes the page indexes: 0 video, 1 channel, 2 user.
        fragments.add(searchVideoFragment);
        fragments.add(searchChannelFragment);
        fragments.add(searchUserFragment);
        searchViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        searchViewPager.setOnPageChangeListener(this);
        searchViewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages alive, so switching pages does not recreate
        // fragments.
        searchViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Only the cancel text uses this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets every header to its plain colours, reruns q on the new page if it is not blank, then
     * highlights the selected header in red.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            title_lines[i].setBackgroundColor(getResources().getColor(R.color.background));
            titles[i].setTextColor(getResources().getColor(R.color.xhc_black));
        }
        if (q != null && !q.trim().equals("")) {
            fragments.get(searchViewPager.getCurrentItem()).searchWithWord(q);
        }
        title_lines[position].setBackgroundColor(Color.RED);
        titles[position].setTextColor(Color.RED);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the history adapter; only the delete button is handled, removing the word at that
     * row and saving the shortened list.
     */
    @Override
    public void onClick1(View item, View widget, int position, int which) {
        switch (which){
            case R.id.tagHistoryDel:
                data.remove(position);
                Logger.d("wep", position + "");
                sharedPreferenceUtil.writeList(data);
                break;
        }
    }



    /**
     * Each edit clears the suggestion rows and, unless flag is set, shows the tip panel and
     * requests suggestions for the trimmed text.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing first removes stale rows at once, before any new response arrives.
            tiplist1.clear();
            searchRelativeAdapter.notifyDataSetChanged();

            if (flag == false) {
                linearLayout1.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                gotodetail.setVisibility(View.VISIBLE);
                List<NameValuePair> params = new ArrayList<>();
                String keywords = searchEditText.getText().toString().trim();
                if (keywords != null) {
                    params.add(new BasicNameValuePair("keywords", keywords));
                }else {
                    params.add(new BasicNameValuePair("keywords", keywords));
                }
                NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/search_es/words/{keywords}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                        // When the response carries an H5 url, the user is sent there and no
                        // suggestion rows are built.
                        htmlEntity = JSONObject.parseObject(resp.data, RelativeWordsBeans.DataEntity.class).getH5();
                        if (htmlEntity == null || htmlEntity.getUrl() == null) {
                            List<RelativeWordsBeans.DataEntity.SearchEntity> search = JSONObject.parseObject(resp.data, RelativeWordsBeans.DataEntity.class).getSearch();
                            List<RelativeWordsBeans.DataEntity.VideoEntity> video = JSONObject.parseObject(resp.data, RelativeWordsBeans.DataEntity.class).getVideo();
                            List<RelativeWordsBeans.DataEntity.UsersEntity> users = JSONObject.parseObject(resp.data, RelativeWordsBeans.DataEntity.class).getUsers();
                            List<RelativeWordsBeans.DataEntity.TagEntity> tag = JSONObject.parseObject(resp.data, RelativeWordsBeans.DataEntity.class).getTag();
                            RelativeWordsBeans1 r1;

                            // Rows are appended in a fixed order: words, then videos, users and
                            // channels, which is the order the list shows.
                            for (int i = 0; i < search.size(); i++) {
                                r1 = new RelativeWordsBeans1();
                                r1.id = (search.get(i).getW_id()) + "";
                                r1.type = 0;
                                r1.content = (search.get(i).getW_name()).toString();
                                tiplist1.add(r1);
                            }
                            for (int i = 0; i < video.size(); i++) {
                                r1 = new RelativeWordsBeans1();
                                r1.id = video.get(i).getId() + "";
                                r1.type = 1;
                                r1.content = (video.get(i).getVdesc()).toString();
                                tiplist1.add(r1);
                            }
                            for (int i = 0; i < users.size(); i++) {
                                r1 = new RelativeWordsBeans1();
                                r1.id = (users.get(i).getId()) + "";
                                r1.type = 2;
                                r1.content = (users.get(i).getNick()).toString();
                                tiplist1.add(r1);
                            }
                            for (int i = 0; i < tag.size(); i++) {
                                r1 = new RelativeWordsBeans1();
                                r1.id = (tag.get(i).getId()) + "";
                                r1.type = 3;
                                r1.content = (tag.get(i).getName()).toString();
                                tiplist1.add(r1);
                            }
                            // The adapter is set again after the rows are filled, so the list
                            // redraws with the new contents.
                            listViewForScrollView.setAdapter(searchRelativeAdapter);
                        } else {
                            JumpUtil.JumpPlatfrom(SearchActivity.this, htmlEntity.getUrl());
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
            } else {
            }
        }
    }
}
