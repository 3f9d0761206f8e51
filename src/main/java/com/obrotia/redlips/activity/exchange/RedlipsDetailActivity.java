/*
 * Lists the user's lipstick-point records page by page and shows the usable count above them.
 * refresh requests the count and a first page with last_id 0. loadMore sends the ls_id of the last
 * held record as last_id, so each page follows on from the tail of the list. mAction is shared
 * between the two entry points and the response handler, which reads it when the response arrives
 * to decide whether to clear the list. A page size of 20 decides whether pull-up stays available.
 */
package com.obrotia.redlips.activity.exchange;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.RedlipsDetailAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.RedlipsDetail;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RedlipsDetailActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private View emptyView;
    private PullToRefreshListView refreshListView;
    /**
     * Holds API_REFRESH or API_LOADMORE; it is set just before loadRedlips and read again inside
     * its callback.
     */
    private int mAction;
    private LinearLayout layoutCanuse;
    private TextView tvCanUseReadlip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redlipsdetail);
        // The adapter is created before assignListView hands it to the list view, and it wraps the
        // same list the callbacks fill.
        adapter = new RedlipsDetailAdapter(list, this);
        bindView();
        bindListener();
        assignListView();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }

    //初始化UI
    private void bindView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.redlipsList);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("明细");
        layoutCanuse = (LinearLayout) findViewById(R.id.layout_canuse_readlip);
        tvCanUseReadlip = (TextView) findViewById(R.id.tv_canuse_readlip);
    }

    //绑定监听事件
    private void bindListener() {
        refreshListView.setOnRefreshListener(this);
        xhc_leftBtn.setOnClickListener(this);
    }

    //绑定UI数据
    private void assignListView() {
        refreshListView.setAdapter(adapter);
    }


    private RedlipsDetailAdapter adapter;
    private ArrayList<RedlipsDetail> list = new ArrayList<RedlipsDetail>();
    private void loadRedlips() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Example: if the last held record has ls_id 1520, load-more asks for last_id 1520; on an
        // empty list getLastVid gives 0, the same value a refresh sends.
        if(mAction == API_LOADMORE) {
            params.add(new BasicNameValuePair("last_id", getLastVid() + ""));
        } else {
            params.add(new BasicNameValuePair("last_id", "0"));
        }

        String url = "https://napi.app-host.example/lipstick/userDetail";

        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // The pull indicator is stopped first, so it ends even when data is empty.
                refreshListView.onRefreshComplete();
                if (!TextUtils.isEmpty(respBean.data)) {
                    // Clearing happens only once a non-empty response is in hand, so a failed
                    // refresh keeps the old rows.
                    if (mAction == API_REFRESH) {
                        list.clear();
                    }
                    List<RedlipsDetail> listItems = JSON.parseArray(respBean.getData(), RedlipsDetail.class);
                    // A page of 1 to 19 items is treated as the last page and leaves only
                    // pull-down; 20 or more items, or zero, keep pull-up on. For example, 7 items
                    // hide load-more and 20 keep it.
                    if (listItems.size() < 20 && listItems.size() > 0) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    list.addAll(listItems);
                    if(list.size() == 0) {
                        refreshListView.setEmptyView(emptyView);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                refreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Returns the ls_id of the last record, or 0 when the list holds none.
     */
    private long getLastVid() {
        long id = 0;
        int num = list.size();
        if(list != null && num > 0) {
            id = list.get(num - 1).getLs_id();
        }
        return id;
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
     * 请求网络
     */
    public void refresh() {
        // The count request is sent separately from the list request, and their responses may
        // arrive in either order.
        requestLipNum();
        mAction = API_REFRESH;
        loadRedlips();
    }

    /**
     * 更新唇印数目
     */
    private void requestLipNum() {
        String url = "https://napi.app-host.example/lipstick/userInfo";
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // The count is shown only when a main user is logged in; otherwise, or on failure,
                // the count row is hidden.
                if (BaseApplication.getInstance().getMainUser() != null) {
                    // 用户已登录
                    JSONObject jsonObject = JSON.parseObject(respBean.data);
                    final int totleLipNum = jsonObject.getInteger("userCount");
                    tvCanUseReadlip.setText("可用唇印" + totleLipNum + "个");
                    layoutCanuse.setVisibility(View.VISIBLE);
                } else {
                    layoutCanuse.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                layoutCanuse.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载网络
     */
    public void loadMore() {
        // Switches the mode before loading, so the request carries the tail's last_id and the
        // response appends instead of replacing.
        mAction = API_LOADMORE;
        loadRedlips();
    }

}
