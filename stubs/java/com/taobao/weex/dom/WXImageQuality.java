// Stand-in for the Weex SDK (not served): the image quality a page asks for.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH
}
