/*
 * Lists the user's invalid coupons from a single endpoint and reloads them each time the fragment
 * resumes. The adapter and its backing list are created once in onCreate and outlive view
 * recreation; onCreateView only inflates the layout and binds the list view to that adapter. Pull
 * gestures are turned off in init.
 */
package com.obrotia.redlips.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.HistoryTicketsAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryTicketFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context context;
    private PullToRefreshListView refreshListView;
    private View emptyView;
    private HistoryTicketsAdapter adapter;
    /**
     * Backing list shared with the adapter; loadTickets changes it in place so the adapter sees
     * the updates.
     */
    private List<CouponsBean> list = new ArrayList<CouponsBean>();

    public static HistoryTicketFragment getFragment() {
        HistoryTicketFragment fragment = new HistoryTicketFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here, so inflation in onCreateView and the adapter both depend
        // on onCreate having run first.
        context = this.getActivity();
        adapter = new HistoryTicketsAdapter(list, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.fragment_history_ticket,
                container, false);

        init(inflate);
        refreshListView.setAdapter(adapter);

        return inflate;
    }

    private void init(View inflate) {
        refreshListView = (PullToRefreshListView) inflate.findViewById(R.id.refreshListView_ticket);
        emptyView = inflate.findViewById(R.id.noAvailable);
        // The empty view shows whenever the adapter has no rows, both before the first response
        // and after an empty result.
        refreshListView.setEmptyView(emptyView);
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadTickets() {
        NetWorkManager.getInstance().request("https://napi.shop.example/coupons/invalid", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The list is cleared only on success, so a failed request keeps the coupons
                // already shown.
                list.clear();
                List<CouponsBean> couponsBeans = JSONObject.parseArray(resp.data, CouponsBean.class);
                list.addAll(couponsBeans);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    private void refresh() {
    }


    private void loadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here, not in onCreateView, reloads the coupons every time the fragment returns
        // to the foreground.
        loadTickets();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }
}
