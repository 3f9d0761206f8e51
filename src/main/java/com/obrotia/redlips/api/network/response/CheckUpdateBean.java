package com.obrotia.redlips.api.network.response;

import java.util.List;

/**
 * 版本更新检查的结果
 */
public class CheckUpdateBean {
    /**
     * 新版 apk 地址, 没有新版时为空
     */
    public String url;
    /**
     * apk 的 md5
     */
    public String hash;
    /**
     * 是否写本地日志
     */
    public boolean log;
    /**
     * 日志大小上限
     */
    public int size;
    /**
     * 网络检测地址
     */
    public List<String> address;
    /**
     * 底部导航皮肤 zip 地址, 没有皮肤时为空
     */
    public String tabbar_url;
    /**
     * 皮肤 zip 的 md5
     */
    public String tabbar_md5;

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }
}
