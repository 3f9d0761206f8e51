package com.obrotia.redlips.data;

import android.graphics.Bitmap;

import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 一个水印: 位置和大小(720 高的画面里), 出现的时间段(毫秒), 以及水印图.
 */
public class WaterMarkScript {
    public int videoDuration;
    public int startTime;
    public int endTime;
    public int x;
    public int y;
    public int w;
    public int h;
    public Bitmap markBitmap;
    public String markPath;

    public WaterMarkScript(int videoDuration) {
        this.videoDuration = videoDuration;
        this.endTime = videoDuration;
    }

    /**
     * 把水印图写进水印临时目录, 返回文件路径(ffmpeg 的输入). 没有水印图时返回上次的路径.
     */
    public String getMarkPath() {
        if (markBitmap != null) {
            File file = new File(Util.getAppEncodeMarksTmpPath(BaseApplication.getInstance()),
                    "mark_" + System.identityHashCode(this) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                markBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                markPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return markPath;
    }
}
