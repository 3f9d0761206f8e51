/*
 * Screen for downloading video themes; it adds nothing beyond the login-checking base screen's
 * setup.
 */
package com.obrotia.redlips.activity.picker;

import android.os.Bundle;

import com.obrotia.redlips.activity.personal.CheckLoginActivity;

/**
 * 视频主题下载的界面
 */

public class VideoThemeDownLoadActivity extends CheckLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
