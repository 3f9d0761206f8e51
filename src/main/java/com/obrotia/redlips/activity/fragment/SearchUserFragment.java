/*
 * Shows user search results for a keyword in a pull-to-refresh list, falling back to a list of
 * recommended users when a first-page search finds nothing or fails. A header view holding a "no
 * results" hint and a recommendation title is shown only in that fallback case. Refreshes and
 * searches request page 1 with rank 0, and load-more requests send the rank of the last listed
 * user as a cursor. The onceRequest and lastRequestId fields stop a load-more while a request is
 * pending, and stop one that would resend the same cursor. searchList is shared by the adapter and
 * both response handlers, so each handler notifies the adapter after changing it.
 */
package com.obrotia.redlips.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.SearchingUserAdapter;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SearchUserBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.search.HomeUserBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own pull listener: pulling down runs refresh() and pulling up runs loadMore().
 */
public class SearchUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = "SearchUserFragment";
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    public TextView searchResult;
    private List<User> searchList = new ArrayList<>();
    private PullToRefreshListView pullToRefreshListView;
    private SearchingUserAdapter searchingUserAdapter;
    private String keyWord;
    private int mAction;//0--下拉刷新;1--加载更多
    /**
     * Count of successful loads since the last refresh. loadMore passes page + 1, but the server
     * cursor is the rank, so the number only separates page 1 from later pages.
     */
    private int page = 1;
    private TextView tvEmptyTitle;
    private RelativeLayout relAutoHeightLine;
    private View headerView;
    /**
     * True while a search request is pending, or after a repeated load-more cursor is found. Any
     * later load-more is then skipped until a page-1 search resets it.
     */
    private boolean onceRequest = false;
    private int lastRequestPage = -1;
    /**
     * Rank sent by the last load-more, or -1 after a page-1 request, when no cursor was sent.
     */
    private int lastRequestId = -1;

    /**
     * Sets no arguments, so keyWord stays null until searchWithWord supplies one.
     */
    public static SearchUserFragment getFragment() {
        return new SearchUserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyWord = getArguments().getString("tagsearch");
        }
        // The adapter wraps searchList itself, so every change to that list must be followed by
        // notifyDataSetChanged to show.
        searchingUserAdapter = new SearchingUserAdapter(searchList, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user, container, false);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        pullToRefreshListView.setNeedPreLoading(false);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_search, null);
        tvEmptyTitle = (TextView) headerView.findViewById(R.id.tvEmptyTitle);
        tvEmptyTitle.setText("你可能会喜欢的达人");
        relAutoHeightLine = (RelativeLayout) headerView.findViewById(R.id.relAutoHeightLine);
        //标题布局完成后按其高度调整竖线
        final ViewTreeObserver viewTreeObserver = tvEmptyTitle.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Sizes the vertical line to the laid-out title. For example, a 60px title at
                // density 2 gives 60 - 8 = 52px, with a 2px top margin.
                int tvHintWordsHeight = tvEmptyTitle.getHeight() - DisplayUtil.getInstance(getActivity()).dip2px(4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relAutoHeightLine.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.getInstance(getActivity()).dip2px(1), 0, 0);
                layoutParams.height = tvHintWordsHeight;
                relAutoHeightLine.setLayoutParams(layoutParams);
                // The listener is removed after its first run so later layout passes don't resize
                // the line again. API 16 renamed the removal method, hence the version branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvEmptyTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvEmptyTitle.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            }
        });


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvEmptyTitle.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.getInstance(getActivity()).dip2px(15), DisplayUtil.getInstance(getActivity()).dip2px(10), 0, DisplayUtil.getInstance(getActivity()).dip2px(10));
        tvEmptyTitle.setLayoutParams(layoutParams);

        View viewTitleLine = headerView.findViewById(R.id.viewTitleLine);
        RelativeLayout.LayoutParams viewTitleLineLayoutParams = (RelativeLayout.LayoutParams) viewTitleLine.getLayoutParams();
        viewTitleLineLayoutParams.setMargins(DisplayUtil.getInstance(getActivity()).dip2px(12), 0, 0, 0);
        viewTitleLine.setLayoutParams(viewTitleLineLayoutParams);

        searchResult = (TextView) headerView.findViewById(R.id.tvSearchEmptyHintWords);
        pullToRefreshListView.setAdapter(searchingUserAdapter);
        // The header is attached here, then removed or re-added once the first page of results
        // arrives.
        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, getActivity());
        // Both pull directions start enabled, and each search response narrows this to pull-down
        // only when fewer than 20 users are listed.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        if (!TextUtils.isEmpty(keyWord)) {
            searchWithWord(keyWord);
        }
        ImageView backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A synthetic ACTION_CANCEL ends any touch gesture the list is still tracking
                // before it jumps back to position 0.
                MotionEvent mCancelEvent = MotionEvent.obtain(android.os.SystemClock.uptimeMillis(), android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                pullToRefreshListView.dispatchTouchEvent(mCancelEvent);
                pullToRefreshListView.getRefreshableView().setSelection(0);
            }
        });
        pullToRefreshListView.getRefreshableView().setOnScrollListener(new MyScrollerLinster(getActivity(), backToTop, pullToRefreshListView.getRefreshableView()));
        refresh();
        return view;
    }

    private void loadRecommendData() {
        List<NameValuePair> params = new ArrayList<>();
        // Recommendations always start at rank 0 and ask for 30 users, so each call replaces the
        // list rather than paging it.
        String searchRecommendUser = String.format("https://napi.lipstick-app.example/search/user_recommend?rank=%s&size=30", 0);
        NetWorkManager.getInstance().request(searchRecommendUser, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Logger.e(getClass().getName(), resp.getData());
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // A body that does not parse to a JSON array leaves the list and adapter
                    // untouched.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<HomeUserBean.DataBean> recommendUserBeans = JSONObject.parseArray(resp.data, HomeUserBean.DataBean.class);
                        searchList.clear();
                        if (!ListUtils.isEmpty(recommendUserBeans)) {
                            for (HomeUserBean.DataBean beans : recommendUserBeans) {
                                User user = new User();
                                user.setUid(String.valueOf(beans.getId()));
                                user.setIcon(beans.getAvatar());
                                user.setNick(beans.getNick());
                                user.setDesc(beans.getDcrp());
                                // The follow state from the recommendation data is stored as the
                                // user's recommend flag, and the fan count is stored as a string.
                                user.setRecommend(beans.isIs_follow());
                                user.setFans(String.valueOf(beans.getFans_count()));
                                user.setJump_url(beans.getJump_url());
                                searchList.add(user);
                            }
                        }
                        searchingUserAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // Only error code "1003" shows the server's message, and other failures just
                    // stop the refresh indicator.
                    if (resp.getCode().equalsIgnoreCase("1003"))
                        ToastUtils.showAtCenter(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private void loadSearchData(final int requestPage) {
        if (!TextUtils.isEmpty(keyWord)) {
            // A page-1 request always clears the in-flight flag, so a refresh or new keyword can
            // start even while an older request is pending.
            if (requestPage == 1) {
                onceRequest = false;
            } else {
                int lastListRank = (ListUtils.isEmpty(searchList)) ? 0 : searchList.get(searchList.size() - 1).getRank();
                // Stops a load-more whose cursor matches the last one sent. For example, if the
                // last user's rank is 40 and the previous load-more already sent rank=40, nothing
                // new came back, so the request is skipped.
                if (!onceRequest && lastRequestId == lastListRank) {
                    pullToRefreshListView.onRefreshComplete();
                    onceRequest = true;
                }
            }
            if (!onceRequest) {
                onceRequest = true;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("keywords", keyWord));
                int lastRank = 0;
                if (requestPage == 1) {
                    lastRequestId = -1;
                } else {
                    lastRank = (ListUtils.isEmpty(searchList)) ? 0 : searchList.get(searchList.size() - 1).getRank();
                    lastRequestId = lastRank;
                }
                // The parameter names match the placeholders in the URL template.
                params.add(new BasicNameValuePair("rank", "" + lastRank));
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.lipstick-app.example/search_es/user_list/{keywords}?rank={rank}", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                            // mAction is read when the response arrives, so it reflects the last
                            // refresh() or loadMore() call.
                            if (mAction == API_REFRESH) {
                                searchList.clear();
                                page = 1;
                            }
                            if (mAction == API_LOADMORE) {
                                page++;
                            }
                            List<User> users = null;
                            try {
                                // A body that fails to parse leaves users null, and the finally
                                // block then treats it like an empty result.
                                SearchUserBean searchingUserBean = JSONObject.parseObject(resp.data, SearchUserBean.class);
                                users = searchingUserBean.getUsers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {

                                if (requestPage == 1) {
                                    if (ListUtils.isEmpty(users)) {
                                        // Removing before adding keeps a single copy of the header
                                        // when several empty first pages come back in a row.
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
                                        pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
                                        loadRecommendData();
                                    }else {
                                        pullToRefreshListView.getRefreshableView().removeHeaderView(headerView);
                                    }
                                }
                                if (!ListUtils.isEmpty(users)) {
                                    searchList.addAll(users);
                                    searchingUserAdapter.notifyDataSetChanged();
                                }
                                // Fewer than 20 listed users is taken as the end of the results,
                                // so pull-up is turned off until a later response lists 20 or
                                // more.
                                if (searchList.size() < 20) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        }
                        // Reset outside the null check, so a response arriving after the view is
                        // gone still allows the next request.
                        onceRequest = false;

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (pullToRefreshListView != null && headerView != null) {
                            pullToRefreshListView.onRefreshComplete();
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // A failed first page falls back to recommendations, just like an empty
                        // one.
                        if (requestPage == 1) {
                                loadRecommendData();
                        }
                        onceRequest = false;
                    }
                });
            } else {
                pullToRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void searchWithWord(String keyWord) {
        if (searchResult != null) {
            String tipname = "Sorry啊,没有找到与\"" + keyWord + "\"相关的结果,换个词试试看～";
            SpannableString spannableString = new SpannableString(tipname);
            // For keyword "ab", the opening quote sits at index 12, so begin is 13, end is 15, and
            // the span covers 12 to 16, the two letters and both quotes.
            if (tipname.contains(keyWord)) {
                // highlight the quoted keyword together with its quotes
                int begin = tipname.indexOf("\"" + keyWord) + 1;
                int end = begin + keyWord.length();
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), begin - 1, end + 1,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            searchResult.setText(spannableString);
        }
        this.keyWord = keyWord;
        // The list is cleared only after the request is issued. Re-setting the adapter makes the
        // ListView rebuild from the emptied list.
        loadSearchData(1);
        searchList.clear();
        if (pullToRefreshListView != null)
            pullToRefreshListView.setAdapter(searchingUserAdapter);
    }

    private void refresh() {
        mAction = API_REFRESH;
        loadSearchData(1);
    }

    private void loadMore() {
        // loadSearchData reads mAction when the response comes back, so the flag must be set
        // before the request starts.
        mAction = API_LOADMORE;
        loadSearchData(page + 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
}
