/*
 * Connects Retrofit callbacks to EventBus. Each finished request fills the BaseEvent passed in at
 * construction with a result type and either the body or an error text, then posts it as a sticky
 * event. A response counts as successful only with a 2xx status, and transport failures are sorted
 * into the messages from ErrorMessage. Subscribers receive the same object the caller passed in,
 * so reusing one event for two requests overwrites its fields.
 */
package com.obrotia.redlips.api.network;

import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.network.event.BaseEvent;
import com.obrotia.redlips.record.Util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.obrotia.redlips.api.network.response.ErrorMessage.ERR_HTTP_NOCONNECTION;
import static com.obrotia.redlips.api.network.response.ErrorMessage.ERR_HTTP_REFUSEED;
import static com.obrotia.redlips.api.network.response.ErrorMessage.ERR_HTTP_SERVICECONNECTION;
import static com.obrotia.redlips.api.network.response.ErrorMessage.ERR_HTTP_STATUS_CODE;

/**
 * Retrofit的回调接口
 */

@SuppressWarnings("unused")
public class RestCallback<T> implements Callback<T> {

    public static final String TAG = "RestCallback";

    /**
     * The caller owns this event; both callbacks change its fields in place rather than creating a
     * new one.
     */
    private final BaseEvent<T> baseEvent;

    public RestCallback(BaseEvent<T> baseEvent) {
        this.baseEvent = baseEvent;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only a 2xx response counts as success here; any other status is reported as a failure.
        if (!response.isSuccessful()) {
            baseEvent.responseType = BaseEvent.RESPONSE_FAILED;
            baseEvent.errorMessage = ERR_HTTP_STATUS_CODE;
            EventBus.getDefault().postSticky(baseEvent);
            return;
        }
        baseEvent.responseType = BaseEvent.RESPONSE_SUCCESS;
        baseEvent.responseData = response.body();
        EventBus.getDefault().postSticky(baseEvent);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.e("okHttp/Response:", t.getMessage());
        String errorMsg = null;
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            // For a connection or host-lookup failure, a network type of 0 is reported as no
            // network, and any other type is reported as a server error.
            int type = Util.getNetworkType(BaseApplication.getInstance());
            if (type == 0)
                errorMsg = ERR_HTTP_NOCONNECTION;
            else
                errorMsg = ERR_HTTP_SERVICECONNECTION;
        } else if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
            // Read timeouts and connect timeouts both get the timeout message.
            errorMsg = ERR_HTTP_REFUSEED;
        } else if ((t instanceof IOException && "Canceled".equals(t.getLocalizedMessage())) ||
                t instanceof SocketException) {
            // 请求被取消时不设置错误信息
        } else
            errorMsg = ERR_HTTP_STATUS_CODE;

        // Canceled calls and socket errors still post a failed event, but with a null
        // errorMessage, so subscribers must allow for null.
        baseEvent.responseType = BaseEvent.RESPONSE_FAILED;
        baseEvent.errorMessage = errorMsg;
        EventBus.getDefault().postSticky(baseEvent);
    }
}
