/*
 * Starts the update check. It gets the API for the given URL from the shared ApiClient, sends the
 * app version code as the ver query and enqueues the call, so RestCallback fills and posts the
 * caller's event asynchronously.
 */
package com.obrotia.redlips.api.network;

import com.obrotia.redlips.api.network.event.BaseEvent;
import com.obrotia.redlips.api.network.response.BaseResponseBean;
import com.obrotia.redlips.api.network.response.CheckUpdateBean;
import com.obrotia.redlips.utils.Util;

import retrofit2.Call;

/**
 * 对应api中的方法
 */
public class ApiStart {

    private static API getApi(String url) {
        return ApiClient.getInstance().getAPI(url);
    }


    /*
    * 检测更新*/
    public static void checkAppUpdate(BaseEvent baseEvent) {
        String urlStr = "https://www.shop.example/api2/index/get_aup";
        Call<BaseResponseBean<CheckUpdateBean>> call = getApi(urlStr).checkAppUpdate(urlStr, String.valueOf(Util.getVersionCode()));
        call.enqueue(new RestCallback<BaseResponseBean<CheckUpdateBean>>(baseEvent));
    }

}
