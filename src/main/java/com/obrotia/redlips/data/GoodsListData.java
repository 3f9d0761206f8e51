package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Public fields are read and written directly. Only activity_content is private and goes through
 * its getter and setter.
 */
public class GoodsListData implements Serializable {
    public String activity_banner;       // banner
    private String activity_content;
    public String activity_description;  // 描述
    public int activity_type;            // 1 代表拼团抽免单商品 0 代表 普通商品
    public List<MallBanner> banner;      // 我的拼团 轮播
    public String activity_desc;         // 活动的描述
    public String activity_desc_new;
    public String activity_rule;         // 规则的描述
    public String user_activity_desc;
    public String free_g_id;
    public int gd_number;                // 好价返豆的 豆点数
    public String g_earn_price;          // 多少人付款
    public String g_image;               // 商品的主图
    public String g_name;                // 商品名字
    public String g_price_market;        // 商品的原价格
    public String g_price_shop;
    public String g_title;
    public List<MallGoodsData> goods;    // 商品Data
    public int g_id;                     // 商品的id
    public String text;                  // 拼团要签到的地方
    public int t_id;                     // 话题的id
    public String t_image;               // 话题的图片
    public String t_name;                // 话题的 名字
    public int tg_id;                    // 专题id
    public List<String> mark;            // 规则
    public TDesc t_desc;                 // 话题过来的 详情
    public String title;                 // H5的标题
    public String jump_url;              // H5的 跳转页面
    public ShareEntity share_info;       // 分享信息
    public String track_info;            // 打点
    public int gv_start;                 // gv_start，gv_sec ： 0, 0  ==》开始 到飞的秒数；非 0, 非 0 ==》 开始到飞的秒数 非 0, 0 ==》 已经是第二页了，不需要定时刷新了
    public int gv_sec;                   // gv_start，gv_sec ： 0, 0  ==》开始 到飞的秒数；非 0, 非 0 ==》 开始到飞的秒数 非 0, 0 ==》 已经是第二页了，不需要定时刷新了
    public int gv_sort;                  // 排序用的

    /**
     * g_earn_price starts as an empty string rather than null, so it can be shown or compared
     * without a null check unless something later sets it to null.
     */
    public GoodsListData() {
        g_earn_price = "";
    }

    public String getActivity_content() {
        return activity_content;
    }

    public void setActivity_content(String activity_content) {
        this.activity_content = activity_content;
    }

    /**
     * This is a non-static inner class, so every instance holds a reference to the GoodsListData
     * that created it.
     */
    public class TDesc implements Serializable {
        public String content;
    }

}
