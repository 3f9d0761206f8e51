/*
 * Callback contract for showing tips, closing, or paying for an order.
 */
package com.obrotia.redlips.view.shopingview;

public interface PayInfoSelectListener {
    void showTips(String orderid);
    void closePop(String orderid);
    void payNow(int paytype, String orderid, String amount);
}
