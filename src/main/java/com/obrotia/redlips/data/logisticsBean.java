/*
 * Holds one logistics record (status, place and times), all as plain public strings.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class logisticsBean implements Serializable {

    // 流转状态
	public String status;
	public String ftime;
	public String context;
	// 名称
    public String areaName;
    // 地址编号
    public String areaCode;
    // 转递时间
    public String time;
}
