/*
 * Callback contract for a view that loads and plays a video. It reports the start of loading, the
 * arrival of the resource URL, the prepared IMediaPlayer and the stop of playback. It also exposes
 * the TextureVideoView used for playback.
 */
package com.obrotia.redlips.view.homecell;

import com.waynell.videolist.widget.TextureVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface VideoLoadMvpView {
    /**
     * 开始加载视频
     */
    void videoBeginning();

    /**
     * 视频资源url已经准备好
     *
     * @param videoUrl 视频资源url
     */
    void videoResourceReady(String videoUrl);

    /**
     * 获取视频View
     */
    TextureVideoView getVideoView();


    /**
     * 视频准备完成
     */
    void videoPrepared(IMediaPlayer player);

    /**
     * 播放停止
     */
    void videoStopped();

}
