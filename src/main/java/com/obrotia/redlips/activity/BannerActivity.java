package com.obrotia.redlips.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.orhanobut.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.H5PayEvent;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PhoneContactsBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerActivity extends CheckLoginActivity implements View.OnClickListener{

    private WebViewBanner webView;
    private String url;


    public LinearLayout cannelBtn;

    public TextView xhc_rightBtn;
    public TextView xhc_title;
    public ImageView xhc_leftBtn;

    private ImageView rightBtn;



    public static final String KEY_URL = "urlViewPager";

    private AnimateLoadingDialog loadingDialog=null;

    private static boolean sIsWXAppInstalledAndSupported;


    public static String isZhuan="isZhuan";

    private View rootView;
    public static ShareEntity shareEntity;

    private TextView titleTextView;
    private IWXAPI msgApi;
    private LoginBroadcastReceiver mLoginReceiver=new LoginBroadcastReceiver();

    private ProgressDialog dialog;

    private int payWayFlag=1;

    private int height=0;

    public boolean isPotser;

    private String h5pay_cbmethed="";
    private String h5goodspayUrl="";


    private static final int SDK_PAY_FLAG = 1;

    PayReq req;
    private String cbMethod;
    private int starts;
    private int sizes;

    ArrayList<PhoneContactsBean> list=new ArrayList<>();

    String posterUrl="";
    private static final int XHC_WEBVIEW_HIDE=0;//webview隐藏
    private static final int XHC_WEBVIEW_GOBACK=1;//webview返回
    private static final int XHC_WEBVIEW_CLOSED=2;//webview关闭
    private static final int XHC_WEBVIEW_RESUME=3;//webview重新显示
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:

                    //加载支付结果
                    if(msg.what == XHC_WEBVIEW_GOBACK && webView!=null && !StringUtil.isStringEmpty(h5pay_cbmethed)){
                        webView.updateH5Js(h5pay_cbmethed);
                    }
                    break;


            }
        };
    };

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 注册 */
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_banner, null);
        setContentView(rootView);
        msgApi= WXAPIFactory.createWXAPI(this, null);
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter("com.obrotia.redlips.login");
        registerReceiver(mLoginReceiver, intentFilter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        bindView();
        req=new PayReq();
        checkWechat();
        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);

        if(intent.getIntExtra(isZhuan, 0)!=0){
            rightBtn.setVisibility(View.GONE);
        }

        /** 添加cookie */
        addCookie();

        webView=(WebViewBanner) findViewById(R.id.webView_banner);

        webView.setH5checkPaymentListener(new WebViewBanner.H5checkPaymentListener() {

            @Override
            public void checkPayment(String cbMethod) {
                JSONObject payObject=new JSONObject();
                JSONArray payTypes=new JSONArray();
                JSONObject obj1=new JSONObject();
                obj1.put("paytype", "ali");
                payTypes.add(0, obj1);
                if(BaseApplication.weChatInstall){
                    JSONObject obj2=new JSONObject();
                    obj2.put("paytype", "wechat");
                    payTypes.add(1, obj2);
                }

                payObject.put("paytypes",payTypes);
                if(webView!=null && !StringUtil.isStringEmpty(cbMethod)){
                    webView.updateH5Js(cbMethod+"('"+payObject+"')");
                }
            }
        });

        webView.setH5CallPayListener(new WebViewBanner.H5CallPayListener() {
            @Override
            public void h5CallPay(String cmd, String cb) {
                h5pay_cbmethed=cb;
                JSONObject jsonObject= JSON.parseObject(cmd);
                String type=jsonObject.getString("type");
                JSONObject info=jsonObject.getJSONObject("info");
                String order_string=jsonObject.getString("order_string");
                if(type.equals("ali")){
                    if(StringUtil.isEmpty(order_string)){
                        String sign=info.getString("sign");
                        String sign_body=info.getString("sign_body");
						pay(sign_body,sign);
                    }else{
                        pay(order_string);
                    }

                }else if(type.equals("wechat")){
                    String sign=info.getString("sign");
                    String prepayid=info.getString("prepayid");
                    String noncestr=info.getString("noncestr");
                    String timestamp=info.getString("timestamp");
                    String partnerid=info.getString("partnerid");
                    String appid=info.getString("appid");
                    String apackage=info.getString("package");

                    BaseApplication.getInstance().setGoodsId("h5goodsOrder", true);
                    BaseApplication.getInstance().setPrePayId(prepayid,"");
                    Constants.APPPAY_ID=appid;
                    genPayReq(sign,prepayid,noncestr,timestamp,appid,partnerid,apackage);
                    sendPayReq();
                }


            }

            @Override
            public void h5CallQmPay(String cmd, String cb) {
                h5pay_cbmethed=cb;
                JSONObject object = JSON.parseObject(cmd);
                String type = object.getString("type");
                JSONObject infoObject = object.getJSONObject("info");
                String infoBody = infoObject.toJSONString();

                UnifyPayPlugin msp = UnifyPayPlugin.getInstance(mContext); //创建银联支付插件对象
                UnifyPayRequest payRequest = new UnifyPayRequest();
                payRequest.payChannel = type.equals("cunw")?"01":"02";
                payRequest.payData = infoBody;
                msp.sendPayRequest(payRequest);
            }
        });
        webView.setShowHideCannelBtnListener(new WebViewBanner.showHideCannelBtnListener() {
            @Override
            public void showOrHide(boolean show) {
                if(show){
                    cannelBtn.setVisibility(View.VISIBLE);
                }else{
                    cannelBtn.setVisibility(View.GONE);
                }
            }
        });

        webView.setShowHideShareBtnListener(new WebViewBanner.showHideShareBtnListener() {
            @Override
            public void showOrHideShareBtn(boolean show) {
                if(show){
                    rightBtn.setVisibility(View.GONE);
                }else{
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setShowHideDialogListener(new WebViewBanner.ShowHideDialogListener() {
            @Override
            public void showHideDialog(boolean show) {
                if(show){
                    if(loadingDialog==null){
                        loadingDialog=new AnimateLoadingDialog(BannerActivity.this);
                        loadingDialog.show();
                    }
                }else if(loadingDialog!=null){
                    loadingDialog.dismiss();
                    loadingDialog=null;

                }

            }
        });
        webView.setH5CallAddressBookListener(new WebViewBanner.H5CallAddressBookListener() {
            @Override
            public void h5CallAddressBook(String cb,String cmdMethod,int start,int size) {

                cbMethod=cmdMethod;
                starts=start;
                sizes=size;
                if (selfPermissionGranted(Manifest.permission.READ_CONTACTS))
                {
                    getUserPhoneContacts(start,size);
                } else
                {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        ActivityCompat.requestPermissions(BannerActivity.this,
                                new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    }else{
                        //提示没有权限
                        JSONObject payObject=new JSONObject();
                        JSONArray payTypes=new JSONArray();
                        payObject.put("code","401");
                        payObject.put("data",payTypes);
                        if(webView!=null && !StringUtil.isStringEmpty(cbMethod)){
                            webView.updateH5Js(cbMethod+"('"+payObject.toString()+"')");
                        }
                    }
                }
            }
        });


        url=url.trim();
        if(url.startsWith("http")){
            /** 加载页面 */
            webView.loadUrl(url);

            /** 绑定事件 */
            rightBtn.setOnClickListener(this);

            webView.setOnLoadTitle(new WebViewBanner.OnLoadTitle() {
                @Override
                public void passTitle(ShareEntity entity) {
                    if(entity!=null){
                        if(StringUtil.isStringEmpty(titleTextView.getText().toString())){
                            titleTextView.setText(entity.h5Title);
                        }else if(!StringUtil.isStringEmpty(entity.h5Title) && !entity.h5Title.equals(titleTextView.getText().toString())){
                            titleTextView.setText(entity.h5Title);
                        }
                        shareEntity = entity;

                    }
                }
            });

            webView.setShareListener(new WebViewBanner.showSharePopNormalListener() {
                @Override
                public void showSharePop(ShareEntity entity) {
                    if(!StringUtil.isStringEmpty(entity.cb)) {
                        openSharePopNormal(normal, entity, new WebViewBanner.Callback() {
                            @Override
                            public void onCallback(String status) {
                                String e="";
                                String cbMethed=entity.cb;
                                if("Success".endsWith(status)){
                                    e=cbMethed+"(true)";
                                }else{
                                    e=cbMethed+"(false)";
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    webView.evaluateJavascript(e, value -> Logger.e("eeeeeeeeee",value+"----"));
                                } else {
                                    String url = "javascript:" + e;
                                    webView.loadUrl(url);
                                }

                            }
                        });
                    }else{
                        openSharePop(normal,entity);
                    }
                }
            });

        }else{
            loadUrl(url);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //获取通讯录信息
                getUserPhoneContacts(starts,sizes);

            } else {
                JSONObject payObject=new JSONObject();
                JSONArray payTypes=new JSONArray();
                payObject.put("code","401");
                payObject.put("data",payTypes);
                if(webView!=null && !StringUtil.isStringEmpty(cbMethod)){
                    webView.updateH5Js(cbMethod+"('"+payObject.toString()+"')");
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void addCookie() {
        String inAppVersion="xhc_appVersion="+(Util.getAppVersionName(this)+"")+"; domain=.obrotia.com; path=/;";
        if (BaseApplication.getInstance().getMainUser() != null&&BaseApplication.getInstance().getMainUser().getHashTimes()!=null) {
            String token = BaseApplication.getInstance().getMainUser().getToken();
            String hashTimes = BaseApplication.getInstance().getMainUser().getHashTimes();
            String prefix = BaseApplication.getInstance().getMainUser().getPrefix();
            String tokenVersion="xhc_token=" + token+"; domain=.obrotia.com; path=/;";

            String hashTimesVersion="xhc_hashTimes=" + hashTimes+"; domain=.obrotia.com; path=/;";
            String prefixVersion="xhc_prefix=" + prefix+"; domain=.obrotia.com; path=/;";

            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, tokenVersion);
            cookieManager.setCookie(url, hashTimesVersion);
            cookieManager.setCookie(url,prefixVersion);
            cookieManager.setCookie(url, "xhc_inApp=1" + "; domain=.obrotia.com; path=/;");
            cookieManager.setCookie(url,inAppVersion);

            CookieSyncManager.getInstance().sync();
        } else {
            //移除缓存
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();

            CookieSyncManager.createInstance(this);
            CookieManager cookieManager1 = CookieManager.getInstance();
            cookieManager1.setAcceptCookie(true);
            cookieManager1.setCookie(url,"xhc_inApp=1" + "; domain=.obrotia.com; path=/;" );
            cookieManager1.setCookie(url,inAppVersion);
            CookieSyncManager.getInstance().sync();
        }
    }

    private void checkWechat() {
        BaseApplication.weChatInstall = BannerActivity.isWXAppInstalledAndSupported(BannerActivity.this,msgApi);
    }

    private static boolean isWXAppInstalledAndSupported(Context context,IWXAPI api) {
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }
    private void bindView() {
        cannelBtn = (LinearLayout) findViewById(R.id.titile_cancle);
        xhc_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        xhc_title = (TextView) findViewById(R.id.xhc_title_title);
        xhc_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);

        /** 取消按钮关闭当前页面 */
        xhc_leftBtn.setOnClickListener(this);
        cannelBtn.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.xhc_title_title);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn_image);
        rightBtn.setImageResource(R.drawable.hide_person_share);
        rightBtn.setVisibility(View.VISIBLE);
        if(ViewUtil.checkDeviceHasNavigationBar(this)){
            height+=ViewUtil.getBottomStatusHeight(this);
        }
    }

    private void loadUrl(String cid) {
        String url = "https://www.obrotia.com/api2/message/rurl";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cid", cid));

        NetWorkManager.getInstance().request(url, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean body) {
                String urlxhc = body.data;
                BannerActivity.this.url = urlxhc;
                addCookie();
                webView.loadUrl(urlxhc);
                rightBtn.setOnClickListener(BannerActivity.this);
                webView.setOnLoadTitle(new WebViewBanner.OnLoadTitle() {
                    @Override
                    public void passTitle(ShareEntity entity) {
                        shareEntity = entity;
                    }
                });
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                ToastUtils.showAtCenter(BannerActivity.this, error.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_right_btn_image:
                webView.sharePosterJs();
                break;
            case R.id.titile_cancle:
                finish();
                break;
            case R.id.xhc_title_left_btn:

                if(!StringUtil.isEmpty(webView.goBack)){
                    String param = "javascript:" + webView.goBack + "()";
                    webView.evaluateJavascript(param, value -> {
                        Logger.e("eeeeeeeeee",value+"----");
                    });
                    webView.goBack="";
                }else{
                    if (webView.canGoBack()) {
                        webView.goBack();
                        callBackCloseJsMethod(XHC_WEBVIEW_GOBACK);
                    }else if(webView==null || !webView.canGoBack()){

                        if(isExsitMianActivity()){
                            finish();
                        }else{
                            if(BaseApplication.IS_START){
                                finish();
                            }else{
                                Intent intent=new Intent(this,MainActivity.class);
                                if(BaseApplication.AppType){
                                    intent.putExtra(MainActivity.TAB, 1);
                                }else{
                                    intent.putExtra(MainActivity.TAB, 1);
                                }
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        callHiddenWebViewMethod("onResume");
        callBackCloseJsMethod(XHC_WEBVIEW_RESUME);
    }

    /**
     * 关闭页面时回调h5的关闭方法
     */
    @Override
    public void finish() {
        callBackCloseJsMethod(XHC_WEBVIEW_CLOSED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        unregisterReceiver(mLoginReceiver);
    }

    /**
     * 调用隐藏的WebView的方法
     * @param methodName 方法名称
     */
    private void callHiddenWebViewMethod(String methodName){
        if(null != webView){
            try{

                if(!StringUtil.isEmpty(h5pay_cbmethed)){
                    webView.updateH5Js(h5pay_cbmethed);
                    h5pay_cbmethed="";
                }
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }catch(NoSuchMethodException e){
                Logger.i("No such method: " + methodName, e.toString());
            }catch(IllegalAccessException e){
                Logger.i("Illegal Access: " + methodName, e.toString());
            }catch(InvocationTargetException e){
                Logger .d("Invocation Target Exception: " + methodName, e.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!StringUtil.isEmpty(webView.goBack)){
                return super.onKeyDown(keyCode, event);
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else if(webView!=null && !webView.canGoBack()){


                if(isExsitMianActivity()){
                    finish();
                }else{
                    if(BaseApplication.IS_START){
                        finish();
                    }else{
                        Intent intent=new Intent(this,MainActivity.class);
                        if(BaseApplication.AppType){
                            intent.putExtra(MainActivity.TAB, 2);
                        }else{
                            intent.putExtra(MainActivity.TAB, 2);
                        }
                        startActivity(intent);
                        finish();
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登录成功
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        if(webView!=null){
            webView.h5LoginRefresh();
        }
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onH5PayEvent(H5PayEvent event) {
        if(webView!=null && !StringUtil.isStringEmpty(h5pay_cbmethed)){
            webView.updateH5Js(h5pay_cbmethed);
        }
    }


    /**
     * 支付宝 新版
     *
     * @param orderInfo 支付信息，包括签名等
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BannerActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝 旧版
     *
     * @param Info 订单信息str
     * @param sign  获取的签名str
     */
    private void pay(String Info,String sign) {
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = Info + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BannerActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private void payWXOrder(String goodsPrePayUrl){
        if(!isWXAppInstalledAndSupported(BannerActivity.this,msgApi)){
            return ;
        }

        dialog=ProgressDialog.show(BannerActivity.this, "提示", "正在获取支付订单...");
        String h5GoodsUrl = goodsPrePayUrl+"&pay_type=wechat";
        Log.e("bilang", "h5GoodsUrl=====  "+h5GoodsUrl);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NetWorkManager.getInstance().nOldRequestGetU8(h5GoodsUrl,params,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
                if(dialog != null){
                    dialog.dismiss();
                }
                String strSign=JSON.parseObject(result.data).getString("sign");
                String strPrepayid=JSON.parseObject(result.data).getString("prepayid");
                String strNoncestr=JSON.parseObject(result.data).getString("noncestr");
                String strTimestamp=JSON.parseObject(result.data).getString("timestamp");
                String strPartnerid=JSON.parseObject(result.data).getString("partnerid");
                String strAppid=JSON.parseObject(result.data).getString("appid");
                String strPackage=JSON.parseObject(result.data).getString("package");
                BaseApplication.getInstance().setGoodsId("h5goodsOrder", true);
                BaseApplication.getInstance().setPrePayId(strPrepayid,"");
                Constants.APPPAY_ID=strAppid;
                genPayReq(strSign,strPrepayid,strNoncestr,strTimestamp,strAppid,strPartnerid,strPackage);
                sendPayReq();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                ToastUtils.showAtCenter(BannerActivity.this, error.getMsg(),Toast.LENGTH_SHORT);
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });




    }


    private void genPayReq(String sign,String prepayid,String noncestr,String timestamp,String appid,String partnerid,String packagevalue) {
        req.appId = appid;
        req.partnerId = partnerid;
        req.packageValue = packagevalue;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }
    private void sendPayReq() {
        msgApi.registerApp(Constants.APPPAY_ID);
        msgApi.sendReq(req);
    }
    private boolean isExsitMianActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager)getSystemService (Context.ACTIVITY_SERVICE) ;
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获得当前运行的任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if(taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                    return true;
                }
            }
            return false ;
        }
        return false ;
    }
    private class LoginBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.obrotia.redlips.login")){
                //添加cookie，刚登陆时匹配不到Main-user，所以加此方法
                if(webView!=null){
                    addCookie();
                    //为h5添加登录监听
                    if(!StringUtil.isStringEmpty(webView.h5login_cbmethod)){
                        webView.h5LoginRefresh();
                    }
                }
            }
        }
    }

    public void getUserPhoneContacts(int start,int end) {

        if(start==0){
            if(list!=null){
                list.clear();
            }
            //得到ContentResolver对象
            ContentResolver cr = getContentResolver();
            //取得电话本中开始一项的光标
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            };
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor != null) {

                Map<Integer,Integer> phoneMap=new HashMap<>();
                while (cursor.moveToNext()) {
                    int contactID=cursor.getInt(0);

                    String name = cursor.getString(2);

                    String number = cursor.getString(1);
                    number = number.replace(" ","").replace("-","").replace("+","").replace("|","");
                    try {
                        number = URLEncoder.encode(number, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(phoneMap.containsKey(contactID)){
                        Integer idx=phoneMap.get(contactID);
                        List<String> numList =  list.get(idx).phoneNumList;
                        numList.add(number);

                    }else{
                        PhoneContactsBean phoneBean = new PhoneContactsBean();
                        phoneBean.setName(name);
                        phoneBean.phoneNumList.add(number.trim());
                        list.add(phoneBean);
                        phoneMap.put(contactID,list.size()-1);
                    }

                }
                cursor.close();
            }
        }


        upLoadData(list, start, end,cbMethod);
    }

    private int count;
    private void upLoadData(ArrayList<PhoneContactsBean> list, int start, int end, String cbMethod) {
        count=list.size();
        JSONObject contactInfo=new JSONObject();
        JSONArray recordArr=new JSONArray();

        if(list!=null){
            if(count==0){
                contactInfo.put("code","401");
                contactInfo.put("data",recordArr);
            }else{
                contactInfo.put("code","0");
                int maxSize=end+start;
                maxSize=maxSize>list.size()?list.size():maxSize;
                contactInfo.put("total",list.size()+"");
                for(int i=start;i<maxSize;i++){
                    JSONObject phoneObj=new JSONObject();
                    phoneObj.put("contact_name", list.get(i).getName());
                    JSONArray phoneArr=new JSONArray();
                    if(list.get(i)!=null && list.get(i).getPhoneNumList()!=null && list.get(i).getPhoneNumList().size()>0){
                        List<String> list1 = list.get(i).getPhoneNumList();

                        for(int j=0;j<list1.size();j++){
                            phoneArr.add(j, list1.get(j));
                        }
                    }

                    phoneObj.put("contact_mobile", phoneArr);
                    recordArr.add(phoneObj);
                }

                contactInfo.put("data",recordArr);
            }
        }

        if(webView!=null && !StringUtil.isStringEmpty(cbMethod)){
            Log.d("Bing", "contactInfo.toString()=="+contactInfo.toString());
            webView.updateH5Js(cbMethod+"('"+contactInfo.toString().replace("\\","\\\\").replace("'","\\'").replace("\u2028","\\u2028").replace("\u2029","\\u2029")+"')");

        }

    }
    public boolean selfPermissionGranted(String permission) {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = 0;
            try {
                final PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(this, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            if(getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName())
                    == PackageManager.PERMISSION_GRANTED){
                //有权限
                result = true;
            }else{
                //没有权限
                result = false;
            }
        }

        return result;
    }
    @Override
    public void onPause() {
        //回调h5暂停方法
        callBackCloseJsMethod(XHC_WEBVIEW_HIDE);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(!StringUtil.isEmpty(webView.goBack)){
            String param = "javascript:" + webView.goBack + "()";
            webView.evaluateJavascript(param, value -> {
                Logger.e("123",value+"----");
            });
            webView.goBack="";
        }else{
            if (webView.canGoBack()) {
                webView.goBack();
                callBackCloseJsMethod(XHC_WEBVIEW_GOBACK);
            }else{
                super.onBackPressed();
            }
        }
    }

    private void callBackCloseJsMethod(int type){

        if(webView!=null){
            switch (type) {
                case XHC_WEBVIEW_HIDE:
                    //隐藏
                    String onWebViewHideJSMethod = webView.getOnWebViewHideJSMethod();
                    if(!TextUtils.isEmpty(onWebViewHideJSMethod)) webView.updateH5Js(onWebViewHideJSMethod);

                    break;
                case XHC_WEBVIEW_GOBACK:
                    String onWebViewGobackJSMethod = webView.getOnWebViewGobackJSMethod();
                    if(!TextUtils.isEmpty(onWebViewGobackJSMethod)) webView.updateH5Js(onWebViewGobackJSMethod);
                    break;
                case XHC_WEBVIEW_CLOSED:
                    //关闭页面
                    String onWebViewClosedJSMethod = webView.getOnWebViewClosedJSMethod();
                    if(!TextUtils.isEmpty(onWebViewClosedJSMethod)) webView.updateH5Js(onWebViewClosedJSMethod);
                    break;
                case XHC_WEBVIEW_RESUME:
                    //重新显示
                    String onWebViewShowJSMethod = webView.getOnWebViewShowJSMethod();
                    if(!TextUtils.isEmpty(onWebViewShowJSMethod)) webView.updateH5Js(onWebViewShowJSMethod);
                    break;
            }
        }


    }

    /**
     * get the alipay sign type we use. 获取支付宝签名方式
     *
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
