package com.obrotia.redlips.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class that uses API level 16 features to call {@link android.view.View#postOnAnimation(Runnable)}.
 */
@TargetApi(value = 16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
