package com.obrotia.redlips.data;

// 七鱼系统消息中关于订单的特殊处理
public class QiYuOrderEntity {
    public String oid;// 订单号
    public String title;// 商品标题
    public String dcrp;// 商品描述
    public String imageurl;// 商品图标

    /**
     * No checks: null arguments are stored as given.
     */
    public QiYuOrderEntity(String oid, String title, String dcrp, String imageurl) {
        this.oid = oid;// 订单号
        this.title= title;// 商品标题
        this.dcrp = dcrp;// 商品描述
        this.imageurl = imageurl;// 商品图标
    }
}
