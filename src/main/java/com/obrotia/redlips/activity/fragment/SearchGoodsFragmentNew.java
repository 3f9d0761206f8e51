/*
 * Shows goods search results for a keyword in a pull-to-refresh staggered grid, with a strip of
 * tags that can narrow the query. Each new search, tag change or filter change goes through
 * refresh(), which asks for the first page; pulling up asks for a later page by item offset, and
 * each response fills goodsList, the list the adapter reads. When a first page has two goods or
 * fewer, a header above the grid shows them, and a second request fills the grid with recommended
 * goods instead. The request code, the tag strip and the public entry points share the flags
 * onceRequest, lastRequestId, needChangeTag and word_ii.
 */
package com.obrotia.redlips.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsPullFallAdapter;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.livetest.GoodsFilterView;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.SearchGoodsListCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/*
商品搜索界面
*/
public class SearchGoodsFragmentNew extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView> {
    private BLPullToRefreshStaggeredGridView gridView;
    private GoodsFilterView goodsFilterView;
    private ImageView imageViewBackToTop;
    private RelativeLayout relAutoHeightLine;
    private TextView tvEmptyTitle;

    private LinearLayout searchResultGoods;
    private HorizontalScrollView goodsScrollView;
    private LinearLayout goodsTagLayout;

    private TextView tipText;

    /**
     * Counts pages received since the last first-page response. It is reset to 1 there and raised
     * on each later page, but the request offset comes from lastRequestId, not from this number.
     */
    private int cur_page = 1;
    /**
     * The adapter is built on this same list, so each change here reaches the grid only after
     * notifyDataSetChanged. It holds search results or, after an empty or short first page,
     * recommended goods.
     */
    private final List<GoodsEntity> goodsList = new ArrayList<>();
    /**
     * 搜索关键字
     */
    private String keywords = "";

    private GoodsPullFallAdapter adapter;
    private View emptyHeadViewLayout;
    private View emptyHeadView;

    /**
     * True while a goods request is in flight. It is set before sending and cleared in both
     * callbacks, and a first-page request clears it beforehand so a new search is still sent.
     */
    private boolean onceRequest = false;


    //动态添加的标签列表
    ArrayList<TextView> tags;
    //当前选中的标签
    int lastIndexTag;
    /**
     * Makes addGoodsTag replace the tags already drawn on the next first page; it ends false after
     * every addGoodsTag call.
     */
    boolean needChangeTag = false;

    boolean isFirstHaveData = true;

    /**
     * Offset sent as page_mark by the last request: 0 for a first page and the loaded item count
     * for a later one. It is set to -1 after a failure, which no item count can equal.
     */
    private int lastRequestId = -1;

    public static SearchGoodsFragmentNew getFragment() {
        return new SearchGoodsFragmentNew();
    }

    /**
     * Set from each goods response, true only when it held more than two goods; showHideTagView
     * does nothing while it is false.
     */
    boolean isCanShowTag;

    public SearchGoodsFragmentNew() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword may arrive under "tagsearch"; without arguments keywords stays empty and
        // goodsList1 sends nothing.
        if (getArguments() != null) {
            keywords = getArguments().getString("tagsearch");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_goods_test, container, false);
        goodsFilterView = (GoodsFilterView) view.findViewById(R.id.filter_goods);
        goodsFilterView.setType(1);

