// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): told when the unread message count changes.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
