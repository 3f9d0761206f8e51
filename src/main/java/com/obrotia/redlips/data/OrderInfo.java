package com.obrotia.redlips.data;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public OrderAddress address;    // 地址信息
    public String desc;
    public String note;             // 备注
    public String order_nums;
    public long pay_date;          // 支付时间
    public long dispatch_date;     // 发货时间
    public String name;             // 商品的名字
    public String img_url;          // 商品的图片
    public float pay_price;         // 商品的价格
    public int sale_price;
    public String shipping_url;     // 物流查询的url
    public String shipping;         // 物流商家
    public String shipping_order;   // 物流订单号
    public String order_id;         // 订单id
    public int status;              // 订单的状态
    public long date_add;         // 订单创建时间
    public int pid;
    public int id;

    /**
     * money and pay_price are floats, so most decimal amounts are stored inexactly; for example,
     * 0.1 is not exact.
     */
    public float  money;
    /**
     * now and timeout are plain longs, and nothing here fixes their unit.
     */
    public long    now;

    public long      timeout;

}
