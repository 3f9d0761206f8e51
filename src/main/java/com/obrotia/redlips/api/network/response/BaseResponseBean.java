package com.obrotia.redlips.api.network.response;

/**
 * 接口返回的json包含两个字段
 * <p>
 * 具体的数据类由属性 data 返回
 */

@SuppressWarnings("unused")
public class BaseResponseBean<T> {
    /**
     * RestCallback never checks code, so callers must read it themselves.
     */
    public int code;
    public T data;
}
