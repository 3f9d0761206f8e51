/*
 * Links a React Native view tree to a native pull-to-refresh container. setReactRefresh wraps the
 * content in a ReactPullRefreshView. While resumed, the fragment subscribes to "PullRefresh" in a
 * static registry keyed by event name and tag, and pubReactEvent fans each message out to every
 * subscriber. A subscriber reacts only if the target view lies inside its own reactRootView:
 * "ready" installs a handler that allows pulling and sends EventPullRefresh back to the target,
 * and "complete" ends the refresh. setReactRefresh must run before "ready" arrives, or the handler
 * is not installed.
 */
package com.obrotia.redlips.fragment;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.raltalix.ultrapulltorefresh.EventPullRefresh;
import com.raltalix.ultrapulltorefresh.ReactPullRefreshView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collection;
import java.util.HashMap;

public class RefreshReactBaseFragment extends BaseFragment {


    /**
     * Boundary for isChild; events whose target is outside this tree are ignored by this fragment.
     */
    protected ReactRootView reactRootView;
    /**
     * Null until setReactRefresh runs, and while null setReactRefreshStart does nothing.
     */
    ReactPullRefreshView mReactRefreshView;

    @Override
    public void onResume() {
        super.onResume();

        // The tag is the concrete class name plus this instance's identity hash, so each instance
        // of one class has its own slot.
        subReactEvent("PullRefresh", getClass().getName() + "@" + System.identityHashCode(this), new ReactEvent() {
            @Override
            public void onEvent(String msg, final View target, final View arg) {

                // The registry is shared by all resumed fragments, so each one receives every
                // publish, and this check limits it to its own views.
                if (isChild(target, reactRootView)) {
                    if (msg.equals("ready")) {

                        setReactRefreshStart(new PtrHandler() {
                            @Override
                            public boolean checkCanDoRefresh(PtrFrameLayout p, View v, View h) {
                                // With no arg view the pull never starts. Otherwise pulling is
                                // allowed only when arg can be pulled down, as PtrDefaultHandler
                                // decides.
                                if (arg != null) {
                                    return PtrDefaultHandler.checkContentCanBePulledDown(p, arg, h);
                                }
                                return false;
                            }

                            @Override
                            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                                ReactContext reactContext = (ReactContext) target.getContext();
                                if (reactContext != null) {
                                    // The event carries the target's view id, so it goes back to
                                    // the same React view that announced "ready".
                                    reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new EventPullRefresh(target.getId(), SystemClock.uptimeMillis(), 1));
                                }
                            }
                        });
                    } else if (msg.equals("complete")) {
                        onReactRefreshStop();
                    }

                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing on pause limits delivery to resumed fragments.
        disReactEvent("PullRefresh", getClass().getName() + "@" + System.identityHashCode(this));
    }

    /**
     * Emits a string payload to JS listeners; a null context makes it a no-op.
     */
    protected void sendEvent(ReactContext reactContext,
                             String eventName,
                             String params) {
        if (reactContext != null) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    /**
     * Same as the string overload but with a map payload, which may be null.
     */
    protected void sendEvent(ReactContext reactContext,
                             String eventName,
                             @Nullable WritableMap params) {

        if (reactContext != null)
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
    }


    protected View setReactRefresh(View content) {
        mReactRefreshView = new ReactPullRefreshView(getActivity());
        mReactRefreshView.setContent(content);
        return mReactRefreshView;
    }

    /**
     * Static, so it is shared by every instance of every subclass. The maps are plain HashMaps
     * with no locking, so subscribe, publish and unsubscribe must happen on one thread.
     */
    static HashMap<String, HashMap<String, ReactEvent>> mReactEvent = new HashMap<>();

    public interface ReactEvent {
        public void onEvent(String msg, View target, View arg);
    }

    /**
     * Creates the inner map for the first subscriber of an event. A tag that is already present
     * keeps its first callback, and a later one is ignored.
     */
    public static void subReactEvent(String event, String tag, ReactEvent call) {
        HashMap<String, ReactEvent> map;

        if (!mReactEvent.containsKey(event)) {
            map = new HashMap<>();
            mReactEvent.put(event, map);
        } else {
            map = mReactEvent.get(event);
        }

        if (!map.containsKey(tag)) {
            map.put(tag, call);
        }
    }

    /**
     * Does nothing when the event has no subscribers. A callback that subscribes or unsubscribes
     * during this loop changes the map being iterated.
     */
    public static void pubReactEvent(String event, String msg, View target, View arg) {
        if (mReactEvent.containsKey(event)) {
            HashMap<String, ReactEvent> eventList = mReactEvent.get(event);
            Collection<ReactEvent> iterator = eventList.values();
            for (ReactEvent v : iterator) {
                v.onEvent(msg, target, arg);
            }
        }

    }

    /**
     * Drops the event's entry once its last tag is removed, so containsKey in the other methods
     * reflects live subscriptions.
     */
    public static void disReactEvent(String event, String tag) {
        if (mReactEvent.containsKey(event)) {
            HashMap<String, ReactEvent> map = mReactEvent.get(event);
            if (map.containsKey(tag)) {
                map.remove(tag);
            }
            if (map.size() == 0) {
                mReactEvent.remove(event);
            }
        }
    }

    public void setReactRefreshStart(PtrHandler h) {
        if (mReactRefreshView != null) {
            mReactRefreshView.setPtrHandler(h);
        }
    }

    public void onReactRefreshStop() {
        mReactRefreshView.refreshComplete();
    }

    /**
     * True when ancestor is a strict ancestor of view. view itself does not count. A null
     * ancestor also returns true, since the walk ends at null.
     */
    public boolean isChild(View view, View ancestor) {
        ViewParent parent = view.getParent();
        // For view→A→root with ancestor root, the walk goes from A to root, then the loop stops
        // and the method returns true.
        while (parent != ancestor && parent != null) {
            parent = parent.getParent();
        }
        return parent == ancestor;
    }
}
