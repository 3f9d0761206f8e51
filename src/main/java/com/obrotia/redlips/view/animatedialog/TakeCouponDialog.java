/*
 * A bottom-anchored dialog that lists coupons for one goods item. onCreate inflates
 * goods_detail_coupon_layout, and init stretches the window to full width at the bottom before
 * starting an asynchronous GET through NetWorkManager. On success the JSON payload is parsed into
 * GoodsCouponBean.DataBean items and bound to a GoodsDetailTicketAdapter. Tapping a coupon opens
 * its jump URL through JumpUtil. On failure the dialog dismisses itself.
 */
package com.obrotia.redlips.view.animatedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsDetailTicketAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsCouponBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.List;

public class TakeCouponDialog extends Dialog {
    ListView couponLv;
    private String goodsId;
    private Context context;

    /**
     * goods is kept as the g_id query value and may be empty.
     */
    public TakeCouponDialog(@NonNull Context context,String goods) {
        super(context, R.style.BeautyBottomDialog);
        goodsId = goods;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.goods_detail_coupon_layout);
        init();
    }

    protected void init(){
        Window win = getWindow();
        // Width is set to MATCH_PARENT together with bottom gravity to produce a full-width bottom
        // sheet.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        win.setGravity(Gravity.BOTTOM);
        // Writes the edited params back so the width change is applied to the window.
        getWindow().setAttributes(wlp);
        couponLv = (ListView) findViewById(R.id.coupon_lv);
        loadCouponTickets();
    }

    private void loadCouponTickets() {
        final StringBuilder url = new StringBuilder() ;
        url.append("https://api.shop.example/v1/coupon/goods_detail/use_list");
        // A null or empty id sends the request with no query. An id of "123" appends "?g_id=123".
        if(!TextUtils.isEmpty(goodsId)){
            url.append("?g_id="+goodsId);
        }
        NetWorkManager.getInstance().request(url.toString(),null, HttpRequest.HttpMethod.GET,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean dataBeen) {
               // dataBeen.data holds a JSON array string, and each element becomes one DataBean.
               List<GoodsCouponBean.DataBean> couponList =  JSON.parseArray(dataBeen.data,GoodsCouponBean.DataBean.class);
                // A new adapter is built for each response, using the context passed to the
                // constructor.
                GoodsDetailTicketAdapter adapter = new GoodsDetailTicketAdapter(couponList,context);
               couponLv.setAdapter(adapter);
                adapter.setOnUserCouponClickListener(new GoodsDetailTicketAdapter.OnUseCouponClickListener() {
                    @Override
                    public void useCoupon(GoodsCouponBean.DataBean couponBean) {
                        // Coupons with no jump URL do nothing when tapped.
                        if(!TextUtils.isEmpty(couponBean.getJump_url())){
                            JumpUtil.JumpPlatfrom(getContext(),couponBean.getJump_url());
                        }
                    }
                });
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
               // Closing on failure means the user never sees an empty list.
               dismiss();
            }
        });

    }
}
