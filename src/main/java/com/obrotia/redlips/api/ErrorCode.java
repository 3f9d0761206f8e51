/*
 * Holds the string error codes and user-facing messages shared by the API layer, and maps one
 * known message text back to its code.
 */
package com.obrotia.redlips.api;

public class ErrorCode {
	public static final String ERROR_MSG_SERVER_OTHER_ERROR = "唇唇出了一些问题,请稍后重试哦";
	public static final String ERROR_CODE_NO_ERROR = "0";
	public static final String ERROR_CODE_UNKNOW = "-1000";
	public static final String ERROR_CODE_INVALIDURL = "-1001";
	public static final String ERROR_CODE_BAD_SIGNAL = "-1002";
	public static final String ERROR_MSG_BAD_SIGNAL = "网络君打了个盹儿,唇唇正在努力喊醒它~";
	public static final String ERROR_CODE_SERVER_ERROR = "-1005";
	public static final String ERROR_MSG_SERVER_ERROR = "服务器数据解析异常";
	public static final String ERROR_CODE_IO = "-1004";
	public static final String ERROR_CODE_COMMENT_BANNED = "1001";
	public static final String ERROR_MSG_NO_MORE_DATA = "没有更多数据";
	public static final String ERROR_CODE_NO_MORE_DATA = "1003";
	public static final String ERROR_CODE_INVALID_TOKEN = "2001";
	public static final String VIPUSER_POINT_NOTENOUGH = "6181";
	//根据errormsg的信息适配出错误码;
	public static final String getErrorCodeByErrorMsg(String errorMsg){
		// errorMsg must not be null, because equalsIgnoreCase is called on it. Only the
		// no-more-data message is recognised, so any other text, including the other messages
		// here, yields the unknown code.
		if (errorMsg.equalsIgnoreCase(ERROR_MSG_NO_MORE_DATA)){
			return ERROR_CODE_NO_MORE_DATA;
		}
		return ERROR_CODE_UNKNOW;
	}
}
