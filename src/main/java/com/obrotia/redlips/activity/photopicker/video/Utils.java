package com.obrotia.redlips.activity.photopicker.video;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 视频文件相关工具
 */
public class Utils {

    /**
     * 视频的旋转角度(0/90/180/270)，读不到时为0
     */
    public static int CheckRotation(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (Exception e) {
            Log.e("Utils", "读取视频角度失败: " + videoPath, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 文件中是否有音轨
     */
    public static boolean AudioTrackCheck(String mediaPath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mediaPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("Utils", "读取音轨失败: " + mediaPath, e);
        } finally {
            extractor.release();
        }
        return false;
    }

    /**
     * 把assets中的文件复制到target(已存在则覆盖)，成功返回true
     */
    public static boolean installBinaryFromAssets(Context context, String assetPath, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            Log.e("Utils", "复制assets文件失败: " + assetPath, e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
