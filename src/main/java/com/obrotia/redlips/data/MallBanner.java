package com.obrotia.redlips.data;

import java.io.Serializable;

public class MallBanner implements Serializable {
    public String tb_id;

    /**
     * 0 代表 得去请求详情 然后打开拼团详情
     * 1 栏目
     * 2 界面
     * 3 加入购物车的URL，得请求
     * 4 用这个H5去打开
     * 5 分享
     * 6 判断是否登录过，登录过跳转我的拼团，没登录过跳登录
     * 7 直接去下载
     */
    public String tb_type;          // 点击类型
    public String tb_image;         // 显示的图片
    public String tb_url;           // 如果需要跳转到的页面
    public String tgb_image;        // 兼容我的拼团的 下面栏目的活动
    public int tgb_id;              // 兼容我的拼团的 下面活动页的id
    /**
     * tgb_type is an int but tb_type is a String, so the same code is compared as 4 in one and "4"
     * in the other.
     */
    public int tgb_type;                // 兼容我的拼团的 下面的活动的 +跳转的类型
    public String tgb_url;              // 兼容我的拼团的 活动的栏目的话题的跳转需要j的
}
