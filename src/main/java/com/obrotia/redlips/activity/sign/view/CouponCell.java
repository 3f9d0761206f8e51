/*
 * Shows two coupon groups in one vertical cell: common coupons in a grid and main-push coupons in
 * a list. The constructor inflates the layout into this view and binds each widget to an adapter
 * built over a list the cell owns. setDatas appends the coupons of an ExchangeCoupon to those
 * lists and notifies both adapters. A tap on either widget is ignored when the coupon has not
 * started yet or has no count left; otherwise it goes to the matching CouponListener callback, so
 * setmListener must be called before any eligible coupon is tapped.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.sign.adapter.MainCouponAdapter;
import com.obrotia.redlips.activity.sign.adapter.NormalCouponAdapter;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;

import java.util.ArrayList;
import java.util.List;

public class CouponCell extends LinearLayout implements View.OnClickListener {
    /**
     * setDatas adds to these two lists and then notifies the adapters that were constructed with
     * them.
     */
    private List<ExchangeCoupon.CouponsListBean> normalCouponsList = new ArrayList<>();
    private List<ExchangeCoupon.CouponsListBean> mainCouponsList = new ArrayList<>();
    private NormalCouponAdapter normalCouponAdapter;
    private MainCouponAdapter mainCouponAdapter;
    private ListView listView;
    private GridView gridView;
    private Context context;
    private CouponListener mListener;
    private ExchangeCoupon exchangeCoupons;

    public void setmListener(CouponListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks receive the coupon's lsc_id, cs_id and lsc_price, in that order, as idTag, idCount
     * and price.
     */
    public interface CouponListener {
        void normalOnItemClick(int idTag, int idCount, int price);

        void mainOnItemClick(int idTag, int idCount, int price);
    }

    public CouponCell(Context context) {
        this(context, null);
    }

    public CouponCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView runs here, so both adapters exist before setDatas can notify them.
        initView();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same data shows every coupon
     * twice; a null argument, or a null list from either getter, throws NullPointerException in
     * addAll.
     */
    public void setDatas(ExchangeCoupon coupons) {
        normalCouponsList.addAll(coupons.getCommonCouponsList());
        mainCouponsList.addAll(coupons.getMainPushCouponsList());
        normalCouponAdapter.notifyDataSetChanged();
        mainCouponAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // Inflating with this cell as root attaches the layout's children to it and returns the
        // cell itself, so the lookups below search this cell.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_coupon, CouponCell.this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(Color.parseColor("#f5f5f5"));

        listView = (ListView) view.findViewById(R.id.list_view);
        gridView = (GridView) view.findViewById(R.id.gride_view);

        normalCouponAdapter = new NormalCouponAdapter(normalCouponsList, context);
        mainCouponAdapter = new MainCouponAdapter(mainCouponsList, context);

        // The grid shows common coupons and the list shows main-push coupons.
        gridView.setAdapter(normalCouponAdapter);
        listView.setAdapter(mainCouponAdapter);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            ExchangeCoupon.CouponsListBean couponsListBean = normalCouponsList.get(position);
            long currentTime = System.currentTimeMillis();
            // cs_time_start is compared with epoch milliseconds; a start even one millisecond
            // after now makes the tap do nothing.
            if (couponsListBean.getCs_time_start() > currentTime) return;
            // A count of 0 or below also makes the tap do nothing.
            if (couponsListBean.getCs_count() <= 0) return;
            // mListener is called without a null check.
            mListener.normalOnItemClick(couponsListBean.getLsc_id(), couponsListBean.getCs_id(), couponsListBean.getLsc_price());
        });
        // Same eligibility rules as the grid, reported through mainOnItemClick.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            ExchangeCoupon.CouponsListBean couponsListBean = mainCouponsList.get(position);
            long currentTime = System.currentTimeMillis();
            if (couponsListBean.getCs_time_start() > currentTime) return;
            if (couponsListBean.getCs_count() <= 0) return;
            mListener.mainOnItemClick(couponsListBean.getLsc_id(), couponsListBean.getCs_id(), couponsListBean.getLsc_price());
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
