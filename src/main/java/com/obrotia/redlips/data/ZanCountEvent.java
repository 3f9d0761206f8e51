/*
 * Carries a like count, which stays -1 until a caller sets it.
 */
package com.obrotia.redlips.data;

/**
 * 修改点赞数的事件
 */
public class ZanCountEvent {
    public int count = -1;
}
