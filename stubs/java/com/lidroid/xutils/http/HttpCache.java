// Replacement for xUtils 2's HttpCache (library not served): an in-memory store of response texts by URL, kept for
// the HttpUtils' cache expiry and used only for the methods switched on (GET unless switched off).
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class HttpCache {
    private final EnumSet<HttpMethod> enabled = EnumSet.of(HttpMethod.GET);
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public synchronized void setEnabled(HttpMethod method, boolean enable) {
        if (enable) {
            enabled.add(method);
        } else {
            enabled.remove(method);
        }
    }

    public synchronized boolean isEnabled(HttpMethod method) {
        return enabled.contains(method);
    }

    public synchronized void put(String url, String result, long expiry) {
        texts.put(url, result);
        expiries.put(url, System.currentTimeMillis() + expiry);
    }

    public synchronized String get(String url) {
        Long until = expiries.get(url);
        if (until == null || until < System.currentTimeMillis()) {
            texts.remove(url);
            expiries.remove(url);
            return null;
        }
        return texts.get(url);
    }
}
