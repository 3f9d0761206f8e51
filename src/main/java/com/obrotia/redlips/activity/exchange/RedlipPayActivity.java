/*
 * Sells lip-print bundles. The screen shows three preset bundles in a single-choice list and lets
 * the user pick Alipay or WeChat Pay. generateOrder creates an order and, based on payWayFlag,
 * hands the returned order id to AlipayOrder or payWXOrder; each of these fetches server-prepared
 * payment parameters. The WeChat path fills the shared req field in genPayReq and then sends it in
 * sendPayReq. The Alipay path checks an MD5 token, builds a quoted order string and runs PayTask
 * on a worker thread, and mHandler shows the outcome on the main thread. The shared state across
 * these calls is payWayFlag, orderId, dialog and req.
 */
package com.obrotia.redlips.activity.exchange;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ReadlipItemBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.MD5Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.zfb.PayResult;
import com.obrotia.redlips.view.MyListViewForScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on bindTitles, the xhc_ title-bar fields and showToast, none of which are declared here,
 * so they come from CheckLoginActivity or its ancestors.
 */
public class RedlipPayActivity extends CheckLoginActivity implements View.OnClickListener {
    private LinearLayout ivOderchoose1, ivOderchoose2;
    private ImageView alipayImg, weixinImg;
    private ImageView paywayImg;
    private MyListViewForScrollView myListview;
    /**
     * The adapter is given this same list reference, so changing isSelect on these beans changes
     * what the list draws after notifyDataSetChanged.
     */
    private List<ReadlipItemBean> itemList = new ArrayList<ReadlipItemBean>();
    private lipItemAdapter adapter;
    private ProgressDialog dialog;
    private TextView payOk;
    private String orderId;
    /**
     * 1 selects Alipay and 2 selects WeChat. It is set by gotoAlipay and gotoWXPay, read by
     * generateOrder to choose the payment path, and also sent to the server as payId.
     */
    private int payWayFlag = 1;
    private String aid = null;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private static boolean sIsWXAppInstalledAndSupported = false;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Null until genPayReq runs, which is why sendPayReq must always come after genPayReq.
     */
    PayReq req;
    /**
     * Tags the message that carries the Alipay result string from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * the Alipay result posted from the worker thread is handled, and its toast shown, on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();

                    // TextUtils.equals tolerates null, so a missing status falls through both
                    // checks and is reported as a failure.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功", Toast.LENGTH_SHORT);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中", Toast.LENGTH_SHORT);

                        } else {
                            // 其他值就可以判断为支付失败
                            showToast("支付失败", Toast.LENGTH_SHORT);

                        }
                    }
                    break;

                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById. initListener needs the views
        // found by initView, and initData needs myListview.
        setContentView(R.layout.activity_readlip_pay);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 初始化参数
    private void initView() {
        bindTitles();
        // Only the back button and title are used on this screen.
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("唇印购买");
        ivOderchoose1 = (LinearLayout) findViewById(R.id.ll_alipay_btn);
        ivOderchoose2 = (LinearLayout) findViewById(R.id.ll_wxpay_btn);
        alipayImg = (ImageView) findViewById(R.id.iv_oderform_choose1);
        weixinImg = (ImageView) findViewById(R.id.iv_oderform_choose2);
        paywayImg = (ImageView) findViewById(R.id.imageView_payway);
        myListview = (MyListViewForScrollView) findViewById(R.id.my_listview);
        payOk = (TextView) findViewById(R.id.tv_pay_ok);
    }

    // 初始化监听
    private void initListener() {
        // The title-bar back button closes the screen without any confirmation.
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });

        ivOderchoose1.setOnClickListener(this);
        ivOderchoose2.setOnClickListener(this);
        payOk.setOnClickListener(this);
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which is the same object held in
                // itemList, so the loop below also clears it.
                ReadlipItemBean entity = (ReadlipItemBean) parent.getItemAtPosition(position);
                //点击后全部设置为false，然后单个设置为选中
                for (ReadlipItemBean en : itemList) {
                    en.isSelect = false;
                }
                // Every item was cleared just above, so this always sets true. Tapping the already
                // selected row therefore keeps it selected instead of turning it off.
                entity.isSelect = !entity.isSelect ? true : false;
                adapter.notifyDataSetChanged();
                if (entity.isSelect) {
                }
            }
        });
    }

    // 初始化数据
    private void initData() {
        // Each bean's name is the lip-print count shown after "×" and its money is the price in
        // yuan. For example, this first row renders as "×  99" and "9元".
        ReadlipItemBean entity = new ReadlipItemBean();
        entity.name = "99";
        entity.money = "9";
        itemList.add(entity);

        ReadlipItemBean entity1 = new ReadlipItemBean();
        entity1.name = "888";
        entity1.money = "99";
        itemList.add(entity1);

        ReadlipItemBean entity2 = new ReadlipItemBean();
        entity2.name = "9999";
        entity2.money = "999";
        itemList.add(entity2);
        adapter = new lipItemAdapter(this, itemList);
        myListview.setAdapter(adapter);
        // Preselects the first bundle once the adapter is attached, and notifyDataSetChanged
        // redraws the row with the checked icon.
        itemList.get(0).isSelect = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Tapping a payment row only switches the check icons and payWayFlag; it does not start a
        // payment.
        switch (v.getId()) {
            case R.id.tv_pay_ok://支付
                if (!StringUtil.isStringEmpty(aid)) {
                }
                break;

            case R.id.ll_alipay_btn: //选中支付宝
                gotoAlipay();
                break;

            case R.id.ll_wxpay_btn: //选中微信支付
                gotoWXPay();
                break;
        }
    }


    /**
     * Sends aId with gdid fixed to "0". On success it stores the returned o_id in orderId and
     * dispatches on payWayFlag: 1 goes to AlipayOrder, 2 goes to payWXOrder, and any other value
     * starts nothing.
     */
    private void generateOrder(String aid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("aId", aid));
        params.add(new BasicNameValuePair("gdid", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/order?aid={aId}&dev=2&gdid={gdid}&c_code={c_code}&points={points}", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean mError) {
                orderId = JSONObject.parseObject(mError.data).getString("o_id");
                if (payWayFlag == 1)
                    AlipayOrder(payWayFlag, orderId);
                if (payWayFlag == 2)
                    payWXOrder(payWayFlag, orderId);
            }

            @Override
            public void onFailure(ErrorRespBean mFail) {
                showToast("网络不给力哦", Toast.LENGTH_SHORT);
            }
        });
    }

    // 微信支付
    private void payWXOrder(int pay, final String orderId) {
        // When WeChat is missing or lacks pay support, the helper shows its own toast and no
        // dialog or request is made.
        if (isWXAppInstalledAndSupported(this, msgApi)) {
            // The dialog is dismissed in both callbacks, so it stays up exactly as long as the
            // request is outstanding.
            dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orderId", orderId));
            params.add(new BasicNameValuePair("payId", pay + ""));
            NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/order/{orderId}/pay/{payId}", params, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean mError) {
                    if (dialog != null)
                        dialog.dismiss();
                    // The response supplies a server-computed sign together with the prepay id,
                    // nonce and timestamp that the sign covers.
                    String sign = JSONObject.parseObject(mError.data).getString("sign");
                    String prepay_id = JSONObject.parseObject(mError.data).getString("prepayid");
                    String noncestr = JSONObject.parseObject(mError.data).getString("noncestr");
                    String timestamp = JSONObject.parseObject(mError.data).getString("timestamp");
                    // Both values are written to the application-wide instance before sendPayReq,
                    // so they are stored before WeChat takes over.
                    BaseApplication.getInstance().setGoodsId("goodsOrderReadlip", true);
                    BaseApplication.getInstance().setPrePayId(prepay_id, orderId);
                    // genPayReq must run first because sendPayReq sends whatever is in the req
                    // field.
                    genPayReq(sign, prepay_id, noncestr, timestamp);
                    sendPayReq();
                }

                @Override
                public void onFailure(ErrorRespBean mFail) {
                    showToast(mFail.getMsg(), Toast.LENGTH_SHORT);
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }

    /**
     * The sign is not computed on the device. The server's sign is copied into req, while appId,
     * partnerId and packageValue come from fixed values, so they must match what the server
     * signed.
     */
    private void genPayReq(String sign, String prepayId, String nonceStr, String tiem) {
        req = new PayReq();
        req.appId = Constants.APP_ID;
        req.partnerId = "WX_PARTNER_ID";
        req.packageValue = "Sign=WXPay";
        // 预支付订单号
        req.prepayId = prepayId;
        // 随机串
        req.nonceStr = nonceStr;
        // 时间戳
        req.timeStamp = tiem;
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // 服务端生成签名
        req.sign = sign;
    }

    private void sendPayReq() {
        // Registers the app id on every send, just before sendReq hands req to the WeChat client.
        msgApi.registerApp(Constants.APP_ID);
        msgApi.sendReq(req);
    }

    /**
     * 判断微信是否安装了，并且微信支持支付的API
     */
    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // Both conditions must hold. For example, an installed client that does not support the
        // pay API still yields false and shows the toast.
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();

        if (!sIsWXAppInstalledAndSupported) {
            ToastUtils.showAtCenter(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT);
        }
        return sIsWXAppInstalledAndSupported;
    }

    // 支付宝支付
    private void AlipayOrder(int pay, String orderId) {
        // Shown before the request and dismissed in both callbacks below.
        dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null orderId leaves the orderId parameter out entirely, while payId is always sent.
        if (orderId != null)
            params.add(new BasicNameValuePair("orderId", orderId + ""));
        params.add(new BasicNameValuePair("payId", pay + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/order/{orderId}/pay/{payId}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean mError) {
                if (dialog != null)
                    dialog.dismiss();
                String token = JSONObject.parseObject(mError.data).getString("token");
                String notify_url = JSONObject.parseObject(mError.data).getString("notify_url");
                String outTradNo = JSONObject.parseObject(mError.data).getString("out_trade_no");
                String body = JSONObject.parseObject(mError.data).getString("body");
                String title = JSONObject.parseObject(mError.data).getString("title");
                String total_fee = JSONObject.parseObject(mError.data).getString("total_fee");
                String extra_common_param = JSONObject.parseObject(mError.data).getString("extra_common_param");
                String sign = JSONObject.parseObject(mError.data).getString("sign");
                // Rebuilds a string from a fixed partner-and-seller prefix followed by
                // out_trade_no, extra_common_param, notify_url and total_fee in that order. For
                // example, with values "A1", "x", "n" and "9", the prefix is followed by "A1xn9".
                // Its MD5 must equal token for payment to start; on a mismatch nothing happens and
                // no message is shown.
                String alipay = "ALIPAY_PARTNER_IDpay@shop.example" + outTradNo + extra_common_param + notify_url + total_fee;
                if (token.equals(MD5Util.md5(alipay))) {
                    RedlipPayActivity.this.pay(title, body, total_fee, notify_url, outTradNo, extra_common_param, sign);
                }
            }

            @Override
            public void onFailure(ErrorRespBean mFail) {
                showToast(mFail.getMsg(), Toast.LENGTH_SHORT);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Builds the Alipay payInfo from the server fields and launches the SDK off the main thread.
     */
    private void pay(String subject, String body, String price, String notifyUrl, String outTradNo, String extra_common_param, String signs) {

        // 订单
        String orderInfo = getOrderInfo(subject, body, price, notifyUrl, outTradNo, extra_common_param);

        String sign = signs;
        // 仅需对sign 做URL编码
        try {
            // Only the sign is URL-encoded, as UTF-8. If encoding throws, the raw sign is used
            // unchanged.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and passes
        // its raw result string to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RedlipPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended to payInfo after the sign, with its value quoted like the other fields.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(String subject, String body, String price, String notifyUrl, String outTradNo, String extra_common_param) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + "ALIPAY_PARTNER_ID" + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + "pay@shop.example" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 公用回传参数
        orderInfo += "&extra_common_param=" + "\"" + extra_common_param + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Logs the assembled string of key="value" pairs joined by & in the order appended above.
        // Values are inserted as given, without escaping, and only the caller appends sign and
        // sign_type.
        Logger.d("ddddddddddlddl", orderInfo);
        return orderInfo;
    }


    /**
     * @desc 支付宝支付
     */
    private void gotoAlipay() {
        // Checks the Alipay row, unchecks WeChat, swaps the large payment icon and sets the flag
        // read by generateOrder.
        alipayImg.setImageResource(R.drawable.shopcartchecked2);// 选中对勾
        weixinImg.setImageResource(R.drawable.choose_default);
        paywayImg.setImageResource(R.drawable.alipay);
        payWayFlag = 1;
    }

    /**
     * @desc 微信支付
     */
    private void gotoWXPay() {
        // Mirror of gotoAlipay: checks the WeChat row and sets payWayFlag to 2.
        alipayImg.setImageResource(R.drawable.choose_default);
        weixinImg.setImageResource(R.drawable.shopcartchecked2);// 选中对勾
        paywayImg.setImageResource(R.drawable.wechat);
        payWayFlag = 2;
    }

    //keydown  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // finish() runs first, and the event is still passed to super.onKeyDown, so the
                // default back handling also runs.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @desc 唇印商品适配
     */
    public class lipItemAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Holds the caller's list reference rather than a copy, so changes the activity makes to
         * itemList show up here after notifyDataSetChanged.
         */
        private List<ReadlipItemBean> mList;

        public lipItemAdapter(Context context, List<ReadlipItemBean> list) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A layout is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the tag is reused to avoid repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_readlip_pay, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ReadlipItemBean entity = mList.get(position);
            // Shows the count as "×  " plus name and the price as money plus "元".
            holder.name.setText("×  " + entity.name);
            holder.money.setText(entity.money + "元");
            // Both branches set a background because a recycled row keeps the icon from whichever
            // item it showed before.
            if (entity.isSelect) {
                holder.ivSelect.setBackgroundResource(R.drawable.shopcartchecked2);
            } else {
                holder.ivSelect.setBackgroundResource(R.drawable.rb_img);
            }
            return convertView;
        }

        /**
         * Caches a row's child views and is stored on the row view as its tag.
         */
        class ViewHolder {
            TextView name;
            TextView money;
            ImageView ivSelect;
            View divider;
        }
    }

}
