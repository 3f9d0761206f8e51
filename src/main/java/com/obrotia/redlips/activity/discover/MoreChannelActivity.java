/*
 * Shows a pull-to-refresh grid of channels fetched page by page from a list endpoint, and opens a
 * channel's target when its cell is tapped. Pull-down and pull-up both go through loadData.
 * loadData records the action in mAction so the shared success callback knows whether to replace
 * or append to list. It uses onceRequest and lastRequestId to skip a request while one is in
 * flight, or when the last item's dt_id has not changed since the previous load-more. A broadcast
 * receiver registered in onCreate and removed in onDestroy closes the screen on a finish_self
 * broadcast.
 */
package com.obrotia.redlips.activity.discover;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MoreChannelAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.sharebuy.MoreChannelList;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreChannelActivity extends CheckLoginActivity
{
    /**
     * Values stored in mAction; the response handler reads them to choose between clearing the
     * list and advancing page.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;

    private List<MoreChannelList> list;
    private MoreChannelAdapter adapter;
    private PullToRefreshGridView gridView;
    private ImageView imageView_backto_top;
    private int mAction;
    /**
     * Highest page loaded successfully; only the success callback changes it, so a failed
     * load-more asks for the same next page again.
     */
    private int page = 1;
    /**
     * True while a request is in flight, or once a load-more found the last dt_id unchanged; while
     * true, no load-more request is sent, and only a page-1 load clears it before checking.
     */
    private boolean onceRequest = false;
    /**
     * dt_id sent with the most recent load-more, or "0" after a refresh; it is compared with the
     * current last dt_id to detect that the previous page added nothing.
     */
    private String lastRequestId = "0";

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_channel);
        initView();
        initData();
        // The first load goes through the same refresh path as a pull-down, so mAction starts as
        // API_REFRESH.
        refresh();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_self");
        // The receiver is registered with a broadcast permission, so only senders holding that
        // permission can close this screen.
        registerReceiver(br, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    private void initView()
    {
        bindTitles();
        gridView = (PullToRefreshGridView) findViewById(R.id.refreshGridView);
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);

        // BOTH enables pull-down, which calls refresh, and pull-up, which calls loadMore, through
        // the listener set in initData.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setNeedPreLoading(true);
    }

    private void initData()
    {
        xhc_title.setText("更多频道");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        list = new ArrayList<>();
        adapter = new MoreChannelAdapter(getApplicationContext(), list);
        gridView.setAdapter(adapter);
        gridView.getRefreshableView()
                .setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, gridView.getRefreshableView()));
        imageView_backto_top.setOnClickListener(new View.OnClickListener()
        {
            /**
             * 返回顶部，取消pull刷新
             */
            @Override public void onClick(View v)
            {
                // A synthetic ACTION_CANCEL aborts any pull gesture still in progress before the
                // grid jumps to the first row.
                gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0));
                gridView.getRefreshableView().setSelection(0);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>()
        {
            @Override public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView)
            {
                refresh();
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView)
            {
                loadMore();
            }
        });
        xhc_leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The grid position is used directly as the index into list.
                JumpUtil.JumpPlatfrom(MoreChannelActivity.this, list.get(i).getDirect());
            }
        });
    }

    private void refresh()
    {
        mAction = API_REFRESH;
        // loadData always resets onceRequest for page 1, so a refresh is sent even while a
        // load-more is pending.
        loadData(1);
    }

    private void loadMore()
    {
        mAction = API_LOADMORE;
        // Asks for the page after the last one that loaded successfully.
        loadData(page + 1);
    }

    /**
     * 加载数据
     */
    private void loadData(int page)
    {
        if (page == 1)
        {
            onceRequest = false;
        }
        else
        {
            // Example: a load-more sent dt_id 57 and got nothing back, so the last item still has
            // dt_id 57. This branch then ends the pull and sets onceRequest, which blocks further
            // load-mores until a refresh.
            String vid = getLastVid();
            if (!TextUtils.isEmpty(vid) && !onceRequest)
            {
                if (lastRequestId.equals(vid))
                {
                    gridView.onRefreshComplete();
                    onceRequest = true;
                }
            }
        }
        if (!onceRequest)
        {
            onceRequest = true;
            List<NameValuePair> params = new ArrayList<>();
            // With an empty list the cursor falls back to "0".
            String currentVid = TextUtils.isEmpty(getLastVid()) ? "0" : getLastVid();
            if (page == 1) lastRequestId = "0";
            else lastRequestId = currentVid;
            // Only load-more requests carry the dt_id cursor; a refresh asks for the first page
            // without it.
            if (page != 1)
            {
                params.add(new BasicNameValuePair("dt_id", currentVid));
            }
            NetWorkManager.getInstance()
                    .request("https://napi.app.example/sharebuy/tag/select/list", params, HttpRequest.HttpMethod.GET,
                            new NetWorkManager.OnRequestListener()
                    {
                        @Override public void onSuccess(SuccessRespBean successRespBean)
                        {
                            if (gridView != null)
                            {
                                gridView.onRefreshComplete();
                                List<MoreChannelList> item =
                                        JSON.parseArray(successRespBean.data, MoreChannelList.class);
                                // mAction is read when the reply arrives. A refresh replaces the
                                // list and resets page to 1, and a load-more advances page by one.
                                if (mAction == API_REFRESH)
                                {
                                    list.clear();
                                    MoreChannelActivity.this.page = 1;
                                }
                                else if (mAction == API_LOADMORE)
                                {
                                    MoreChannelActivity.this.page++;
                                }
                                // An empty or missing array leaves the list untouched even though
                                // page has already advanced for a load-more; the unchanged last
                                // dt_id then stops the next load-more.
                                if (!ListUtils.isEmpty(item))
                                {
                                    list.addAll(item);
                                    adapter.notifyDataSetChanged();
                                }
                                onceRequest = false;
                            }
                        }

                        @Override public void onFailure(ErrorRespBean errorRespBean)
                        {
                            if (gridView != null)
                            {
                                gridView.onRefreshComplete();
                            }
                            // Clearing the flag on failure lets the same page be requested again
                            // on the next pull.
                            onceRequest = false;
                        }
                    });
        }
        else
        {
            // Nothing is sent, but the pull indicator still has to be closed.
            gridView.onRefreshComplete();
        }
    }

    /**
     * 得到最后一项的dt_id
     */
    private String getLastVid()
    {
        // Scans backwards for the last non-null MoreChannelList entry and returns its dt_id as
        // text. It returns null for a null or empty list, which loadData treats as having no
        // cursor.
        if (list != null && list.size() > 0)
        {
            for (int i = list.size() - 1; i >= 0; i--)
            {
                Object object = list.get(i);
                if (object instanceof MoreChannelList)
                {
                    MoreChannelList item = (MoreChannelList) object;
                    return item.getDt_id() + "";
                }
            }
        }
        return null;
    }

    private BroadcastReceiver br = new BroadcastReceiver()
    {
        @SuppressLint("NewApi") @Override public void onReceive(Context context, Intent intent)
        {

            if (intent.getAction().equals("finish_self"))
            {
                finish();
            }
        }
    };

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not stay registered after
        // the activity is gone.
        unregisterReceiver(br);
    }
}
