/*
 * Collects string key/value pairs in a Builder's HashMap and, on build(), copies each entry into a
 * list of Apache NameValuePair objects. A repeated key keeps only its last value.
 */
package com.obrotia.redlips.api;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传参数
 */
public final class UploadParams extends ArrayList<NameValuePair> {
    private UploadParams(HashMap<String, String> params) {
        // Iterates a HashMap, so the order of the pairs does not follow the order of the addParams
        // calls.
        for (String key : params.keySet()) {
            String value = params.get(key);
            add(new BasicNameValuePair(key, value));
        }
    }

    public static class Builder {
        private HashMap<String, String> uploadHashMap = new HashMap<>();

        public Builder addParams(String key, String value) {
            uploadHashMap.put(key, value);
            return this;
        }

        public UploadParams build() {
            return new UploadParams(uploadHashMap);
        }
    }
}
