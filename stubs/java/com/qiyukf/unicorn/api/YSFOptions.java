// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): start options (the app sets none).
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
