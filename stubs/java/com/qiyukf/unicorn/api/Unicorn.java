// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): no chat service on this host. Calls are
// accepted: the user info is kept, no message ever arrives (unread count 0), opening a chat shows nothing (nothing
// is sent anywhere).
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Unicorn {
    private static final List<UnreadCountChangeListener> sListeners = new ArrayList<>();
    private static YSFUserInfo sUserInfo;

    private Unicorn() {
    }

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static int getUnreadCount() {
        return 0;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        } else {
            sListeners.remove(listener);
        }
    }

    public static void openServiceActivity(Context context, String title, ConsoleSource source) {
    }
}
