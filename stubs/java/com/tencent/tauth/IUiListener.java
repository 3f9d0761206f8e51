// Stand-in for the Tencent QQ open SDK (not served): result callbacks of sign-in, share and user-info calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
