/*
 * Shows a pull-to-refresh list of SearchVideoBean results for a tag search, paged by rank. Each
 * request either appends rank to a ready-made URL taken from the arguments, or sends keywords and
 * rank against a search template. View creation and pull-down call refresh, which zeroes rank and
 * replaces the list. Pull-up calls loadMore, which keeps rank and appends. After each success rank
 * becomes the last item's rank, and an empty or failed response limits the list to pull-down until
 * the next refresh.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.SearchVideoAdapter1;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.SearchVideoBean;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SubHomeFragment2 extends BaseFragment implements View.OnClickListener{


    private PullToRefreshListView listView;
    private SearchVideoAdapter1 adapter1;
    private ImageView backToTop;

    // rank of the last loaded item, used as the paging cursor
    private int rank = 0;

    /**
     * Argument keys: NAME holds the search keywords and URL an optional ready-made request URL,
     * both read in onCreate.
     */
    public static final String NAME = "tagsearch";
    public static final String URL = "url";
    public static final String WID = "tagwid";

    private String tipname;
    private String url_find;
    private String url;

    /**
     * Tracking data from the "track_info" argument, passed to StringUtil.getTrackUrl together with
     * every request URL.
     */
    private String track_info;

    public static SubHomeFragment2 getFragment(){

        return new SubHomeFragment2();
    }

    /**
     * Backing list shared with adapter1; it is changed only in the success callback, which then
     * calls notifyDataSetChanged.
     */
    private List<SearchVideoBean> videoAndUsers = new ArrayList<SearchVideoBean>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; getFragment returns an instance with no arguments,
        // so the caller has to set them before the fragment is created.
        tipname = getArguments().getString(NAME);
        url_find= getArguments().getString(URL);
        track_info = getArguments().getString("track_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_home_fragment1, container,false);
        // bindViews must run first so listView and adapter1 exist before refresh requests data and
        // its callback touches them; the first page is requested here, before initData attaches
        // the refresh listeners.
        bindViews(view);
        refresh();
        setListener();
        initData();
        return view;
    }

    private void initData() {
        listView.setOnScrollListener(new MyScrollerLinster(getActivity(),backToTop,listView.getRefreshableView()));
        //listview 加载更多；
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter1 = new SearchVideoAdapter1(getActivity(), videoAndUsers);
        listView.setAdapter(adapter1);
        backToTop = (ImageView)view.findViewById(R.id.imageView_backto_top);
        backToTop.setVisibility(View.GONE);
    }

    private void loadMore() {
        // action 1 marks the response as a next page: rank stays at the last item's rank, and the
        // results are appended instead of replacing the list.
        action = 1;
        requestContent();
    }

    private void setListener() {
        backToTop.setOnClickListener(this);
    }

    private void refresh() {
        if (listView!=null){
            // Restores pull-up, which an empty or failed response turned off by switching to
            // PULL_FROM_START.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        action = 0;
        // action 0 with rank 0 asks for the first page and makes the callback clear the list
        // before adding results.
        rank = 0;
        requestContent();

    }

    private void requestContent() {
        final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // With a ready-made URL, rank is appended as one more query field and params stays empty;
        // e.g. rank 40 turns "...?tag=x" into "...?tag=x&rank=40".
        if (!TextUtils.isEmpty(url_find)){
            url = url_find + "&rank="+rank;
        }else{
            // Otherwise keywords and rank go in params, whose names match the {keywords} and
            // {rank} placeholders of the search template.
            params.add(new BasicNameValuePair("keywords",tipname));
            params.add(new BasicNameValuePair("rank", rank+""));
            url = "https://napi.app.example/search_es/videos/{keywords}?rank={rank}";
        }
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, track_info), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // Skips all work when listView is null, so neither the views nor the backing list
                // are touched.
                if (listView==null)
                    return;
                listView.onRefreshComplete();
                // A null parse result is handled below like an empty page.
                List<SearchVideoBean> list = JSON.parseArray(data.data, SearchVideoBean.class);
                if (action == 0) {
                    videoAndUsers.clear();
                    // cur_page counts loaded pages: it is reset to 1 on a refresh and increased on
                    // each load-more.
                    cur_page = 1;
                } else if (action == 1) {
                    cur_page++;
                }

                if (list == null || list.size() == 0){
                    // An empty page means there is nothing further, so only pull-down stays
                    // enabled until refresh sets BOTH again.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (list != null) {
                    videoAndUsers.addAll(list);
                }
                if (videoAndUsers.size()!=0){
                    // Cursor update: if the last item has rank 40, the next loadMore sends
                    // rank=40. rank is left unchanged while the list is empty.
                    rank = videoAndUsers.get(videoAndUsers.size()-1).getRank();
                }
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                if (listView==null)
                    return;
                listView.onRefreshComplete();
                // A failure also disables pull-up, so the user recovers by pulling down, which
                // reloads from rank 0.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

    }


    /**
     * 点击返回最上方按钮
     */
    @Override
    public void onClick(View v) {
        // An ACTION_CANCEL event ends any touch gesture the list is tracking before it jumps to
        // the first row with setSelection(0).
        MotionEvent cancelEvent = MotionEvent
                .obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.dispatchTouchEvent(cancelEvent);
        listView.getRefreshableView().setSelection(0);
    }
}
