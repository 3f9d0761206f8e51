/*
 * Hosts HTML banners and H5 pages in an X5 (com.tencent.smtt) WebView and turns special control
 * URLs from those pages into native actions. The inner JqueryClient watches navigation and
 * resource loads. shouldOverrideUrlLoading and onLoadResource pass URLs to checkJumpType, which
 * matches a fixed set of URL prefixes and dispatches on query parameters to share, payment, login,
 * mall, video and other screens. shouldInterceptRequest serves bundled jquery assets or
 * disk-cached images. onPageFinished reads per-page callback names from the query string, hands
 * the user token to the page through xhcready, and drives the listeners that show or hide the
 * cancel and share buttons. Callback names sent by the page are kept in fields and later run as
 * JavaScript by h5LoginRefresh, updateH5Js or the share flow.
 */
package com.obrotia.redlips.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LiveCameraBaseActivity;
import com.obrotia.redlips.activity.LiveVideoActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.OneChannelActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.activity.mall.GroupBuyingDetailActivity_;
import com.obrotia.redlips.activity.mall.MaterialManagerActivity_;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.mall.ShopCartNewActivity;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.BeautySignActivity;
import com.obrotia.redlips.activity.sign.DayliySignActivity;
import com.obrotia.redlips.activity.sign.SelectTemplateActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.event.Logout;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 加载Html Banner的WebView
 */

public class WebViewBanner extends X5WebView {
    /**
     * Context given to the constructor and used for every jump. Several branches cast it to
     * Activity or CheckLoginActivity, so those paths rely on the view being created with such a
     * context.
     */
    private Context mContext;
    /**
     * File names under the assets folder jquery, listed once in init. If listing fails this is an
     * empty array, so getLocalJqueryResources then never matches and every resource loads
     * normally.
     */
    private String[] jqueryRes;
    /**
     * URL last passed to setHomeUrl. A request for exactly this URL is never intercepted, so the
     * banner page itself is left to the WebView's normal loading.
     */
    private String homeInnerUrl;
    /**
     * Page URL captured when a getCoupon request starts. The success callback reloads it with
     * #code=0 appended.
     */
    private String weburl;

    public void setShowHideCannelBtnListener(showHideCannelBtnListener showHideCannelBtnListener) {
        this.showHideCannelBtnListener = showHideCannelBtnListener;
    }

    /**
     * Told after each page load whether the WebView has history to go back to (true) or not
     * (false).
     */
    public showHideCannelBtnListener showHideCannelBtnListener;
    /**
     * Told after each page load whether to show the share button. The value is true only when the
     * URL carries xhc_share=0.
     */
    public showHideShareBtnListener showHideShareBtnListener;
    public void setShowHideShareBtnListener(showHideShareBtnListener showHideShareBtnListener) {
        this.showHideShareBtnListener = showHideShareBtnListener;
    }

    /**
     * Told true when getPostUrl starts. It is told false when the poster request fails or when the
     * poster download finishes, whether it succeeds or fails.
     */
    public ShowHideDialogListener showHideDialogListener;
    /**
     * Value of the go_back query parameter of the page now starting, set in onPageStarted. It is
     * null when the URL lacks that parameter.
     */
    public String goBack;

    public void setShowHideDialogListener(ShowHideDialogListener listener){
        this.showHideDialogListener=listener;
    }

    public void setH5PayListener(H5PayListener h5PayListener){
        this.h5PayListener=h5PayListener;
    }
    public void setH5CallAddressBookListener(H5CallAddressBookListener h5CallAddressBookListener){
        this.h5CallAddressBookListener=h5CallAddressBookListener;
    }
    public H5PayListener h5PayListener;
    /**
     * Receives h5CallAddressBook requests with the page's cb_method and the already parsed start
     * and size values.
     */
    public H5CallAddressBookListener h5CallAddressBookListener;
    /**
     * Holder reused on every load: its h5Title is overwritten with the page title in
     * onPageFinished and then passed to onLoadTitle.
     */
    private ShareEntity shareBean=new ShareEntity();
    public ShareEntity shareEntity=null;
    /**
     * A new instance is created on each share_v1 request. downloadImage opens the share sheet
     * through the instance set by the latest share_v1.
     */
    private ShareBaseActivity shareBaseActivity=null;

    /**
     * Names of page JavaScript functions taken from the query keys __on_webview_closed,
     * __xhc_webview_goback, __xhc_webview_hide and __xhc_webview_show. Each is reset to an empty
     * string on every onPageFinished and then set from the finished URL. A control URL carrying
     * __on_webview_closed can also set them. Each is null when the last URL read lacks its key.
     */
    private String onWebViewClosedJS;
    private String onWebViewGobackJS;
    private String onWebViewHideJS;
    private String onWebViewShowJS;
    public void setH5checkPaymentListener(H5checkPaymentListener h5checkPaymentListener) {
        this.h5checkPaymentListener = h5checkPaymentListener;
    }

    public H5checkPaymentListener h5checkPaymentListener;

    public void setH5CallPayListener(H5CallPayListener h5CallPayListener) {
        this.h5CallPayListener = h5CallPayListener;
    }

    public  H5CallPayListener h5CallPayListener;

    /**
     * These getters hand the stored function names to the hosting screen, which decides when to
     * run them. Each may be empty or null depending on the last URL read.
     */
    public String getOnWebViewClosedJSMethod() {
        return onWebViewClosedJS;
    }

    public String getOnWebViewGobackJSMethod(){
        return onWebViewGobackJS;
    }
    public String getOnWebViewHideJSMethod(){
        return onWebViewHideJS;
    }
    public String getOnWebViewShowJSMethod(){
        return onWebViewShowJS;
    }
    /**
     * Receives the shared title holder after every page load, and also the parsed ShareEntity of a
     * share_v1 request that has no poster.
     */
    public interface OnLoadTitle{
        void passTitle(ShareEntity title);
    }

