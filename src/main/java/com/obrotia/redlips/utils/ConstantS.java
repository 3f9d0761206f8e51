package com.obrotia.redlips.utils;

import com.obrotia.redlips.data.GraphicDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与运行时共享的值
 */
public class ConstantS {
    /**
     * 可见窗口高度
     */
    public static int SCREENWINDOWHIGNT;
    /**
     * 网络检测的地址列表, 由更新检查下发
     */
    public static List<String> CHECK_NETLIST = new ArrayList<>();
    /**
     * 还能选择的图片数
     */
    public static int MAX_PHOTO_SIZE = 9;
    /**
     * 当前频道名, 发布时自动带上
     */
    public static String CHANNELNAME = "";
    public static final String ORDER_TYPE_BULKBUY = "bulkbuy_order";
    public static final String ORDER_TYPE_NORMAL = "order";
    /**
     * 视频最长时长(秒)
     */
    public static int UPLOAD_VIDEO_TIMEMAX = 60;
    /**
     * 统计数据攒够多少条上传一次
     */
    public static int UPLOAD_DATENUM = 20;
    public static boolean WECHAT_ISPAY;
    /**
     * 崩溃计数的存储 key
     */
    public static final String CRASH_SIZE = "crash_size";
    /**
     * 日志文件大小上限
     */
    public static int LOGSIZE = 10;
    public static GraphicDetailsBean.DataBean graphicBean;
    /**
     * 屏幕高宽比是否大于 16:9
     */
    public static boolean ISMAXScreenRatio;
}
