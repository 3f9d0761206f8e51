/*
 * Confirms the exchange of one item to one delivery address, both passed in as the serializable
 * extras "goods" and "address". It shows the receiver, the address and the item, and the title
 * bar's right button sends the buy request. On success it returns RESULT_OK to the caller and
 * closes; on failure it shows the server message and allows another try.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout addressContainer;
    private TextView receiverName;
    private TextView phone;
    private TextView address;

    private RelativeLayout goodsContainer;
    private ImageView goodsImageView;
    private TextView goodsName;
    private TextView price;

    /**
     * Both are dereferenced in initData with no null check, so the starting intent must carry both
     * extras.
     */
    private GoodsBean goods;
    private AddressBean addressBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        addressContainer = (RelativeLayout) findViewById(R.id.activity_confirm_order_address_container);
        receiverName = (TextView) findViewById(R.id.activity_confirm_order_address_name);
        phone = (TextView) findViewById(R.id.activity_confirm_order_address_phone);
        address = (TextView) findViewById(R.id.activity_confirm_order_address_detail);
        goodsContainer = (RelativeLayout) findViewById(R.id.activity_confirm_order_goods_container);
        goodsImageView = (ImageView) findViewById(R.id.activity_confirm_order_goods_imageview);
        goodsName = (TextView) findViewById(R.id.activity_confirm_order_goods_name);
        price = (TextView) findViewById(R.id.activity_confirm_order_goods_price);

        bindTitles();
        xhc_title.setText("确认订单");
        xhc_rightBtn.setText("确定");
        xhc_rightBtn.setTextColor(getResources().getColor(R.color.xhc_red));
        price.setTypeface(LtTextView.LT_BOLD);
        goodsName.setTypeface(LtTextView.LT_BOLD);
    }

    private void setListeners() {
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
    }

    private void initData() {
        goods = (GoodsBean) getIntent().getSerializableExtra("goods");
        addressBean = (AddressBean) getIntent().getSerializableExtra("address");
        receiverName.setText(addressBean.receiver);
        phone.setText(addressBean.mobile);
        // Province and city are joined by one space, and city and detail by two.
        address.setText(addressBean.provice + " " + addressBean.city + "  " + addressBean.detail);

        ImageLoader.getInstance().displayImage(goods.img_url, goodsImageView, BaseApplication.getInstance().getDisplayDefaultImageView());
        goodsName.setText(goods.name);
        price.setText(goods.sale_price);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                requestExchange();
                break;
            default:
                break;
        }
    }

    private void requestExchange() {
        // Disabling the button first blocks a second submit. onFailure enables it again, and
        // onSuccess closes the screen instead.
        xhc_rightBtn.setClickable(false);
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", goods.id));
        params.add(new BasicNameValuePair("uaid", addressBean.id));
        // The signature s is the MD5 of the goods id followed by a fixed suffix.
        params.add(new BasicNameValuePair("s", StringUtil.stringToMD5(goods.id + "SIGN_SALT_PLACEHOLDER")));
        NetWorkManager.getInstance().request("https://www.shopapp.example/api2/order/buy", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Toast.makeText(ConfirmOrderActivity.this, "兑换成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the starting activity that the exchange went through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                xhc_rightBtn.setClickable(true);
                Toast.makeText(ConfirmOrderActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
