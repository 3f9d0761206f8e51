// Replacement for xUtils 2's ResponseInfo (library not served): the result of a successful HttpUtils request (the
// body text, or the downloaded File), its status and response headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;
    private final Header[] headers;

    public ResponseInfo(T result, int statusCode, Header[] headers) {
        this.result = result;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public Header[] getAllHeaders() {
        return headers;
    }

    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<>();
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                found.add(h);
            }
        }
        return found.toArray(new Header[0]);
    }
}
