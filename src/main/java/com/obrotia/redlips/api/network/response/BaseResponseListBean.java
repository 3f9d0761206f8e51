/*
 * Response wrapper whose data field holds a list instead of a single object.
 */
package com.obrotia.redlips.api.network.response;

import java.util.List;

/**
 * 数据以数组的形式返回
 */
public class BaseResponseListBean<T> {

    public int code;
    public List<T> data;
}
