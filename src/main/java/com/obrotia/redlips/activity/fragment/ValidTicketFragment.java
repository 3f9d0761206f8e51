/*
 * Lists the user's valid coupons in a pull-to-refresh list, paged by the c_id of the last coupon
 * shown. currentLastId is the shared cursor: empty means first page, and the success callback then
 * replaces the list instead of appending. Every resume, every pull-down and the network error
 * layout's retry load the first page; pull-up loads the page after the last coupon. A failed
 * request shows the network error layout, and an empty result turns off pull-up until the next
 * refresh.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.TicketAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用的优惠券
 */
public class ValidTicketFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private List<CouponsBean> couponsBeansList = new ArrayList<CouponsBean>();
    private PullToRefreshListView refreshListView;


    private TicketAdapter adapter;
    private View emptyView;
    /**
     * Paging cursor sent as last_id; the empty string means load the first page.
     */
    private String currentLastId = "";
    private NetworkErrorLayout networkErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static ValidTicketFragment getValidTicketFragment() {
        return new ValidTicketFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_vaild_ticket, container, false);
        init(view);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The cursor is also cleared in onResume and onStop, so a load never starts from an old
        // cursor after the view is rebuilt or the fragment comes back.
        currentLastId = "";

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume; the cursor is cleared first, so coming back always fetches the
        // first page again.
        currentLastId = "";
        loadCouponTickets();
    }

    @Override
    public void onStop() {
        super.onStop();
        currentLastId = "";
    }

    private void init(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshListView_ticket);
        emptyView = view.findViewById(R.id.noAvailable);
        adapter = new TicketAdapter(couponsBeansList, getActivity());

        networkErrorLayout = (NetworkErrorLayout) view.findViewById(R.id.network_error_layout);
        // A retry from the error layout restarts from the first page and re-enables pull-up
        // through refresh.
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                refresh();
            }
        });
    }

    /**
     * 获取优惠劵数据
     */
    private void loadCouponTickets() {
        StringBuilder url = new StringBuilder("https://napi.app.example/coupons/valid/list");
        // The query is added only for later pages; e.g. a last coupon with c_id 57 gives
        // ".../coupons/valid/list?last_id=57".
        if (!TextUtils.isEmpty(currentLastId)) {
            url.append("?last_id=" + currentLastId);
        }
        NetWorkManager.getInstance().request(url.toString(), null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // Any success hides the error layout left over from an earlier failure.
                networkErrorLayout.setVisibility(View.GONE);

                List<CouponsBean> couponsBeans = JSON.parseArray(data.data, CouponsBean.class);
                refreshListView.onRefreshComplete();

                // Reads the cursor as it stands when the response arrives: empty means a
                // first-page load, so the old coupons are dropped before the new ones are added.
                if (TextUtils.isEmpty(currentLastId)) {
                    couponsBeansList.clear();
                }

                if (!ListUtils.isEmpty(couponsBeans)) {
                    couponsBeansList.addAll(couponsBeans);
                    adapter.notifyDataSetChanged();
                }else{
                    // The no-more-data toast shows only for a later page and only while the
                    // fragment still has an activity; an empty first page just falls through to
                    // the empty view.
                    if(!TextUtils.isEmpty(currentLastId) && getActivity()!=null){
                        ToastUtils.showAtCenter(getActivity(),"没有更多数据啦~");
                    }
                    // Only pull-down stays enabled after an empty page, so pull-up cannot ask past
                    // the end; refresh sets BOTH again.
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The empty view replaces the list whenever no coupons are held, including after
                // an empty first page.
                if(ListUtils.isEmpty(couponsBeansList)){
                    refreshListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ErrorRespBean error) {
                refreshListView.onRefreshComplete();
                // The list and cursor are kept as they were; only the error layout is shown, and
                // its retry calls refresh.
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public void refresh() {
        currentLastId = "";
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadCouponTickets();
    }

    public void loadMore() {
        // With no coupons held, load-more falls back to a first-page request.
        if (ListUtils.isEmpty(couponsBeansList)) {
            currentLastId = "";
        } else {
            CouponsBean couponsBean = couponsBeansList.get(couponsBeansList.size() - 1);
            // The cursor is the last coupon's c_id, so the request asks for coupons after that
            // one.
            currentLastId = couponsBean.c_id;
        }
        loadCouponTickets();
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
