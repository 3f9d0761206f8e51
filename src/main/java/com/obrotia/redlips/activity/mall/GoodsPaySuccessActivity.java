/*
 * Shows the screen after a goods order is paid: the pay-success animation, the order's cash-back
 * state, an optional advert, up to two popup dialogs and a paged grid of recommended goods.
 * onCreate binds the views, then initBind reads the order id and group-buy flag from the intent
 * and sets up the grid, before five independent GET requests go out. Each callback updates only
 * its own views. The dialog callbacks check the destroyed flag, which onDestroy sets. The g_id
 * cursor is shared by every page request, including those from pull-to-refresh.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsPaySuceessListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsPayStatusBean;
import com.obrotia.redlips.data.GoodsPaySuccessBannerBean;
import com.obrotia.redlips.data.PaySuccessGoodsBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.MyGridView;
import com.obrotia.redlips.view.RatioImageView;
import com.obrotia.redlips.view.shopingview.GoodsPaySuccessBannerDialog;
import com.obrotia.redlips.view.shopingview.GoodsPaySuccessDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GoodsPaySuccessActivity extends CheckLoginActivity implements View.OnClickListener {

    private TextView vip_left;
    private LinearLayout ll_activity;
    private RelativeLayout layout_vip_success, layout_no_vip_success;
    private TextView activity_goods_pay_success;
    private ImageView iv_activity;
    private String adverJumpUrl;
    private DisplayImageOptions options;
    private ImageView paySuccessGif;
    private AnimationDrawable animationDrawable;
    /**
     * Makes the one-shot animation start on the first onResume only, so coming back to this screen
     * later does not replay it.
     */
    boolean isPlayed = false;

    /**
     * 接受支付页面传递过来的ID
     */
    public static final String PAY_ORDERID = "orderId";

    private MyGridView youlikeGrid;

    private PullToRefreshScrollView pullToRefresh;

    /**
     * 底部分页加载用，最后加载的pid
     */
    private int lastG_id;

    /**
     * OrderId
     */
    private String orderId;
    private TextView priceTxt, vipTxt;

    List<GoodsPaySuccessBannerBean.DataBean> dataBeans;
    GoodsPaySuccessBannerDialog goodsPaySuccessBannerDialog;
    GoodsPaySuccessDialog goodsPaySuccessDialog;
    /**
     * Set in onDestroy and read by both dialog callbacks, so an answer arriving after the screen
     * is gone creates no dialog.
     */
    private boolean destroyed;
    private List<PaySuccessGoodsBean> paySuccessGoodsBeanList;
    private GoodsPaySuceessListAdapter adapter;
/**
 * Comes from the IS_NEW_GROUP_BUY intent extra; when true the vip cash-back text stays hidden and
 * the status request asks for bulkbuy.
 */
