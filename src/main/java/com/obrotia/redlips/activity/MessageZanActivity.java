/*
 * Shows the signed-in user's like messages in a pull-to-refresh list, with no reply or dismiss
 * actions. onCreate builds the views and adapter, then refresh starts the first request. Pulling
 * down calls refresh and pulling up calls loadMore; both go through loadData, which sends the last
 * loaded message id as a cursor (0 for the first page). The success callback reads mAction to
 * decide whether to clear list, appends the parsed details and picks the pull mode from the page
 * size. Pausing the screen zeroes the like count in the shared MessageCount.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MessageZanAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.MessageRecommendBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的消息--赞页
 * <p/>
 */
public class MessageZanActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Shared with MessageZanAdapter, which is built on this same list instance, so changes only
     * need a notify.
     */
    private List<MessageDetailBean> list;
    private MessageZanAdapter adapter;
    private PullToRefreshListView refreshListView;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Set by refresh or loadMore right before loadData and read in its success callback.
     */
    private int mAction;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_zan);
        bindView();
        bindListener();
        // The first load goes through refresh, so mAction is API_REFRESH and list is cleared
        // before it fills.
        refresh();
    }

    public void bindView() {
        list = new ArrayList<MessageDetailBean>();
        bindTitles();
        xhc_title.setText("赞");
        xhc_title.setTypeface(LtTextView.LT_BOLD);
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        adapter = new MessageZanAdapter(list, this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_message_zan);
        // refreshListView must already be found here, since reload attaches the adapter to it.
        reload();
    }

    private void bindListener() {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        refreshListView.setOnRefreshListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        MessageCount messageCount = BaseApplication.getMessageCount();
        // Every pause counts all likes as seen: e.g. a total of 7 with 3 likes becomes a total of
        // 4 and a like count of 0.
        messageCount.setCount(messageCount.getCount() - messageCount.getZanCount());
        messageCount.setZanCount(0);
    }

    private void loadData(final int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The first page sends id 0; later pages send the id of the last message in list as the
        // cursor.
        if (page == 1) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", getLastVid() + ""));
        }
        NetWorkManager.getInstance().request("https://www.redapp.example/api2/message/glikes", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                refreshListView.onRefreshComplete();

                if (mAction == API_REFRESH) {
                    list.clear();

                }
                if (mAction == API_LOADMORE) {
                    MessageZanActivity.this.page++;
                }
                if (mAction == API_ERROR) {
                }
                if (JSON.parse(resp.data) instanceof JSONObject) {
                    MessageRecommendBeanNew mr = JSONObject.parseObject(resp.data, MessageRecommendBeanNew.class);
                    List<MessageDetailBean> messageDetailBeans = mr.details;
                    // Fewer than 20 entries means no more data, so only pull-down stays enabled; a
                    // full page of 20 re-enables pull-up.
                    if (messageDetailBeans.size() < 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    list.addAll(messageDetailBeans);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Returns the id of the last non-null entry in list, or 0 when it is empty; with ids [40, 33]
     * it returns 33.
     */
    private long getLastVid() {

        long vid = 0;
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object item = list.get(i);
                if (item instanceof MessageDetailBean) {
                    vid = ((MessageDetailBean) item).id;
                    break;
                }
            }
        }
        return vid;
    }

    private void reload() {
        refreshListView.setAdapter(adapter);
    }

    /**
     * Only the title's left button registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    private void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadData(++page);
    }
}
