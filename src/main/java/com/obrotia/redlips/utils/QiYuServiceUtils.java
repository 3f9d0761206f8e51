package com.obrotia.redlips.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.User;
import com.qiyukf.unicorn.api.ConsoleSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

/**
 * 七鱼客服: 带上当前用户打开客服会话
 */
public class QiYuServiceUtils {

    /**
     * 从哪里进入客服
     */
    public enum ConsoleType {
        AFTER_SALE, ORDER_CONSOLE
    }

    /**
     * 把当前登录用户交给客服
     */
    public static void initConfig(Context context) {
        User user = BaseApplication.getInstance().getMainUser();
        if (user == null) {
            Unicorn.setUserInfo(null);
            return;
        }
        YSFUserInfo info = new YSFUserInfo();
        info.userId = user.getUid();
        JSONArray data = new JSONArray();
        data.add(item("real_name", user.getNick()));
        data.add(item("mobile_phone", user.getMobile()));
        info.data = data.toJSONString();
        Unicorn.setUserInfo(info);
    }

    private static JSONObject item(String key, String value) {
        JSONObject o = new JSONObject();
        o.put("key", key);
        o.put("value", value == null ? "" : value);
        return o;
    }

    public static void initSobotConfig() {
        initConfig(BaseApplication.getInstance());
    }

    /**
     * 打开客服会话; 订单咨询带上订单号
     */
    public static void initQiYuConfig(Context context, ConsoleType type, String id) {
        initConfig(context);
        String title = type == ConsoleType.ORDER_CONSOLE ? "订单咨询" : "售后服务";
        Unicorn.openServiceActivity(context, title, new ConsoleSource("", title, id));
    }

    public static void startQiYuActivity(Context context, String url, String title) {
        initConfig(context);
        Unicorn.openServiceActivity(context, title, new ConsoleSource(url, title, null));
    }
}
