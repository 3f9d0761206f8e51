/*
 * Callback invoked once a blur view finishes rendering.
 */
package com.obrotia.redlips.view.blur;

/**
 * blurView渲染完成回调
 */

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
