package com.obrotia.redlips.activity.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.data.UpdateOrderStatusNum;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Rates one purchased item on goods, service and logistics, then submits the three scores.
 */
public class CommentActivity extends CheckLoginActivity {

    private String gdId;
    private String oId;
    private boolean isBulk;

    private String g_img;
    private String g_name;
    private String g_price;
    private int g_num;

    private MyRatingBar goodsCommentRb, serviceCommentRb, logisticCommentRb;

    private ImageView goodsImg;
    private TextView goodsDesc;
    private TextView goodsPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);

        // Missing extras fall back to g_num 1 and isBulk false. Missing string extras come back
        // null.
        Intent intent = getIntent();
        gdId = intent.getStringExtra("gd_id");
        oId = intent.getStringExtra("o_id");
        isBulk = intent.getBooleanExtra("isBulk", false);
        g_img = intent.getStringExtra("g_img");
        g_name = intent.getStringExtra("g_name");
        g_price = intent.getStringExtra("g_price");
        g_num = intent.getIntExtra("g_num", 1);

        // updateUI writes into the views that initView looks up, so this order must stay.
        initView();
        updateUI();
    }

    private void initView() {
        bindTitles();
        xhc_title.setText("发表评价");
        xhc_rightBtn.setText("提交");
        xhc_rightBtn.setTextColor(Color.parseColor("#ff3167"));

        goodsImg = (ImageView) findViewById(R.id.goods_img);
        goodsDesc = (TextView) findViewById(R.id.goods_desc);
        goodsPrice = (TextView) findViewById(R.id.goods_price);

        goodsCommentRb = (MyRatingBar) findViewById(R.id.rating_bar_goods);
        serviceCommentRb = (MyRatingBar) findViewById(R.id.rating_bar_service);
        logisticCommentRb = (MyRatingBar) findViewById(R.id.rating_bar_logistics);

        xhc_leftBtn.setOnClickListener(v -> finish());
        xhc_rightBtn.setOnClickListener(v -> comment());
    }

    private void comment() {
        // All three ratings must be non-zero. They are checked in order, and only the first
        // missing one is reported before returning.
        if (goodsCommentRb.getSelectedNum() == 0) {
            ToastUtils.showAtCenter(CommentActivity.this, "小主 请对商品进行评价~");
            return;
        } else if (serviceCommentRb.getSelectedNum() == 0) {
            ToastUtils.showAtCenter(CommentActivity.this, "小主 请对服务进行评价~");
            return;
        } else if (logisticCommentRb.getSelectedNum() == 0) {
            ToastUtils.showAtCenter(CommentActivity.this, "小主 请对物流进行评价~");
            return;
        }
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("origin_id", oId));
        // isBulk picks "bulkbuy" as the origin type; otherwise "order" is sent.
        list.add(new BasicNameValuePair("origin_type", isBulk ? "bulkbuy" : "order"));
        list.add(new BasicNameValuePair("gd_id", gdId));
        list.add(new BasicNameValuePair("good_score", goodsCommentRb.getSelectedNum() + ""));
        list.add(new BasicNameValuePair("service_score", serviceCommentRb.getSelectedNum() + ""));
        list.add(new BasicNameValuePair("logistics_score", logisticCommentRb.getSelectedNum() + ""));
        NetWorkManager.getInstance().request("https://napi.shop-app.example/v2/good_comment/modify", list, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                // If the code is anything other than "0", nothing happens and the screen stays
                // open.
                if (response.code.equals("0")) {//评价成功
                    // The event is posted first so subscribers can refresh their counts. finish()
                    // does not end this method, so the success screen still starts and replaces
                    // this one.
                    EventBus.getDefault().post((new UpdateOrderStatusNum()));
                    finish();
                    startActivity(new Intent(CommentActivity.this, CommentSuccessActivity.class));
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                ToastUtils.showAtCenter(CommentActivity.this, errorResp.getMsg());
            }
        });
    }

    private void updateUI() {
        // Any error while loading the image is dropped, so price and name below are still filled
        // in.
        try {
            Glide.with(this)
                    .load(PictureUtils.getSmalltUrl(g_img, CommentActivity.this))
                    .bitmapTransform(new GlideRoundTransform(CommentActivity.this, 8))
                    .into(goodsImg);
        } catch (Exception e) {
        }
        // For example, price "59.00" with quantity 2 shows "¥59.00  x2", with two spaces before
        // the x.
        goodsPrice.setText("¥" + g_price + "  x" + g_num);
        goodsDesc.setText(g_name);
    }
}
