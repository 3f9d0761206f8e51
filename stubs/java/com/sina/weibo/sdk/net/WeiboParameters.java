// Stand-in for the Sina Weibo SDK (not served): the parameters of a Weibo open-API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        mParams.put("source", appKey);
    }

    public LinkedHashMap<String, Object> getParams() {
        return mParams;
    }
}
