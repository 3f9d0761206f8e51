// Stand-in for the Weex SDK (not served): the scroller component; without an engine it has no view, so it
// stays vertical (Weex's default) at offset 0.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.WXDomObject;

public class WXScroller extends WXVContainer {

    protected int mOrientation = Constants.Orientation.VERTICAL;

    public WXScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getScrollX() {
        return 0;
    }

    public int getScrollY() {
        return 0;
    }
}
