package com.obrotia.redlips.api.network.event;

/**
 * 检测更新请求事件
 */
public class CheckUpdateEvent<T> extends BaseEvent<T> {

}
