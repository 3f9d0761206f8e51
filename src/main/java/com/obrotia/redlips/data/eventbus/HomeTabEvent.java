/*
 * Event carrying one public int, currentTab, which reads 0 if never assigned.
 */
package com.obrotia.redlips.data.eventbus;

/**
 * 动态改变home Tab栏位置
 */
public class HomeTabEvent {
    public int currentTab;
}
