/*
 * Base event that RestCallback fills with a result type, response data and error text before
 * posting it. RestCallback never sets pullStatus.
 */
package com.obrotia.redlips.api.network.event;

/**
 * 请求事件基类
 * 封装了请求的code和数据
 */
public abstract class BaseEvent<E> {
    public static final int RESPONSE_SUCCESS = 1;
    public static final int RESPONSE_FAILED = 0;

    public static final int PULL_LOAD_MORE = 0;
    public static final int PULL_REFRESH = 1;

    public int responseType;//是否成功
    public int pullStatus;//上拉还是下拉
    public E responseData;//相应的数据
    public String errorMessage;//错误信息
}
