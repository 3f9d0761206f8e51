package com.obrotia.redlips.activity.videopicker;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * 录音(配音)并读取音量：start开始录到指定文件，getAmplitude返回0-10的音量等级
 */
public class SoundMeter {
    private MediaRecorder mRecorder;

    public void start(String path) {
        if (mRecorder != null) {
            return;
        }
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(path);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e("SoundMeter", "录音失败", e);
            release();
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("SoundMeter", "停止录音失败", e);
            }
            release();
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        return Math.min(10, mRecorder.getMaxAmplitude() / 3276.7);
    }
}
