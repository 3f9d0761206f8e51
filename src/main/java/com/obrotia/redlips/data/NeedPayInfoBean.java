package com.obrotia.redlips.data;

import java.io.Serializable;

public class NeedPayInfoBean implements Serializable {
	public String order_remain_time; //剩余支付时间，预留字段，当图标的图片加载不出来的时候就会使用该参数
	//加载图标失败的时候才去使用此参数进行倒计时
	public String total_fee; //商品总金额
	public long order_remain_unix_time; //用于倒计时的剩余时间
	public String o_id;         //PHP订单号 供开发调试用
	public boolean need_verify; //判断是否需要身份验证，并获取相应的提示信息
	public String role_msg;
	public String points;
	public String u_id;
	public String order_timeout_time; //订单超时时间，在支付成功的逻辑中用到了
	public String order_create_time; //订单创建时间，在支付的时候需要传过去
	public boolean order_timeout;
	public String surplus_money; //已经alipay里面的支付金额了
	public MemberInfo member_info;
	public boolean is_point_editable; //积分可编辑
	
	
	/**
	 * This is a non-static inner class, so it holds its NeedPayInfoBean. Amounts here are doubles,
	 * while total_fee and points are strings.
	 */
	public class MemberInfo implements Serializable {
		public double avlb;
		public double blnc;
		public String tip;
		public String dcrp;
		public double theOrderUsePoints;
		public String default_point;
		public double cash_back;
	}
	
}
