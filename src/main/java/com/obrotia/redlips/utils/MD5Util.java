package com.obrotia.redlips.utils;

/**
 * md5(32 位小写)
 */
public class MD5Util {

    public static String md5(String str) {
        return StringUtil.stringToMD5(str);
    }
}
