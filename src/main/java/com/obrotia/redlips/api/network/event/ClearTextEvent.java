package com.obrotia.redlips.api.network.event;

/**
 * 清空记录事件
 */
public class ClearTextEvent extends BaseEvent {
}
