package com.obrotia.redlips.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 推送相关
 */
public class XHCPushManager {
    /**
     * Extras in a received push are read from the keys "c" (message type), "t" and "u"; the
     * notification body comes from "notify_content".
     */
    public static final String TAG = "XHCPushManager";
    public static final String ACTION_PM = "com.obrotia.redlips.pm.broadcast";
    public static final String ACTION_NOTIFICATION = "com.obrotia.redlips.notification.broadcast";
    public static final String PUSH_MARK = "push_tag";
    public static String message;
    /**
     * Overwritten on every received push, even one with no message or extras.
     */
    public static String cid;
    public static final int MSG_TYPE_UNKNOWN = -1;
    /***********************
     * 通知栏静音时间段
     **************************/
    // 消息通知的静音时段 0:00 - 7:00,单位为小时
    private static final int SILENCE_START = 0;
    /**
     * Only SILENCE_END is read by needSilence; SILENCE_START is not used there.
     */
    private static final int SILENCE_END = 7;

    /**
     * 打开通知对应的页面
     */
    public static void openNotification(Context context, String message) {
        // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP with SINGLE_TOP reuses a
        // running MainActivity and hands it this intent instead of stacking a new one.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("index", 2);
        intent.putExtra("sub_index", 0);
        intent.putExtra("notification", message);
        context.startActivity(intent);
    }

    /**
     * 推送需要显示小红点的
     */
    public static void noteFoot(Context context, JSONObject extras) {
        // Counters change only for a known type id while a user is logged in; other pushes change
        // nothing here.
        boolean isMyNews = false;
        int typeId = MSG_TYPE_UNKNOWN;
        // "c" and "t" may arrive as a numeric string or an int; a non-numeric string throws
        // NumberFormatException, and any other type keeps the default.
        if (extras.get("c") instanceof String) {
            typeId = Integer.valueOf(extras.getString("c"));
        } else if (extras.get("c") instanceof Integer) {
            typeId = extras.getIntValue("c");
        }
        int appType = 0;
        if (extras.get("t") instanceof String) {
            appType = Integer.valueOf(extras.getString("t"));
        } else if (extras.get("t") instanceof Integer) {
            appType = extras.getIntValue("t");
        }
        if (typeId != MSG_TYPE_UNKNOWN && BaseApplication.getInstance().getMainUser() != null) {
            MessageCount messageCount = BaseApplication.getMessageCount();
            // Types 1 to 8 each bump their own counter and the total; any other id (e.g. 9) bumps
            // nothing but still triggers the refresh broadcast.
            switch (typeId) {
                case 1:
                    messageCount.setRecommendCount(messageCount.getRecommendCount() + 1);
                    isMyNews = true;
                    break;
                case 2:
                    messageCount.setShopCount(messageCount.getShopCount() + 1);
                    isMyNews = true;
                    break;
                case 3:
                    messageCount.setUpdateCount(messageCount.getUpdateCount() + 1);
                    isMyNews = true;
                    break;
                case 4:
                    messageCount.setFansCount(messageCount.getFansCount() + 1);
                    isMyNews = true;
                    break;
                case 5:
                    messageCount.setRemarkCount(messageCount.getRemarkCount() + 1);
                    isMyNews = true;
                    break;
                case 6:
                    messageCount.setZanCount(messageCount.getZanCount() + 1);
                    isMyNews = true;
                    break;
                case 8:
                    messageCount.setSystemCount(messageCount.getSystemCount() + 1);
                    isMyNews = true;
                    break;
                // A private message also notifies ACTION_PM listeners, bumps the app-wide pm count
                // and the per-sender count keyed by the "u" value.
                case 7:
                    Intent intent = new Intent();
                    intent.setAction(XHCPushManager.ACTION_PM);
                    context.sendBroadcast(intent);
                    BaseApplication.getInstance().setPmCount(BaseApplication.getInstance().getPmCount() + 1);
                    BaseApplication.getMessageCount().setLetterPerCount(extras.getString("u"),
                            BaseApplication.getMessageCount().getLetterPerCount(extras.getString("u")) + 1);
                    messageCount.setLetterCount(messageCount.getLetterCount() + 1);
                    isMyNews = true;
                    break;
            }
            if (isMyNews) {
                messageCount.setCount(messageCount.getCount() + 1);
            }
            if (appType == 300) {
                TabIndexObserver.newInstance().setUpdateConcern(true);
            }
            // Sent for every counted push so open screens can redraw their badges.
            Intent intent = new Intent("com.obrotia.redlip.refreshMsg");
            intent.putExtra(PUSH_MARK, "refresh");
            context.sendBroadcast(intent);
        }
    }

