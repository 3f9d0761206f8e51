package com.obrotia.redlips.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 打点与日志上报, 以及登录后拉取的上传配置
 */
public class PushLogUtils {

    /**
     * 打点地址, query 为 view=..&action=..&info=..
     */
    public static final String SIGN_LOG_URL = "https://napi.app.example/log/sign";
    public static final String BURY_POINT_URL = "https://napi.app.example/log/bury_point";

    private static final NetWorkManager.OnRequestListener IGNORE = new NetWorkManager.OnRequestListener() {
        @Override
        public void onSuccess(SuccessRespBean respBean) {
        }

        @Override
        public void onFailure(ErrorRespBean errorBean) {
        }
    };

    public static void PostSignUrl(String query) {
        NetWorkManager.getInstance().request(SIGN_LOG_URL + "?" + query, null, HttpRequest.HttpMethod.GET, IGNORE);
    }

    public static void PostBuryPointUrl(String view, String item, String action, String trackInfo) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("view", view));
        params.add(new BasicNameValuePair("item", item));
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("track_info", StringUtil.getCorrectString(trackInfo)));
        NetWorkManager.getInstance().request(BURY_POINT_URL, params, HttpRequest.HttpMethod.POST, IGNORE);
    }

    /**
     * 浏览晒单详情的打点
     */
    public static void sendScanTag(int shareId, String trackInfo, int index) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("view", "share_buy"));
        params.add(new BasicNameValuePair("item", String.valueOf(shareId)));
        params.add(new BasicNameValuePair("action", "scan"));
        params.add(new BasicNameValuePair("index", String.valueOf(index)));
        params.add(new BasicNameValuePair("track_info", StringUtil.getCorrectString(trackInfo)));
        NetWorkManager.getInstance().request(BURY_POINT_URL, params, HttpRequest.HttpMethod.POST, IGNORE);
    }

    /**
     * 上报一条日志, action 为 "action=xx" 或 "?action=xx"
     */
    public static void pushXHC(String msg, String action) {
        String query = action.startsWith("?") ? action : "?" + action;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("msg", msg));
        NetWorkManager.getInstance().request(Api.API_UPLOAD_ERRORLOG + query, params, HttpRequest.HttpMethod.POST, IGNORE);
    }

    public static void pushXHCVideo(String step, String action) {
        pushXHC(step, action);
    }

    /**
     * 拉取上传等配置, 逐项存入 SPUtil
     */
    public static void getConfig(final Context context) {
        NetWorkManager.getInstance().request(Api.API_UPLOAD_SITE, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                try {
                    JSONObject obj = JSON.parseObject(respBean.data);
                    if (obj == null) {
                        return;
                    }
                    for (String key : obj.keySet()) {
                        Object v = obj.get(key);
                        if (v != null && !(v instanceof JSONObject)) {
                            SPUtil.putString(BaseApplication.getInstance(), key, String.valueOf(v));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
            }
        });
    }
}
