package com.obrotia.redlips.data.bean.goods;

import com.obrotia.redlips.data.bean.shoppingcartbean.ShoppingCartBean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so adding or removing fields changes the
 * generated id. Amounts are doubles, and activity_discount alone starts null.
 */
public class ShopingBean implements Serializable{
    // detail/ package_price/ price_for_postage /package_total   /activity /couponCode
    public int type;
    public String title;
    public String icon;
    public String des;
    public String activity;
    public String total;
    public String superscript;
    public double postage;

    public double package_price;
    public double price_for_postage;
    public double package_total;
    public String activity_discount = null;

    public String tariff;
    /**
     * package_price: 199, 商品打折后优惠价
     price_for_postage: 188,  是否收取邮费价格临界值
     package_total: 0,  商品的总计，即各种优惠相抵的最终显示价格。上面的各种优惠价格，为了OC显示的时候方便
     activity: 合并单活动详情,
     activity_discount: 合并单活动优惠，
     comment: ,
     couponCode: 优惠券金额
     */
    public String couponCode;

    /**
     * Every element must be serializable too, or serializing a ShopingBean fails.
     */
    public List<ShoppingCartBean> goods;


}
