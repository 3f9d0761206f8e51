// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): the user shown to the service agents.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
