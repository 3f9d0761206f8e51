package com.obrotia.redlips.view.overwrite;

import android.content.Context;

/**
 * 小的加载框: 转圈加等待文字
 */
public class LoadingDialog extends LoadingMessageDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
