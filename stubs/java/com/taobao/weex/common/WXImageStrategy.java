// Stand-in for the Weex SDK (not served): how a page wants an image loaded.
package com.taobao.weex.common;

public class WXImageStrategy {
}
