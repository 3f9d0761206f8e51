/*
 * Weex scroller component that extends WXScroller with pageEnable and index properties, which are
 * only logged. It also exposes the scroll direction and the vertical scroll offset. Apart from
 * logging, all scrolling behaviour comes from the parent class.
 */
package com.obrotia.redlips.weex;

import com.orhanobut.Logger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.Constants;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

public class XhcWeexScroller extends WXScroller {

    public XhcWeexScroller(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @WXComponentProp(name = "pageEnable")
    public void setPageEnable(boolean pageEnable) {
        Logger.d("weexlog", "--pageEnable-->" + pageEnable);
    }

    @WXComponentProp(name = "index")
    public void setIndex(int index) {
        Logger.d("weexlog", "--index-->" + index);
    }

    @WXComponentProp(name = "scrollDirection")
    public String getScrollDirection() {
        // Maps the parent's orientation to Weex's horizontal or vertical value; any orientation
        // other than horizontal reports vertical.
        return getOrientation() == Constants.Orientation.HORIZONTAL ? Constants.Value.HORIZONTAL : Constants.Value.VERTICAL;
    }

    /**
     * Returns the parent's vertical offset and makes it callable from JavaScript.
     */
    @JSMethod
    @Override
    public int getScrollY() {
        super.getScrollX();
        Logger.d("weexlog", "--aaa->" + super.getScrollY());
        return super.getScrollY();
    }
}
