package com.obrotia.redlips.weex;

/**
 * weex页面：与WeexRenderByURLActivity一样按传入的URL渲染
 */
public class WeexActivity extends WeexRenderByURLActivity {
}