    public void setOnLoadTitle(OnLoadTitle onLoadTitle) {
        this.onLoadTitle = onLoadTitle;
    }

    public OnLoadTitle onLoadTitle;

    public interface showHideShareBtnListener{
        void showOrHideShareBtn(boolean flag);
    }
    public interface showHideCannelBtnListener{
        void showOrHide(boolean flag);
    }

    public interface ShowHideDialogListener{
        void showHideDialog(boolean flag);
    }
    public interface showSharePopNormalListener{
        void showSharePop(ShareEntity shareEntity);
    }

    /**
     * Opens the normal share popup for share_v1 requests that carry no poster.
     */
    public showSharePopNormalListener shareListener;

    /**
     * start and size arrive already parsed. A request whose start or size is not a number never
     * reaches this listener.
     */
    public interface H5CallAddressBookListener{
        void h5CallAddressBook(String h5CallAddressBook,String cbMethod,int start,int size);
    }
    public interface H5PayListener{
        void H5PayOrderId(String orderId,String method);
    }
    /**
     * h5CallPay serves method=h5callPay and h5CallQmPay serves method=h5qmcallPay. Both get the
     * raw payinfo string and the page callback name, and are called only when both values are
     * non-empty.
     */
    public interface H5CallPayListener{
        void h5CallQmPay(String payinfo,String cb);
        void h5CallPay(String payinfo,String cb);
    }
    /**
     * Called for method=h5checkPayment with the page's callback name, only when that name is
     * non-empty.
     */
    public interface H5checkPaymentListener{
        void checkPayment(String cb);
    }

