// Stand-in for the Sobot customer-service chat SDK (not served): turns an HTTP response of the SDK into a value.
package com.sobot.chat.utils.http.callback;

import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response) throws Exception;
}
