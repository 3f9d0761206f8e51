// Stand-in for the Weex SDK (not served): a page node a component is built from.
package com.taobao.weex.dom;

public class WXDomObject {
}
