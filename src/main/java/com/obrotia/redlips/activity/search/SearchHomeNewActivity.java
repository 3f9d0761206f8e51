/*
 * Runs a search screen that suggests matches as the user types and shows either a server-chosen
 * page or an in-screen goods result list for a chosen keyword. Each text change in the search box
 * restarts a 500 ms timer, and only when it fires does `beginHomeSearch` fetch suggestions into
 * `tipsList`, which the tips adapter shares and redraws. Submitting a keyword (Enter, hot tag,
 * history tag, tip row or "see more") records it through `saveHistoryList` and sends it to
 * `redirectSearchResultPage`. That method asks the server for a jump URL and falls back to
 * `showNormalResult`, which builds the result `ViewPager` the first time. The flags `isTipsShow`
 * and `isRedirecting` and the area value `currentSearchArea` are shared by all these paths; a
 * value of 1 selects the goods history store, the hot-word request and the goods endpoints.
 */
package com.obrotia.redlips.activity.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.adapter.SearchRelativeAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.SearchGoodsFragmentNew;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans;
import com.obrotia.redlips.data.bean.search.RelativeWordsBeans1;
import com.obrotia.redlips.data.bean.search.SearchGoodsHot;
import com.obrotia.redlips.data.bean.search.SearchRedirectBean;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.homecell.SearchStickyLinearLayout;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.view.tagview.TagView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements Handler.Callback so the WeakHandler created in onCreate can route its messages to
 * handleMessage.
 */
public class SearchHomeNewActivity extends CheckLoginActivity implements Handler.Callback {
    /**
     * Message code posted whenever the history list is reordered, grown or shown again.
     */
    private static final int UPDATE_HISTORY_MESSAGE = 0;
    public static final String SEARCH_HINT_KEY_WORDS = "searchHintKeyWords";
    public static final String SEARCH_RESULT_KEY_WORDS = "search_result_key_words";

    EditText etSearchComponent;
    TagListView hotTagListView, searchHisList;
    TextView tvHotSearchTitle;
    private LinearLayout historyLayout;
    private ScrollView hotTagScrollView;
    private ScrollView searchTipScrollView;
    private SearchStickyLinearLayout home_linear;
    private RelativeLayout relHideSearchResult;
    private ListViewForScrollView searchTipsListView;
    private ViewPager searchResultViewPager;
    private SearchGoodsFragmentNew searchGoodsFragmentNew;
    private RelativeLayout searchTipsSeeMore;
    /**
     * Carries both the debounced suggestion runnable and the history update messages;
     * redirectSearchResultPage removes the pending runnable so a late suggestion request cannot
     * reopen the tips panel over a result.
     */
    WeakHandler mWeakHandler;
    /**
     * The same list object is handed to SearchRelativeAdapter, so clearing or adding here and then
     * calling notifyDataSetChanged is how the tips list view is refreshed; item positions in
     * onItemClick index straight into it.
     */
    private List<RelativeWordsBeans1> tipsList = new ArrayList<>();

    private SearchRelativeAdapter searchTipsAdapter;//short tips
    /**
     * Set to true just before text is set in code, so MyTextWatcher swallows that one change
     * instead of starting a suggestion search; the watcher resets it to false as it consumes it.
     */
    private boolean isTipsShow;//skip the next text change
    public static final String SEARCH_HOME_KEYWORDS = "search_home_keyWords";

    /**
     * Guards redirectSearchResultPage so only one redirect request is in flight; reset in both
     * request callbacks.
     */
    private boolean isRedirecting;

    /**
     * Read once in onCreate; 1 switches history storage, hot words, suggestion endpoint, tip click
     * handling and the area parameter of the redirect URL.
     */
    private int currentSearchArea;//search normal,search goods stage
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Newest keyword first; stays null until getHistoryData has run, and saveHistoryList does
     * nothing while it is null.
     */
    private List<String> historyDataList;//search history

