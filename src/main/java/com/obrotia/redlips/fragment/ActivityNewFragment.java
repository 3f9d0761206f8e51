/*
 * Shows a paged feed of activities in a pull-to-refresh list, fetched with type "new" from a GET
 * endpoint, and opens ActivityDetailActivity for a tapped row. onCreate requests page 1, pull-down
 * requests page 1 again and pull-up requests page + 1. The shared mAction field tells the response
 * callback whether to clear the list or advance page. Each response is parsed into ActivityNewBean
 * items appended to the list the adapter renders, and a page of fewer than 20 items turns off
 * pull-up. Scroll callbacks track the direction of travel to slide a back-to-top button in or out,
 * and tapping that button jumps to the first row.
 */
package com.obrotia.redlips.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.ActivityNewAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.activitybean.activitynewbean.ActivityNewBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ActivityNewFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener, View.OnClickListener {
    public static final String TAG = "ActivityNewFragment";
    private PullToRefreshListView refreshListView;
    /**
     * Passed to newAdapter; it is changed only in place with clear and addAll, each followed by
     * notifyDataSetChanged.
     */
    private List<ActivityNewBean> list = new ArrayList<>();
    private ActivityNewAdapter newAdapter;
    /**
     * Last page known to have loaded: 1 for the request made in onCreate, reset to 1 by a
     * successful refresh and raised by one on each successful load-more, so loadMore asks for the
     * page after it.
     */
    private int page = 1;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Read by the response callbacks when a response arrives, not when the request is sent; its
     * default 0 equals API_REFRESH, so the first load from onCreate is handled as a refresh.
     */
    private int mAction;
    private ListView listView;
    /**
     * Direction codes from getScrollDirection: SCROLL_DOWN means the first row moved toward the
     * bottom of the screen, that is, the list is heading back toward its start.
     */
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_NO_CHANGE = 0;
    private static final int SCROLL_UP = 1;
    /**
     * Position and top offset of the first visible child at the previous onScroll, the baseline
     * the next direction is measured against.
     */
    private int lastFirstPosition = 0;
    private float lastTop = 0;
    private int lastScrollDirection = SCROLL_NO_CHANGE;
    /**
     * Optional listener that both scroll callbacks forward to when it is non-null.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * At most one of these runs at a time, because each animation method cancels the other before
     * starting.
     */
    private ObjectAnimator shrinkAnimator;
    private ObjectAnimator expandAnimator;
    private ImageView backToTop;
    public static ActivityNewFragment getFragment() {
        return new ActivityNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests page 1 before the view exists; the callback drops the result if the views are
        // still null when it arrives.
        LoadData(page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_new, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_activity_new);
        backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        backToTop.setOnClickListener(this);
        refreshListView.setOnItemClickListener(this);
        // The inner ListView carries the scroll listener, divider and selection, while the wrapper
        // carries the click and refresh listeners and the adapter.
        listView = refreshListView.getRefreshableView();
        listView.setOnScrollListener(this);
        newAdapter = new ActivityNewAdapter(list, getActivity());
        refreshListView.setOnRefreshListener(this);
        refreshListView.setAdapter(newAdapter);
        // Opaque light grey divider, dipToPX(10) tall, between rows.
        listView.setDivider(new ColorDrawable(0xffededed));
        listView.setDividerHeight(Util.dipToPX(getActivity(), 10));
        ListViewModeUtils.setPullToRefreshMode(refreshListView, getActivity());
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    /**
     * Sends a GET for one page; the callback, not this method, updates page, list and the refresh
     * mode, using mAction to decide how.
     */
    private void LoadData(int pageIndex) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", "" + pageIndex));
        params.add(new BasicNameValuePair("type", "new"));

        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_activitys/", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A response arriving before onCreateView has set the views is dropped here
                // without touching list or page.
                if (refreshListView == null || newAdapter == null) {
                    return;
                } else {
                    refreshListView.onRefreshComplete();//停止刷新动画
                    // A refresh resets page and empties the list before the new rows are appended,
                    // so pull-down replaces the feed instead of adding to it.
                    if (mAction == API_REFRESH) {
                        page = 1;
                        list.clear();
                        newAdapter.notifyDataSetChanged();
                    }
                    if (mAction == API_LOADMORE) {
                        // Example: with page 3, loadMore requests page 4 and this success step
                        // moves page to 4; a failure leaves page at 3, so the next pull-up asks
                        // for page 4 again.
                        page = page + 1;
                    }
                    List<ActivityNewBean> newBeans = new ArrayList<ActivityNewBean>();
                    // fastjson parses the payload only to check that it is an array; anything else
                    // adds nothing and leaves the mode unchanged. The rows are then read again as
                    // an org.json array.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        try {
                            org.json.JSONArray jsonArray = NBSJSONArrayInstrumentation.init(resp.data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ActivityNewBean newBean = new ActivityNewBean();
                                newBean.parseJson(jsonObject);
                                newBeans.add(newBean);
                            }
                            // Items are collected first and added after the loop, so a
                            // JSONException on any item adds none of that page; on a refresh the
                            // list has already been emptied by then.
                            list.addAll(newBeans);

                             newAdapter.notifyDataSetChanged();

                            // A page shorter than 20 is taken as the last one and only pull-down
                            // stays enabled; for example, 12 items set PULL_FROM_START and 20
                            // items keep BOTH.
                            if (newBeans.size() < 20){
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (refreshListView == null) {
                    return;
                } else {
                    refreshListView.onRefreshComplete();
                    // Error code 1003 on any page after the first shows the server message and
                    // turns off pull-up; on page 1 the failure only stops the refresh animation.
                    if (resp.getCode().equalsIgnoreCase("1003") && pageIndex != 1) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), resp.getMsg(),Toast.LENGTH_SHORT).show();;
                        }
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from position to index list, treating position 0 as a row before the data;
        // a tap on position 1 opens list item 0.
        int bookPos = position - 1;
        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        intent.putExtra("id",list.get(bookPos).getId());
        intent.putExtra("title",list.get(bookPos).getTitle());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Refresh();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    /**
     * Always asks for page 1; page itself is reset only once the response succeeds.
     */
    public void Refresh() {
        mAction = API_REFRESH;
        LoadData(1);

    }

    /**
     * Asks for the page after the last loaded one; page advances only on success.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        LoadData(page + 1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a change of direction triggers an animation: a new SCROLL_DOWN shows the button,
        // and any other new direction hides it.
        if (isScollDirectionChanged()) {
            if (lastScrollDirection == SCROLL_DOWN) {
                expandTopBtn();
            } else {
                shrinkTopBtn();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Slides the button right, from screen width minus dipToPX(78) to screen width minus
     * dipToPX(20), over 300 ms. A shrink that is already running is left alone, and a running
     * expand is cancelled, so the two never animate x at once.
     */
    private void shrinkTopBtn() {
        if (backToTop == null)
            return;
        if (shrinkAnimator != null && shrinkAnimator.isRunning())
            return;
        if (expandAnimator != null && expandAnimator.isRunning())
            expandAnimator.cancel();
        float sourceX = Util.getScreenWidth(getActivity())
                - Util.dipToPX(getActivity(), 78);
        float destX = Util.getScreenWidth(getActivity())
                - Util.dipToPX(getActivity(), 20);
        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x",
                sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop,
                pvStart, pvEnd);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.start();
    }

    /**
     * Mirror of shrinkTopBtn: slides the button from the 20 offset back to the 78 offset, leaving
     * a running expand alone and cancelling a running shrink.
     */
    private void expandTopBtn() {
        if (backToTop == null)
            return;
        if (expandAnimator != null && expandAnimator.isRunning())
            return;
        if (shrinkAnimator != null && shrinkAnimator.isRunning())
            shrinkAnimator.cancel();

        float sourceX = Util.getScreenWidth(getActivity())
                - Util.dipToPX(getActivity(), 20);
        float destX = Util.getScreenWidth(getActivity())
                - Util.dipToPX(getActivity(), 78);
        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x",
                sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop,
                pvStart, pvEnd);
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    /**
     * Returns true only when the current direction differs from the stored one, and stores the new
     * one then; getScrollDirection runs on every call because it also moves the position baseline.
     */
    private boolean isScollDirectionChanged() {
        int curScrollDirection = getScrollDirection();
        if (curScrollDirection == lastScrollDirection) {
            return false;
        } else {
            lastScrollDirection = curScrollDirection;
            return true;
        }
    }

    /**
     * Starts from SCROLL_UP, switches to SCROLL_DOWN if an earlier row is now first or the same
     * row moved down, and keeps the last direction if nothing moved. Example: last (5, -30) and
     * now (5, -10) gives SCROLL_DOWN; now (6, -4) gives SCROLL_UP.
     */
    private int getScrollDirection() {
        int curFirstPosition = listView.getFirstVisiblePosition();
        View curFirstView = listView.getChildAt(0);
        // With no children the top counts as 0.
        float curTop = curFirstView == null ? 0 : curFirstView.getTop();

        int scrollDirection = SCROLL_UP;
        if (curFirstPosition < lastFirstPosition)
            scrollDirection = SCROLL_DOWN;
        if (curFirstPosition == lastFirstPosition && curTop > lastTop)
            scrollDirection = SCROLL_DOWN;
        if (lastFirstPosition == curFirstPosition && lastTop == curTop)
            scrollDirection = lastScrollDirection;
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return scrollDirection;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Sends ACTION_CANCEL at (0, 0) so any touch gesture the list is tracking ends before the
        // jump to row 0.
        listView.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.setSelection(0);
    }
}
