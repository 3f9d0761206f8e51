// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): where a chat was opened from.
package com.qiyukf.unicorn.api;

public class ConsoleSource {
    public final String sourceUrl;
    public final String sourceTitle;
    public final String custom;

    public ConsoleSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
