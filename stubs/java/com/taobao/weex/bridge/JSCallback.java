// Stand-in for the Weex SDK (not served): hands a module's answer back to the calling page.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
