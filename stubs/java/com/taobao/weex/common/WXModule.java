// Stand-in for the Weex SDK (not served): base of the app's Weex modules (no engine calls them on this host).
package com.taobao.weex.common;

public abstract class WXModule {
}
