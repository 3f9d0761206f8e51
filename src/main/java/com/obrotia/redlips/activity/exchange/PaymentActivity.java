package com.obrotia.redlips.activity.exchange;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.data.SuccessRespBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换订单支付："orderId" 传入整个 OrderInfo，显示商品和金额，用微信支付该订单。
 */
public class PaymentActivity extends CheckLoginActivity implements View.OnClickListener {

    private OrderInfo orderInfo;
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_payment);
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderId");
        bindTitles();
        xhc_title.setText("支付订单");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(this);
        findViewById(R.id.exchange_payment_pay_btn).setOnClickListener(this);
        if (orderInfo != null) {
            ((TextView) findViewById(R.id.exchange_payment_name)).setText(orderInfo.name);
            ((TextView) findViewById(R.id.exchange_payment_price)).setText("¥" + orderInfo.pay_price);
            ImageLoader.getInstance().displayImage(orderInfo.img_url, (ImageView) findViewById(R.id.exchange_payment_image),
                    BaseApplication.getInstance().getDisplayDefaultImageView());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exchange_payment_pay_btn) {
            payWXOrder();
        } else {
            finish();
        }
    }

    // 微信支付
    private void payWXOrder() {
        if (orderInfo == null) return;
        if (!(msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI())) {
            showToast("微信客户端未安装，请确认", Toast.LENGTH_SHORT);
            return;
        }
        final String orderId = orderInfo.order_id;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("payId", "2"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/order/{orderId}/pay/{payId}", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject data = JSONObject.parseObject(resp.data);
                PayReq req = new PayReq();
                req.appId = Constants.APP_ID;
                req.partnerId = "WX_PARTNER_ID";
                req.packageValue = "Sign=WXPay";
                req.prepayId = data.getString("prepayid");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.sign = data.getString("sign");
                BaseApplication.getInstance().setGoodsId("goodsOrderReadlip", true);
                BaseApplication.getInstance().setPrePayId(req.prepayId, orderId);
                msgApi.registerApp(Constants.APP_ID);
                msgApi.sendReq(req);
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                showToast(error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
