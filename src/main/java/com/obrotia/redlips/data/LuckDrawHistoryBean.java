package com.obrotia.redlips.data;

import java.io.Serializable;

public class LuckDrawHistoryBean implements Serializable {

	/**
	 * Fixed serialVersionUID. Changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 4402890670586010167L;
	public String user_id;     //uid
	public String nick;        //用户昵称
	public String date_add;    //中奖时间
	public String last_lucky;  //中奖信息
	public String icon;

}
