/*
 * Weex module that lets JavaScript make HTTP requests through the app's NetWorkManager and read a
 * few app values. xhcFetch parses a JSON request description into a requestEntity, turns its body
 * map into name-value pairs, and sends a GET or a POST. It passes either the response data or the
 * error message back through the callback. The other methods return the base API hosts, the
 * network type and a token that depends on login.
 */
package com.obrotia.redlips.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class XhcFetchModule extends WXModule {

    Context mContext = BaseApplication.getInstance();


    @JSMethod
    public void xhcFetch(String requestEntityJson, final JSCallback callback) {
        // The url, method and body fields come from the JSON; {"method":"POST","body":{"a":"1"}}
        // with a url yields the single pair a=1.
        final requestEntity requestEntity1 = JSONObject.parseObject(requestEntityJson, requestEntity.class);
        Map<String, String> body = requestEntity1.body;
        String url = requestEntity1.url;
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // A missing body leaves the list empty rather than null.
        if (body != null) {
            for (Map.Entry<String, String> entry : body.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        // Matching is exact and case-sensitive. A method other than GET or POST sends nothing and
        // never calls the callback, and the method field must be present because equals is called
        // on it.
        if (requestEntity1.method.equals("GET")) {
            // The GET branch does not use the body pairs and sends only the URL.
            NetWorkManager.getInstance().nNewRequestGet(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    callback.invoke(resp.data);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Logger.d("shabishabi", "shabishabi" + resp.toString());
                    // Success and failure resolve the same callback, so the page has to tell a
                    // data payload from an error message itself.
                    callback.invoke(resp.getMsg());
                }
            });
        } else if (requestEntity1.method.equals("POST")) {
            NetWorkManager.getInstance().oldPost(url, nvps, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    callback.invoke(resp.data);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    callback.invoke(resp.getMsg());
                }
            });
        }
    }

    @JSMethod
    public void getApi(JSCallback callback) {
        // Returns the old and new API base hosts as a JSON object under the keys old and new.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("old", "https://www.store.example");
        jsonObject.put("new", "https://napi.store.example");
        Logger.d("aaaaa", "--->" + jsonObject);
        callback.invoke(jsonObject);
    }

    @JSMethod
    public void isNetworkAccess(JSCallback callback) {
        int netState = Util.getNetworkType(mContext);
        JSONObject jsonObject = new JSONObject();
        // The network type from Util is sent as a string, so 1 becomes "1".
        jsonObject.put("isNetAccess", netState + "");
        callback.invoke(jsonObject);
    }

    @JSMethod
    public void getToken(JSCallback callback) {
        // A logged-out user gets noLogin; otherwise the token is built by StringUtil.getToken from
        // the current time in milliseconds and a fixed salt.
        if (BaseApplication.getInstance().getmUser() == null) {
            callback.invoke("noLogin");
        } else {
            String tonken = StringUtil.getToken("" + System.currentTimeMillis(), "TOKEN_SALT_PLACEHOLDER");
            callback.invoke(tonken);
        }
    }
}
