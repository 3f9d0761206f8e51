/*
 * Holds string constants, each an event name for tracking according to its comment. These cover
 * goods detail pages, group joining, consultation and material sharing or saving. Callers refer to
 * the Java names, while the string values are what identify each event, so a value edit changes
 * the event name itself.
 */
package com.obrotia.redlips;

public class TrackEventConfig {

    /**
     * 新建商品详情页/大促商品详情页 点击进入闭眼素材卡
     */
    public static final String NORMAL_GOODS_DETAIL_MATERIAL = "normal_goods_detail_material";
    public static final String BULK_GOOD_DETAIL_MATERIAL_IN = "bulk_good_detail_material_in";

    /**
     * 参团事件
     */
    public static final String BULK_JOIN_GOODS = "bulk_join_goods";

    /**
     * 大促进入参团页
     */
    public static final String BULK_OPEN_MEM_LIST = "bulk_open_mem_list";

    /**
     * 商品详情页商详信息块点击立即咨询
     */
    public static final String PRE_SALE_CONSULT = "presale_consult";

    /**
     * 商品详情页信息咨询cell埋点
     */
    public static final String GOODS_DETAIL_CONSULT_CELL = "presale_consult_cell";


    /**
     * 新建商品详情页/大促商品详情页
     */
    public static final String GOOD_DETAIL = "goods_detail_page";


    /**
     * 素材详情页图片分享按钮点击
     */
    public static final String MATERIAL_CENTER_DETAIL_CONTENT_SHARE = "material_center_detail_content_share";

    /**
     * 素材详情页的保存图片按钮
     */
    public static final String MATERIAL_CENTER_DETAIL_CONTENT_SAVE_PICS = "material_center_detail_content_save_pics";
}
