// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): the image loader a chat screen would use.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
