/*
 * Shows a pull-to-refresh list of ShareBuyListBean items fetched page by page from a cursor-based
 * endpoint. refresh() and loadMore() both go through loadData, which sends tick "0" for page 1 and
 * otherwise the tick of the last item already in list1. A successful answer either replaces or
 * extends list1, which the adapter reads directly, so notifyDataSetChanged is enough to redraw.
 * Pull-up is turned off once a page comes back shorter than 20 items. When the tab becomes hidden,
 * a player broadcast is sent, and the list is emptied on resume while no user is present.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.adapter.ChannelHangAdapter1;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.sharebuy.ShareBuyListBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelHangFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView hangChannelRefreshListView;
    private ListView listView;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place
     * (clear/addAll) and never reassigned.
     */
    private List<ShareBuyListBean> list1 = new ArrayList<>();
    private ChannelHangAdapter1 hangChannelAdapter1;
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Last page number that was applied successfully; loadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * Number of requests sent. Only the latest one's answer is applied, so overlapping loads add
     * each page once.
     */
    private int loadCount;
    private ImageView backTotop;
    /**
     * setUserVisibleHint can run before onCreate, so the broadcast in it waits for this flag.
     */
    private boolean isCreated = false;
    /**
     * Tick of the last listed item as of the most recent request.
     */
    private String lasttick;

    public static ChannelHangFragment getFragment() {

        ChannelHangFragment fragment = new ChannelHangFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_channel_hang, container, false);
        hangChannelRefreshListView = (PullToRefreshListView) view.findViewById(R.id.hang_channel_listview);
        hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        hangChannelRefreshListView.setOnRefreshListener(this);
        listView = hangChannelRefreshListView.getRefreshableView();
        backTotop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        // The adapter is built on list1 itself, so later changes to list1 show up after
        // notifyDataSetChanged.
        hangChannelAdapter1 = new ChannelHangAdapter1(list1, getActivity(), false, false, false, true, false, listView, backTotop);
        hangChannelAdapter1.initScroll();
        hangChannelRefreshListView.setAdapter(hangChannelAdapter1);
        super.onCreateView(inflater, container, savedInstanceState);
        ListViewModeUtils.setPullToRefreshMode(hangChannelRefreshListView, getActivity());
        // Nothing is fetched without a current user; the list then stays empty until refresh is
        // called from elsewhere.
        if (BaseApplication.getInstance().getmUser() != null) {
            refresh();

        }
        return view;
    }

    private void loadData(final int loadpage) {
        final int load = ++loadCount;

        lasttick = getLastVid();
        List<NameValuePair> params = new ArrayList<>();
        // A first page, or an empty list (null tick), starts from tick "0". For example, loadMore
        // with a last item whose tick is 1234 sends tick=1234.
        if (lasttick==null||loadpage==1){
            params.add(new BasicNameValuePair("tick", "0"));
        }else {
            params.add(new BasicNameValuePair("tick", lasttick));
        }
        NetWorkManager.getInstance().request("https://api.app.example/admin/my_attach/video_and_sharebuy", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Example: a refresh takes load 1, then a load-more takes load 2 before the first
                // answer returns; when answer 1 arrives, 1 != 2, so it is dropped.
                if (load != loadCount) {
                    return;
                }
                hangChannelRefreshListView.onRefreshComplete();

                // A refresh (page 1) replaces the whole list and resets page to 1. A load-more
                // appends and advances page only after data arrives, so a failed request leaves
                // page unchanged.
                if (loadpage == 1) {
                    page = 1;
                    list1.clear();
                } else {
                    page = loadpage;
                }


                List<ShareBuyListBean> hangBeans = JSONObject.parseArray(resp.data, ShareBuyListBean.class);
                list1.addAll(hangBeans);
                // a short page means there is nothing more to load
                if (hangBeans.size() < 20) {
                    // Example: 13 items came back, so only pull-down stays active; 20 items keeps
                    // both directions.
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                hangChannelAdapter1.notifyDataSetChanged();


            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Only the spinner is stopped; list1 and page stay as they were.
                hangChannelRefreshListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    /**
     * Maps a first-visible index to the matching index after the adapter grows to newCursorCount
     * rows, treating position 0 as 1. Example: 30 new rows, 20 current rows, first visible 0
     * (counted as 1), 1 header: 30 - 20 + 1 - 1 = 10.
     */
    private int getPositionInNewCursor(final int newCursorCount, int firstVisiblePos) {
        int lastFirstVisibleItem = firstVisiblePos;
        if (lastFirstVisibleItem == 0) {
            lastFirstVisibleItem++;
        }
        int headerCount = listView.getHeaderViewsCount();
        return newCursorCount - hangChannelAdapter1.getCount()
                + lastFirstVisibleItem - headerCount;
    }


    /**
     * Estimates the scroll offset in pixels, assuming every row is as tall as the first visible
     * one. Example: position 3, height 200, top -50 gives 50 + 600 = 650. Returns 0 when no rows
     * are laid out.
     */
    public int getScrollY() {
        int scrollY = 0;
        View c = listView.getChildAt(0); //this is the first visible row
        if (c != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    public void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }


    @Override
    public void checkIfHasVideo(VideoBean video_id, String action) {
        super.checkIfHasVideo(video_id, action);

        if (action.equals(ACTION_ZAN)) {
        }
        if (action.equals(ACTION_REMARK)) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on becoming hidden after creation; the broadcast carries "-1" under the play
        // key.
        if (isCreated && !isVisibleToUser) {
            Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
            intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no user, the list is emptied and redrawn, but no reload starts here.
        if (BaseApplication.getInstance().getmUser() == null) {
            list1.clear();
            hangChannelAdapter1.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Scrolls to the top before reloading page 1.
     */
    public void publishDone() {
        if (listView != null) {
            listView.setSelection(0);
        }
        refresh();
    }

    @Override
    public void freshUIIfNeccessery() {
        refresh();
    }
    /**
     * Walks list1 from the end and returns the tick, as a string, of the first element that is a
     * ShareBuyListBean, so null entries are skipped. Returns null for an empty list.
     */
    private String getLastVid() {
        String vidStr = null;
        if (list1 != null && list1.size() > 0) {
            for (int i = list1.size() - 1; i >= 0; i--) {
                Object object = list1.get(i);
                if (object instanceof ShareBuyListBean) {
                    vidStr = ((ShareBuyListBean) object).getTick() + "";
                    break;
                }
            }
        }
        return vidStr;
    }

}
