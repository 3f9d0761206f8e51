package com.obrotia.redlips.data;

/**
 * 微信开放平台 id (placeholder values).
 * APPPAY_ID is replaced by the appid the server sends with each WeChat pay order.
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APPPAY_ID = "YOUR_WECHAT_APP_ID";
}
