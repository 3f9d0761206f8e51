/*
 * Shows the results of a tag keyword search as a pull-to-refresh video list, and slides a
 * back-to-top button in and out as the list moves. Pulling down calls refresh, which resets the
 * rank cursor. Pulling up calls loadMore. Both go through requestContent, whose callback reads the
 * action flag to decide whether to replace or append rows, then stores the last row's rank as the
 * cursor for the next page. The touch and scroll listeners drive shrinkTopBtn and expandTopBtn,
 * which share two animators and cancel each other so only one moves the button at a time.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.SearchVideoAdapter1;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.search.SearchVideoBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubHomeFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for the search keyword that onCreate reads.
     */
    public static final String NAME = "tagsearch";
    public static final String WID = "tagwid";
   private String id;
    private String tipname;
    /**
     * Cursor sent as "rank". It is 0 for a first page, and otherwise the rank of the last loaded
     * row, so the next request continues after it.
     */
    private int rank = 0;
    private SearchVideoAdapter1 adapter1;
    private PullToRefreshListView listView;
    /**
     * Backs adapter1 directly, so changes show only after notifyDataSetChanged.
     */
    private List<SearchVideoBean> videoAndUsers = new ArrayList<>();//所有数据集合
    private ImageView backToTop;
    private ObjectAnimator shrinkAnimator;
    private ObjectAnimator expandAnimator;
    /**
     * ListView向上滑动,数值0,代表状态无变化,向上滑动状态为1,向下滑动状态为-1
     */
    private static final int SCROLL_NO_CHANGE = 0;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = -1;

    /**
     * Snapshot of the previous direction, first position and first child top, compared by
     * getScrollDirection on each call.
     */
    private int lastDirection = SCROLL_NO_CHANGE;
    private int lastFirstPosition = 0;
    private int lastTop = 0;
    public static SubHomeFragment2 getFragment() {
        SubHomeFragment2 searchChannelFragment = new SubHomeFragment2();
        return searchChannelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle carrying the keyword under this key; getFragment creates
        // the fragment without one, so the caller has to supply it.
        tipname = getArguments().getString("tagsearch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_sub_home_fragment1, container, false);
        bindViews(view);
        refresh();
        setListener();
        initData();
        return view;
    }
    private void initData(){
        Logger.d("pngpng", "init", new Object[0]);
        // mLastY holds the Y of the previous event, so each move is compared with the one before
        // it rather than with the down point.
        listView.setOnTouchListener(new View.OnTouchListener() {
            private int mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getY();
                        // Y grows as the finger moves down the screen, so a larger Y than last
                        // time means a downward drag. Equal Y falls into the else branch and
                        // expands.
                        if (y > mLastY) {
                            //向下滑动  需要向上收缩
                            shrinkTopBtn();
                        } else {
                            //向上滑动  需要向下展开
                            backToTop.setVisibility(View.VISIBLE);
                            expandTopBtn();
                        }
                        mLastY = y;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles pull gestures.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //滑动停止  需要向下展开
                    backToTop.setVisibility(View.VISIBLE);
                    expandTopBtn();
                }
            }

            // Fires many times while scrolling. shrinkTopBtn returns early while its animator is
            // running, so the animation isn't restarted on each call.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //正在滑动  需要向上收缩
                shrinkTopBtn();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
               loadMore();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();

    }


    private void bindViews(View view) {

        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_home_listView);
        // BOTH enables pull-down, routed to refresh, and pull-up, routed to loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter1 = new SearchVideoAdapter1(getActivity(),videoAndUsers);
        backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        listView.setAdapter(adapter1);
      // Stays hidden until a move or an idle scroll state makes it visible.
      backToTop.setVisibility(View.GONE);
    }

    private void loadMore() {

        // action 1 makes the response callback append rows and advance cur_page. rank still holds
        // the last row's rank, so the server continues from there.
        action=1;
        requestContent(cur_page + 1);

    }


    private void setListener() {
        backToTop.setOnClickListener(this);

    }

    private void refresh() {
        action = 0;
        // A rank of 0 asks for results from the start; action 0 makes the callback clear old rows.
        rank=0;
        requestContent(1);
    }

    private void requestContent(int page) {


        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keywords", tipname.toString()));
        params.add(new BasicNameValuePair("rank",""+rank));
        NetWorkManager.getInstance().nrequest(Api.API_SEARCHVIDEONOTYPE, params,  new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {

                if (listView != null) {
                    // Ends the pull spinner before parsing, so the spinner stops even if nothing
                    // new arrives.
                    listView.onRefreshComplete();
                    List<SearchVideoBean> datas = JSONObject.parseArray(resp.data, SearchVideoBean.class);
                    // The flag is read when the response arrives. After refresh, action 0 clears
                    // rows and resets cur_page to 1. After loadMore, action 1 keeps the rows and
                    // increments cur_page.
                    if (action == 0) {
                        videoAndUsers.clear();
                        cur_page = 1;
                    } else if (action == 1) {
                        cur_page++;
                    }
                    videoAndUsers.addAll(datas);
                    if(videoAndUsers.size()!=0){
                        // For example, if the last appended row has rank 40, the next loadMore
                        // sends rank=40. An empty list leaves rank as it was.
                        rank=videoAndUsers.get(videoAndUsers.size()-1).getRank();
                    }

                    adapter1.notifyDataSetChanged();

                }



            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (listView != null) {
                    // Stops the spinner on failure too; the rows and cursor stay unchanged.
                    listView.onRefreshComplete();
                }
                if (resp.getCode().equalsIgnoreCase("1003")) {

                }

            }
        });


    }





    /**
     * Walks backwards from the end and returns the id of the last VideoBean element, or null when
     * the list is empty or holds none.
     */
    private String getLastVid(){
        String lastId = null;
        if(videoAndUsers != null && videoAndUsers.size() > 0){
            for(int i = videoAndUsers.size() - 1; i >= 0; i --){
                Object o = videoAndUsers.get(i);
                if(o instanceof VideoBean){
                    lastId = ((VideoBean) o).getId();
                    break;
                }
            }
        }
        return lastId;
    }
    /**
     * Returns an empty list unless the top-level JSON is an array. Otherwise it converts each
     * element to a SearchVideoBean, keeping the order.
     */
    private List<Object> decodeHotVideos(String jsonString){
        List<Object> datas = new ArrayList<>();
        //只有返回数组时才解析
        Object result = JSONObject.parse(jsonString);
        if(result instanceof JSONArray){
            JSONArray temp = JSONObject.parseArray(jsonString);
            for(int i = 0; i < temp.size(); i ++){
                JSONObject obj = temp.getJSONObject(i);
                SearchVideoBean video = JSONObject.parseObject(obj.toJSONString(),SearchVideoBean.class);
                datas.add(video);
            }
        }
        return datas;
    }



    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The synthetic cancel ends any touch gesture the list is tracking before it jumps to row
        // 0.
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.getRefreshableView().setSelection(0);

    }




    public void shrinkTopBtn(){
        // Returns if views aren't bound yet, or if a shrink is already in progress.
        if (backToTop==null||(shrinkAnimator!=null&&shrinkAnimator.isRunning())){
            return;
        }
        if (expandAnimator!=null&&expandAnimator.isRunning()){
            // Cancels a running expand so two animators don't write x at the same time.
            expandAnimator.cancel();
        }
        // For example, with a screen width of 1080 and dipToPX giving 234 for 78 and 60 for 20, x
        // animates from 846 to 1020 over 300 ms. It always starts from 846, even if the button was
        // elsewhere.
        float sourceX=Util.getScreenWidth(getActivity())- Util.dipToPX(getActivity(),78);
        float destX=Util.getScreenWidth(getActivity())- Util.dipToPX(getActivity(),20);
        PropertyValuesHolder pvStart= PropertyValuesHolder.ofFloat("x",sourceX);
        PropertyValuesHolder pvEnd= PropertyValuesHolder.ofFloat("x", destX);
        shrinkAnimator=ObjectAnimator.ofPropertyValuesHolder(backToTop,pvStart,pvEnd);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.start();
    }

    public void expandTopBtn(){
        // Mirrors shrinkTopBtn: it ignores repeat calls while expanding and cancels a running
        // shrink.
        if (backToTop==null||(expandAnimator!=null&&expandAnimator.isRunning())){
            return;
        }
        if (shrinkAnimator!=null&&shrinkAnimator.isRunning()){
            shrinkAnimator.cancel();
        }

        // With the same figures as the shrink, x goes from 1020 back to 846.
        float sourceX= Util.getScreenWidth(getActivity())- Util.dipToPX(getActivity(),20);
        float destX= Util.getScreenWidth(getActivity())-Util.dipToPX(getActivity(),78);
        PropertyValuesHolder pvStart= PropertyValuesHolder.ofFloat("x", sourceX);
        PropertyValuesHolder pvEnd= PropertyValuesHolder.ofFloat("x", destX);
        expandAnimator=ObjectAnimator.ofPropertyValuesHolder(backToTop,pvStart,pvEnd);
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }
    /**
     * Reports true only when the new direction differs from lastDirection, and stores it. A call
     * with no movement returns lastDirection from getScrollDirection, so it never counts as a
     * change.
     */
    private boolean isScrollDirectionChanged() {
        int curDirection = getScrollDirection();
        if (curDirection == lastDirection) {
            return false;
        } else {
            lastDirection = curDirection;
            return true;
        }
    }

    /**
     * A lower position than last time means scrolling down. At the same position, a larger
     * first-child top also means down. For example, if the top goes from -40 to -10 at position 3,
     * the result is SCROLL_DOWN. If neither moved, the previous direction is kept; anything else
     * is SCROLL_UP.
     */
    private int getScrollDirection() {
        int curDirection;
        int curFirstPosition = listView.getVerticalScrollbarPosition();
        int curTop;
        View curView = listView.getChildAt(0);
        curTop = (curView == null) ? 0 : curView.getTop();

        if (curFirstPosition < lastFirstPosition) {
            curDirection = SCROLL_DOWN;
        } else if (curFirstPosition == lastFirstPosition && curTop > lastTop) {
            curDirection = SCROLL_DOWN;
        } else if (curFirstPosition == lastFirstPosition && curTop == lastTop) {
            curDirection = lastDirection;
        } else {
            curDirection = SCROLL_UP;
        }
        // Saves the snapshot so the next call compares against this one.
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return curDirection;
    }

}
