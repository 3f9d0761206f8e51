package com.obrotia.redlips;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 调用随应用打包的 ffmpeg 库(libffmpeg.so)执行一条命令. 该库不在时命令不执行, 返回以 -1 开头的说明.
 */
public class FFmpegUtil {

    public static Context context;
    private static boolean loaded;

    /**
     * 执行 ffmpeg 命令, 返回执行结果("0" 表示成功, 否则为错误说明)
     */
    public synchronized String run(String libPath, String[] cmds) {
        if (!loaded) {
            if (libPath == null || !new File(libPath).exists()) {
                Log.e("FFmpegUtil", "ffmpeg library missing: " + libPath);
                return "-1 " + libPath;
            }
            try {
                System.load(libPath);
                loaded = true;
            } catch (Throwable e) {
                Log.e("FFmpegUtil", "ffmpeg library not loadable: " + e);
                return "-1 " + libPath;
            }
        }
        try {
            return String.valueOf(runCommand(cmds.length, cmds));
        } catch (UnsatisfiedLinkError e) {
            Log.e("FFmpegUtil", "ffmpeg entry point missing: " + e);
            return "-1 " + libPath;
        }
    }

    private native int runCommand(int argc, String[] argv);
}
