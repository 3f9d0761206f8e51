/*
 * Shows the user's lip-print records in a pull-to-refresh list, paged from a server endpoint.
 * refresh and loadMore only set mAction and then call loadRedlips. loadRedlips sends last_id as a
 * cursor, either 0 or the ls_id of the last loaded row. Its success callback clears the list on
 * refresh, appends the parsed page, chooses the pull modes from the page size and notifies the
 * adapter built over that list. The title bar's left button closes the activity.
 */
package com.obrotia.redlips.activity.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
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

public class RedLipsDetailActivityNew extends CheckLoginActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private RedlipsDetailAdapter adapter;
    /**
     * Rows in server order; the last element's ls_id is the cursor for the next page.
     */
    private ArrayList<RedlipsDetail> list = new ArrayList<>();
    private final static int API_REFRESH = 0;
    private final static int API_LOADMORE = 1;
    /**
     * Set just before each request and captured when it is sent, so each callback sees the action
     * of its own request. A load-more on an empty list is sent and handled as a refresh.
     */
    private int mAction;
    private TextView tvCanUseReadlip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redlipsdetail);


        // The adapter must exist before assignListView attaches it, and refresh comes last, once
        // the list view and its refresh listener are in place.
        adapter = new RedlipsDetailAdapter(list,this);
        bindView();
        bindListener();
        assignListView();
        refresh();
    }

    private void bindView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.redlipsList);
        ListViewModeUtils.setPullToRefreshMode(refreshListView, this);
        // bindTitles runs before any xhc_ title view is used, both here and in bindListener.
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("唇印明细");
        tvCanUseReadlip = (TextView) findViewById(R.id.tv_canuse_readlip);

    }

    private void bindListener() {
        refreshListView.setOnRefreshListener(this);
        xhc_leftBtn.setOnClickListener(this);

    }





    private void assignListView() {
        refreshListView.setAdapter(adapter);
    }

    private void loadRedlips() {
        List<BasicNameValuePair> params = new ArrayList<>();
        final int action = list.isEmpty() ? API_REFRESH : mAction;
        // For a load-more the cursor is the last row's ls_id, so rows ending in id 512 send
        // last_id=512; a refresh always sends 0.
        if (mAction == API_LOADMORE) {
            params.add(new BasicNameValuePair("last_id", "" + getLastVid()));
        } else {
            params.add(new BasicNameValuePair("last_id", "0"));
        }
        NetWorkManager.getInstance().request("https://api.app.example/v2/lipstick/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                Logger.t("hai").json(respBean.data);
                // The indicator stops before the empty-data check, so it also stops on an empty
                // response. In that case the list keeps its old rows, even on a refresh.
                refreshListView.onRefreshComplete();
                if (TextUtils.isEmpty(respBean.data)) return;

                if (action == API_REFRESH) {
                    list.clear();
                }
                List<RedlipsDetail> detailList = JSON.parseArray(respBean.getData(), RedlipsDetail.class);
                // A page of 1 to 19 rows is treated as the last and leaves only pull-down enabled.
                // A page of 0 rows or 20 or more keeps both directions: 20 rows allow another
                // pull-up, 7 do not.
                if (detailList.size() < 20 && detailList.size() > 0) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                list.addAll(detailList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // A failure only stops the indicator and logs the message; the list and the pull
                // mode stay unchanged.
                refreshListView.onRefreshComplete();
                Logger.t("hai").e(errorRespBean.getMsg());
            }
        });
    }

    private long getLastVid() {
        // Returns the ls_id of the last row, or 0 when the list is empty, which equals the refresh
        // cursor.
        int size = list.size();
        long id = 0;
        if (list != null && size > 0) {
            id = list.get(size - 1).getLs_id();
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

    public void refresh() {
        mAction = API_REFRESH;
        loadRedlips();
    }

    private void requestLipNum() {
        NetWorkManager.getInstance().request("https://api.app.example/lipstick/userInfo", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                if (BaseApplication.getInstance().getMainUser() != null) {
                    JSONObject userObj = JSON.parseObject(respBean.data);
                    int userCount = userObj.getInteger("userCount");
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
            }
        });
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        loadRedlips();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button, registered in bindListener, closes the screen; other
        // clicks are ignored.
        if (v.getId() == R.id.xhc_title_left_btn) {
            finish();
        }
    }
}
