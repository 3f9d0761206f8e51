package com.obrotia.redlips.bean;

/**
 * 订单的状态文字描述
 * 
 */
public class OrderStatus {
	/**待支付************************************/
	public static final String ORDERSTATUS1 = "等待支付";
	/**
	 * The number in each group name is the order status it serves. _TXT is the subtitle, _BUTTON
	 * the button label and _TAG a longer note.
	 */
	public static final String ORDERSTATUS1_TXT= "逾期未支付订单将自动取消";
	public static final String ORDERSTATUS1_BUTTON = "立即支付";
	
	/**待发货************************************/
	public static final String ORDERSTATUS3 = "等待发货";
	public static final String ORDERSTATUS3_TXT= "美好的事物都需要耐心等待";
	public static final String ORDERSTATUS3_TAG = "您的订单已审核通过,请等待仓库配货";
	public static final String ORDERSTATUS3_BUTTON = "跟踪订单";
	
	/**待成团，仅显示文字************************************/
	public static final String ORDERSATUS5 = "待成团";
	/**
	 * Status 5 shows text only and has no button. It and status 4 use the ORDERSATUS prefix.
	 */
	public static final String ORDERSATUS5_TXT= "人满成团,及时发货";
	
	/**交易成功************************************/
	public static final String ORDERSATUS4 = "交易成功";
	public static final String ORDERSATUS4_TAG = "您的订单交易成功,更多心仪宝贝还在这里等您带回家,不见不散哟~";
	public static final String ORDERSATUS4_BUTTON = "跟踪订单";
	public static final String ORDERSATUS4_TXT= "多买多实惠";
	
	/**交易关闭************************************/
	public static final String ORDERSTATUS0  = "交易关闭";
	public static final String ORDERSTATUS0_TXT= "您的订单已取消了哦~";
	public static final String ORDERSTATUS0_BUTTON= "重新购买";
	
	/**订单状态2，显示物流的情况*****************/
	public static final String LOGISTICS_STATUS2 = "已发货";
	/**
	 * Shipped orders get two buttons, left and right, in place of a single _BUTTON.
	 */
	public static final String LOGISTICS_STATUS2_TXT = "宝贝正向您奔去";
	public static final String LOGISTICS_STATUS2_LEFTBTN = "跟踪订单";
	public static final String LOGISTICS_STATUS2_RIGHTBTN = "确认收货";

	/**订单物流仓库取消*****************/
	public static final String WAREHOUSE_STATUS_CLOSE = "已取消";
	/**订单物流仓库待支付*****************/
	public static final String WAREHOUSE_STATUS_WAITPAY = "待支付";
	/**订单物流仓库待发货*****************/
	public static final String WAREHOUSE_STATUS_WAIT = "待发货";
	/**订单物流仓库已收货*****************/
	public static final String WAREHOUSE_STATUS_OK = "已收货";
	/**订单物流仓库已发货*****************/
	public static final String WAREHOUSE_STATUS_LOGISTICS="已发货";


	
	
	
}
