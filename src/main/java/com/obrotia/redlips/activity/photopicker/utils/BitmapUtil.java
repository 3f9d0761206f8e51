package com.obrotia.redlips.activity.photopicker.utils;

/**
 * 图片编辑用到的工具
 */
public class BitmapUtil {

    /**
     * 字符长度：中文(非ASCII)字符算2，其他算1，null为0
     */
    public static int getChineseLength(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            length += value.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }
}
