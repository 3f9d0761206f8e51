/*
 * ReactRootView subclass with no behavior of its own; its three constructors forward to the
 * matching parent constructors, so it can be built in code or inflated from XML.
 */
package com.raltalix;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class MyReactRootView extends ReactRootView {

    public MyReactRootView(Context context) {
        super(context);
    }

    public MyReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
