/*
 * Lists the coupons returned by the valid-coupons endpoint, reloading them each time the fragment
 * resumes. init binds the list, its empty view and the adapter, which shares the list field.
 * loadTickets replaces the list contents on success and notifies the adapter, or shows the server
 * message as a toast on failure. The pull-to-refresh callbacks forward to refresh and loadMore,
 * but pull gestures are disabled on the list.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.TicketAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

public class ValidTicketFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {


    private PullToRefreshListView refreshListView;
    private View emptyView;
    private TicketAdapter adapter;
    private List<CouponsBean> list = new ArrayList<>();

    public static ValidTicketFragment getValidTicketFragment() {
        ValidTicketFragment fragment = new ValidTicketFragment();
        return fragment;
    }
    private int mAction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vaild_ticket, container, false);
        init(view);
        refreshListView.setAdapter(adapter);
        return view;
    }

    private void init(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView_ticket);
        emptyView = view.findViewById(R.id.noAvailable);
        // The empty view is shown in place of rows whenever the adapter has none, such as before
        // the first response.
        refreshListView.setEmptyView(emptyView);
        adapter = new TicketAdapter(list, getActivity());
        // DISABLED turns off both pull directions, so the onResume load is what fills the list.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void loadTickets() {
        NetWorkManager.getInstance().request("https://napi.app.example/coupons/valid", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Clears before adding, so each response fully replaces the list rather than
                // appending.
                list.clear();
                List<CouponsBean> coupons = JSONObject.parseArray(resp.data, CouponsBean.class);
                list.addAll(coupons);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Skips the toast when the fragment is no longer attached, since there is no
                // activity to show it in.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void refresh() {
        loadTickets();
    }

    public void loadMore() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen shows the current coupons.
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
