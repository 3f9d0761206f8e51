/*
 * Carries counts for free tickets, orders to deliver, cart goods, unpaid orders and usable coupons
 * behind getters and setters. It also holds a public pending-review count kept as text and a list
 * of badge entries.
 */
package com.obrotia.redlips.data.bean;

import java.util.List;

public class PerosnCountBean {
    private int bulkbuy_free_ticket_count;
    private int order2Deliver;//待发货
    private int goodsInCart;//购物车
    private int orderUnpaid; //待付款
    private int couponsCount;//可以使用优惠券数量


    /**
     * Starts as an empty string rather than null, unlike items_badge, which stays null until
     * assigned.
     */
    public String orderWaitVerify = "";//待审核数量
    public List<OrderInfo> items_badge;

    /**
     * A non-static inner class, so each instance needs an enclosing PerosnCountBean. count is
     * numeric, while count_show is a separate string.
     */
    public class OrderInfo {
        public int count;
        public String type;
        public String title;
        public String count_show;
    }


    public int getBulkbuy_free_ticket_count() {
        return bulkbuy_free_ticket_count;
    }

    public void setBulkbuy_free_ticket_count(int bulkbuy_free_ticket_count) {
        this.bulkbuy_free_ticket_count = bulkbuy_free_ticket_count;
    }

    public void setOrder2Deliver(int order2Deliver) {
        this.order2Deliver = order2Deliver;
    }

    public int getOrder2Deliver() {
        return order2Deliver;
    }

    public void setGoodsInCart(int goodsInCart) {
        this.goodsInCart = goodsInCart;
    }

    public int getGoodsInCart() {
        return goodsInCart;
    }

    public void setOrderUnpaid(int orderUnpaid) {
        this.orderUnpaid = orderUnpaid;
    }

    public int getOrderUnpaid() {
        return orderUnpaid;
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public int getCouponsCount() {
        return couponsCount;
    }
}
