package com.obrotia.redlips.utils.zfb;

import android.text.TextUtils;

/**
 * 支付宝支付结果: 形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = value(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = value(item, "result");
            }
        }
    }

    private static String value(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        return start < 0 || end < start ? "" : content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
