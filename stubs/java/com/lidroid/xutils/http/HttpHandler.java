// Replacement for xUtils 2's HttpHandler (library not served): the handle of one HttpUtils request; cancel() stops
// it (closing its connection) and no callback follows.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancel(true);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setConnection(HttpURLConnection c) {
        connection = c;
        if (cancelled) {
            c.disconnect();
        }
    }
}
