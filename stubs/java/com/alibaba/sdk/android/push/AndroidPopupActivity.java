// Stand-in for the Aliyun push SDK (not served): the activity a vendor-channel notification click opens. No push
// service runs on this host, so no notification is ever opened through it.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extras);
}
