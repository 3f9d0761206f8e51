package com.raltalix.ultrapulltorefresh;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Tells the JS view "RCTPullRefresh" with the given tag its refresh state (1 = refreshing), through its
 * onRefreshStateChange prop.
 */
public class EventPullRefresh extends Event<EventPullRefresh> {

    private final int state;

    public EventPullRefresh(int viewTag, long timestampMs, int state) {
        super(viewTag, timestampMs);
        this.state = state;
    }

    @Override
    public String getEventName() {
        return "onRefreshStateChange";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = Arguments.createMap();
        event.putInt("state", state);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }
}
