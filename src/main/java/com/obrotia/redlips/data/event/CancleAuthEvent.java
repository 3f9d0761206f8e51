package com.obrotia.redlips.data.event;

/**
 * 取消授权
 */
public class CancleAuthEvent {
}