    //textView font size
    private final float FONT_SIZE = 14;
    private final float FONT_SIZE_SELECTED = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home_new);
        // Must exist before bindViews, because the text watcher and the redirect path both use it.
        mWeakHandler = new WeakHandler(this);
        // Defaults to 0 when no value is stored, which selects the non-goods branch everywhere.
        currentSearchArea = SPUtil.getInt(this, "search_from_status", 0);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.clear_his).setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.clear_history_layout);
        home_linear = (SearchStickyLinearLayout) findViewById(R.id.homeviewpager_linear);
        TextView textViewCancle = (LtTextView) findViewById(R.id.textView_cancle);
        textViewCancle.setTypeface(null, Typeface.BOLD);
        textViewCancle.setOnClickListener(this);

        // The hint text doubles as the fallback keyword when the user submits an empty box.
        String hintKeyWords = getIntent().getStringExtra(SEARCH_HINT_KEY_WORDS);
        // The init calls run in this order because later steps use views bound by earlier ones:
        // showNormalResult below needs the view pager from initSearchResult and the scroll views
        // from the two steps before it.
        initSearchComponent(hintKeyWords);
        initHotTipsAndHistory();
        initSearchHintMessage();
        initSearchResult(hintKeyWords);
        initHotSearch();

        // When the launching intent already carries a result keyword, the screen opens straight
        // onto results with the keyboard hidden; otherwise the box takes focus for typing.
        String searchNormalKeyWords = getIntent().getStringExtra(SEARCH_RESULT_KEY_WORDS);
        if (!TextUtils.isEmpty(searchNormalKeyWords)) {
            etSearchComponent.clearFocus();
            Util.hideKeyBoard(this, etSearchComponent);
            showNormalResult(searchNormalKeyWords);
        } else {
            etSearchComponent.setFocusable(true);
            etSearchComponent.requestFocus();
        }

        if (currentSearchArea == 1) {
            searchResultViewPager.setCurrentItem(0);
        }

        // The sticky layout reports whether the goods tag row should show; the fragment only
        // exists after showNormalResult has run once, hence the null check.
        home_linear.setGoodsTagShowListener(showTag -> {
            if (searchGoodsFragmentNew != null) {
                searchGoodsFragmentNew.showHideTagView(showTag);
            }
        });
    }

    /**
     * init search component tag,editText etc.
     *
     * @param hintSearchText hint search text
     */
    private void initSearchComponent(String hintSearchText) {
        etSearchComponent = (EditText) findViewById(R.id.editTextWithDel_activity_search);
        if (!TextUtils.isEmpty(hintSearchText)) {
            etSearchComponent.setHint(hintSearchText);
        }
        etSearchComponent.addTextChangedListener(new MyTextWatcher());

        // Handles keyboard submission of the typed keyword.
        etSearchComponent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME send action or a hardware Enter key event; event can be
                // null for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The setText calls below would otherwise fire a new suggestion search through
                    // MyTextWatcher.
                    isTipsShow = true;
                    etSearchComponent.clearFocus();
                    String finalKeyWords = etSearchComponent.getText().toString().trim();
                    // An empty or blank box submits the hint text instead, and that text is
                    // written into the box so the result screen shows what was searched.
                    if (TextUtils.isEmpty(finalKeyWords)) {
                        //jump to search result use hint value when input nothing
                        finalKeyWords = etSearchComponent.getHint().toString();
                        etSearchComponent.setText(finalKeyWords);
                        etSearchComponent.setSelection(finalKeyWords.length());

                    } else {
                        etSearchComponent.setText(finalKeyWords);
                        etSearchComponent.setSelection(finalKeyWords.length());
                    }
                    // History is saved before the redirect starts, so the keyword is stored even
                    // if the redirect request later fails.
                    saveHistoryList(finalKeyWords);
                    redirectSearchResultPage(finalKeyWords, null);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        etSearchComponent.setTypeface(LtTextView.LT_NORMAL);
    }

    private void getHistoryData() {
        // Called again from initSearchStatus, so it rebuilds the history tags from storage each
        // time the home layout returns.
        historyDataList = sharedPreferenceUtil.read();

        // A missing store is turned into an empty list so later contains/add calls on
        // historyDataList have a list to work on.
        if (historyDataList == null) {
            historyDataList = new ArrayList<>();
        }

        // The history block is shown only when at least one keyword is stored; the click listener
        // is attached only in this branch.
        if (historyDataList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);

            List<Tag> tags = new ArrayList<>();
            for (int i = 0; i < historyDataList.size(); i++) {
                Tag tag = new Tag();
                tag.setTitle(historyDataList.get(i));
                tags.add(tag);
            }
            searchHisList.setTags(tags);
            searchHisList.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override
                public void onTagClick(TagView view, Tag tag) {
                    etSearchComponent.clearFocus();
                    // Setting the flag here makes the next text change, such as the setText in
                    // showNormalResult, skip the suggestion search.
                    isTipsShow = true;
                    etSearchComponent.setFocusable(true);
                    etSearchComponent.requestFocus();
                    // History taps do not call saveHistoryList, so the keyword keeps its current
                    // position in the list.
                    redirectSearchResultPage(tag.getTitle(), null);
                }
            });

        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * init tips and history( unextended tips when not input,and history)
     */
    private void initHotTipsAndHistory() {
        tvHotSearchTitle = (TextView) findViewById(R.id.tvHotSearchTitle);
        hotTagScrollView = (ScrollView) findViewById(R.id.tagView);
        hotTagListView = (TagListView) findViewById(R.id.tagListView);
        searchHisList = (TagListView) findViewById(R.id.search_his_list);

        // Goods-stage searches keep a separate history store from normal searches, so the two
        // areas never show each other's keywords.
        if (currentSearchArea == 1) {
            sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "goods_history");
        } else {
            sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "history");
        }
        getHistoryData();
    }

    /**
     * init short tips and auto bind adapter
     */
    private void initSearchHintMessage() {
        searchTipScrollView = (ScrollView) findViewById(R.id.searchtip_scrollView);
        searchTipsListView = (ListViewForScrollView) findViewById(R.id.search_listtip);
        // The empty third argument is replaced with the current input through setTagsName each
        // time new tips arrive.
        searchTipsAdapter = new SearchRelativeAdapter(SearchHomeNewActivity.this, tipsList, "");
        searchTipsListView.setAdapter(searchTipsAdapter);
        searchTipsSeeMore = (RelativeLayout) this.findViewById(R.id.seemore);
        searchTipsSeeMore.setOnClickListener(this);

        // Acts on the tapped suggestion according to its type, using the type codes assigned in
        // beginHomeSearch and handleSearchResult: 0 keyword, 1 video, 2 user, 3 tag, 4 goods.
        searchTipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeWordsBeans1 currentTag = tipsList.get(position);
                int type = currentTag.type;
                switch (type) {
                    case 1://video
                        Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        intent.putExtra("track_info", currentTag.track_info);
                        intent.putExtra("vid", currentTag.id);
                        startActivity(intent);
                        break;
                    case 2://user
                        // User suggestions are shown but tapping one only reaches the history save
                        // after the switch.
                        break;
                    case 4://goods
                        // In the goods area a type-4 row marked isCommend is searched as a keyword
                        // and moved to the front of history directly; unmarked goods rows open the
                        // goods detail page.
                        if (currentSearchArea == 1) {
                            if (currentTag.isCommend) {
                                if (historyDataList != null) {
                                    if (historyDataList.contains(currentTag.content)) {
                                        historyDataList.remove(currentTag.content);
                                    }
                                    // Moving the keyword to index 0 means the saveHistoryList call
                                    // after the switch finds it first and writes nothing more.
                                    historyDataList.add(0, currentTag.content);
                                    sharedPreferenceUtil.writeList1(historyDataList);
                                }
                                redirectSearchResultPage(currentTag.content, null);
                            } else {
                                // The goods id is passed as a String here, while the non-goods
                                // branch passes currentTag.id as is.
                                Intent it = new Intent(SearchHomeNewActivity.this, GoodsDetail2Activity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.putExtra("g_id", currentTag.id + "");
                                startActivity(it);
                            }
                        } else {
                            Intent intentGoSingle = new Intent(getApplicationContext(), GoodsDetail2Activity.class);
                            intentGoSingle.putExtra("track_info", currentTag.track_info);
                            intentGoSingle.putExtra("g_id", currentTag.id);
                            intentGoSingle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentGoSingle);
                        }
                        break;
                    // Keyword (type 0) and tag (type 3) rows fall here: the content is saved and
                    // searched like a typed keyword.
                    default:
                        String srtMp = StringUtil.getCorrectString(currentTag.content);
                        saveHistoryList(srtMp);
                        redirectSearchResultPage(srtMp, null);
                        break;
                }
                // Runs for every type, including video and user rows, so any tapped suggestion's
                // text ends up at the top of the history.
                saveHistoryList(currentTag.content);
            }
        });
    }

    /**
     * init search result view and viewPage
     *
     * @param hintKeyWord hint text
     */
    private void initSearchResult(String hintKeyWord) {
        relHideSearchResult = (RelativeLayout) findViewById(R.id.relHideSearchResult);
        searchResultViewPager = (ViewPager) findViewById(R.id.searchResultViewPager);
        // Keeps up to three pages on each side of the current one alive.
        searchResultViewPager.setOffscreenPageLimit(3);
        // Only page selection matters here; it keeps the cached tab index in setCurrentSelected in
        // step with swipes.
        searchResultViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any flag left set by a history tag tap, so the first keystroke after returning to
        // the screen does start a suggestion search.
        isTipsShow = false;
        etSearchComponent.requestFocus();
    }

    /**
     * hot goods search,show it at top region
     */
    private void initHotSearch() {
        // Hot words are fetched only for the goods area; otherwise the hot tag list keeps whatever
        // the layout provides.
        if (currentSearchArea == 1) {
            NetWorkManager.getInstance().request("https://napi.example/goods/search/recommend_words", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean loginRespBean) {
                    // The response's data field is parsed into the hot-word entity: wg_name
                    // becomes the section title and each item becomes a tag carrying its jump URL
                    // as track info.
                    SearchGoodsHot.DataEntity dataBean = JSON.parseObject(loginRespBean.data, SearchGoodsHot.DataEntity.class);
                    // first tv
                    String wgName = dataBean.getWg_name();

                    tvHotSearchTitle.setText(StringUtil.getCorrectString(wgName));
                    List<SearchGoodsHot.DataEntity.ItemsEntity> itemList = dataBean.getItems();
                    if (!ListUtils.isEmpty(itemList)) {
                        List<Tag> tags = new ArrayList<Tag>();
                        for (final SearchGoodsHot.DataEntity.ItemsEntity entity : itemList) {
                            Tag tag = new Tag();
                            tag.setTrack_info(entity.getJump_url());
                            tag.setId(entity.getW_id());
                            tag.setTitle(entity.getW_name());
                            tags.add(tag);
                        }
                        hotTagListView.setTags(tags);
                        // Every fourth tag starting from the second is restyled in red; with eight
                        // items that is indices 1 and 5.
                        for (int i = 0; i < itemList.size(); i++) {
                            if (i % 4 == 1) {
                                ((TagView) hotTagListView.getViewByTag(tags.get(i))).setTextColor(getResources().getColor(R.color.xhc_red));
                                hotTagListView.getViewByTag(tags.get(i)).setBackgroundDrawable(
                                        getResources().getDrawable(R.drawable.textview_framered1));
                            }
                        }
                        // Tapping a hot word counts as a submission; its jump URL goes to the
                        // redirect request as track info.
                        hotTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
                            @Override
                            public void onTagClick(TagView view, Tag tag) {
                                isTipsShow = true;
                                saveHistoryList(tag.getTitle());
                                redirectSearchResultPage(StringUtil.getCorrectString(tag.getTitle()), tag.getTrack_info());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(ErrorRespBean loginRespBean) {
                }
            });
        }
    }

    /**
     * Runs from the debounced runnable with the trimmed box text; it switches the screen to the
     * suggestion layout and fetches suggestions for the current area.
     */
    private void beginHomeSearch(String inputKeyWords) {
        // Old tips are dropped only while the tips panel is hidden, so a visible list keeps its
        // rows until the new response replaces them.
        if (searchTipScrollView.getVisibility() == View.GONE) {
            tipsList.clear();
            searchTipsAdapter.notifyDataSetChanged();
        }
        hotTagScrollView.setVisibility(View.GONE);
        relHideSearchResult.setVisibility(View.GONE);
        home_linear.setChangeView();
        // Scrolling of the sticky layout stays off while suggestions are shown and is turned on
        // again by showNormalResult.
        home_linear.isCanScroll = false;

        // An empty keyword still leaves the hot tags and result panel hidden but sends no request.
        if (TextUtils.isEmpty(inputKeyWords)) {
            return;
        }
        // Goods area: the URL placeholders {keywords} and {rank} are filled from the name/value
        // pairs, with rank fixed at 0.
        if (currentSearchArea == 1) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("keywords", inputKeyWords));
            params.add(new BasicNameValuePair("rank", "0"));

            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.example/goods/search_es/{keywords}?rank={rank}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean loginRespBean) {
                    tipsList.clear();
                    GoodsBeans goodsBean = JSON.parseObject(loginRespBean.data, GoodsBeans.class);
                    GoodsBeans.H5Entity h5Entity = goodsBean.h5;
                    // An h5 entry in the response sends the user to that URL instead of listing
                    // suggestions.
                    if (h5Entity != null) {
                        JumpUtil.JumpPlatfrom(SearchHomeNewActivity.this, h5Entity.getUrl());
                    } else {
                        List<GoodsBeans.searchEntity> searchEntitys = goodsBean.search;
                        // Suggested keywords come first in the list, marked isCommend with type 0,
                        // followed by matching goods as type 4.
                        if (searchEntitys != null && searchEntitys.size() > 0) {
                            for (int i = 0; i < goodsBean.search.size(); i++) {
                                GoodsBeans.searchEntity entity = goodsBean.search.get(i);
                                RelativeWordsBeans1 tempSearchBean = new RelativeWordsBeans1();
                                tempSearchBean.id = entity.g_id + "";
                                tempSearchBean.type = 0;
                                tempSearchBean.content = entity.g_name;
                                tempSearchBean.isCommend = true;
                                tipsList.add(tempSearchBean);
                            }
                        }
                        List<GoodsBeans.GoodsEntity> goodsEntityList = goodsBean.getGoods();
                        if (!ListUtils.isEmpty(goodsEntityList)) {
                            for (GoodsBeans.GoodsEntity entity : goodsEntityList) {
                                RelativeWordsBeans1 tempGoodBean = new RelativeWordsBeans1();
                                tempGoodBean.id = entity.getG_id() + "";
                                tempGoodBean.type = 4;
                                tempGoodBean.content = entity.getG_name();
                                tipsList.add(tempGoodBean);
                            }
                        }
                        // The adapter gets the current trimmed input, which may differ from the
                        // keyword this response was requested for if the user kept typing.
                        searchTipsAdapter.setTagsName(etSearchComponent.getText().toString().trim());
                        searchTipsAdapter.notifyDataSetChanged();
                        searchTipScrollView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean loginRespBean) {
                }
            });
        } else {
            // Non-goods area: one keywords parameter fills the {keywords} placeholder and the
            // response is handed to handleSearchResult.
            UploadParams params = new UploadParams.Builder()
                    .addParams("keywords", inputKeyWords).build();
            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.example/search_es/words/{keywords}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean loginRespBean) {
                    Logger.e("ccccc", "开始执行请求，请求到了数据" + loginRespBean.data);
                    handleSearchResult(loginRespBean.data);
                }

                @Override
                public void onFailure(ErrorRespBean loginRespBean) {
                    Logger.e("ccccc", "开始执行请求，没有数据");
                }
            });
        }
    }

    private void handleSearchResult(String data) {
        // Flattens the general suggestion response into tipsList in a fixed order: keywords (0),
        // videos (1), users (2), tags (3), goods (4).
        tipsList.clear();
        RelativeWordsBeans.DataEntity dataBean = JSON.parseObject(data, RelativeWordsBeans.DataEntity.class);
        RelativeWordsBeans.DataEntity.H5Entity h5 = dataBean.getH5();
        // An h5 entry with a URL sends the user there and returns before any rows are added.
        if (h5 != null && h5.getUrl() != null) {
            JumpUtil.JumpPlatfrom(SearchHomeNewActivity.this, h5.getUrl());
            return;
        }
        List<RelativeWordsBeans.DataEntity.SearchEntity> resultList = dataBean.getSearch();
        List<RelativeWordsBeans.DataEntity.VideoEntity> videoList = dataBean.getVideo();
        List<RelativeWordsBeans.DataEntity.UsersEntity> usersList = dataBean.getUsers();
        List<RelativeWordsBeans.DataEntity.TagEntity> tagList = dataBean.getTag();
        List<RelativeWordsBeans.DataEntity.GoodsEntity> goodsEntities = dataBean.getGoods();

        // For keywords, videos, users and tags, an empty track_info is replaced by the entry's
        // jump URL; goods rows take track_info as is.
        for (RelativeWordsBeans.DataEntity.SearchEntity searchEntity : resultList) {
            RelativeWordsBeans1 tempSearchBean = new RelativeWordsBeans1();
            tempSearchBean.id = searchEntity.getW_id() + "";
            tempSearchBean.type = 0;
            tempSearchBean.content = searchEntity.getW_name();
            tempSearchBean.track_info = searchEntity.getTrack_info();
            if (TextUtils.isEmpty(tempSearchBean.track_info)) {
                tempSearchBean.track_info = searchEntity.getJump_url();
            }
            tipsList.add(tempSearchBean);
        }

        for (RelativeWordsBeans.DataEntity.VideoEntity videoEntity : videoList) {
            RelativeWordsBeans1 tempVideoBean = new RelativeWordsBeans1();
            tempVideoBean.id = videoEntity.getId() + "";
            tempVideoBean.type = 1;
            tempVideoBean.content = videoEntity.getVdesc();
            tempVideoBean.track_info = videoEntity.getTrack_info();
            if (TextUtils.isEmpty(tempVideoBean.track_info)) {
                tempVideoBean.track_info = videoEntity.getJump_url();
            }
            tipsList.add(tempVideoBean);
        }

        for (RelativeWordsBeans.DataEntity.UsersEntity usersEntity : usersList) {
            RelativeWordsBeans1 tempUserDescBean = new RelativeWordsBeans1();
            tempUserDescBean.id = usersEntity.getId() + "";
            tempUserDescBean.type = 2;
            tempUserDescBean.content = usersEntity.getNick();
            tempUserDescBean.track_info = usersEntity.getTrack_info();
            if (TextUtils.isEmpty(tempUserDescBean.track_info)) {
                tempUserDescBean.track_info = usersEntity.getJump_url();
            }
            tipsList.add(tempUserDescBean);
        }

        for (RelativeWordsBeans.DataEntity.TagEntity tagEntity : tagList) {
            RelativeWordsBeans1 tempTagBean = new RelativeWordsBeans1();
            tempTagBean.id = tagEntity.getId() + "";
            tempTagBean.type = 3;
            tempTagBean.track_info = tagEntity.getTrack_info();
            if (TextUtils.isEmpty(tempTagBean.track_info)) {
                tempTagBean.track_info = tagEntity.getJump_url();
            }
            tempTagBean.content = tagEntity.getName();
            tipsList.add(tempTagBean);
        }

        for (RelativeWordsBeans.DataEntity.GoodsEntity goodsEntity : goodsEntities) {
            RelativeWordsBeans1 tempGoodsBean = new RelativeWordsBeans1();
            tempGoodsBean.id = goodsEntity.getG_id() + "";
            tempGoodsBean.type = 4;
            tempGoodsBean.track_info = goodsEntity.getTrack_info();
            tempGoodsBean.content = goodsEntity.getG_name();
            tipsList.add(tempGoodsBean);
        }

        // Same adapter refresh as the goods-area path, after which the tips panel is made visible.
        searchTipsAdapter.setTagsName(etSearchComponent.getText().toString().trim());
        searchTipsAdapter.notifyDataSetChanged();
        searchTipScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * Asks the server whether a keyword has its own landing page; a non-empty URL is opened,
     * anything else shows the in-screen results.
     */
    private void redirectSearchResultPage(String keyWords, String track_info) {
        // The keyword is stored before the in-flight check, so it is updated even when this call
        // returns early.
        SPUtil.putString(this, SEARCH_HOME_KEYWORDS, keyWords);
        // Cancels a pending debounced suggestion search so its panel cannot appear after the user
        // has submitted.
        mWeakHandler.removeCallbacks(runnable);
        // A second submission while a redirect request is pending is dropped; the flag clears in
        // both onSuccess and onFailure.
        if (isRedirecting) {
            return;
        }
        isRedirecting = true;
        String commonSearchUrlTemp = null;
        try {
            // The keyword is URL-encoded as UTF-8 and the area is mapped 1 to 2 and anything else
            // to 1; for "red lip" in the goods area this gives ".../search/target/red+lip?area=2".
            commonSearchUrlTemp = String.format("https://napi.example/search/target/%s?area=%s",
                    URLEncoder.encode(keyWords, "UTF-8"), currentSearchArea == 1 ? 2 : 1);
            ArrayList<NameValuePair> params = new ArrayList<>();
            // Adds the optional track info, such as a hot word's jump URL, to the request URL.
            commonSearchUrlTemp = StringUtil.getTrackUrl(commonSearchUrlTemp, track_info);
            NetWorkManager.getInstance().request(commonSearchUrlTemp, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean loginRespBean) {
                    isRedirecting = false;
                    SearchRedirectBean.DataBean dataBean = JSON.parseObject(loginRespBean.data, SearchRedirectBean.DataBean.class);
                    String jumpUrl = dataBean.getUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        // Clearing the box before leaving means a return to this screen starts
                        // from an empty search box.
                        etSearchComponent.setText("");
                        JumpUtil.JumpPlatfrom(SearchHomeNewActivity.this, jumpUrl);
                    } else {
                        // No landing page: the keyword is shown in the goods result pager.
                        showNormalResult(keyWords);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean loginRespBean) {
                    // A failed redirect only clears the flag; the screen stays as it was and the
                    // user can submit again.
                    isRedirecting = false;
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The encoding exception path skips the request and shows the in-screen results
            // directly, leaving isRedirecting set.
            e.printStackTrace();
            showNormalResult(keyWords);
        }

    }

    private void showNormalResult(String keyWords) {
        // The flag makes the watcher ignore the setText below; getCorrectString is applied to both
        // calls so text and cursor position agree.
        isTipsShow = true;
        etSearchComponent.setText(StringUtil.getCorrectString(keyWords));
        etSearchComponent.setSelection(StringUtil.getCorrectString(keyWords).length());
        // The first call creates the pager with a single goods fragment that receives the keyword
        // through its "tagsearch" argument; later calls reuse that fragment and call
        // searchWithWord.
        if (searchResultViewPager.getAdapter() == null) {
            ArrayList<BaseFragment> fragmentList = new ArrayList<>();
            searchGoodsFragmentNew = SearchGoodsFragmentNew.getFragment();
            if (!TextUtils.isEmpty(keyWords)) {
                final Bundle bundle = new Bundle();
                bundle.putString("tagsearch", keyWords);
                searchGoodsFragmentNew.setArguments(bundle);
            }
            fragmentList.add(searchGoodsFragmentNew);
            searchResultViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
            if (currentSearchArea == 1) {
                setCurrentSelected(2);
            } else {
                setCurrentSelected(0);
            }
        } else {
            // Tab selection goes through setCurrentSelected, which skips the call when the cached
            // index already matches.
            if (currentSearchArea == 1) {
                setCurrentSelected(2);
            } else {
                setCurrentSelected(0);
            }
            searchGoodsFragmentNew.searchWithWord(keyWords);
        }
        // Hides hot tags and tips, shows the result panel and turns on sticky scrolling, the
        // reverse of the layout set by beginHomeSearch.
        hotTagScrollView.setVisibility(View.GONE);
        searchTipScrollView.setVisibility(View.GONE);
        relHideSearchResult.setVisibility(View.VISIBLE);
        home_linear.isCanScroll = true;
        Util.hideKeyBoard(this, etSearchComponent);

    }

    //save search history
    private void saveHistoryList(String keyWords) {
        // Empty keywords are ignored, as is every call made before the history list has been
        // loaded.
        if (!TextUtils.isEmpty(keyWords) && historyDataList != null) {
            // A new keyword is inserted at index 0 and the whole list is written back to storage.
            if (!historyDataList.contains(keyWords)) {//not contain,add data
                historyDataList.add(0, keyWords);
                mWeakHandler.sendEmptyMessage(UPDATE_HISTORY_MESSAGE);
                sharedPreferenceUtil.writeList1(historyDataList);
            } else if (historyDataList.indexOf(keyWords) != 0) {//contain,not first list,so switch location
                historyDataList.remove(keyWords);
                historyDataList.add(0, keyWords);
                mWeakHandler.sendEmptyMessage(UPDATE_HISTORY_MESSAGE);
                sharedPreferenceUtil.writeList1(historyDataList);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Empties both the persisted store and the in-memory list so later saves start fresh,
            // then hides the history block.
            case R.id.clear_his:
                sharedPreferenceUtil.clear();
                historyDataList.clear();
                historyLayout.setVisibility(View.GONE);
                break;
            case R.id.textView_cancle:
                initSearchStatus();
                break;
            // "See more" submits the current trimmed text through the redirect path without saving
            // it to history.
            case R.id.seemore://search more
                Util.hideKeyBoard(this, etSearchComponent);
                etSearchComponent.clearFocus();
                String searchKeyWord = etSearchComponent.getText().toString().trim();
                isTipsShow = true;
                redirectSearchResultPage(searchKeyWord, null);
                break;
            default:
                break;

        }
    }

    /**
     * Shared by the cancel button and the back key: it either finishes the activity or steps back
     * from suggestions or results to the home layout.
     */
    private void initSearchStatus() {

        String searchNormalKeyWords = getIntent().getStringExtra(SEARCH_RESULT_KEY_WORDS);
        // A screen opened straight onto results finishes on cancel instead of returning to the
        // home layout.
        if (!TextUtils.isEmpty(searchNormalKeyWords)) {
            //finish search stage directly if it's normal mode
            finish();
        } else if (hotTagScrollView.getVisibility() == View.VISIBLE && searchTipScrollView.getVisibility() == View.GONE
                && relHideSearchResult.getVisibility() == View.GONE) {
            // Already on the home layout (hot tags shown, tips and results hidden), so back and
            // cancel leave the screen.
            finish();
        } else {//change back home layout
            // Reloads history from storage, then restores the home layout and clears the box; that
            // setText passes through MyTextWatcher.
            getHistoryData();
            hotTagScrollView.setVisibility(View.VISIBLE);
            searchTipScrollView.setVisibility(View.GONE);
            relHideSearchResult.setVisibility(View.GONE);
            if (searchGoodsFragmentNew != null) {
                searchGoodsFragmentNew.hideTagViewList();
            }
            home_linear.setChangeView();
            home_linear.isCanScroll = false;
            etSearchComponent.setText("");
            if (!ListUtils.isEmpty(historyDataList)) {
                mWeakHandler.sendEmptyMessage(UPDATE_HISTORY_MESSAGE);
            }
        }
    }

    /**
     * Receives messages from mWeakHandler; returning false marks them as not handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_HISTORY_MESSAGE:
                break;
        }
        return false;
    }

    /**
     * Starts at -1 so the first setCurrentSelected call always moves the pager.
     */
    private int currentTab = -1;

    private void setCurrentSelected(int currentTab) {
        // Skips redundant setCurrentItem calls; onPageSelected feeds swipes back in so the cache
        // stays current.
        if (this.currentTab == currentTab) {
            return;
        }
        searchResultViewPager.setCurrentItem(currentTab);
        this.currentTab = currentTab;
    }

    /**
     * monitor search text
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // A change made in code while the flag is set is consumed once and ignored.
            if (isTipsShow) {
                isTipsShow = false;
                return;
            }
            // Debounce: each keystroke cancels the pending search and schedules a new one 500 ms
            // later, so typing "l", "i", "p" quickly sends a single request for "lip".
            if (!TextUtils.isEmpty(charSequence)) {
                //search tips after 500ms without further input
                mWeakHandler.removeCallbacks(runnable);
                mWeakHandler.postDelayed(runnable, 500);
            } else {
                // An emptied box cancels any pending search and restores the home layout with hot
                // tags and history.
                mWeakHandler.removeCallbacks(runnable);
                hotTagScrollView.setVisibility(View.VISIBLE);
                searchTipScrollView.setVisibility(View.GONE);
                relHideSearchResult.setVisibility(View.GONE);
                home_linear.setChangeView();
                home_linear.isCanScroll = false;
                if (searchGoodsFragmentNew != null) {
                    searchGoodsFragmentNew.hideTagViewList();
                }
                if (!ListUtils.isEmpty(historyDataList)) {
                    mWeakHandler.sendEmptyMessage(UPDATE_HISTORY_MESSAGE);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Reads the box text at the moment it runs, not when it was scheduled, so it always searches
     * the latest input.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            beginHomeSearch(SearchHomeNewActivity.this.etSearchComponent.getText().toString().trim());
        }
    };

    /**
     * Does not call the default back handling; the activity only finishes when initSearchStatus
     * decides it should.
     */
    @Override
    public void onBackPressed() {
        initSearchStatus();
    }
}
