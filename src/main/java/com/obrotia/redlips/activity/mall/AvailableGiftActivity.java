/*
 * Shows a pull-to-refresh list of coupons the current user can apply to an order, and hands the
 * chosen one back to the calling screen. Launch extras pick one of three loaders (group-buy,
 * buy-now or cart) and supply the goods id, item list and currently applied coupon code. refresh
 * and loadMore set the shared action flag and target page. The chosen loader sends giftId "0" or
 * the last loaded code as a cursor, and its success callback replaces or appends rows and re-marks
 * the row matching the applied code. Taps on selectable rows set the activity result under
 * "coupons".
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.AvailableAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AvailableGiftActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener,AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshListView;
    private ImageView emptyView;
    private List<CouponsBean> list = new ArrayList<CouponsBean>();
    private AvailableAdapter adapter;
    /**
     * Passed to setResult as the result code, both for a picked coupon and for the empty coupon
     * sent on deselect.
     */
    public static final int requestCode = 1113;
    /**
     * Code of the coupon already applied by the caller, from the "CODE" extra; after each load,
     * rows whose c_code equals it are flagged checked.
     */
    private String c_code;
    /**
     * Last page loaded successfully: set to 1 when a refresh succeeds and incremented when a
     * load-more succeeds. A failure leaves it unchanged, so the next pull-up asks for the same
     * page again.
     */
    private int cur_page = 1;
    private String gbr_id="";
    //判断是否从团购确认订单页面来的
    private boolean isFromeTuan = false;
    private String gd_id = "";
    private String itemListStr;
    //判断是否是从立即购买页面跳转过来的
    private boolean isFromBuyNow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_gift);
        // getStringExtra returns null for a missing key, so an absent "GDID" or "gbr_id" replaces
        // the "" defaults of gd_id and gbr_id with null.
        c_code = getIntent().getStringExtra("CODE");
        gd_id = getIntent().getStringExtra("GDID");
        isFromeTuan = getIntent().getBooleanExtra("isTuanShop",false);
        gbr_id = getIntent().getStringExtra("gbr_id");
        // The adapter is built on this same list instance, so every clear, addAll or flag change
        // followed by notifyDataSetChanged shows up in the rows.
        adapter = new AvailableAdapter(list,AvailableGiftActivity.this);
        itemListStr = getIntent().getStringExtra("itemList");
        isFromBuyNow = getIntent().getBooleanExtra("isFromBuyNow",false);
        bindView();
        bindListener();
        // The first load runs only after bindView and bindListener, because its callbacks call
        // onRefreshComplete on refreshListView.
        refresh();
    }

    private void bindView() {
        bindTitles();
        xhc_title.setText("选择优惠券");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        emptyView = (ImageView) findViewById(R.id.noAvailable);
        refreshListView = (PullToRefreshListView) findViewById(R.id.availableListView);
        // The image stays visible while the adapter has no rows, such as before the first response
        // or when the server returns none.
        refreshListView.setEmptyView(emptyView);
        refreshListView.setAdapter(adapter);
    }

    private void bindListener() {
        refreshListView.setOnRefreshListener(this);
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * Cart flow. Page 1 sends giftId "0"; later pages send the c_code of the last loaded coupon as
     * a cursor, so the page number itself never reaches the server.
     */
    private void loadCoupons(int cur_page) {
        List<NameValuePair> params = new ArrayList<>();
        if(cur_page == 1) {
            params.add(new BasicNameValuePair("giftId", "0"));
        }else {
            params.add(new BasicNameValuePair("giftId", getLastGiftId()));
        }
        params.add(new BasicNameValuePair("gdid", gd_id));
        User user = BaseApplication.instance.getMainUser();
        // itemListInfo is a JSON object holding the user's uid and mobile, couponCode "0", and the
        // item array parsed from the "itemList" extra string.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", user.getUid());
        jsonObject.put("mobile", user.getMobile());
        jsonObject.put("couponCode", "0");
        jsonObject.put("itemList", JSON.parseArray(itemListStr));
        params.add(new BasicNameValuePair("itemListInfo", jsonObject.toString()));
        NetWorkManager.getInstance().newPost("https://api.shop.example/v2/cart/available_coupons", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean respBean) {
                refreshListView.onRefreshComplete();
                // action 0 (refresh) replaces the rows and resets the page to 1, and action 1
                // (load more) appends. Example: with cur_page 1, a pull-up requests page 2, and
                // this branch then sets cur_page to 2.
                if (action == 0) {
                    list.clear();
                    AvailableGiftActivity.this.cur_page = 1;
                } else if (action == 1) {
                    AvailableGiftActivity.this.cur_page++;
                }
                List<CouponsBean> temp = JSON.parseArray(respBean.data, CouponsBean.class);
                list.addAll(temp);
                // Every row is re-flagged, including rows from earlier pages, so only coupons
                // whose code equals c_code appear checked.
                for (int i = 0; i < AvailableGiftActivity.this.list.size(); i++) {
                    AvailableGiftActivity.this.list.get(i).isChecked = AvailableGiftActivity.this.list.get(i).c_code.equals(c_code);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // A failure only stops the spinner and shows the server message; the list and
                // cur_page keep their values.
                refreshListView.onRefreshComplete();
                showToast(errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 加载团购可用优惠券数据
     * @param i
     */
    private void loadCouponsTuan(final int i){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gbr_id",gbr_id));
        if(i == 1) {
            params.add(new BasicNameValuePair("giftId", "0"));
        }else {
            params.add(new BasicNameValuePair("giftId", getLastGiftId()));
        }
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/groupbuy/confirmOrder/{gbr_id}/coupons", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                refreshListView.onRefreshComplete();
                if (action == 0) {
                    list.clear();
                    cur_page = 1;
                } else if (action == 1) {
                    cur_page++;
                }
                List<CouponsBean> temp = JSON.parseArray(respBean.data, CouponsBean.class);
                list.addAll(temp);
                for (int j= 0;j<list.size();j++){
                    list.get(j).isChecked = list.get(j).c_code.equals(c_code);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // Tells the user about a failure.
                refreshListView.onRefreshComplete();
                showToast(errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 立即购买来的可用优惠券数据
     * @param cur_page
     */
    private void loadCouponsBuyNow(int cur_page) {
        List<NameValuePair> params = new ArrayList<>();
        if(cur_page == 1) {
            params.add(new BasicNameValuePair("giftId", "0"));
        }else {
            params.add(new BasicNameValuePair("giftId", getLastGiftId()));
        }
        params.add(new BasicNameValuePair("gdid", gd_id));
        User user = BaseApplication.instance.getMainUser();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", user.getUid());
        jsonObject.put("mobile", user.getMobile());
        jsonObject.put("couponCode", "0");
        jsonObject.put("itemList", JSON.parseArray(itemListStr));
        params.add(new BasicNameValuePair("itemListInfo", jsonObject.toString()));
        Logger.e("gd_id",gd_id+"===");
        NetWorkManager.getInstance().newPost("https://api.shop.example/coupons/available", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean respBean) {
                refreshListView.onRefreshComplete();
                if (action == 0) {
                    list.clear();
                    AvailableGiftActivity.this.cur_page = 1;
                } else if (action == 1) {
                    AvailableGiftActivity.this.cur_page++;
                }
                List<CouponsBean> temp = JSON.parseArray(respBean.data, CouponsBean.class);
                list.addAll(temp);
                for (int i = 0; i < AvailableGiftActivity.this.list.size(); i++) {
                    AvailableGiftActivity.this.list.get(i).isChecked = AvailableGiftActivity.this.list.get(i).c_code.equals(c_code);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Log.e("coupons_debug", errorRespBean.getMsg());
                refreshListView.onRefreshComplete();
                showToast(errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * action is set before the request because the success callback reads it when the response
     * arrives. Group-buy takes precedence over buy-now; if neither flag was passed, the cart
     * loader runs.
     */
    private void refresh() {
        action = 0;
        if(isFromeTuan){
            loadCouponsTuan(1);
        }else if(isFromBuyNow){
            loadCouponsBuyNow(1);
        }else{
            loadCoupons(1);
        }
    }

    /**
     * Requests cur_page + 1. The loaders only test whether it equals 1, so any value above 1
     * switches them to the cursor taken from getLastGiftId.
     */
    private void loadMore() {
        action = 1;
        if(isFromeTuan){
            loadCouponsTuan(cur_page+1);
        }else if(isFromBuyNow){
            loadCouponsBuyNow(cur_page+1);
        }else{
            loadCoupons(cur_page + 1);
        }
    }

    /**
     * Scans backward from the end and returns the c_code of the last coupon in the list. Returns
     * null when the list is empty.
     */
    private String getLastGiftId(){
        if(list.size() > 0) {
            Object object;
            for (int i = list.size() - 1; i >= 0; i--) {
                object = list.get(i);
                if (object instanceof CouponsBean) {
                    CouponsBean coupons = (CouponsBean) object;
                    return coupons.c_code;
                }
            }
        }
        return null;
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
    public void onClick(View v) {
        // Only the left title button closes the screen. The right button has a listener but is
        // invisible and not handled here.
        if (v.getId() == R.id.xhc_title_left_btn) {
            finish();
        }
    }

    /**
     * Reports "no coupon" by returning a freshly constructed CouponsBean, then clears every
     * checked flag before closing.
     */
    private void gotoCancleGiftActivity(){
        Intent intent = new Intent();
        CouponsBean couponsBean = new CouponsBean();
        intent.putExtra("coupons",couponsBean);
        setResult(requestCode,intent);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isChecked = false;
        }
        adapter.notifyDataSetChanged();
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (list.get((int)id).c_status != 0) {
            if (list.get((int) id).isChecked) {
                list.get((int) id).isChecked = false;

                gotoCancleGiftActivity();

            } else if(list.get((int) id).c_status != 0){
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isChecked = i == id;
                }
                adapter.notifyDataSetChanged();
                intent.putExtra("coupons",list.get((int)id));
                setResult(requestCode,intent);

            }
        }
    }
}
