/*
 * Sends the app's HTTP API calls through a shared xUtils client, signs them for a logged-in user,
 * sorts each JSON reply into a SuccessRespBean or ErrorRespBean, and keeps successful replies in a
 * disk cache keyed by URL and parameters. Callers use a request overload or one of the placeholder
 * helpers at the bottom, which fill {name} segments of the url and pass the rest on, and every
 * path ends in the six-argument request. That method checks the cache first, then builds headers
 * and sends; in the callback it runs checkResp, caches successes and reacts to session error
 * codes. getInstance must run before the others, since it sets the user agent, both clients and
 * the disk cache they read.
 */
package com.obrotia.redlips.api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.Priority;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DeviceInfoManager;
import com.obrotia.redlips.utils.HttpCacheUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.XHCPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 2.0 接口格式
 */

public class NetWorkManager {

    /**
     * Added by request() to every call as the "release" parameter, so it becomes part of both the
     * GET query and the cache key.
     */
    public static final String API_VERSION = "2.0";
    public static final Priority API_PRIORITY = Priority.UI_TOP;
    public static final Priority DOWNLOAD_PRIORITY = Priority.UI_NORMAL;
    /**
     * Connect timeout in milliseconds (10 s); the socket read timeout below is 20 s.
     */
    private static final int CONNECT_TIME_OUT = 10000;
    private static final int SORT_KET_TIME_OUT = 20000;
    private static final String API_USER_AGENT_PREFIX = "android redlips";
    private static final boolean DEBUG = false;
    public static final String TAG = "NetWorkManager";
    /**
     * Exclusive upper bound on a server-sent cache-time in seconds: 86,400 or more is not cached.
     */
    public static final long ONE_DAY = 24 * 60 * 60L;//一天的单位秒数
    /**
     * Both are built lazily by the config methods and shared by every caller; mHttpUtils carries
     * API calls and mDownloadUtils is the small-pool client for downloads.
     */
    private static HttpUtils mHttpUtils, mDownloadUtils;
    /**
     * Disk cache of SuccessRespBean objects keyed by request url plus parameters; it stays null
     * until getInstance has run initHttpCache.
     */
    private HttpCacheUtil cacheUtil;
    private static String userAgent;
    /**
     * volatile so that the unlocked read in getInstance sees either null or a fully set instance.
     */
    public static volatile NetWorkManager instance;
    /**
     * Set to true when the 2001 branch opens the login screen; nothing in this class sets it back
     * to false, so later 2001 replies only reach the listener.
     */
    public static boolean hasLoginLaunched;//防止重复调起登录

    public HttpCacheUtil getCacheUtil() {
        return cacheUtil;
    }

    /**
     * Only CacheForceFresh and CacheDoNotAllow change behaviour here: both skip reading the cache,
     * and CacheDoNotAllow also skips writing, while the other three act alike.
     */
    public enum HttpCachePolicy {
        CacheForceFresh,//强制刷新
        CacheDoNotAllow,//不允许缓存
        CacheFollowServer,//跟着服务器返回走,有cache-time字段缓存
        CacheAccordingToVersion,//根据版本号判断,还没实现
        CacheForce//强制缓存
    }