    /**
     * 程序的广播filter
     */
    public static IntentFilter getPushFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // No actions are added here; callers add their own. Receivers with higher priority get
        // ordered broadcasts first.
        intentFilter.setPriority(1000);
        return intentFilter;
    }

    /**
     * 推送解析程序
     */
    public static void receivePushMessage(JSONObject message, Context context, String temp_cid) {
        // 保存cid
        XHCPushManager.cid = temp_cid;
        // The cid above is stored before these checks, so it is kept even for an empty push.
        if (message == null) {
            return;
        }
        JSONObject extras = message.getJSONObject("extras");
        if (extras == null) {
            return;
        }
        String title = message.getString("notify_content");
        // The notification is shown before counters are updated, so a failure in noteFoot does not
        // suppress it.
        showNotification(title, extras, context);
        noteFoot(context, extras);
    }

    /**
     * 显示通知
     */
    private static void showNotification(String message, JSONObject extras, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        List<Intent> intents = new ArrayList<>();
        if (BaseApplication.AppType) {
            intent.putExtra("index", 2);
        } else {
            intent.putExtra("index", 2);
        }
        intents.add(intent);
        // The whole extras object travels as a JSON string under "notification" for MainActivity
        // to parse.
        intent.putExtra("notification", extras.toJSONString());
        Logger.t("XHCPushManager").json(extras.toJSONString());
        intent.putExtra("sub_index", 0);
        // The push text is used as both ticker and content text; the title is always the app name.
        sendNotification(context, message, message,
                System.currentTimeMillis(), intents.toArray(new Intent[0]));
    }

    private static void sendNotification(Context context, String ticket,
                                         String content, long when, Intent[] intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,XhcConstant.NOTIFICATION_CHANNEL_ID);
        // Inside the silent window sound and vibration are cleared instead of using the system
        // defaults.
        if (!needSilence()) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            builder.setSound(null);
            builder.setVibrate(null);
        }
        // Casting keeps the low 32 bits of the clock, so the id may be negative. Using it as both
        // request code and notification id gives each push its own PendingIntent and keeps earlier
        // notifications from being replaced.
        int notifycationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivities(context,
                notifycationId, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setTicker(ticket).setContentText(content)
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(when).setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent).setAutoCancel(true).setChannelId(XhcConstant.NOTIFICATION_CHANNEL_ID);
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                notifycationId, builder.build());
    }


    public static void getSubjectChannels(final Context context) {
    }


    /**
     * The alias is the logged-in user's uid; with no user this does nothing. Success and failure
     * are only logged.
     */
    public static void bindAlias(Context context) {
        User mainUser = BaseApplication.getInstance().getMainUser();
        if (mainUser == null) {
            return;
        }
        String uid = mainUser.getUid();
        PushServiceFactory.getCloudPushService().addAlias(uid, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.t("XHCPushManager").d("======addAlias success=======");
            }

            @Override
            public void onFailed(String s, String s1) {
                Logger.t("XHCPushManager").d("======addAlias failed=======");
            }
        });
    }

    /**
     * Must run before the user is cleared, since the uid is read from the current main user. No
     * callback is given, so the result is not reported.
     */
    public static void unBindAlias(Context context) {
        User mainUser = BaseApplication.getInstance().getMainUser();
        if (mainUser == null) {
            return;
        }
        String uid = mainUser.getUid();
        PushServiceFactory.getCloudPushService().removeAlias(uid, null);
    }
    /**
     * 判断当前时间是否处于静音时间段内
     */
    private static boolean needSilence() {
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight. 06:59 gives 419 and 07:00 gives 420, both silent; 07:01 gives
        // 421, not silent.
        int currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return currentTime <= SILENCE_END * 60;
    }
}
