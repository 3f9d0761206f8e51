/*
 * Shows a pull-to-refresh grid of users fetched from a celebrity-show endpoint; tapping a cell
 * opens PersonalCenterActivity with that user's id. onCreate wires up the title bar, the loading
 * and network-error overlays, the grid and its listeners, then starts the first fetch. Pulling
 * down or tapping the error overlay fetches again. On success, initData refills the shared
 * discoverTarlents list in place, the same list the adapter and the click handler read, and both
 * outcomes end the refresh.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.DiscoverTarlentAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.DiscoverTarlent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @DESC 明星大咖
 */
public class DiscoverTarlentActivity extends CheckLoginActivity implements
        View.OnClickListener {
    private DiscoverTarlentAdapter adapter;
    private PullToRefreshGridView gridView;
    /**
     * The adapter is given this same instance, so the list is cleared and refilled, never
     * replaced; item clicks index into it by position.
     */
    private List<DiscoverTarlent> discoverTarlents = new ArrayList<DiscoverTarlent>();
    private ImageView imageView_backto_top;
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_tarlent);
        // The title bar's buttons and text are looked up inside its own view so the ids resolve to
        // this bar.
        View title = findViewById(R.id.title_tarlent);
        View nextBtn = title.findViewById(R.id.xhc_title_right_btn);
        View leftBtn = title.findViewById(R.id.xhc_title_left_btn);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) title.findViewById(R.id.xhc_title_title);
        imageView_backto_top = (ImageView) findViewById(R.id.scroll_totop);
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // 0 表示当前无网络连接
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        titleTxt.setText("发现小伙伴");
        nextBtn.setVisibility(View.GONE);
        // Drops images held in the loader's memory cache before this grid starts loading its own.
        ImageLoader.getInstance().clearMemoryCache();
        adapter = new DiscoverTarlentAdapter(discoverTarlents, this);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview_tarlent);
        // Only a pull down from the top triggers a refresh; there is no load-more at the end.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setAdapter(adapter);
        // The transparent selector hides the press highlight on grid cells.
        gridView.getRefreshableView().setSelector(R.drawable.transparent);
        AbsListView.OnScrollListener backToTopListener =
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Shows the button once the first visible index is greater than the number
                        // of visible cells. With 6 cells on screen, a first index of 7 shows it,
                        // and scrolling back to index 0 hides it.
                        if (visibleItemCount < firstVisibleItem) {
                            imageView_backto_top.setVisibility(View.VISIBLE);
                        } else {
                            imageView_backto_top.setVisibility(View.GONE);
                        }

                    }
                };
        // Image loading keeps running during normal scrolls and pauses during flings, and every
        // scroll event is also forwarded to backToTopListener.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true, backToTopListener));

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridViewWithHeaderAndFooter>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                initData();
            }
        });
        // The first fetch; whichever overlay was chosen above stays until the response hides it.
        initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(DiscoverTarlentActivity.this,
                        PersonalCenterActivity.class);
                // The id is passed as a string by joining it to an empty string.
                intent.putExtra("user_id", ""
                        + discoverTarlents.get(position).getId());
                startActivity(intent);

            }
        });
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Selecting position 0 on the inner grid jumps straight to the first cell.
                gridView.getRefreshableView()
                        .setSelection(0);
            }
        });

    }

    private void initData() {
        // A GET with no parameters; the UI is updated only in the callbacks below.
        NetWorkManager.getInstance().request("https://napi.app.example/auto_index/celebrity_show", null,
                HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The pull indicator is stopped and both overlays are hidden before the
                        // new data is applied.
                        gridView.onRefreshComplete();
                        rel_network_error.setVisibility(View.GONE);
                        rel_loading.setVisibility(View.GONE);
                        // The response data is parsed as a JSON array of DiscoverTarlent. The old
                        // items are replaced and the adapter is told to redraw.
                        List<DiscoverTarlent> lists = JSONArray.parseArray(
                                resp.getData(), DiscoverTarlent.class);
                        discoverTarlents.clear();
                        discoverTarlents.addAll(lists);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Failure only hides the loading overlay and ends the refresh; the grid
                        // keeps its previous items and the error overlay is not shown here.
                        rel_loading.setVisibility(View.GONE);
                        gridView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The left title button closes the activity, and the error overlay retries the fetch.
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.rel_network_error:
                initData();
                break;
            default:
                break;
        }
    }

}
