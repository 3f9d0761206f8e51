// Stand-in for the Weex SDK (not served): a component holding other components.
package com.taobao.weex.ui.component;

public class WXVContainer {
}
