package com.obrotia.redlips.constant;

/**
 * 公共常量
 */
public class XhcConstant {
    /**
     * 推送通知渠道
     */
    public static final String NOTIFICATION_CHANNEL_ID = "redlips_push";
    /**
     * 小图圆角(dp)
     */
    public static final int SMALL_PIC_RADIUS = 4;
    /**
     * 设计稿宽度
     */
    public static final int SCREEN_WIDTH_DESIGN = 750;

    public static final String protocol = "https://s.app.example/agreement.html";
    public static final String privacy = "http://s.app.example/privacy.html";
    public static final String logout = "http://s.app.example/logout.html";
    public static final String lipsRule = "http://s.app.example/lips_rule.html";
    public static final String lipsMore = "http://s.app.example/lips_more.html";
    public static final String lipsRank = "http://s.app.example/lips_rank.html";
}