    /**
     * Lazy singleton with double-checked locking; the first call also configures the static
     * clients and the disk cache.
     */
    public static NetWorkManager getInstance() {
        if (instance == null) {
            synchronized (NetWorkManager.class) {
                if (instance == null) {
                    // Published only once its cache is set, so no other thread sees it half built.
                    NetWorkManager created = new NetWorkManager();
                    // The user agent, the prefix plus a space plus the app's version name, must be
                    // set before the two config calls below, which copy it into each client.
                    userAgent = API_USER_AGENT_PREFIX + " " + Util.getAppVersionName(BaseApplication.getInstance());
                    // Turns off xUtils' shared in-memory response cache for GET and POST, so a
                    // reply comes either from the network or from cacheUtil, never from the
                    // library.
                    HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
                    HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
                    configHttpUtils();
                    configDonwloadHttpUtils();
                    created.initHttpCache();
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Drops only the API client and rebuilds it with the current userAgent; the download client is
     * kept as it is.
     */
    public static void reset() {
        mHttpUtils = null;
        configHttpUtils();
    }

    /**
     * Does nothing when a client exists, so repeated calls keep the first configuration; otherwise
     * sets 20 s read, 10 s connect, a one-hour (3,600,000 ms) library cache expiry, no retries and
     * 20 worker threads.
     */
    private static void configHttpUtils() {
        //已经初始化过则直接返回
        if (mHttpUtils != null) {
            return;
        }
        mHttpUtils = new HttpUtils();
        mHttpUtils.configSoTimeout(SORT_KET_TIME_OUT);
        mHttpUtils.configTimeout(CONNECT_TIME_OUT);
        mHttpUtils.configCurrentHttpCacheExpiry(60 * 60 * 1000);
        mHttpUtils.configUserAgent(userAgent);
        mHttpUtils.configRequestRetryCount(0);
        mHttpUtils.configRequestThreadPoolSize(20);
    }

    /**
     * Same timeouts and user agent as the API client, but a library cache expiry of 0 and a pool
     * of only 2 threads.
     */
    private static void configDonwloadHttpUtils() {
        //已经初始化过则直接返回
        if (mDownloadUtils != null) {
            return;
        }
        mDownloadUtils = new HttpUtils();
        mDownloadUtils.configSoTimeout(SORT_KET_TIME_OUT);
        mDownloadUtils.configTimeout(CONNECT_TIME_OUT);
        mDownloadUtils.configCurrentHttpCacheExpiry(0);
        mDownloadUtils.configUserAgent(userAgent);
        mDownloadUtils.configRequestRetryCount(0);
        mDownloadUtils.configRequestThreadPoolSize(2);
    }

    public HttpUtils getHttpUtils() {
        if (mHttpUtils == null) {
            configHttpUtils();
        }
        return mHttpUtils;
    }

    public HttpUtils getDownloadUtils() {
        if (mDownloadUtils == null) {
            configDonwloadHttpUtils();
        }
        return mDownloadUtils;
    }

    /**
     * Builds the headers every API call shares: device id, channel, build code, version, platform
     * and an app_target chosen by BaseApplication.AppType. The url is only logged; signing headers
     * are added later in request.
     */
    private RequestParams prepareRequestHeaderAndParams(String url) {
        Logger.e("lbl", "url===" + url);
        RequestParams task = new RequestParams();
        task.addHeader("Content-Type", "application/x-www-form-urlencoded");
        task.addHeader("uuid", DeviceInfoManager.HardwareInfo.getDeviceId());
        task.addHeader("channel", BaseApplication.getInstance().getChannel());
        task.addHeader("buildVersion", BaseApplication.getInstance().getAppBuildCode());
        task.addHeader("app_version", BaseApplication.getInstance().getVersion());
        task.addHeader("platform", "android");//终端标识，区分来自 ios 还是 android
        //应用标识 红唇还是小铺
        if (BaseApplication.AppType) {
            task.addHeader("app_target", "redlips");
        } else {
            task.addHeader("app_target", "redlips-mall");
        }
        task.setPriority(API_PRIORITY);
        return task;
    }

    /**
     * Returns "" for null input or when encoding throws, so a missing name or value becomes an
     * empty string rather than "null".
     */
    private static String getUrlEncodeString(String string) {
        try {
            if (string == null) {
                return "";
            }
            return Uri.encode(string);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Joins pairs as key=value with "&" and no leading "?", e.g. [(page,2),(release,2.0)] gives
     * "page=2&release=2.0"; a null list returns the fixed "?release=2.0" instead. Each element
     * must be a BasicNameValuePair, or the cast throws ClassCastException.
     */
    private static String getUrlParams(List<NameValuePair> list) {
        if (list == null) {
            return "?release=2.0";//只剩下release参数了
        }

        String outStr = "";
        // True only for the first pair, which gets no leading "&".
        boolean flag = true;
        for (int i = 0; i < list.size(); i++) {
            BasicNameValuePair pair = (BasicNameValuePair) list.get(i);
            String key = getUrlEncodeString(pair.getName());
            if (!flag) {
                key = "&" + key;
            }
            outStr += key + "=" + getUrlEncodeString(pair.getValue());
            flag = false;
        }
        return outStr;
    }


    /**
     * Creates the httpCache folder if absent (one level, via mkdir) and opens the cache with 25 *
     * 1024 * 1024 = 26,214,400 and Integer.MAX_VALUE as its limits.
     */
    private void initHttpCache() {
        final File cacheFile = Util.getAppFilePath(BaseApplication.getInstance(), "httpCache");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        cacheUtil = HttpCacheUtil.get(cacheFile, 25 * 1024 * 1024, Integer.MAX_VALUE);
    }


    /**
     * A stored object that is not a SuccessRespBean is logged and treated as a miss. A hit is
     * still discarded for CacheForceFresh and CacheDoNotAllow, so those two policies always go to
     * the network.
     */
    private SuccessRespBean getCachedResp(String url, HttpCachePolicy policy) {
        SuccessRespBean cachedResp = null;
        try {
            cachedResp = (SuccessRespBean) cacheUtil.getAsObject(url);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        if (cachedResp == null) {
            return null;
        }

        switch (policy) {
            case CacheForceFresh:
            case CacheDoNotAllow:
                return null;
            default:
        }
        return cachedResp;
    }

    /**
     * 把这次请求成功的结果缓存到本地,缓存时长由响应头`cache-time`字段决定
     */
    private void saveCacheForRequest(String url, SuccessRespBean successResp, ResponseInfo<String> info, HttpCachePolicy policy) {
        // Headers are logged for every policy, before the CacheDoNotAllow exit.
        Header headersS[] = info.getAllHeaders();
        StringBuilder headers = new StringBuilder("");

        if (headersS != null) {
            for (Header h : headersS) {
                headers.append(h.getName()).append(" : ").append(h.getValue()).append("\n");
            }
        }
        Logger.d(TAG, "resp  for( " + url + " )headers\n" + headers);

        switch (policy) {
            case CacheDoNotAllow: {
                return;
            }
            default:
        }

        // Stays 0 when the header is missing or not an integer, which means nothing is stored;
        // e.g. "cache-time: 600" stores for 600 s, while "abc" or "90000" stores nothing.
        int seconds = 0;
        Header headersT[] = info.getHeaders("cache-time");
        if (headersT != null && headersT.length > 0) {
            try {
                seconds = Integer.parseInt(headersT[0].getValue());
            } catch (NumberFormatException e) {

            }

        }

        // Set on the same object the listener already got in onSuccess, so the flag changes only
        // after that call returns, and the object handed to the cache carries true.
        successResp.isFromCache = true;
        if (seconds > 0 && seconds < ONE_DAY) {
            cacheUtil.put(url, successResp, seconds);
        }

    }

    /**
     * 检查网络状态
     */
    public boolean checkNetState(boolean showToast) {
        // Treats network type 0 from Util.getNetworkType as offline; showToast is not read, so no
        // toast is shown here.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            return false;
        }
        return true;
    }

    //判断应用是否处于前台
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a process named exactly like the package is at IMPORTANCE_FOREGROUND; a
        // null process list counts as background.
        String packageName = BaseApplication.getInstance().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.d("wzhwzh", "isAppForeground");

                return true;
            }
        }
        Logger.d("wzhwzh", "isAppBackground");

        return false;
    }

    /**
     * request calls onSuccess synchronously on a cache hit and otherwise from the xUtils callback;
     * for server code 399 neither method is called.
     */
    public interface OnRequestListener {
        public void onSuccess(SuccessRespBean respBean);

        public void onFailure(ErrorRespBean errorBean);
    }

    private void logRequest(String url, List<NameValuePair> postParams, Exception e) {
    }

    private void logRequest(String url, List<NameValuePair> postParams, String resultJson, boolean fromCache) {
    }


    private void logRequest(String url, List<NameValuePair> postParams, SuccessRespBean successRespBean, boolean fromCache) {
        String resultJson = successRespBean.data;
        this.logRequest(url, postParams, resultJson, fromCache);
    }

    /**
     * 检查Resp, 2.0新的反回格式检查, 成功:SuccessRespBean
     */
    private Object checkResp(String respBody) {
        // Decides by shape: a JSON object with a "code" key is the 2.0 format, anything else the
        // old one. Any parse or cast error becomes ErrorRespBean -1005.
        try {
            Object respObj = JSON.parse(respBody);
            Object respBeantemp;
            // In the 2.0 format only code "0", ignoring case, succeeds; other codes become an
            // ErrorRespBean after the 2001 toast check.
            if (isNewApi(respObj)) {
                if (isNewApiSuccess(respObj)) {
                    respBeantemp = JSON.parseObject(respBody, SuccessRespBean.class);
                } else {
                    checkInvalidTokenError(respObj);
                    respBeantemp = JSON.parseObject(respBody, ErrorRespBean.class);//失败逻辑
                }
            } else {
                //老接口;
                if (isOldApiSuccess(respObj)) {
                    SuccessRespBean respBean = new SuccessRespBean();
                    respBean.setCode("0");
                    respBean.setData(respBody);
                    respBeantemp = respBean;
                } else {
                    // Reached only for a JSONObject that has "err", so the cast holds; ErrorCode
                    // maps the message to a code.
                    String errMsg = ((JSONObject) respObj).getString("err");
                    String errCode = ErrorCode.getErrorCodeByErrorMsg(errMsg);
                    respBeantemp = new ErrorRespBean(errCode, errMsg);
                }
            }
            return respBeantemp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ErrorRespBean("-1005", "服务器数据解析异常");
        }
    }

    /**
     * Shows the server's msg as a short centred toast for code 2001, and only while the app is in
     * the foreground; the login screen itself is opened in request's callback.
     */
    private void checkInvalidTokenError(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            if (jobj.containsKey("code")) {
                String code = jobj.getString("code");
                if (code.equalsIgnoreCase("2001")) {
                    if (isAppOnForeground())
                        ToastUtils.showAtCenter(BaseApplication.getInstance(), jobj.getString("msg"), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private boolean isNewApi(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            if (jobj.containsKey("code")) {
                return true;
            }
        }
        return false;
    }

    private boolean isOldApiSuccess(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            if (jobj.containsKey("err")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null code or any value other than "0", such as "2001", counts as failure.
     */
    private boolean isNewApiSuccess(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject jobj = (JSONObject) obj;
            if (jobj.getString("code") != null && jobj.getString("code").equalsIgnoreCase("0"))
                return true;
        }
        return false;
    }

    public HttpHandler<String> request(String url, List<? extends NameValuePair> params, HttpMethod method,
                                       OnRequestListener cb, boolean showNoNetToast, HttpCachePolicy cachePolicy) {
        // Unchecked cast of the caller's own list, which gets "release" appended below; it must be
        // modifiable, and reusing it for a second call adds another release pair.
        @SuppressWarnings("unchecked")
        List<NameValuePair> postParams = (List<NameValuePair>) params;
        String requestUrl = url;

        // Used only to decide whether a stale cached reply may be served.
        final boolean netAvailable = checkNetState(showNoNetToast);//查看网络是否可用
        if (postParams == null) postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("release", API_VERSION));
        final String cachedKey = url + "?" + getUrlParams(postParams);
        Log.i("REQ:", String.format("==>%s::%s", method.toString(), cachedKey));
        final SuccessRespBean cachedResp = getCachedResp(cachedKey, cachePolicy);
        // A cached reply is served when isValid says so, or at any age when offline; the listener
        // is then called synchronously and null is returned instead of a handle.
        if (cachedResp != null && (cachedResp.isValid() || !netAvailable)) {
            this.logRequest(url, postParams, cachedResp, true);
            cb.onSuccess(cachedResp);
            return null;
        }

        //走头信息
        RequestParams task = prepareRequestHeaderAndParams(url);//预先准备接口
        final List<NameValuePair> respParams = postParams;
        final OnRequestListener respCb = cb;
        // GET puts parameters in the query, appending with "&" when the url already has "?"; any
        // other method sends them as form body fields.
        if (method == HttpMethod.GET) {
            if (url.contains("?")) {
                requestUrl = url + "&" + getUrlParams(postParams);
            } else {
                requestUrl = url + "?" + getUrlParams(postParams);
            }
        } else {
            task.addBodyParameter(postParams);
        }

        final String respURL = StringUtil.getStackTraceUrl(requestUrl);//最终的请求url
        long timestamp = System.currentTimeMillis();

        // Signing headers are added only for a logged-in user. Fields are read in order, so a
        // failure keeps the values read so far and defaults for the rest: prefix and token "",
        // timer 1.
        if (BaseApplication.getInstance().getMainUser() != null) {
            int timer = 1;
            String token = "";
            String prefix = "";
            try {
                prefix = BaseApplication.getInstance().getMainUser().getPrefix();
                token = BaseApplication.getInstance().getMainUser().getToken();
                timer = Integer.parseInt(BaseApplication.getInstance().getMainUser().getHashTimes());
            } catch (Exception e) {
            }

            task.addHeader("timestamp", timestamp + "");
            task.addHeader("token", token);
            task.addHeader("uid", BaseApplication.getInstance().getMainUser().getUid());
            // The hashed text is respURL from the index ViewUtil.getUrlNoProtoca returns for 3.
            String path = respURL.substring(ViewUtil.getUrlNoProtoca(respURL, 3));//获得path
            String check = path;
            // Chains MD5 timer times over prefix_value_timestamp: with timer 2, check =
            // md5(prefix+"_"+md5(prefix+"_"+path+"_"+ts)+"_"+ts). With timer 0 or below the loop
            // is skipped and check is the bare path.
            for (int i = 0; i < timer; i++) {
                check = StringUtil.stringToMD5(prefix + "_" + check + "_" + timestamp);
            }
            task.addHeader("check", check);
        }
        // dchan is always sent empty; requestid is sent only when a device id is stored under
        // xhc_device_id, and its value goes through Util.crypto.
        task.addHeader("dchan", "");
        String deviceId = SPUtil.getString(BaseApplication.getInstance(), "xhc_device_id", "");
        if (!TextUtils.isEmpty(deviceId)) {
            task.addHeader("requestid", com.obrotia.redlips.utils.Util.crypto(deviceId));
        }

        return getHttpUtils().send(method, respURL, task, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                NetWorkManager.this.logRequest(respURL, respParams, error);
                if (respCb == null) {
                    return;
                }
                // Exception code 0 carries no HTTP status and gets the friendly -1002 message; any
                // other code is passed on as -1004 with the exception's message.
                if (error.getExceptionCode() == 0) {
                    ErrorRespBean errBean = new ErrorRespBean();
                    errBean.setCode("-1002");
                    errBean.setMsg("网络君打了个盹儿,唇唇正在努力喊醒它~");
                    cb.onFailure(errBean);
                } else {
                    cb.onFailure(new ErrorRespBean("-1004", error.getLocalizedMessage()));
                    Logger.e("error", error.getExceptionCode() + "---错误信息----" + error.getLocalizedMessage());
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                NetWorkManager.this.logRequest(respURL, respParams, info.result, false);
                //request end check resp
                if (respCb == null) {
                    return;
                }
                Object respbeanTemp = checkResp(info.result);
                // Also wraps the listener's own onSuccess: if it throws, the same listener then
                // gets a -1005 onFailure. A null code from the server ends up here through the
                // switch as well.
                try {
                    if (respbeanTemp instanceof SuccessRespBean) {
                        respCb.onSuccess((SuccessRespBean) respbeanTemp);
                        //写入缓存
                        NetWorkManager.this.saveCacheForRequest(cachedKey, (SuccessRespBean) respbeanTemp, info, cachePolicy);
                    } else {
                        ErrorRespBean errorResp = (ErrorRespBean) respbeanTemp;
                        //处理错误事件
                        switch (errorResp.getCode()) {
                            case "403":
                                clearCounts();
                                respCb.onFailure(errorResp);
                                break;
                            case "-1125":
                                // -1125 is passed to the listener as a generic -1000 error
                                // instead.
                                ErrorRespBean errBean = new ErrorRespBean();
                                errBean.setCode("-1000");
                                errBean.setMsg("唇唇出了一些问题,请稍后重试哦");
                                respCb.onFailure(errBean);
                                break;
                            case "399":
                                clearCounts();
                                break;
                            case "2001"://需要登录
                                respCb.onFailure(errorResp);
                                // Only the first 2001 opens LoginDialog; it starts from the
                                // application context, hence FLAG_ACTIVITY_NEW_TASK, and carries
                                // the stored main tab index, or -1 if none.
                                if (!hasLoginLaunched) {
                                    hasLoginLaunched = true;
                                    clearCounts();
                                    Intent i = new Intent(BaseApplication.getInstance(), LoginDialog.class);
                                    i.putExtra("main_acivity_tab_index", SPUtil.getInt(BaseApplication.getInstance(), "main_acivity_tab_index", -1));
                                    i.putExtra("last_activity", "NetWorkManager");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    BaseApplication.getApplication().getApplicationContext().startActivity(i);
                                }
                                break;
                            default:
                                respCb.onFailure(errorResp);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    respCb.onFailure(new ErrorRespBean("-1005", "服务器数据解析异常"));
                }
            }
        });

    }

    /**
     * Logs the user out locally: unbinds the push alias, clears the main user, zeroes every unread
     * counter, wipes the Xhc_SpUtil preferences, then posts LoginChangeEvent(false) for
     * subscribers.
     */
    private void clearCounts() {
        //退出登陆后清空alias
        XHCPushManager.unBindAlias(BaseApplication.getApplication().getApplicationContext());
        BaseApplication.getInstance().setMainUser(null, null);
        BaseApplication.getInstance().setPmCount(0);
        BaseApplication.getInstance().setNotificationCount(0);
        BaseApplication.getInstance().setMsgCount(0);
        BaseApplication.getMessageCount().setFansCount(0);
        BaseApplication.getMessageCount().setUpdateCount(0);
        BaseApplication.getMessageCount().setShopCount(0);
        BaseApplication.getMessageCount().setLetterCount(0);
        BaseApplication.getMessageCount().setZanCount(0);
        BaseApplication.getMessageCount().setRemarkCount(0);
        BaseApplication.getMessageCount().setRecommendCount(0);
        BaseApplication.getMessageCount().setSystemCount(0);
        BaseApplication.getMessageCount().setCount(0);
        SPUtil.clearAllSP(BaseApplication.getApplication(), "Xhc_SpUtil");
        EventBus.getDefault().post(new LoginChangeEvent(false));
    }

    /**
     * POST with CacheFollowServer and the no-network toast flag on.
     */
    public HttpHandler<String> request(String url, List<? extends NameValuePair> postParams, OnRequestListener cb) {
        return this.request(url, postParams, HttpMethod.POST, cb, HttpCachePolicy.CacheFollowServer);
    }

    /**
     * Same defaults as above, with the caller's method.
     */
    public HttpHandler<String> request(String url, List<? extends NameValuePair> postParams, HttpMethod method,
                                       OnRequestListener respCb) {
        return this.request(url, postParams, method, respCb, HttpCachePolicy.CacheFollowServer);

    }

    /**
     * Fixes showNoNetToast to true, which checkNetState does not act on.
     */
    public HttpHandler<String> request(String url, List<? extends NameValuePair> postParams, HttpMethod method,
                                       OnRequestListener cb, HttpCachePolicy cachePolicy) {
        return this.request(url, postParams, method, cb, true, cachePolicy);
    }


    /**
     * 网宿直播调度: GET 调度地址, 响应正文(解析出的播放地址)整个作为 data; 不带接口头和签名
     */
    public HttpHandler<String> wsrequest(String url, final OnRequestListener cb) {
        // Uses the shared API client for its timeouts and user agent, but none of request's
        // headers, signing, release parameter or cache; cb must be non-null.
        return getHttpUtils().send(HttpMethod.GET, url, new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                // An empty or whitespace-only body becomes -1005; otherwise the trimmed text
                // becomes data with code "0".
                String address = info.result == null ? "" : info.result.trim();
                if (TextUtils.isEmpty(address)) {
                    cb.onFailure(new ErrorRespBean("-1005", "服务器数据解析异常"));
                    return;
                }
                SuccessRespBean respBean = new SuccessRespBean();
                respBean.setCode("0");
                respBean.setData(address);
                cb.onSuccess(respBean);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                cb.onFailure(new ErrorRespBean("-1004", msg));
            }
        });
    }

    //=============================================旧接口参数填充=========================================


    public HttpHandler<String> nOldRequestGetU8(String url, List<? extends NameValuePair> routParams, OnRequestListener cb) {
        // Fills each {name} in the url with the URI-encoded value, null as ""; e.g. "/u/{id}" with
        // id "a b" becomes "/u/a%20b". The pairs are used up in the url and request gets null
        // params, so only release is appended.
        if (routParams != null && routParams.size() > 0) {
            for (NameValuePair pair : routParams) {
                String key = pair.getName();
                try {
                    String value = pair.getValue();
                    if (value == null) {
                        value = "";
                    }
                    String enValue = Uri.encode(value);
                    url = url.replace("{" + key + "}", enValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        final String respURL = url;
        Log.i("REQ", String.format("==>GET::%s", respURL));
        return this.request(respURL, null, HttpMethod.GET, cb, HttpCachePolicy.CacheFollowServer);
    }

    /**
     * Unlike the overload above, values go in unencoded, and a null value makes String.replace
     * throw NullPointerException.
     */
    public HttpHandler<String> nOldRequestGetU8(String url, List<? extends NameValuePair> routParams, HttpMethod method, OnRequestListener cb) {
        if (routParams != null && routParams.size() > 0) {
            for (NameValuePair pair : routParams) {
                String key = pair.getName();
                String value = pair.getValue();
                url = url.replace("{" + key + "}", value);
            }
        }
        return this.request(url, null, method, cb, HttpCachePolicy.CacheFollowServer);
    }

    /**
     * Pairs whose value fills a placeholder, and pairs with empty values, are removed from the
     * caller's list, and the rest become query parameters. E.g. "/a/{id}" with [id=5, page=2,
     * q=""] calls "/a/5" with page=2&release=2.0. No handle is returned.
     */
    public void nNewRequestFilterGetU8(String url, List<? extends NameValuePair> routParams, OnRequestListener cb) {
        if (routParams != null && routParams.size() > 0) {
            List<Integer> needMoveIndexs = new ArrayList<>();
            for (int i = 0; i < routParams.size(); i++) {
                NameValuePair pair = routParams.get(i);
                //为空处理
                if (!StringUtil.isStringEmpty(pair.getValue())) {
                    try {
                        if (url.contains("{" + pair.getName() + "}")) {
                            url = url.replace("{" + pair.getName() + "}", Uri.encode(pair.getValue()));
                            needMoveIndexs.add(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    needMoveIndexs.add(i);
                }
            }
            if (needMoveIndexs.size() > 0) {//移除已填充或为空的参数,从后往前删以免下标错位
                for (int j = needMoveIndexs.size() - 1; j >= 0; j--) {
                    routParams.remove((int) needMoveIndexs.get(j));
                }
            }
        }
        this.request(url, routParams, HttpMethod.GET, cb, HttpCachePolicy.CacheFollowServer);
    }

    /**
     * Values go in raw, an empty value leaves its {name} in the url, and no pair is sent as a
     * parameter.
     */
    public HttpHandler<String> nNewRequestGet(String url, List<? extends NameValuePair> routParams, HttpMethod method, OnRequestListener cb) {
        if (routParams != null && routParams.size() > 0) {
            for (NameValuePair pair : routParams) {
                String key = pair.getName();
                if (!StringUtil.isStringEmpty(pair.getValue()))
                    url = url.replace("{" + key + "}", pair.getValue());
            }
        }
        return this.request(url, null, method, cb, HttpCachePolicy.CacheFollowServer);
    }

    /**
     * Placeholders get raw values, and every pair, including those used in the url, is still sent
     * in the body.
     */
    public HttpHandler<String> oldPost(String url, List<? extends NameValuePair> routParams, OnRequestListener cb) {
        if (routParams != null && routParams.size() > 0) {
            for (NameValuePair pair : routParams) {
                String key = pair.getName();
                url = url.replace("{" + key + "}", pair.getValue());
            }
        }
        return this.request(url, routParams, HttpMethod.POST, cb, HttpCachePolicy.CacheFollowServer);
    }


    /**
     * POST form of nNewRequestFilterGetU8: encoded values fill placeholders, used and empty pairs
     * are removed from the caller's list, and the rest are sent as body fields.
     */
    public void newPost(String url, List<? extends NameValuePair> routParams, OnRequestListener cb) {
        if (routParams != null && routParams.size() > 0) {
            List<Integer> needMoveIndexs = new ArrayList<>();
            for (int i = 0; i < routParams.size(); i++) {
                NameValuePair pair = routParams.get(i);
                if (!StringUtil.isStringEmpty(pair.getValue())) {
                    try {
                        if (url.contains("{" + pair.getName() + "}")) {
                            url = url.replace("{" + pair.getName() + "}", Uri.encode(pair.getValue()));
                            needMoveIndexs.add(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    needMoveIndexs.add(i);
                }
            }
            if (needMoveIndexs.size() > 0) {//移除已填充或为空的参数,从后往前删以免下标错位
                for (int j = needMoveIndexs.size() - 1; j >= 0; j--) {
                    routParams.remove((int) needMoveIndexs.get(j));
                }
            }
        }
        this.request(url, routParams, HttpMethod.POST, cb, HttpCachePolicy.CacheFollowServer);
    }


}
