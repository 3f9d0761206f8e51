/*
 * Shows a paged list of coupons the user can apply, loaded from a group-buy endpoint keyed by
 * gbr_id when the isTuanShop extra is true, otherwise from a cart endpoint keyed by cartId.
 * Pull-down reloads from the start and pull-up asks for the next page using the last loaded entry
 * as a cursor. The action field is set before each request and read by the success callback to
 * decide whether to replace or append. After every load, the entry whose c_code equals the CODE
 * extra is marked checked. Tapping a selectable coupon or the cancel button sets the result, with
 * code 1113 and a "coupons" extra, but leaves the activity open.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.AvailableAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AvailableGiftActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Counts loaded pages: set to 1 after a refresh and incremented after each load-more. It only
     * feeds the page argument, which just chooses between giftId "0" and the cursor.
     */
    private int cur_page = 1;
    private PullToRefreshListView refreshListView;
    private TextView cancleCoupons;
    private List<CouponsBean> list = new ArrayList<>();
    private AvailableAdapter adapter;
    /**
     * Code of the coupon already applied; after each load, entries with an equal c_code are shown
     * checked.
     */
    private String c_code;
    private String gbr_id = "";
    /**
     * Sent as the result code in setResult, not as a request code.
     */
    public static final int requestCode = 1113;
    private ImageView emptyView;
    private boolean isFromeTuan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_gift);
        // getStringExtra returns null when an extra is absent, so gbr_id loses its "" default if
        // no "gbr_id" extra was sent.
        this.c_code = getIntent().getStringExtra("CODE");
        this.isFromeTuan = getIntent().getBooleanExtra("isTuanShop", false);
        this.gbr_id = getIntent().getStringExtra("gbr_id");
        // Built before bindView because bindView attaches it to the list.
        this.adapter = new AvailableAdapter(list, this);
        bindView();
        bindListener();
        refresh();
    }

    private void bindView() {
        bindTitles();
        xhc_title.setText("可用优惠券");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        emptyView = (ImageView) findViewById(R.id.noAvailable);
        refreshListView = (PullToRefreshListView) findViewById(R.id.availableListView);
        cancleCoupons = (TextView) findViewById(R.id.cancleCoupons);
        // The list shows this image instead of rows whenever the adapter is empty.
        refreshListView.setEmptyView(emptyView);
        refreshListView.setAdapter(adapter);

    }

    private void bindListener() {
        refreshListView.setOnRefreshListener(this);
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        cancleCoupons.setOnClickListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    private void loadCoupons(int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cartId", cartId));
        // Page 1 sends giftId "0"; any later page sends the c_code of the last loaded entry, e.g.
        // after entries A..J a load-more sends J's code.
        if (page == 1) {
            params.add(new BasicNameValuePair("giftId", "0"));
        } else {
            params.add(new BasicNameValuePair("giftId", getLastGiftId()));
        }
        NetWorkManager.getInstance().nrequest("https://napi.shop.example/cart/index_new/{cartId}/new/coupons", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Stops the pull indicator first so it ends on every response, whatever the mode.
                refreshListView.onRefreshComplete();
                // action 0: refresh, 1: load more
                if (action == 0) {
                    // A refresh replaces everything loaded so far and restarts the page count.
                    list.clear();
                    cur_page = 1;
                } else if (action == 1) {
                    cur_page++;
                }
                List<CouponsBean> couponsBeans = JSONObject.parseArray(resp.data, CouponsBean.class);
                list.addAll(couponsBeans);
                // Re-marks every entry, including earlier pages, so at most the entries matching
                // c_code stay checked; if c_code is null none are.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).c_code.equals(c_code)) {
                        list.get(i).isChecked = true;
                    } else {
                        list.get(i).isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                refreshListView.onRefreshComplete();
                showToast(resp.getMsg(), 0);
            }
        });
    }

    /**
     * Same flow as loadCoupons, but keyed by gbr_id and sent to the group-buy coupons endpoint.
     */
    private void loadCouponsTuan(int page) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gbr_id", gbr_id));
        if (page == 1) {
            params.add(new BasicNameValuePair("giftId", "0"));
        } else {
            params.add(new BasicNameValuePair("giftId", getLastGiftId()));
        }
        NetWorkManager.getInstance().nrequest("https://napi.shop.example/groupbuy/confirmOrder/{gbr_id}/coupons", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                refreshListView.onRefreshComplete();
                if (action == 0) {
                    list.clear();
                    cur_page = 1;
                } else if (action == 1) {
                    cur_page++;
                }
                List<CouponsBean> couponsBeans = JSONObject.parseArray(resp.data, CouponsBean.class);
                list.addAll(couponsBeans);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).c_code.equals(c_code)) {
                        list.get(i).isChecked = true;
                    } else {
                        list.get(i).isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                refreshListView.onRefreshComplete();
                showToast(resp.getMsg(), 0);
            }
        });
    }

    private void refresh() {
        // The callback reads action when the response arrives, so it must be set before the
        // request is sent.
        this.action = 0;
        if (isFromeTuan) {
            loadCouponsTuan(1);
        } else {
            loadCoupons(1);
        }
    }

    private void loadMore() {
        // Marks this as an append; the page passed here is more than 1, so the last-entry cursor
        // is sent.
        this.action = 1;
        if (isFromeTuan) {
            loadCouponsTuan(cur_page + 1);
        } else {
            loadCoupons(cur_page + 1);
        }
    }

    /**
     * The scan from the end returns the c_code of the last non-null entry, since every element is
     * a CouponsBean, or null for an empty list.
     */
    private String getLastGiftId() {
        String lastId = null;
        if (list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Object o = list.get(i);
                if (o instanceof CouponsBean) {
                    lastId = ((CouponsBean) o).c_code;
                    break;
                }
            }
        }
        return lastId;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the instrumentation agent before handling it.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.cancleCoupons:
                gotoCancleGiftActivity();
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the choice: the result carries an empty CouponsBean and every row is unchecked, while
     * the activity stays open.
     */
    private void gotoCancleGiftActivity() {
        Intent intent = new Intent();
        intent.putExtra("coupons", new CouponsBean());
        // setResult only records the result; it is delivered to the caller when the activity
        // finishes.
        setResult(requestCode, intent);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isChecked = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent();
        // Only coupons with a non-zero c_status can be picked; the row is looked up by the id
        // argument, not pos.
        if (list.get((int) id).c_status != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Compares the int index with the long id so exactly the tapped row is checked.
                if (i == id) {
                    list.get(i).isChecked = true;
                } else {
                    list.get(i).isChecked = false;
                }
            }
            adapter.notifyDataSetChanged();
            intent.putExtra("coupons", list.get((int) id));
            setResult(requestCode, intent);
        }
    }

}
