/*
 * Shows the signed-in user's message categories in a pull-to-refresh list fetched from a backend
 * endpoint, and opens a screen chosen by each row's id when tapped. The list is reloaded in
 * onResume, on pull-down and when the refresh broadcast arrives, and all of them go through
 * loadData. mAction, set just before each request, decides when the response comes back whether
 * the shared list is cleared before new rows are appended. onCreate must build the adapter before
 * initData attaches it to the list view.
 */
package com.obrotia.redlips.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.message.MessageRemarkActivity;
import com.obrotia.redlips.activity.message.MessageZanActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.adapter.MessageAdapterNew;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.data.MessageBeanNew;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Values for mAction; loadData clears the list only for API_REFRESH, and every other value
     * appends.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Passed to the adapter at creation and only ever mutated in place, each change followed by
     * notifyDataSetChanged, never reassigned.
     */
    private ArrayList<IndexsBean> list = new ArrayList<IndexsBean>();
    private int mAction;
    private PullToRefreshListView refreshListView;
    private MessageAdapterNew adapter;
    private View emptyView;
    private ImageView message_leftBtn;
    private TextView message_rightBtn;
    private TextView message_title;
    /**
     * Never changed, so the fans screen always receives true under the "ismessage" extra.
     */
    private boolean isMessage = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        registerMessageReceiver();
        // Created before bindView and initData because initData hands this adapter to the list
        // view.
        adapter = new MessageAdapterNew(list, this);

        bindView();
        initData();
        bindListener();

    }

    /**
     * Any broadcast with this action reloads the list, even while the screen is in the background,
     * since registration happens in onCreate; it is unregistered in onDestroy.
     */
    private BroadcastReceiver messageRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obrotia.redlip.refreshMsg")) {
                refresh();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Resets to API_REFRESH so that a signed-out user gets an empty list and a signed-in user
        // gets a full reload, not an append.
        mAction = 0;
        if (BaseApplication.getInstance().getmUser() == null) {
            list.clear();
            adapter.notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    private void bindTitle() {
        message_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        message_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        message_title = (TextView) findViewById(R.id.xhc_title_title);
        // INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
        message_rightBtn.setVisibility(View.INVISIBLE);
        message_title.setText("消息");
        message_title.setTypeface(LtTextView.LT_BOLD);
        message_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The left title button only closes this screen.
                finish();
            }
        });
    }

    private void bindView() {
        bindTitle();
        refreshListView = (PullToRefreshListView) findViewById(R.id.refreshListView_info);
        emptyView = findViewById(R.id.nocontent_remark);
    }

    private void initData() {
        refreshListView.setAdapter(adapter);
        // The ListView shows emptyView by itself whenever the adapter has no rows, for example
        // after a signed-out resume.
        refreshListView.getRefreshableView().setEmptyView(emptyView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置是否允许上拉或者下啦,默认是允许下啦
        refreshListView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
    }

    private void bindListener() {
        refreshListView.getRefreshableView().setOnItemClickListener(this);
    }

    private void loadData() {
        NetWorkManager.getInstance().request("https://www.app-backend.example/api2/message/index_v2", null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Stops the refresh indicator before any parsing, so it ends even when the payload
                // is not an object.
                refreshListView.onRefreshComplete();
                if (mAction == API_REFRESH) {
                    list.clear();
                }
                if (mAction == API_LOADMORE) {
                }
                if (mAction == API_ERROR) {
                }
                // Rows are added only when the data parses to a JSON object, so a refresh whose
                // data is an array still leaves the list cleared and shows the empty view.
                if (JSON.parse(resp.data) instanceof JSONObject) {
                    MessageBeanNew beanNew = JSONObject.parseObject(resp.data, MessageBeanNew.class);
                    List<IndexsBean> indexsBeans = beanNew.indexs;
                    list.addAll(indexsBeans);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure the list is left untouched, so the rows from the last successful load
                // stay visible.
                refreshListView.onRefreshComplete();
            }
        });
    }

    private void gotoFansActivity() {
        Intent intent = new Intent(this, PersonalFansActivity.class);
        intent.putExtra("fans", "粉丝");
        // Reads the current user's uid, so this path needs a signed-in user.
        intent.putExtra("user_id", BaseApplication.getApplation().getmUser().getUid());
        intent.putExtra("ismessage", isMessage);
        startActivity(intent);
    }


    private void gotoZanActivity() {
        Intent intent = new Intent(this, MessageZanActivity.class);
        startActivity(intent);
    }

    private void gotoRemarkActivity() {
        Intent intent = new Intent(this, MessageRemarkActivity.class);
        startActivity(intent);
    }

    private void gotoLetterActivity() {
        Intent intent = new Intent(this, MessageLetterActivity.class);
        startActivity(intent);
    }

    private void gotoRecommendActivity(int cid) {
        Intent intent = new Intent(this, MessageRecommendActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    private void gotoNotifyActivity(int cid) {

        Intent intent = new Intent(this, MessageRecommendActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    private void gotoUpdateActivity(int cid) {
        Intent intent = new Intent(this, MessageRecommendActivity.class);
        intent.putExtra("cid", cid);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Looks the row up by its id cast to int, not by position, then branches on the category
        // id: 10, 20, 30 and 80 all open MessageRecommendActivity with that id as "cid" (a row
        // with id 20 gives cid 20), 40 to 70 open their own screens, and any other id does
        // nothing.
        switch (list.get((int) id).id) {
            case 10:
                gotoRecommendActivity(10);
                break;
            case 20:
                gotoNotifyActivity(20);
                break;
            case 30:
                gotoUpdateActivity(30);
                break;
            case 40:
                gotoZanActivity();
                break;
            case 50:
                gotoRemarkActivity();
                break;
            case 60:
                gotoFansActivity();
                break;
            case 70:
                gotoLetterActivity();
                break;
            case 80:
                gotoRecommendActivity(80);
                break;
            default:
                break;
        }
    }

    /**
     * mAction is read only when a response arrives, so a loadMore call made while a refresh is in
     * flight changes how that earlier response is handled.
     */
    public void refresh() {
        mAction = API_REFRESH;
        loadData();
    }

    /**
     * Reached from a pull-up gesture, which initData's PULL_FROM_START mode does not allow unless
     * the mode is changed later.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    public void registerMessageReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.obrotia.redlip.refreshMsg");
        // Requiring this permission means only senders that hold it can deliver the refresh
        // broadcast to this receiver.
        registerReceiver(messageRefreshReceiver, myIntentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for the activity's
        // whole life, including while it is in the background.
        unregisterReceiver(messageRefreshReceiver);
    }
}
