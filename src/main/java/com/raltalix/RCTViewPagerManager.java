/*
 * Registers ViewPagerInsidePull under the React name RCTAndroidViewPager and creates one for each
 * JS component instance from the themed context; it declares no props.
 */
package com.raltalix;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * register ViewPager
 */

public class RCTViewPagerManager extends ViewGroupManager<ViewPagerInsidePull> {
    @Override
    public String getName() {
        return "RCTAndroidViewPager";
    }

    @Override
    protected ViewPagerInsidePull createViewInstance(ThemedReactContext themedReactContext) {
        return new ViewPagerInsidePull(themedReactContext);
    }
}