        gridView = (BLPullToRefreshStaggeredGridView) view.findViewById(R.id.home_listview);
        gridView.setNeedPreLoading(false);
        // The back-to-top button is looked up in the host activity's layout, not in this
        // fragment's view, so the activity must contain that id by now.
        imageViewBackToTop = (ImageView) getActivity().findViewById(R.id.backto_top_goods);
        imageViewBackToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A synthetic ACTION_CANCEL ends any touch or pull in progress on the grid before
                // it is moved back to the top.
                final MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                gridView.dispatchTouchEvent(ev);
                gridView.getRefreshableView().resetToTop();
                adapter.notifyDataSetChanged();
            }
        });

        // One header view carries the no-result tip, the cells for one or two results and the
        // recommendation title. It starts hidden, and goodsList1 shows or hides its parts for each
        // response.
        emptyHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_search, null);
        emptyHeadViewLayout = emptyHeadView.findViewById(R.id.empty_layout);
        tipText = (TextView) emptyHeadView.findViewById(R.id.tvSearchEmptyHintWords);

        //藏起来
        emptyHeadViewLayout.setVisibility(View.GONE);

        searchResultGoods = (LinearLayout) emptyHeadView.findViewById(R.id.searchResultGoods);
        tvEmptyTitle = (TextView) emptyHeadView.findViewById(R.id.tvEmptyTitle);

        tvEmptyTitle.setText("没有更多的搜索结果了，唇唇君为你推荐以下商品");

        relAutoHeightLine = (RelativeLayout) emptyHeadView.findViewById(R.id.relAutoHeightLine);

        initRecommendMessage();

        // Both pull directions start enabled; an empty or short first page later narrows this to
        // pull-down only, so no later page is asked for.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.getRefreshableView().addHeaderView(emptyHeadView);
        // The adapter receives goodsList itself, so list changes made elsewhere in this class are
        // what the grid shows, along with keywords as they are at this point.
        adapter = new GoodsPullFallAdapter(goodsList, getActivity(), keywords, false);
        gridView.getRefreshableView().setAdapter(adapter);

        goodsScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_goods);
        goodsTagLayout = (LinearLayout) view.findViewById(R.id.linear_goods_tag);

        // Listeners are attached before initData sets the refresh listener and sends the first
        // request, which needs the adapter built above.
        initListener();
        initData();
        return view;
    }

    /**
     * The scroll listener gets the back-to-top button and the grid's inner view. Both filter
     * callbacks empty the grid and ask again for the first page while isFirstHaveData is true.
     */
    private void initListener() {
        MyScrollerLinster myScrollerLinster = new MyScrollerLinster(getActivity(), imageViewBackToTop, gridView.getRefreshableView());
        myScrollerLinster.isHaveSearchTag = true;
        gridView.getRefreshableView().setOnScrollListener(myScrollerLinster);

        goodsFilterView.setOnItemCategoryClick(new GoodsFilterView.OnItemCategoryClick() {
            @Override
            public void onItemClicked(int index, boolean isReselect) {
                if (isFirstHaveData) {
                    gridView.getRefreshableView().resetToTop();
                    goodsList.clear();
                    refresh();
                    // The list is already cleared, so this empties the grid at once while the
                    // request runs.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHouseClicked(int index) {
                if (isFirstHaveData) {
                    gridView.getRefreshableView().resetToTop();
                    goodsList.clear();
                    refresh();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 滚动隐藏tagview
     *
     * @param flag
     */
    public void showHideTagView(boolean flag) {
        // Slides the tag strip in when flag is true and out when it is false. It acts only once
        // the view exists (goodsFilterView is set together with goodsTagLayout), tags have been
        // drawn and the last response had more than two goods. A call asking for the state the
        // strip is already in returns early, so the animation is not replayed.
        if (goodsFilterView != null && goodsTagLayout.getChildCount() > 0) {
            Animation mHideAnimation;
            if (flag) {
                if (goodsScrollView.getVisibility() == View.VISIBLE) return;
                if (!isCanShowTag) return;
                mHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_goodstag_down);
                goodsScrollView.startAnimation(mHideAnimation);
                goodsScrollView.setVisibility(View.VISIBLE);
            } else {
                if (goodsScrollView.getVisibility() == View.GONE) return;
                if (!isCanShowTag) return;
                mHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_goodstag_up);
                goodsScrollView.startAnimation(mHideAnimation);
                goodsScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers a one-shot layout listener: once tvEmptyTitle has been measured, relAutoHeightLine
     * gets a small top margin and the title's height minus dip2px(4), and then the listener
     * removes itself. It is called again after each title change so the line follows the new
     * height.
     */
    private void initRecommendMessage() {
        ViewTreeObserver vto = tvEmptyTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                int height = tvEmptyTitle.getHeight() - DisplayUtil.getInstance(getActivity()).dip2px(4);

                RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) relAutoHeightLine.getLayoutParams();
                rParams.setMargins(0, DisplayUtil.getInstance(getActivity()).dip2px(1), 0, 0);
                rParams.height = height;

                relAutoHeightLine.setLayoutParams(rParams);

                ViewTreeObserver obs = tvEmptyTitle.getViewTreeObserver();
                // removeOnGlobalLayoutListener needs API 16, which the NewApi suppression covers;
                // without the removal this sizing would run on every layout pass.
                obs.removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Pulling down restarts from the first page.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        refresh();
    }

    /**
     * Pulling up appends a later page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        loadMore();
    }

    private void initData() {
        gridView.setOnRefreshListener(this);
        if (tipText != null) {
            String tip = "Sorry啊,没有找到与\"" + keywords + "\"相关的结果";
            tipText.setText(tip);
        }
        refresh();
    }

    /**
     * goodsList1 only checks whether the page is 1, so cur_page + 1 just marks a later page; the
     * offset sent is the item count.
     */
    private void loadMore() {
        goodsList1(cur_page + 1);
    }

    private void refresh() {
        goodsList1(1);
    }

    /**
     * Entry point for a new keyword. It updates the no-result tip, empties the grid, drops any
     * chosen tag word, marks the tags for replacement and hides the tag strip while the first page
     * is requested. tipText and adapter are null before onCreateView, hence the checks.
     */
    @Override
    public void searchWithWord(String keyword) {
        keywords = keyword;

        if (tipText != null) {
            String tip = "Sorry啊,没有找到与\"" + keywords + "\"相关的结果";
            tipText.setText(tip);
        }
        goodsList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        word_ii = "";
        needChangeTag = true;//第一次跳转，强制更新tag标签
        refresh();

        if (goodsScrollView != null)
            goodsScrollView.setVisibility(View.GONE);
    }


    /**
     * Text of the selected tag, or empty; goodsList1 appends it to keywords after a space.
     */
    String word_ii = "";

    /**
     * 隐藏tag list
     */
    public void hideTagViewList() {
        // Hides and empties the tag strip and forgets the chosen tag, so the next request uses
        // keywords alone; the tags list itself stays until addGoodsTag rebuilds it.
        if (goodsScrollView != null) {
            goodsScrollView.setVisibility(View.GONE);
            if (goodsTagLayout.getChildCount() > 0) goodsTagLayout.removeAllViews();
        }
        lastIndexTag = 0;
        word_ii = "";
        if (goodsFilterView != null)
            goodsFilterView.setSearchChooseDefy();
    }

    /**
     * 按页加载搜索结果，第一页时显示tag列表
     *
     * @param page
     */
    private void goodsList1(final int page) {
        // No request is built without a keyword, so refresh and loadMore do nothing until one is
        // set.
        if (TextUtils.isEmpty(keywords))
            return;

        //获取搜索词...装配: a chosen tag's text follows the keyword
        final String newKeywords = TextUtils.isEmpty(word_ii) ? keywords : keywords + " " + word_ii;
        //防止重复加载

        if (page != 1) {
            // skuId is the number of goods loaded so far, which is the offset the next later page
            // would send.
            int skuId;
            if (ListUtils.isEmpty(goodsList))
                skuId = 0;
            else
                skuId = goodsList.size();

            // A later-page request is skipped here when nothing is pending and lastRequestId
            // equals the number of loaded items; the pull indicator is closed and onceRequest
            // set so the block below does not send.
            if (!onceRequest && lastRequestId == skuId) {
                gridView.onRefreshComplete();
                onceRequest = true;
            }
        } else {
            // A first page clears the in-flight flag so the request below is sent.
            onceRequest = false;
        }

        if (!onceRequest) {//防止重复请求
            //防止重复刷新
            onceRequest = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if (page != 1) {
                // For example, a first page brings 20 goods and sets lastRequestId to 0. Pulling
                // up finds skuId 20, which differs, so page_mark 20 is sent and lastRequestId
                // becomes 20. If that page adds nothing, the next pull-up again finds skuId 20,
                // now equal, and is skipped.
                lastRequestId = !ListUtils.isEmpty(goodsList) ? goodsList.size() : 0;
            } else {
                lastRequestId = 0;
            }

            if (newKeywords != null)
                params.add(new BasicNameValuePair("word", newKeywords));
            else
                params.add(new BasicNameValuePair("word", keywords));

            // page_mark is an item offset, not a page number.
            params.add(new BasicNameValuePair("page_mark", lastRequestId + ""));
            params.add(new BasicNameValuePair("page_size", "20"));//默认显示20条
            NetWorkManager.getInstance()
                    .request("https://napi.shop.example/search/goods_list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            if (gridView != null) {
                                gridView.onRefreshComplete();
                                // The response data is read as JSON with a goods field, parsed to
                                // GoodsEntity items, and a tags field, parsed to strings.
                                JSONObject object = JSON.parseObject(respBean.data);

                                String goodsJson = object.getString("goods");
                                String tagsJsonStr = object.getString("tags");

                                List<GoodsEntity> goodsEntities = JSON.parseArray(goodsJson, GoodsEntity.class);
                                isCanShowTag = goodsEntities != null && goodsEntities.size() > 2;
                                // A first page replaces the list and picks one of three layouts by
                                // result count, while a later page only appends.
                                if (page == 1) {
                                    goodsList.clear();
                                    cur_page = 1;
                                    // Zero goods: the header shows the no-result tip, the tag
                                    // strip is hidden, the grid is handed to the recommendation
                                    // request, and pull-up is turned off.
                                    if (ListUtils.isEmpty(goodsEntities)) {
                                        //没有找到数据
                                        goodsScrollView.setVisibility(View.GONE);
                                        emptyHeadViewLayout.setVisibility(View.VISIBLE);
                                        tipText.setVisibility(View.VISIBLE);
                                        searchResultGoods.setVisibility(View.GONE);

                                        emptyHeadView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                                        adapter.notifyDataSetChanged();
                                        loadRecommendGoods(SearchResultType.NO_RESULT);
                                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else if (goodsEntities.size() <= 2) {
                                        goodsScrollView.setVisibility(View.GONE);
                                        tipText.setVisibility(View.GONE);
                                        searchResultGoods.setVisibility(View.VISIBLE);
                                        emptyHeadViewLayout.setVisibility(View.VISIBLE);
                                        searchResultGoods.removeAllViews();

                                        for (GoodsEntity goodsEntity : goodsEntities) {
                                            SearchGoodsListCell dynamicSearchGoodsCell = new SearchGoodsListCell(getActivity());
                                            LinearLayout.LayoutParams parms = null;
                                            int screenWidth = Util.getScreenWidth(getActivity());
                                            // Each cell is half of what Util.getScreenWidth
                                            // returns, so two fit side by side; for example, 1080
                                            // gives cells 540 wide.
                                            int measureWidth = (screenWidth) / 2;
                                            parms = new LinearLayout.LayoutParams(
                                                    measureWidth,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            dynamicSearchGoodsCell.setLayoutParams(parms);
                                            dynamicSearchGoodsCell.setGoods(goodsEntity, keywords, false);
                                            searchResultGoods.addView(dynamicSearchGoodsCell);
                                        }
                                        adapter.notifyDataSetChanged();
                                        tvEmptyTitle.setText("没有更多的搜索结果了，唇唇君为你推荐以下商品");
                                        initRecommendMessage();
                                        loadRecommendGoods(SearchResultType.HAS_RESULT);
                                        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        // More than two goods: the header is hidden, the goods
                                        // fill the grid and both pull directions are on.
                                        emptyHeadViewLayout.setVisibility(View.GONE);
                                        if (!ListUtils.isEmpty(goodsEntities)) {
                                            goodsList.addAll(goodsEntities);
                                            adapter.notifyDataSetChanged();
                                        }
                                        gridView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }

                                    // Tags are drawn for any first page that carries them,
                                    // whatever its goods count; addGoodsTag keeps the old tags
                                    // unless needChangeTag is set.
                                    if (!StringUtil.isStringEmpty(tagsJsonStr)) {
                                        List<String> tagsJson = JSON.parseArray(tagsJsonStr, String.class);
                                        addGoodsTag(tagsJson);
                                    }

                                } else {
                                    // On a later page, pull-up stays enabled even when the page
                                    // was empty, and the lastRequestId check then stops a repeat
                                    // request.
                                    cur_page++;
                                    gridView.setMode(PullToRefreshBase.Mode.BOTH);
                                    if (!ListUtils.isEmpty(goodsEntities)) {
                                        goodsList.addAll(goodsEntities);
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                            // Cleared even when the grid is gone, so the next request is not
                            // blocked.
                            onceRequest = false;
                        }

                        @Override
                        public void onFailure(ErrorRespBean respBean) {
                            onceRequest = false;
                            // A failed page may be asked for again, so the guard forgets it.
                            lastRequestId = -1;
                            // A failure also shows the header, and for a first page the grid gets
                            // recommendations with the no-result title.
                            emptyHeadViewLayout.setVisibility(View.VISIBLE);
                            if (gridView != null) {
                                gridView.onRefreshComplete();
                                if (page == 1) loadRecommendGoods(SearchResultType.NO_RESULT);
                            }
                        }
                    });
        } else {
            // Reached when the guard above skipped a later page or a request was already marked as
            // pending. The pull indicator is closed and the flag cleared for the next attempt.
            if (gridView != null)
                gridView.onRefreshComplete();
            onceRequest = false;
        }
    }


    /**
     * 绘制tag内容
     *
     * @param tagsJson
     */
    private void addGoodsTag(List<String> tagsJson) {
        // A null or empty tag list leaves the strip as it is.
        if (tagsJson != null && tagsJson.size() > 0) {
            if (goodsTagLayout.getChildCount() > 0) {
                //不需要换tag时保留已有的tag
                if (!needChangeTag) {
                    return;
                }
                goodsTagLayout.removeAllViews();
                lastIndexTag = 0;
            }
            // tags is rebuilt in the same order as the strip, so the index stored on a row view
            // finds its TextView.
            tags = new ArrayList<>();
            for (int i = 0; i < tagsJson.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_tagview_item, null);
                TextView child = (TextView) view.findViewById(R.id.tagtext);
                // Each tag's TextView carries a Boolean for its selected state, starting false,
                // while its row view carries the index that the click handler passes to
                // chooseSearchTag.
                child.setTag(false);
                tags.add(child);
                child.setText(tagsJson.get(i));
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        chooseSearchTag(index);
                    }
                });
                goodsTagLayout.addView(view);
            }
        }
        // Cleared even when the response had no tags, so the replacement asked for by
        // searchWithWord applies only to the first page that follows it.
        needChangeTag = false;
    }


    /**
     * 切换标签选中状态并刷新
     *
     * @param currentIndex
     */
    public void chooseSearchTag(int currentIndex) {
        // Only one tag is selected at a time: the previously selected tag is turned off and greyed
        // first, unless it is the one tapped. Requires tags to be built and both indexes in range;
        // lastIndexTag is reset to 0 whenever the strip is rebuilt or cleared.
        if (lastIndexTag != currentIndex) {
            TextView oldtag = tags.get(lastIndexTag);
            oldtag.setTag(false);
            oldtag.setTextColor(getResources().getColor(R.color.gray));
        }
        TextView item = tags.get(currentIndex);
        String chooseStr = (String) item.getText();

        // Tapping the selected tag again turns it off, and the search goes back to keywords alone;
        // otherwise the tag's text becomes word_ii. For example, keywords "red" with tag "matte"
        // sends word "red matte", and a second tap sends "red" again.
        if ((boolean) item.getTag()) {
            item.setTag(false);
            item.setTextColor(getResources().getColor(R.color.gray));
            word_ii = "";
        } else {
            item.setTag(true);
            item.setTextColor(getResources().getColor(R.color.xhc_red));
            word_ii = chooseStr;
        }
        // The grid returns to the top before the first page is requested with the new word.
        gridView.getRefreshableView().resetToTop();
        lastIndexTag = currentIndex;
        refresh();
    }


    /**
     * 没有更多结果，获取推荐商品
     */
    private void loadRecommendGoods(final SearchResultType searchResultType) {
        // Asks for goods related to keywords, without the chosen tag word, and puts them in the
        // grid in place of goodsList's content. When the response has a word, Util.markRedString
        // builds it into the header title.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("keywords", keywords));
        NetWorkManager.getInstance()
                .request("https://napi.shop.example/v2/goods/recommend/recommand_search", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        if (respBean.data == null) return;
                        JSONObject object = JSON.parseObject(respBean.data);

                        String goodsJson = object.getString("goods");
                        String word = object.getString("word");

                        if (StringUtil.isStringEmpty(word))
                            word = "";

                        List<GoodsEntity> _goodsList = JSON.parseArray(goodsJson, GoodsEntity.class);

                        if (respBean.data != null) {
                            // The title depends on why recommendations were requested: NO_RESULT
                            // for an empty or failed first page, HAS_RESULT for a first page with
                            // one or two goods.
                            if (searchResultType == SearchResultType.NO_RESULT) {
                                if (TextUtils.isEmpty(word)) {
                                    tvEmptyTitle.setText("唇唇君为你推荐以下商品");
                                } else {
                                    SpannableString sp = com.obrotia.redlips.utils.Util.markRedString("唇唇君为你推荐\"" + word + "\"相关的商品", word);
                                    tvEmptyTitle.setText(sp);
                                }
                            } else if (searchResultType == SearchResultType.HAS_RESULT) {
                                if (TextUtils.isEmpty(word)) {
                                    tvEmptyTitle.setText("没有更多搜索结果了，唇唇君为你推荐以下商品");
                                } else {
                                    SpannableString sp = com.obrotia.redlips.utils.Util.markRedString("没有更多搜索结果了，唇唇君为你推荐\"" + word + "\"相关的商品", word);
                                    tvEmptyTitle.setText(sp);
                                }
                            }
                            // The title's height may have changed, so the line beside it is sized
                            // again.
                            initRecommendMessage();
                            // Recommendations replace the list, and an empty response leaves the
                            // grid empty.
                            goodsList.clear();
                            if (!ListUtils.isEmpty(_goodsList)) {
                                goodsList.addAll(_goodsList);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A failed recommendation request leaves the title and the list as they were.
                    @Override
                    public void onFailure(ErrorRespBean respBean) {
                    }
                });
    }

    /**
     * Tells loadRecommendGoods which title to build.
     */
    enum SearchResultType {
        NO_RESULT, HAS_RESULT;
    }
}