    public void setShareListener(showSharePopNormalListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Every constructor ends with init, and both URL handling and resource interception depend on
     * it.
     */
    public WebViewBanner(Context context) {
        super(context);
        init(context);
    }

    public WebViewBanner(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public WebViewBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Accepts cookies, installs JqueryClient for URL handling and a plain WebChromeClient, then
     * caches the asset listing used by resource interception.
     */
    private void init(Context context) {
        mContext=context;
        CookieManager.getInstance().setAcceptCookie(true);
        setWebViewClient(new JqueryClient());
        setWebChromeClient(new WebChromeClient());
        setVerticalScrollBarEnabled(false);
        try {
            jqueryRes = mContext.getAssets().list("jquery");
        }catch (Exception e) {
            // Falling back to an empty array rather than null keeps the loop in
            // getLocalJqueryResources valid when the assets cannot be listed.
            jqueryRes = new String[0];
        }
    }

    /**
     * Name of the page function to call after login. It is stored when a login URL has login=1,
     * and an empty value means there is nothing to run.
     */
    public String h5login_cbmethod="";
    public void h5LoginRefresh(){
        // Runs the stored function with no arguments and clears the name so it runs only once. On
        // KITKAT and newer the name is cleared in the evaluation callback, after the script
        // returns. Older versions use a javascript: URL and clear it at once. Example: a stored
        // name refreshUser runs as refreshUser().
        if (!StringUtil.isStringEmpty(h5login_cbmethod)){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(h5login_cbmethod+"()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        h5login_cbmethod="";
                    }
                });
            }else{
                loadUrl("javascript:" + h5login_cbmethod + "()");
                h5login_cbmethod="";
            }

        }
    }

    /**
     * 调用js方法
     */
    public void sharePosterJs(){
        // Runs the page's global __share() and only logs its return value. evaluateJavascript is
        // used from KITKAT on, and a javascript: URL before that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("__share()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.e("eeeeeeeeee",value+"----");
                }
            });
        }else{
            loadUrl("javascript:__share()");
        }
    }

    /**
     * Calls the page function named cb with no arguments, using the same version split as
     * sharePosterJs. cb is inserted verbatim, so a cb of onPaid becomes the script onPaid().
     */
    public void updateH5Js(String cb){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(cb+"()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.e("eeeeeeeeee",value+"----"); }
            });
        }else{
            loadUrl("javascript:"+cb+"()");
        }
    }

    /**
     * WebViewClient that sends URLs through checkJumpType and serves some resources locally. It
     * updates shared fields of the outer view, such as callback names, goBack and shareBean.
     */
    private class JqueryClient extends WebViewClient{

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            // The home URL is never looked up locally; only its sub-resources are.
            if (s.equals(homeInnerUrl)) {
                return null;
            }
           // A null result lets the WebView fetch the resource from the network as usual.
           return checkJqueryResources(s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {

            // Defers to default handling, so local lookups happen only in the string overload
            // above.
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            // Resource loads are checked too, so a control URL requested as a sub-resource is
            // still dispatched. A URL that has been handled skips default processing.
            if (checkJumpType(s)) {
                return;
            }
            super.onLoadResource(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in .apk are handed to an external chooser instead of being loaded, and
            // returning true keeps the WebView on the current page.
            if (url.endsWith(".apk")){
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(url));
                mContext.startActivity(Intent.createChooser(mIntent,"请选择浏览器"));
                return true;
            }else {
                // True means checkJumpType consumed the URL and the WebView stays where it is.
                // False lets the WebView navigate.
                return checkJumpType(url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Refreshes cookies for the new URL before it loads. onPageFinished refreshes them
            // again.
            FileUtils.updateCookie(mContext, s);
            goBack =Uri.parse(s).getQueryParameter("go_back");
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(final WebView webView, String url) {
            FileUtils.updateCookie(mContext, url);
            // Reset first so names from the previous page never carry over. getQueryParameter
            // returns null for keys that are absent. For opaque URIs, query access throws, and the
            // catch then leaves the empty strings in place.
            onWebViewClosedJS="";
            onWebViewGobackJS="";
            onWebViewHideJS="";
            onWebViewShowJS="";
            try {
                final Uri uri = Uri.parse(url);
                onWebViewClosedJS=uri.getQueryParameter("__on_webview_closed");
                onWebViewGobackJS=uri.getQueryParameter("__xhc_webview_goback");
                onWebViewHideJS=uri.getQueryParameter("__xhc_webview_hide");
                onWebViewShowJS=uri.getQueryParameter("__xhc_webview_show");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The page title is sent through the shared holder after every load, before the page
            // is notified.
            shareBean.h5Title=webView.getTitle();
            if (onLoadTitle!=null){
                onLoadTitle.passTitle(shareBean);
            }
            /**通知H5是否存在*/
            String token = "";
            String prefix="";
            // The token and prefix of the logged-in user are sent only to http or https pages on
            // the app's own domains (see isAppPage). Other pages and logged-out users get two
            // empty strings.
            if(BaseApplication.getInstance().getMainUser()!=null && isAppPage(url)){
                token= BaseApplication.getInstance().getMainUser().getToken();
                prefix=BaseApplication.getInstance().getMainUser().getPrefix();
            }
            // Calls the page's xhcready(token, prefix) inside try/catch, so a page that does not
            // define it raises no script error. Both values are placed inside single-quoted string
            // literals.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("try{xhcready('"+token+"','"+prefix+"')}catch(e){}", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.d("pngpng",value+"--");
                    }
                });
            }else{
                webView.loadUrl("javascript:try{xhcready('"+token+"','"+prefix+"')}catch(e){}");

            }
              // The cancel button is shown only when there is history to go back to.
              if (webView.canGoBack()){
                  if (showHideCannelBtnListener!=null){
                      showHideCannelBtnListener.showOrHide(true);
                  }
              }else{
                  if (showHideCannelBtnListener!=null){
                      showHideCannelBtnListener.showOrHide(false);
                  }
              }

           // The share button is shown only when xhc_share is present and exactly 0. For example,
           // ?xhc_share=0 gives showOrHideShareBtn(true), while ?xhc_share=1 or a missing
           // parameter gives false.
           final Uri uri=Uri.parse(url);
            Set<String> xhc_shares = uri.getQueryParameterNames();
            if (xhc_shares!=null&&xhc_shares.size()>0&&xhc_shares.contains("xhc_share")){
                if (uri.getQueryParameter("xhc_share").equals("0")){
                    if (showHideShareBtnListener!=null){
                        showHideShareBtnListener.showOrHideShareBtn(true);
                    }
                }else{
                    if (showHideShareBtnListener!=null){
                        showHideShareBtnListener.showOrHideShareBtn(false);
                    }
                }
            }else{
                if (showHideShareBtnListener!=null){
                    showHideShareBtnListener.showOrHideShareBtn(false);
                }
            }
            super.onPageFinished(webView, url);
        }
    }

    /**
     * Returns true only for http or https URLs whose lower-cased host is the app domain itself or
     * ends with a dot followed by that domain. The leading dot keeps out hosts that merely end
     * with the same letters. A null URL, a missing host or any other scheme gives false.
     */
    public static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("app.example") || host.endsWith(".app.example");
    }

    /**
     * Decides whether a URL is a control URL and performs its action. It returns true when it
     * consumed the URL and false to let normal loading go on. A URL qualifies only if it starts
     * with one of the listed prefixes and has at least one query parameter. The method parameter
     * is handled first, then auth, banner click logging and getCoupon. Finally, one navigation
     * branch is picked by the first matching key in the else-if chain.
     */
    private boolean checkJumpType(String s) {
        // A null or empty URL never matches.
        if (s == null || s.isEmpty()) {
            return false;
        }
        if (s.startsWith("https://static.app.example/params")
                || s.startsWith("http://static.app.example/params")
                || s.startsWith("xhc://app.example/params")
                || s.startsWith("http://www.app.example/index/params")
                || s.startsWith("https://www.app.example/index/params")
                || s.startsWith("https://static.app.example/params")
                ||s.startsWith("xhc://app.example/h5")){
            Uri uri = Uri.parse(s);
            Set<String> names = uri.getQueryParameterNames();
            // A prefix match without query parameters is not consumed, so the WebView loads it
            // normally.
            if (names==null||names.size()==0){
                return false;
            }
            // The method value selects a page-to-native call, and cb names the page function to
            // call back with the result.
            if (names.contains("method")){
                String method=uri.getQueryParameter("method");
                String cb = uri.getQueryParameter("cb");
                // share_v1 parses the share_info JSON into a ShareEntity and the platform JSON
                // array into a list. With a poster URL, the poster flow runs after the storage
                // permission check: checkPermissionIndex, then getPostUrl, then downloadImage.
                // Without a poster, the entity goes straight to onLoadTitle and the share popup.
                if (method.equals("share_v1")){
                    shareBaseActivity=new ShareBaseActivity();
                    final String posterUrl=uri.getQueryParameter("poster");
                    String share_infoStr=uri.getQueryParameter("share_info");
                    String shareTitle = uri.getQueryParameter("share_title");
                    List<String> platform = null;
                    String platformstr=uri.getQueryParameter("platform");
                    if (!TextUtils.isEmpty(platformstr)){
                     platform = JSON.parseArray(platformstr,String.class);
                    }

                    final ShareEntity shareEntity;
                    if(!StringUtil.isStringEmpty(posterUrl)){
                        shareEntity = JSON.parseObject(share_infoStr,ShareEntity.class);
                        if (shareEntity!=null){
                            shareEntity.platformList= platform;
                            shareEntity.cb=cb;
                            checkPermissionIndex(posterUrl,shareEntity);
                        }
                    }else{
                        shareEntity = JSON.parseObject(share_infoStr,ShareEntity.class);
                        if (shareEntity!=null){
                            if (!TextUtils.isEmpty(platformstr)){
                                shareEntity.platformList= platform;
                            }

                            shareEntity.cb=cb;
                            if (onLoadTitle!=null){
                                onLoadTitle.passTitle(shareEntity);
                            }
                            if (shareListener!=null){
                                shareListener.showSharePop(shareEntity);
                            }
                        }
                    }
                    if (shareEntity!=null){
                        shareEntity.shareTitle=shareTitle;
                    }
                }else if (method.equals("take_photo")){
                    String max=uri.getQueryParameter("max");
                }else if(method.equals("h5checkPayment")){//校验是否支付成功
                    // Ignored when no listener is set or cb is empty.
                    if (h5checkPaymentListener!=null&&!StringUtil.isEmpty(cb)){
                    h5checkPaymentListener.checkPayment(cb);
                    }

                }else if (method.equals("h5callPay")){//支付
                    // payinfo is passed on unparsed. Nothing happens if either payinfo or cb is
                    // empty.
                    final String payinfo=uri.getQueryParameter("payinfo");
                    if (!StringUtil.isEmpty(payinfo)&&!StringUtil.isEmpty(cb)){
                    if (h5CallPayListener!=null){
                      h5CallPayListener.h5CallPay(payinfo,cb);
                        }
                    }

                }else if (method.equals("h5qmcallPay")){
                    final String payinfo=uri.getQueryParameter("payinfo");
                    if (!StringUtil.isEmpty(payinfo)&&!StringUtil.isEmpty(cb)){
                        if (h5CallPayListener!=null){
                            h5CallPayListener.h5CallQmPay(payinfo,cb);
                        }
                    }

                }else if (method.equals("cancellation")){
                    // Forces logout by showing a notice and posting a sticky Logout event, so
                    // EventBus subscribers that register later still receive it.
                    ToastUtils.showAtCenter(mContext,"温馨提示: 您的身份已失效");//登录过期强制退出登录
                    EventBus.getDefault().postSticky(new Logout());
                }
            }
            // With auth=1 and no logged-in user, this opens login and consumes the URL before any
            // navigation branch runs. The method handling above has already executed by this
            // point.
            if (names.contains("auth") && uri.getQueryParameter("auth").equals("1")
                    && BaseApplication.getInstance().getMainUser() == null) {
                gotoLogin(mContext);
                return true;
            }
            // The banner click is logged in addition to whatever branch follows.
            if (names.contains("bannerId") && names.contains("sort")) {
                String sort = uri.getQueryParameter("sort");
                String bannerId = uri.getQueryParameter("bannerId");
                recordBannerClick(sort, bannerId);
            }
            // getCoupon opens the coupon through the API. On success it reloads the current page
            // with #code=0, and on failure it shows the server message. It does not stop the
            // navigation branches below.
            if(names.contains("getCoupon")){
                String couponId=uri.getQueryParameter("getCoupon");
                List<NameValuePair> params=new ArrayList<>();
                params.add(new BasicNameValuePair("couponId",couponId));
                // Captured before the request, so the reload goes to the page that asked, even if
                // the WebView moves on while waiting.
                weburl = getUrl();
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/coupons/{couponId}/open", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean t) {
                        loadUrl(weburl+"#code=0");
                    }

                    @Override
                    public void onFailure(ErrorRespBean Failuretmsg) {
                        ToastUtils.showAtCenter(mContext,Failuretmsg.getMsg(),Toast.LENGTH_LONG);
                    }
                });
            }
            // From here at most one branch runs, chosen by the first key in this order that the
            // URL contains. For example, a URL with both goods and video opens only the goods
            // page.
            if (names.contains("close_web")) {
                // With close_web=1, jump_url is opened first when present and then the host
                // Activity finishes. Any other close_web value does nothing, but the URL is still
                // consumed.
                if (uri.getQueryParameter("close_web").equals("1")) {
                    String jump_url = uri.getQueryParameter("jump_url");
                    if( !StringUtil.isEmpty(jump_url)){
                        JumpUtil.JumpPlatfrom(mContext, jump_url);
                    }
                    ((Activity) mContext).finish();
                }
            } else if (names.contains("channelId")) {
                // info and data are passed on as the header URL and the content URL of the channel
                // screen.
                String channelId = uri.getQueryParameter("channelId");
                String headerurl = uri.getQueryParameter("info");
                String reallyurl = uri.getQueryParameter("data");
                gotoChannelDetail(mContext, headerurl, reallyurl);
            } else if (names.contains("userId")) {
                String userId = uri.getQueryParameter("userId");
                gotoPersonalDetail(userId);
            }else if (names.contains("contact")){
                gotoLetter();
            }else if (names.contains("product")){
                // Only product=0 acts. It opens the sign screen when the user is logged in.
                if ("0".equalsIgnoreCase(uri.getQueryParameter("product"))) {
                    gotoProduct();
                }
            } else if (names.contains("goods")) {
                String goodsId = uri.getQueryParameter("goods");
                // goods=0 selects the mall tab, and any other value is taken as a goods id. For
                // example, goods=123 opens the detail page for goods 123.
                if ("0".equalsIgnoreCase(goodsId)) {
                    gotoMallActivity();
                }else {
                    gotoGoodsDetail(goodsId);
                }
            }else if (names.contains("bulk_goods")) {
                String buJqueryVcInfo= uri.getQueryParameter("bulk_goods");
                // The full control URL is passed along as track_info.
                gotoStoreGroupDetailVc(mContext,buJqueryVcInfo,s);
            }
            else if (names.contains("cart")) {
                gotoCartActivity(mContext);
            } else if (names.contains("video")) {
                String videoId = uri.getQueryParameter("video");
                gotoVideo(videoId);
            } else if (names.contains("sd")) {
                String shareBuyId = uri.getQueryParameter("sd");
                gotoShareBuy(shareBuyId);
            }else if (names.contains("sdtag")){
                String tagId = uri.getQueryParameter("sdtag");
                String headerurl = uri.getQueryParameter("info");
                String reallyurl = uri.getQueryParameter("data");
                gotoChannelDetail(mContext, headerurl, reallyurl);
            } else if (names.contains("topic")) {
                String topicId = uri.getQueryParameter("topic");
                gotoMallTopicActivity(mContext, topicId);
            } else if (names.contains("redEnvelope")) {
                // nothing to do
            }else if(names.contains("index")){
                // The value is parsed as an int. Zero, or a failed parse that leaves 0, opens tab
                // 0, and any other number opens tab 1. For example, index=3 calls gotoMain(1) and
                // index=abc calls gotoMain(0). An empty value does nothing.
                String index=uri.getQueryParameter("index");
                if (!TextUtils.isEmpty(index)){
                    int index_type=0;
                    try {
                        index_type = Integer.parseInt(index);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (index_type==0){
                        gotoMain(0);
                    }else{
                        gotoMain(1);
                    }
                }

            }else if(names.contains("login")){
                String login=uri.getQueryParameter("login");//1就判断，否则不判断。
                // Login always opens. Only login=1 also stores cb, so h5LoginRefresh can call that
                // function once the user returns.
                if (!StringUtil.isStringEmpty(login)&&login.equals("1")){
                    h5login_cbmethod= uri.getQueryParameter("cb");
                }
                gotoLogin(mContext);
            }else if (names.contains("repository")){
                String repository=uri.getQueryParameter("repository");
                String name=uri.getQueryParameter("name");
                String r_code=uri.getQueryParameter("r_code");
                // The final argument is 3 here, while storeTags below uses 1 and fixes the
                // repository argument to 0.
                JumpUtil.gotoGoodsPullFullActivity(mContext,"",repository,name,r_code,3);
            }else if (names.contains("storeTags")){
                String name=uri.getQueryParameter("storeTags");
                JumpUtil.gotoGoodsPullFullActivity(mContext,"","0",name,1);
            }else if (names.contains("beautyPoster")){//分享美妆贴
             gotoPost(mContext);
            }else if (names.contains("beautyList")){//美妆打卡
                gotoDayliySign(mContext);
            }else if (names.contains("h5CallAddressBook")){
                // start and size must both parse as ints, otherwise the URL is consumed with no
                // call. For example, start=0&size=20 forwards page 0 and size 20. A missing size
                // makes Integer.parseInt(null) throw NumberFormatException and ends the branch
                // here.
                String cbMethod=uri.getQueryParameter("cb_method");
                String h5CallAddressBook= uri.getQueryParameter("h5CallAddressBook");
                int page;
                int size;
                try {
                    page=Integer.parseInt( uri.getQueryParameter("start"));
                    size=Integer.parseInt( uri.getQueryParameter("size"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return true;
                }
                if (h5CallAddressBookListener!=null){
                    h5CallAddressBookListener.h5CallAddressBook(h5CallAddressBook,cbMethod,page,size);
                }
            }else if(names.contains("h5LaunchWechat")){
                // Logs the click and copies nick to the clipboard when present. If
                // Util.isWeiXinInstalled reports true, it starts the launcher activity of the
                // com.tencent.mm package in a new task; otherwise a toast is shown.
                PushLogUtils.PostSignUrl("view=h5LaunchWeChatView&action=click&info=launchWechat");
                String nick=uri.getQueryParameter("nick");
                ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(nick)){
                    cm.setText(nick);
                }
                if (Util.isWeiXinInstalled(mContext)){//判断是否安装微信
                    Intent launchIntent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
                    launchIntent.setComponent(cn);
                    mContext.startActivity(launchIntent);     
                }else{
                    ToastUtils.showAtCenter(mContext,"还没有安装微信客户端",Toast.LENGTH_SHORT);
                }
            }else if (names.contains("groupOrderDetail")){
                String order_id=uri.getQueryParameter("groupOrderDetail");
                JumpUtil.gotoStoreOrderDetail(mContext,order_id,true);
            }else if (names.contains("coupon")){//我的优惠券
                JumpUtil.gotoCoupon(mContext);
            }else if (names.contains("orderDetail")){//订单详情
                String orderDetail=uri.getQueryParameter("orderDetail");
                JumpUtil.gotoStoreOrderDetail(mContext,orderDetail,false);
            }else if(names.contains("activity")){//活动id，活动内商品查询
                String activity_id=uri.getQueryParameter("activity");
                JumpUtil.gotoGoodsGiftActivity(mContext,activity_id);
            }else if (names.contains("letterList")){
                JumpUtil.gotoLetterList(mContext);
            }else if(names.contains("messageIndex")){
                JumpUtil.gotoMsgIndex(mContext);
            }else if(names.contains("material")){
                // The share_info JSON becomes a ShareEntity, which is put into the intent together
                // with the goods id taken from material.
                String goodsId=uri.getQueryParameter("material");
                String cb_data=uri.getQueryParameter("share_info");
                ShareEntity shareEntity=JSON.parseObject(cb_data,ShareEntity.class);
                Intent mIntent=new Intent(mContext, MaterialManagerActivity_.class);
                mIntent.putExtra("shareEntity",shareEntity);
                mIntent.putExtra("goodsId",goodsId);
                mContext.startActivity(mIntent);
            }else if(names.contains("__on_webview_closed")){
                // Updates the stored callback names from a control URL without navigating, so a
                // page can change them after it has loaded. The next onPageFinished overwrites
                // them again.
                onWebViewClosedJS=uri.getQueryParameter("__on_webview_closed");
                onWebViewGobackJS=uri.getQueryParameter("__xhc_webview_goback");

                onWebViewHideJS=uri.getQueryParameter("__xhc_webview_hide");
                onWebViewShowJS=uri.getQueryParameter("__xhc_webview_show");


            } else if(names.contains("orderConfirm")){
                // itemList and s are passed through as raw strings, with isFromBuyNow set to
                // false.
                String itemList=uri.getQueryParameter("itemList");
                String sValue=uri.getQueryParameter("s");
                Intent intent = new Intent(mContext, SubmitGoodsActivity.class);
                intent.putExtra("itemList", itemList);
                intent.putExtra("s", sValue);
                intent.putExtra("isFromBuyNow", false);
                mContext.startActivity(intent);
            } else if(names.contains("orderList")){
                String orderType=uri.getQueryParameter("orderList");
                Intent intent = new Intent(mContext, MyOrderListNewActivity.class);
                intent.putExtra("order_type", orderType);
                mContext.startActivity(intent);
            }else if (names.contains("beautyZone")){
               goToBeauty(mContext);
            }else if (names.contains("memberPaySuccess")) {
                String qrCode = uri.getQueryParameter("member_qr_code");
                JumpUtil.goToGiftPaySuccess(mContext, qrCode);
            }else if (names.contains("request")){
                // The whole control URL is handed to JumpUtil.getCoupon.
                JumpUtil.getCoupon(s, mContext);
            }else {
                // Fallback for prefix URLs with none of the keys above: the html parameter is
                // opened in BannerActivity. If html is itself a control URL, the recursive
                // checkJumpType call handles it instead. A URL containing couponId needs a
                // logged-in user; without one nothing opens, but the URL is still consumed.
                CheckLoginActivity activity = (CheckLoginActivity) mContext;
                if (!s.contains("couponId")||activity.isLogin()){
                    String html = uri.getQueryParameter("html");
                    if (null != html &&!checkJumpType(html)) {
                        gotoHtml(html);
                    }
                }
            }
            // Every URL that matched a prefix and had parameters is consumed, even when no branch
            // acted.
            return true;
        }
        return false;
    }

    /**
     * Opens the beauty sign screen only when LoginDialog.checkLogin invokes the callback. NEW_TASK
     * is added only for a non-Activity context, which startActivity requires in that case.
     */
    public static void goToBeauty(Context context){
        LoginDialog.checkLogin(context, () -> {
            Intent intent = new Intent(context, BeautySignActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }
    /**
     * last_activity is stored as isInsideMall before the login check, so it is written even if
     * login is never completed. The cart opens in the callback with NEW_TASK always set.
     */
    private void gotoCartActivity(Context mContext) {
        SPUtil.putString(mContext, "last_activity", "isInsideMall");
        LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                Intent intent = new Intent(mContext, ShopCartNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Uses the generated intent builder. g_id is the bulk_goods value and track_info is the full
     * control URL.
     */
    public void gotoStoreGroupDetailVc(Context context,String extra,String track_info){
        GroupBuyingDetailActivity_.IntentBuilder_ intentBuilder = GroupBuyingDetailActivity_.intent(context);
        intentBuilder.extra("track_info",track_info);
        intentBuilder.extra("g_id",extra);
        if (!(context instanceof Activity)) {
            intentBuilder.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intentBuilder.start();
    }

    /**
     * Starts LoginDialog as an Activity without checking whether a user is already logged in.
     */
    public void gotoLogin(Context mContext) {
        Intent intent = new Intent(mContext,
                LoginDialog.class);
        mContext.startActivity(intent);
    }
    private void gotoMain(int index){
        JumpUtil.gotoMain(mContext, index);
    }

    private void gotoMallTopicActivity(Context mContext, String topicId) {
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("topic", topicId);
        intent.putExtra("isTopic", true);
        mContext.startActivity(intent);
    }

    /**
     * The mall tab index depends on BaseApplication.AppType: 2 when true, 1 otherwise. Inside
     * MainActivity the tab is switched in place; elsewhere MainActivity is started with that index
     * in MainActivity.TAB.
     */
    public void gotoMallActivity(){
        if (mContext instanceof MainActivity) {
            MainActivity activity=(MainActivity)mContext;
            TabBarWebView tabbarControl = activity.getTabbarControl();
            if (BaseApplication.AppType == true) {
                tabbarControl.setSelectedTab(2);
            } else{
                tabbarControl.setSelectedTab(1);
            }
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            if (BaseApplication.AppType == true) {
                intent.putExtra(MainActivity.TAB, 2);
            }else {
                intent.putExtra(MainActivity.TAB, 1);
            }
            mContext.startActivity(intent);
        }
    }

    public void gotoGoodsDetail(String goodsId){
        // The referer extra is always other.
        Intent intent = new Intent(mContext, GoodsDetail2Activity.class);
        intent.putExtra("g_id", goodsId);
        intent.putExtra("referer", "other");
        mContext.startActivity(intent);
    }

    /**
     * Stores url as the home URL that is never intercepted, starts loading it, and sets the height
     * from the screen width: (width minus 15 dp) times BANNER_RATIO. It needs layout params to be
     * present already. Example: a 1080 px width and a 45 px margin give (1080 - 45) * 0.7 = 724.5,
     * truncated to 724.
     */
    public void setHomeUrl(String url) {
        homeInnerUrl = url;
        loadUrl(url);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) ((Util.getScreenWidth(mContext) - Util.dipToPX(mContext, 15)) * BANNER_RATIO);
    }

    /**
     * Height-to-width ratio of the banner, used only by setHomeUrl.
     */
    private static final float BANNER_RATIO = 0.7F;

    /**
     * Looks up the last path segment among the bundled jquery assets. If it is not found and the
     * URL ends with png, gif or jpg, it tries the image loader's disk cache. For example, a URL
     * ending in /lib/jquery.min.js is served from assets/jquery/jquery.min.js when that file is
     * bundled. Null means the WebView loads the resource itself, and a returned response carries
     * empty MIME type and encoding.
     */
    private WebResourceResponse checkJqueryResources(String s) {
        String jqueryName = getFileNameFromUrl(s);
        if (jqueryName == null) {
            return null;
        }
        InputStream csv = getLocalJqueryResources(jqueryName);
        if (csv == null) {
            // The extension is checked against the full URL, so a query string after the extension
            // skips the cache lookup.
            if (s.endsWith("png") || s.endsWith("gif") || s.endsWith("jpg")) {
                csv = checkImageCache(s);
            }
            if (csv==null) {
                return null;
            }
        }
        return new WebResourceResponse("", "", csv);
    }

    /**
     * Returns the text after the last slash, including any query or fragment, so a URL ending in
     * a.js?v=2 yields a.js?v=2 and matches no asset. A URL ending in a slash yields the segment
     * before it, because split drops trailing empty strings. A string made only of slashes gives
     * an empty array and null.
     */
    private String getFileNameFromUrl(String s) {
        if (s == null) {
            return null;
        }
        String[] split = s.split("/");
        if (split.length == 0) {
            return null;
        }
        return split[split.length - 1];
    }

    /**
     * Needs an exact match against the cached listing before opening assets/jquery/<name>. The
     * returned stream goes into the WebResourceResponse, and an open failure gives null.
     */
    private InputStream getLocalJqueryResources(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (String res :
                jqueryRes) {
            if (res.equals(name)) {
                try {
                    return mContext.getAssets().open("jquery/" + name);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * When the image loader's disk cache holds the file, returns a stream on it; if opening the
     * file fails, fis stays null. On a cache miss it starts an asynchronous load that saves the
     * bitmap into the disk cache and returns null now. The first request therefore goes to the
     * network, and a later one can be served from the cache.
     */
    private InputStream checkImageCache(String imgUrl) {
        File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
            }
            return fis;
        } else {
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    try {
                        ImageLoader.getInstance().getDiskCache().save(s, bitmap);
                    } catch (IOException e) {
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        return null;
    }

    /**
     * Opens the beauty sign screen only when the host CheckLoginActivity reports a logged-in user.
     * Otherwise nothing happens and no login prompt is shown.
     */
    private void gotoProduct() {
        CheckLoginActivity activity = (CheckLoginActivity) mContext;
        if (activity.isLogin()) {
            Intent intent = new Intent(mContext, BeautySignActivity.class);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    private void gotoTaHome(String uid) {
        JumpUtil.gotoTaHome(mContext, uid, null);
    }

    private void gotoHtml(String url) {
        // Existing instances tracked by AppManager are finished before the new BannerActivity
        // starts with the url in urlViewPager.
        if (AppManager.getAppManager().existActivity(WebViewBanner.class)) {
            AppManager.getAppManager().finishActivity(WebViewBanner.class);
        }
        if (AppManager.getAppManager().existActivity(BannerActivity.class)) {
            AppManager.getAppManager().finishActivity(BannerActivity.class);
        }
        Intent intent = new Intent(mContext, BannerActivity.class);
        intent.putExtra("urlViewPager", url);
        mContext.startActivity(intent);
    }

    private void gotoChannelDetail(Context mContext,String headUrl,String reallyUrl){
        Intent intent = new Intent(mContext, OneChannelActivity.class);
        intent.putExtra("headerurl",headUrl);
        intent.putExtra("really_url",reallyUrl);
        // NEW_TASK is always set here, whatever kind of context is passed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void gotoVideo(String vid) {
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        intent.putExtra("vid", vid);
        mContext.startActivity(intent);
    }

    /**
     * sd=0 opens MainActivity on tab 3. Any other value goes through Integer.valueOf and opens the
     * share-buy detail, so it must be numeric.
     */
    private void gotoShareBuy(String shareId) {
        if ("0".equals(shareId)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra(MainActivity.TAB, 3);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, ShareBuyDetailActivity.class);
            intent.putExtra("sahrebuydetail.shareId", Integer.valueOf(shareId));
            mContext.startActivity(intent);
        }
    }


    /**
     * Opens the user's own home when userId equals the logged-in uid, and otherwise the other
     * user's home. Logged-out users always take the second path.
     */
    private void gotoPersonalDetail(String userId) {
        if (BaseApplication.getInstance().getMainUser() != null &&
                BaseApplication.getInstance().getMainUser().getUid().equals(userId)) {
            gotoMyHome();
        } else {
            gotoTaHome(userId);
        }
    }
    private void gotoLetter(){
        // After login, customer service is initialized with the AFTER_SALE console type.
        LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                QiYuServiceUtils.initQiYuConfig(mContext, QiYuServiceUtils.ConsoleType.AFTER_SALE,null);
            }
        });
    }
    /**
     * Sends sort and bannerId (as focus_id) to the click-logging endpoint with a null listener, so
     * the outcome is not handled.
     */
    private void recordBannerClick(String sort, String bannerId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sort", sort + ""));
        params.add(new BasicNameValuePair("focus_id", bannerId));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api/index/add_focus_click", params, null);
    }

    /**
     * Puts 4 in the index extra rather than in MainActivity.TAB. CLEAR_TOP together with
     * SINGLE_TOP brings an existing MainActivity to the front instead of stacking a new one.
     */
    private void gotoMyHome() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("index", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }
    public void gotoPost(Context context){//打开分享脸蛋
        Intent intent=new Intent(context,SelectTemplateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    public void gotoDayliySign(Context context){
        Intent intent=new Intent(context, DayliySignActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Static fields, so the last fetched live info is shared by all instances. live is the parsed
     * form of live_data.
     */
    private static String live_data;
    public static Live live;

    /**
     * 按直播编号取直播信息, 存入 live 及其分享信息后打开直播页
     */
    public static void liveActionResponse(final Context context, String liveCode) {
        // The parameter name matches the {liveCode} placeholder in the request path.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("liveCode", liveCode));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.example/videos/live/info/{liveCode}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // share_info from the same JSON is stored in the static
                // LiveCameraBaseActivity.shareEntity before the activity starts. A failed request
                // does nothing.
                live_data = resp.data;
                live = JSON.parseObject(live_data, Live.class);
                LiveCameraBaseActivity.shareEntity = JSON.parseObject(live_data).getObject("share_info", ShareEntity.class);
                Intent intent = new Intent(context, LiveVideoActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin of the direction test.
     */
    private float mLastY = 0;
    private float mLastX = 0;
    /**
     * Before normal handling, tells the parent whether it may intercept. When the vertical
     * distance from the down point is larger than the horizontal one, the parent may take the
     * gesture; otherwise it is kept out. For example, a move of 30 px right and 5 px down keeps
     * the swipe in the banner, while 5 right and 30 down lets the parent scroll. An
     * IllegalArgumentException from the base handler is caught and reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curY = 0;
        float curX = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getRawY();
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                curY = event.getRawY();
                curX = event.getRawX();
                break;
        }
        boolean intercept = Math.abs(curY - mLastY) > Math.abs(curX - mLastX);
        getParent().requestDisallowInterceptTouchEvent(!intercept);
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * An IllegalArgumentException from the base class is logged and treated as no interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs getPostUrl only after the write-external-storage permission is granted. On denial,
     * TedPermission shows its settings prompt and nothing is sent back to the page.
     */
    private void checkPermissionIndex(final String url, final ShareEntity share) {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                getPostUrl(url,share);
            }
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };
        TedPermission.with(mContext)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("该功能需要存储权限" +
                        "\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启")
                .setDeniedCloseButtonText("返回")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * GETs the poster URL supplied by the page and reads poster_url and thum_url from the JSON
     * data. The big URL goes through PictureUtils.getH5BigtUrl. The former weibo icon_url is kept
     * in normalWeiboIconUrl, and icon_url is replaced by the poster. The dialog stays up on
     * success until downloadImage hides it.
     */
    public void getPostUrl(String url, final ShareEntity shareEntity){
        if (showHideDialogListener!=null){
            showHideDialogListener.showHideDialog(true);
        }
        List<NameValuePair> params = new ArrayList<>();
        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean t) {
                JSONObject data = JSON.parseObject(t.data);
                String posterBigUrl = data.getString("poster_url");
                String posterUrlThemb = data.getString("thum_url");
                String postBigUrl = PictureUtils.getH5BigtUrl(posterBigUrl,mContext);
                shareEntity.postBigUrl=postBigUrl;
                shareEntity.posterUrlThemb = posterUrlThemb;
                shareEntity.normalWeiboIconUrl = shareEntity.weibo.icon_url;
                shareEntity.weibo.icon_url = postBigUrl;
                downloadImage(mContext, shareEntity);
            }

            @Override
            public void onFailure(ErrorRespBean t) {
                if (showHideDialogListener!=null){
                    showHideDialogListener.showHideDialog(false);
                }
            }
        });
    }

    /**
     * Saves the poster into the poster directory under Util.get16Md5Value of postBigUrl plus .jpg,
     * so a given poster URL always maps to the same file name. After the download, the share sheet
     * opens through the instance created by share_v1, and its result is sent back to the page.
     */
    public void downloadImage(Context mContext, final ShareEntity shareEntity){
        String fileName = com.obrotia.redlips.utils.Util.get16Md5Value(shareEntity.postBigUrl);
        fileName = fileName + ".jpg";
        String path = Util.getPosterSavePath(mContext);
        String filePathName = path + File.separator + fileName;
        NetWorkManager.getInstance().getDownloadUtils().download(shareEntity.postBigUrl, filePathName, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if (showHideDialogListener!=null){
                    showHideDialogListener.showHideDialog(false);
                }
                shareBaseActivity.openShareSheetWithH5(shareEntity,WebViewBanner.this.mContext, new Callback() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onCallback(String msg) {
                        // The result reaches the page as cb(true) or cb(false). For example, cb
                        // onShared with a Success message runs onShared(true).
                        String js="";
                        if ("Success".endsWith(msg)){
                            js=shareEntity.cb+"(true)";
                        }else{
                            js=shareEntity.cb+"(false)";
                        }
                        evaluateJavascript(js, new com.tencent.smtt.sdk.ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                               Logger.e("eeeeeeeeee",value+"----");
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String str) {
                if (showHideDialogListener!=null){
                    showHideDialogListener.showHideDialog(false);
                }
            }
        });
    }

    /**
     * downloadImage uses this to receive the outcome message from the share sheet.
     */
    public interface Callback{
        void onCallback(String msg);
    }
}
