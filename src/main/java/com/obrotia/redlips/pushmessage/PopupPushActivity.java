/*
 * Handles the tap on a system notification raised through the Alibaba push SDK's popup activity.
 * It logs the title, summary and extras, then passes the extras as one JSON string to
 * XHCPushManager.openNotification.
 */
package com.obrotia.redlips.pushmessage;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.orhanobut.Logger;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 系统通知点开后的回调，将扩展字段转成 JSON 字符串后交给推送管理类处理
     * @param title 通知的标题
     * @param summary 通知的内容
     * @param extss 通知的扩展字段
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extss) {
        Logger.t("hai").e("----------------PopupPushActivity----------------");
        Logger.t("hai").e("title: " + title + ", content: " + summary + ", extMap: " + extss);
        // fastjson turns the extras map into a JSONObject, and its string form goes to
        // XHCPushManager with this activity as the context.
        XHCPushManager.openNotification(this, ((JSONObject) JSON.toJSON(extss)).toString());
    }
}
