/*
 * Registers RCTPullRefresh, a FrameLayout that fills its parent and holds React children, and
 * turns JS commands into events for RefreshReactBaseFragment. JavaScript sends "complete" or
 * "ready" by name, and getCommandsMap maps these to the ids that receiveCommand switches on. Both
 * commands publish a "PullRefresh" event with the layout. For "ready" the first child view is
 * passed as well; for "complete" that argument is null.
 */
package com.raltalix;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.obrotia.redlips.fragment.RefreshReactBaseFragment;

import java.util.Map;

public class PullRefreshManager extends ViewGroupManager<FrameLayout> {

    public static final String REACT_CLASS = "RCTPullRefresh";
    public static final int REFERSHCOMPLETE= 0;
    /**
     * REFRESHING has no entry in getCommandsMap, so JS has no name to send it by and
     * receiveCommand has no case for it.
     */
    public static final int REFRESHING = 1;
    public static final int READY = -1;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected FrameLayout createViewInstance(final ThemedReactContext reactContext) {
        //返回一个FrameLayout的实例
        FrameLayout mPtrRefreshLayout = new FrameLayout(reactContext);
        mPtrRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return mPtrRefreshLayout;
    }

    @Override
    public void addView(FrameLayout parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "complete", REFERSHCOMPLETE,
                "ready", READY);
    }


    @Override
    public void receiveCommand(FrameLayout root, int commandId, @Nullable ReadableArray args) {
              switch (commandId){
                  case REFERSHCOMPLETE:
                      RefreshReactBaseFragment.pubReactEvent("PullRefresh","complete",root,null);
                      break;
                  case READY:
                      // getChildAt(0) returns null if JS has not yet added a child to the layout.
                      RefreshReactBaseFragment.pubReactEvent("PullRefresh","ready",root,root.getChildAt(0));
                      break;
                  default:
                      break;
              }
    }



    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Lets a JS component receive direct events named onRefreshStateChange through a prop of
        // the same name.
        return  MapBuilder.of("onRefreshStateChange", MapBuilder.of("registrationName", "onRefreshStateChange"));
    }
}
