package com.obrotia.redlips.view.homecell;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * 视频文件下载完成后把本地路径交给 VideoLoadMvpView 播放
 */
public class VideoLoadTarget extends SimpleTarget<File> {

    private final VideoLoadMvpView mView;

    public VideoLoadTarget(VideoLoadMvpView view) {
        mView = view;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        mView.videoResourceReady(resource.getAbsolutePath());
    }
}
