/*
 * User-facing error texts that RestCallback picks by failure type and stores in the event's
 * errorMessage field.
 */
package com.obrotia.redlips.api.network.response;

/**
 * 网络连接异常信息提示语
 */

public interface ErrorMessage {

    /*
     * HTTP请求连接错误
     */
    public static final String ERR_HTTP_NOCONNECTION = "网络连接错误";
    public static final String ERR_HTTP_STATUS_CODE = "其他错误";
    public static final String ERR_HTTP_REFUSEED = "连接超时";
    public static final String ERR_HTTP_SERVICECONNECTION = "服务器错误";

}
