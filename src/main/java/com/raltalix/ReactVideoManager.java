/*
 * Registers VideoPlayerWithBar as RCTXhcVideoView; each instance is built from the themed context,
 * and the videoDetail prop string is passed unchanged to the view's getJson.
 */
package com.raltalix;

import android.util.AttributeSet;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.obrotia.redlips.view.video.VideoPlayerWithBar;

public class ReactVideoManager extends SimpleViewManager<VideoPlayerWithBar>{
    @Override
    public String getName() {
        return "RCTXhcVideoView";
    }

    @Override
    protected VideoPlayerWithBar createViewInstance(ThemedReactContext reactContext) {
        // The cast selects the (Context, AttributeSet) constructor, which then receives a null
        // attribute set.
        return new VideoPlayerWithBar(reactContext, (AttributeSet) null);
    }

    @ReactProp(name = "videoDetail")
    public void setvideoDetail(VideoPlayerWithBar view,String videoDetail){
        view.getJson(videoDetail);
    }
}
