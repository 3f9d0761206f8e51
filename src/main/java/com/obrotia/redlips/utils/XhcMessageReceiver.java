/*
 * Logs every extra of an incoming push broadcast, then branches on its integer "action" extra. A
 * message payload is turned into text, parsed as JSON and handed to
 * XHCPushManager.receivePushMessage, while a client-id broadcast triggers
 * XHCPushManager.bindAlias; other actions are only logged.
 */
package com.obrotia.redlips.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.Logger;

import java.util.Set;

/**
 *
 * 消息接收反馈类，适用于为鸽子推送发送消息目标设备的注册成功信息 以及 接受发送过来的消息
 *
 */
public class XhcMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logging runs before the null check because logBundle skips a null bundle on its own.
        logBundle(bundle);
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 when "action" is absent, so such a broadcast falls through to
        // the default branch and does nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                //消息数据到达
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");
                    String appid = bundle.getString("appid");
                    byte[] payload = bundle.getByteArray("payload");
                    Logger.d("PushManager","get msg data appid:" + appid + "\ntaskid:" + taskid + "messageid" + messageid);
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        Logger.d("PushManager","get msg data:"+ data);
                        JSONObject jsonObject = null;
                        // A payload that isn't valid JSON is caught here and leaves jsonObject
                        // null, so nothing is dispatched.
                        try {
                            jsonObject = JSONObject.parseObject(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            // The client id passed on is the static XHCPushManager.cid field, not
                            // a value taken from this broadcast.
                            XHCPushManager.receivePushMessage(jsonObject, context, XHCPushManager.cid);
                        }
                    }
                    break;
            case 10002:
                //成功获取推送所需的id 绑定到这个id
                String cid = bundle.getString("clientid");
                // The received client id is only logged; bindAlias is given the context alone.
                Logger.d("PushManager","get client id done:"+ cid);
                XHCPushManager.bindAlias(context);
                break;
            case 10006:
                Logger.d("PushManager","third part feedback");
                break;
            default:
                break;
        }
    }

    private void logBundle(Bundle bundle) {
        if(bundle != null) {
            Set<String> keys  = bundle.keySet();
            for(String key : keys) {
                Logger.d("PushManager", key + " : " + bundle.get(key));
            }
        }
    }
}
