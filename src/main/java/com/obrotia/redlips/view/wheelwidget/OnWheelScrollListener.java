package com.obrotia.redlips.view.wheelwidget;

/**
 * Listener told when a WheelView starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时的回调方法
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时的回调方法
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