private boolean isNewGroupBuy;//是否是拼团
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pay_success);

        youlikeGrid = (MyGridView) findViewById(R.id.activity_goods_pay_success_youlikegrid);
        pullToRefresh = (PullToRefreshScrollView) findViewById(R.id.activity_goods_pay_success_pulltorefresh);
        priceTxt = (TextView) findViewById(R.id.activity_goods_pay_success_price);
        vipTxt = (TextView) findViewById(R.id.activity_goods_pay_success_vip);
        vip_left = (TextView) findViewById(R.id.vip_left);
        activity_goods_pay_success = (TextView) findViewById(R.id.activity_goods_pay_success);
        layout_vip_success = (RelativeLayout) findViewById(R.id.layout_vip_success);
        layout_no_vip_success = (RelativeLayout) findViewById(R.id.layout_no_vip_success);
        paySuccessGif = (ImageView) findViewById(R.id.pay_success_gif);
        // The cast needs pay_success_gif's drawable to be an AnimationDrawable; one-shot makes it
        // stop on its last frame instead of looping.
        animationDrawable = (AnimationDrawable) paySuccessGif.getDrawable();
        animationDrawable.setOneShot(true);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        iv_activity = (RatioImageView) findViewById(R.id.iv_activity);
        ll_activity.setOnClickListener(this);
        // 实现文字下划线功能
        TextView textView = (TextView) findViewById(R.id.join_vip);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);//抗锯齿
        textView.setOnClickListener(this);
        findViewById(R.id.gotoMall).setOnClickListener(this);
        findViewById(R.id.pay_success_close).setOnClickListener(this);

        // Built once here and reused for the advert image, with loading_img shown while loading,
        // on failure and for an empty uri.
        options = getDisplayDefaultImageViewN();

        // initBind must run before initData and initPrice, because it sets orderId, isNewGroupBuy,
        // the list and the adapter that their callbacks read; initAdvertData depends on none of
        // these.
        initAdvertData();
        initBind();
        initData();
        initPrice();
        // Hidden at once for group buys; the status callbacks hide it again, because a vip answer
        // would otherwise make it visible.
        if(isNewGroupBuy){
            vipTxt.setVisibility(View.GONE);
        }
        // The QR dialog and the banner dialog are requested independently, so both may end up
        // showing together.
        showDialog();
        showAdBannerDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPlayed && animationDrawable != null) {
            animationDrawable.start();
            isPlayed = true;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing goes with the screen, so its window is not left behind; an answer
        // that comes later shows none.
        destroyed = true;
        if (goodsPaySuccessDialog != null) goodsPaySuccessDialog.dismiss();
        if (goodsPaySuccessBannerDialog != null) goodsPaySuccessBannerDialog.dismiss();
        super.onDestroy();
    }

    private void initAdvertData() {
        NetWorkManager.getInstance().request("https://api.shop.example/advert/shop/pay", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(final SuccessRespBean mSuccessRespBean) {
                // Both keys are read from the same data object; an empty or missing image hides
                // the advert block, and the jump url is kept for the ll_activity click.
                String img_url = JSON.parseObject(mSuccessRespBean.getData()).getString("advert_img");
                adverJumpUrl = JSON.parseObject(mSuccessRespBean.getData()).getString("jump_value");
                if (img_url == null || "".equals(img_url)) {
                    ll_activity.setVisibility(View.GONE);
                } else {
                    ll_activity.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(img_url, iv_activity, options);
                }
            }

            @Override
            public void onFailure(final ErrorRespBean mErrorRespBean) {
                // Unlike the dialog requests, a failed advert request is reported to the user.
                ToastUtils.showAtCenter(GoodsPaySuccessActivity.this, mErrorRespBean.getMsg());
            }
        });
    }

    private void showDialog() {
        NetWorkManager.getInstance().request("https://api.shop.example/poster/share_qr", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean mSuccessRespBean) {
                String qr_url = JSON.parseObject(mSuccessRespBean.getData()).getString("qr_url");
                // With no QR link, or when the screen was closed or destroyed before the answer
                // came, no dialog is shown. A failure is silent as well.
                if (TextUtils.isEmpty(qr_url) || isFinishing() || destroyed) return;
                // Kept in a field so onDestroy can dismiss it if it is still showing.
                goodsPaySuccessDialog = new GoodsPaySuccessDialog(GoodsPaySuccessActivity.this, qr_url);
                goodsPaySuccessDialog.show();
                goodsPaySuccessDialog.setCancelable(true);
                goodsPaySuccessDialog.setCanceledOnTouchOutside(true);
            }

            @Override
            public void onFailure(ErrorRespBean mErrorRespBean) {

            }
        });
    }

    private void showAdBannerDialog() {
        NetWorkManager.getInstance().request("https://api.shop.example/v1/advert?module_type=pay_success_dialog", null, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean mSuccessRespBean) {
                        // The data string must be non-empty and the screen still alive; otherwise
                        // nothing is parsed and no dialog appears.
                        if (mSuccessRespBean != null && !TextUtils.isEmpty(mSuccessRespBean.data) && !isFinishing() && !destroyed) {
                            dataBeans = JSON.parseArray(mSuccessRespBean.data, GoodsPaySuccessBannerBean.DataBean.class);
                            // Only the first entry whose module_type is pay_success_dialog and
                            // whose detail list is not empty builds a dialog; the null check skips
                            // later matches. For example, with entries [home, pay_success_dialog
                            // with 2 details, pay_success_dialog], the second entry is shown.
                            for (int i = 0; i < dataBeans.size(); i++) {
                                if (dataBeans.get(i).getModule_type().equals("pay_success_dialog") && !ListUtils.isEmpty(dataBeans.get(i).getDetail())) {
                                    if (goodsPaySuccessBannerDialog == null) {
                                        goodsPaySuccessBannerDialog = new GoodsPaySuccessBannerDialog(GoodsPaySuccessActivity.this, dataBeans.get(i));
                                        // Touching outside does not close this dialog, unlike the
                                        // QR dialog.
                                        goodsPaySuccessBannerDialog.setCanceledOnTouchOutside(false);
                                        goodsPaySuccessBannerDialog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean mErrorRespBean) {

                    }
                });
    }


    /**
     * Filled only from temptation_info in the status answer; until then it is null, and the
     * join_vip click does nothing.
     */
    private String jumpVipUrl;

    private void initPrice() {
        List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
        // The order id is sent both as a request parameter and as the path segment of the status
        // url.
        if (orderId != null) {
            basicNameValuePairs.add(new BasicNameValuePair(PAY_ORDERID, orderId));
        }

        String url = String.format("https://api.shop.example/order/%s/status", orderId);
        // Group-buy orders add the bulkbuy query to the same status path.
        if (isNewGroupBuy) url=url+"?bulkbuy=bulkbuy";
        NetWorkManager.getInstance().nOldRequestGetU8(url, basicNameValuePairs, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean mSuccessRespBean) {
                        GoodsPayStatusBean orderStatus = JSON.parseObject(mSuccessRespBean.data, GoodsPayStatusBean.class);
                        // A vip block switches to the vip layout and shows the remaining balance
                        // and the cash-back text.
                        if (orderStatus.getVip() != null) {
                            vip_left.setText("剩余会员可用额：¥" + orderStatus.getVip().getPoint());
                            vipTxt.setText(orderStatus.getVip().getCash_back());
                            vipTxt.setVisibility(View.VISIBLE);
                            layout_vip_success.setVisibility(View.VISIBLE);
                            layout_no_vip_success.setVisibility(View.GONE);
                        }
                        // Checked after vip, so when both blocks are present the non-vip layout
                        // and the register link win; when neither is present, both layouts keep
                        // their layout-file visibility.
                        if (orderStatus.getTemptation_info() != null) {
                            activity_goods_pay_success.setText(orderStatus.getTemptation_info().getCash_back());
                            jumpVipUrl = orderStatus.getTemptation_info().getRegister_jump_url();
                            vipTxt.setVisibility(View.GONE);
                            layout_vip_success.setVisibility(View.GONE);
                            layout_no_vip_success.setVisibility(View.VISIBLE);
                        }
                        // Re-applied last, because the vip branch above can make vipTxt visible
                        // again.
                        if(isNewGroupBuy){
                            vipTxt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean mErrorRespBean) {
                        // On failure the price line reads as a plain success message and both
                        // cash-back layouts are hidden.
                        priceTxt.setText("支付成功");
                        if(isNewGroupBuy){
                            vipTxt.setVisibility(View.GONE);
                        }
                        layout_vip_success.setVisibility(View.GONE);
                        layout_no_vip_success.setVisibility(View.GONE);
                    }
                }
        );
    }

    public DisplayImageOptions getDisplayDefaultImageViewN() {
        // Lazily created so that repeated calls return the same options object.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
        }
        return options;
    }

    private void initBind() {
        // The order id may be absent, in which case orderId stays null when initPrice builds its
        // url.
        orderId = getIntent().getStringExtra(PAY_ORDERID);
        isNewGroupBuy=getIntent().getBooleanExtra("IS_NEW_GROUP_BUY",false);

        // 设置加载更多
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
        });

        paySuccessGoodsBeanList = new ArrayList<PaySuccessGoodsBean>();
        // The adapter holds this same list instance, so initData's addAll followed by
        // notifyDataSetChanged is what adds items to the grid.
        adapter = new GoodsPaySuceessListAdapter(paySuccessGoodsBeanList, this);
        youlikeGrid.setAdapter(adapter);
        youlikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The grid position indexes the shared list directly, since the adapter shows it
                // in the same order.
                PaySuccessGoodsBean goodsBean = paySuccessGoodsBeanList.get(position);
                JumpUtil.gotoGoodsDetail(getApplicationContext(),""+goodsBean.getId(),null);

            }
        });

    }

    private void initData() {

        List<BasicNameValuePair> basicNameValuePairs = new ArrayList<BasicNameValuePair>();
        // The cursor starts at 0 for the first page and then holds the id of the last goods item
        // received. For example, if a page ends with id 812, the next pull sends g_id=812.
        basicNameValuePairs.add(new BasicNameValuePair("g_id", "" + lastG_id));
        NetWorkManager.getInstance().nNewRequestGet("https://api.shop.example/goods/tags/goods/1?g_id={g_id}", basicNameValuePairs, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean mSuccessRespBean) {
                        // Ends the pull indicator before parsing, so it stops whether or not the
                        // page has items.
                        pullToRefresh.onRefreshComplete();
                        List<PaySuccessGoodsBean> result = JSON.parseArray(mSuccessRespBean.getData(), PaySuccessGoodsBean.class);
                        int size = result.size();
                        // An empty page turns off pull loading, so no further requests follow; a
                        // non-empty page moves the cursor to its last item.
                        if (size > 0) {
                            paySuccessGoodsBeanList.addAll(result);
                            lastG_id = result.get(size - 1).getId();
                            adapter.notifyDataSetChanged();
                        } else {
                            // 没有更多的分页数据了 禁止再次加载
                            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean mErrorRespBean) {
                        // A failed page leaves the cursor and the mode unchanged, so the user can
                        // pull again to retry the same page.
                        pullToRefresh.onRefreshComplete();
                        ToastUtils.showAtCenter(getApplicationContext(), mErrorRespBean.getMsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Passes the click to CheckLoginActivity first, before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.gotoMall:
                JumpUtil.gotoMallActivity(getApplicationContext());
                break;
            case R.id.join_vip:
                if (!StringUtil.isEmpty(jumpVipUrl)) {
                    JumpUtil.JumpPlatfrom(GoodsPaySuccessActivity.this,jumpVipUrl);
                    // Leaves this screen only when a register link was actually opened.
                    finish();
                }
                break;
            case R.id.ll_activity:
                // A missing or empty advert link makes the tap do nothing.
                if (adverJumpUrl != null && !"".equals(adverJumpUrl)) {
                    JumpUtil.JumpPlatfrom(GoodsPaySuccessActivity.this,adverJumpUrl);
                }
                break;
            case R.id.pay_success_close:
                // Closing opens the order list, passing this class's simple name as last_activity,
                // then finishes this screen.
                Intent intent = new Intent(this, MyOrderListNewActivity.class);
                intent.putExtra("last_activity", GoodsPaySuccessActivity.class.getSimpleName());
                startActivity(intent);
                finish();
                break;
        }
    }

}
