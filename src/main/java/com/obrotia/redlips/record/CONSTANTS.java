/*
 * Holds app-wide constants: Umeng event names and keys for page-view and jump counting, HTTP cache
 * limits, system-dialog reason strings, broadcast actions and recording sizes. Several fields are
 * non-final statics, so any code can overwrite them at runtime and every reader sees the change.
 */
package com.obrotia.redlips.record;

//常量
public class CONSTANTS {
    //友盟统计可能用到的相关常量
    public static final String kUMengEventPV = "xhc_pv";//pv事件
    public static final String kUMengEventHomeJump = "xhc_home_jump";//首页推荐流，点击跳转事件
    /**
     * kPVKey and kJumpKey are attribute keys, and the kJump* strings that follow are the values
     * counted under a jump, one per navigation path named in each trailing comment.
     */
    public static final String kPVKey = "vc_name";//pv，视频计数，key
    public static final String kJumpKey = "jump_type";//点击跳转，次数，key
    public static final String kJumpVideoFromHome = "video_from_home";//从首页跳转到视频页，次数
    public static final String kJumpUserFromTab = "user_from_tab";//从导航栏topic跳转到用户页，次数
    public static final String kJumpUserFromVideo = "user_from_video";//从视频页跳转到用户页，次数
    public static final String kJumpUserFromRecommend = "user_from_recommend";//从推荐页跳转到用户页，次数
    public static final String kJumpMsg = "msg_from_tab";//从导航栏消息跳转到消息列表，次数
    public static final String kJumpActivity = "activity_from_tab";//从导航栏活动跳转到活动列表，次数
    public static final String kLeaveAppKey = "leave";//离开app，key
    public static final String kJumpChannelFromVideo = "channel_from_video";//从视频随便看跳转到推荐页，次数
    public static final String kJumpAttention = "attention_from_home";//从首页发现好友或推荐达人跳转的，次数
    public static final String kJumpChannelFromRecommend = "channel_from_recommend";//从推荐页用户更多按钮跳转到频道，次数

    //其他常量
    public static final int DEFAULT_HTTP_CACHE_TIME = 2;
    /**
     * Evaluates to 26,214,400.
     */
    public static final int MAX_HTTP_CACHE_SIZE = 25 * 1024 * 1024;

    public static final long SD_MIN_SIZE = 10;
    public final static float MAX_CAHCE_SIZE = 500;
    /**
     * The key and values match the reason extra that Android sends with its close-system-dialogs
     * broadcast, so a receiver can tell a recent-apps press, a home-key press and a global-actions
     * dialog apart.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    public static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

    public static final String RELEASE_VERSION = "_7.23a";


    //录制视频
    public static String LOCATION_COUNTRY = "";
    /**
     * The location trio is mutable shared state with no synchronization, so whatever writes it
     * last wins for every later reader.
     */
    public static String LOCATION_PROVINCE = "";
    public static String LOCATION_CITY = "";

    //广播
    public static String TUAN_GITORDER_UPDATE_DETAILS = "com.obrotia.update_shopdetails";
    /**
     * Both broadcast action strings are non-final, so reassigning one changes the action for every
     * sender and receiver that reads it afterwards.
     */
    public static String TUAN_ORDERDETAIL_UPDATE_DETAILS = "com.obrotia.update_orderdetails";


    //选择视频页面的小窗
    // 启动录制界面
    public static String FROM_SHOPING_TUAN = "from_shoping_tuan";//标识从拼团详情进入的广播
    /**
     * Per the trailing comments, these values apply when returning from capture, and the duration
     * is in milliseconds (2000 = 2 s).
     */
    public static final int ACTIVITY_MAX_DURATION       = 2000;  // 2s   从拍摄回来
    public static final int ACTIVITY_QUALITY            = 10; // 10    从拍摄回来
    public static final int ACTIVITY_FPS                = 10; // 10    从拍摄回来
    public static final int ACTIVITY_WIDTH              = 150;  // 150  从拍摄回来
    public static final int ACTIVITY_HEIGHT             = 150;    // 150  从拍摄回来

    // 视频的真实宽高

    public static final int VIDEO_WIDTH                 = 720;
    /**
     * A 720 by 720 output is square, an aspect ratio of 1.
     */
    public static final int VIDEO_HEIGHT                = 720;
    public static int PRE_SALE_GROUP = 784555;
    public static int AFTER_SALE_GROUP = 507449;

}
