package com.obrotia.redlips.utils;

import java.io.File;

/**
 * 清理缓存
 */
public class DataCleanManager {

    /**
     * 删除目录下的所有文件(保留目录)
     */
    public static void deleteAllFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteAllFiles(f);
            }
            f.delete();
        }
    }
}
