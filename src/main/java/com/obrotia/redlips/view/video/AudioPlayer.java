package com.obrotia.redlips.view.video;

import android.media.MediaPlayer;

/**
 * 背景音乐播放器: 创建后即开始循环播放 path 指向的音乐 (本地文件同步准备, 网络地址异步准备)
 */
public class AudioPlayer {

    public String path;
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;

    public AudioPlayer(String path) {
        this.path = path;
        player.setLooping(true);
        try {
            player.setDataSource(path);
            if (path.startsWith("http")) {
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    mp.start();
                });
                player.prepareAsync();
            } else {
                player.prepare();
                prepared = true;
                player.start();
            }
        } catch (Exception e) {
            prepared = false;
        }
    }

    public void start() {
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seek(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    /**
     * 时长(毫秒), 未准备好时为 0
     */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
