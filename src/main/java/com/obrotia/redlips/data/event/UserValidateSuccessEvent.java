/*
 * Uses the same three page constants and values as UserCancelEvent; a currentPage left unset reads
 * 0, which is SUBMIT_GOODS_PAGE.
 */
package com.obrotia.redlips.data.event;

public class UserValidateSuccessEvent {

    public static final int SUBMIT_GOODS_PAGE = 0;//选择商品页
    public static final int MY_ORDER_LIST_PAGE = 1;//我的订单列表
    public static final int ORDER_FORM_PAGE = 2;//订单确认页


    public int currentPage;

}
