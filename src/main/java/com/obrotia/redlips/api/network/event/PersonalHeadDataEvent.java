package com.obrotia.redlips.api.network.event;

/**
 * 个人中心头部接口;
 */
public class PersonalHeadDataEvent<T> extends BaseEvent<T> {
}
