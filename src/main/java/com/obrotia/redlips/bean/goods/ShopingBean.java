/*
 * Groups cart items under one titled section with an icon and type; postage starts at -1, not 0,
 * until assigned.
 */
package com.obrotia.redlips.bean.goods;

import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartBean;

import java.io.Serializable;
import java.util.List;

public class ShopingBean implements Serializable{

	public String activity;//商品显示的标题图片或标签
	public String title;//商品标题文字
	public String icon;
	public List<ShoppingCartBean> goods;//购物车商品
	public double postage = -1; //邮费
	public int type;

	public ShopingBean(){
	}

}
