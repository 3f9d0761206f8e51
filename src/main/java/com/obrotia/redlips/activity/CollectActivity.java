/*
 * Shows a pull-to-refresh list of the people who collected or liked a share-buy post or a video,
 * with the endpoint chosen from intent extras. onCreate stores the endpoint template in Apis and
 * the item id in S_id. refresh and loadMore set mAction and call loadDataFoucus, which sends id
 * and a last_id cursor. Its success callback clears the list only for a refresh, appends the page,
 * moves last_id to the last row's id, and turns pull-up paging off after a short page. onResume
 * calls refresh every time the screen comes back.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.CollectAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CollectBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CollectActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener {
    private static final int API_ERROR = 2;
    private static final int API_LOADMORE = 1;
    private static final int API_REFRESH = 0;
    public static final String ISMESSAGE = "ismessage";
    private ImageView actionbar_left;
    private TextView actionbar_right;
    private TextView actionbar_title;
    private ImageView backTotop;
    private CollectAdapter collectAdapter;
    private List<CollectBean> collentList = new ArrayList<>();
    private View emptyView;
    private Intent intent;
    private User loginUser;
    /**
     * Holds API_REFRESH or API_LOADMORE for the next request; it starts at 0, so a request sent
     * before refresh or loadMore is treated as a refresh.
     */
    private int mAction;
    private PullToRefreshListView refreshListView;
    private String S_id = "";
    /**
     * Paging cursor sent as last_id: "0" asks for the first page, and after each non-empty success
     * it becomes the id of the last row held.
     */
    private String last_id = "0";
    /**
     * Endpoint template with {id} and {last_id} placeholders, matching the names of the two params
     * loadDataFoucus sends; it stays empty if no extra combination below matches.
     */
    private String Apis = "";
    private LinearLayout xhc_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_deteial);
        init();
        intent = getIntent();
        // sharebuyDetaial wins over videoDetaial. Within a branch, if both collect and foucus are
        // present, the foucus block runs second, so its title and like-list endpoint are kept.
        if (intent.getStringExtra("sharebuyDetaial") != null) {
            if (intent.getStringExtra("collect") != null) {
                actionbar_title.setText("TA们也收藏了");
                Apis = "https://api.shop.example/sharebuy/{id}/collect_user_list?last_id={last_id}&page=20";

            }
            if (intent.getStringExtra("foucus") != null) {
                actionbar_title.setText("TA们也点了赞");
                Apis = "https://api.shop.example/sharebuy/{id}/like_user_list?last_id={last_id}&page=20";
            }
        } else if (intent.getStringExtra("videoDetaial") != null) {
            if (intent.getStringExtra("collect") != null) {
                actionbar_title.setText("TA们也收藏了");
                Apis = "https://api.shop.example/video/{id}/collect_user_list?last_id={last_id}&page=20";

            }
            if (intent.getStringExtra("foucus") != null) {
                actionbar_title.setText("TA们也点了赞");
                Apis = "https://api.shop.example/video/{id}/like_user_list?last_id={last_id}&page=20";
            }
        }
        // Intent.getStringExtra returns null when the extra is absent, and that value is then sent
        // as the id param.
        S_id = intent.getStringExtra("S_id");
        collectAdapter = new CollectAdapter(collentList, CollectActivity.this);
        // mAction is still API_REFRESH here, so this first request asks for last_id "0".
        loadDataFoucus();
        refreshListView.setAdapter(collectAdapter);
        refreshListView.setOnRefreshListener(this);
        // BOTH allows pulling from either end; the success callback narrows it to pull-down only
        // once a short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnScrollListener(new MyScrollerLinster(this, backTotop, refreshListView.getRefreshableView
                ()));
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);

        bindEmptyView();
    }

    /**
     * Looks up the title bar and list views, hides the right title button, and wires the back
     * button, the back-to-top button and row taps.
     */
    private void init() {
        refreshListView = ((PullToRefreshListView) this.findViewById(R.id
                .pullToRefreshListView_personal_fans));
        xhc_title = (LinearLayout) findViewById(R.id
                .actionbar_fans);
        actionbar_title = ((TextView) this.findViewById(R.id
                .xhc_title_title));

        actionbar_left = ((ImageView) this.findViewById(R.id
                .xhc_title_left_btn));
        actionbar_right = ((TextView) this.findViewById(R.id
                .xhc_title_right_btn));
        actionbar_right.setVisibility(View.INVISIBLE);
        actionbar_left.setOnClickListener(this);
        backTotop = (ImageView) findViewById(R.id.imageView_backto_top);
        backTotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel any running touch/fling before jumping to the top
                refreshListView.getRefreshableView().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                sendStopVideoBroadcast();
                refreshListView.getRefreshableView().setSelection(0);
            }
        });
        loginUser = BaseApplication.getInstance().getMainUser();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header rows, so those are subtracted before indexing;
                // with one header, a tap at position 3 opens the id stored at collentList index 2.
                JumpUtil.gotoTaHome(CollectActivity.this, collentList.get(position - refreshListView.getRefreshableView().getHeaderViewsCount()).id, null);
            }
        });
    }

    /**
     * Only emptyView is kept in a field, because the loadDataFoucus callbacks show or hide it.
     */
    private void bindEmptyView() {
        emptyView = findViewById(R.id.some_empty);
        TextView emptyTextView = (TextView) findViewById(R.id.textView_emptyView);
        TextView emptyTextView1 = (TextView) findViewById(R.id.textView_emptyView1);
        ImageView emptyImageView = (ImageView) findViewById(R.id.empty_img);
    }

    private void loadDataFoucus() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", S_id));
        // Copied into a final local so the callback handles the response by the action that sent
        // it, even if mAction changes before the reply arrives.
        final int action = mAction;
        // A refresh always asks for the first page, whatever cursor is currently stored.
        params.add(new BasicNameValuePair("last_id", action == API_REFRESH ? "0" : last_id));
        NetWorkManager.getInstance().nOldRequestGetU8(Apis, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {

                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                    // The list and cursor are reset only here, when the refresh reply arrives, so
                    // rows stay on screen while the request is in flight.
                    if (action == API_REFRESH) {
                        last_id = "0";
                        collentList.clear();
                    }
                    List<CollectBean> collentList1 = JSON.parseArray(respBean.data, CollectBean.class);

                    // The endpoints ask for 20 items, and a shorter page is treated as the end: 13
                    // items leaves only pull-down, while exactly 20 keeps pull-up enabled.
                    if (collentList1.size() < 20) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    collentList.addAll(collentList1);
                    // The cursor follows the last row held. For example, if the list ends with id
                    // 587, the next loadMore sends last_id "587".
                    if (collentList.size() > 0) {
                        last_id = ""

                                + collentList.get(collentList.size() - 1).id;
                    }
                    if (collentList.size() == 0) {

                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    collectAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                if (refreshListView != null) {
                    // On failure, rows already shown are kept, and the empty view appears only
                    // when nothing has loaded yet.
                    if (collentList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    refreshListView.onRefreshComplete();
                    // A failure message of "1003" disables pull-up the same way a short page does.
                    if (errorRespBean.getMsg().equals("1003")) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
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
     * Asks for the first page; the cursor and the list are reset only when the response arrives,
     * so a load-more sent meanwhile still follows on from what is shown.
     */
    public void refresh() {
        mAction = API_REFRESH;
        loadDataFoucus();
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        loadDataFoucus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the foreground, including right after onCreate, so the
        // first display sends a refresh in addition to the request made in onCreate.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
