package com.obrotia.redlips.choosevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obrotia.redlips.activity.photopicker.beans.PickerMediaVideo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频首帧加载；带 PickerMediaVideo 时把首帧存入该视频，加载中标记 isDoing
 */
public class VideoLoadPhotoAsync extends VideoLoadAsync {

    /** 缩略图加载共用的线程池 */
    public static final ExecutorService es = Executors.newFixedThreadPool(3);

    private PickerMediaVideo video;

    public VideoLoadPhotoAsync(Activity activity, ImageView imageView, boolean isScrolling, int width, int index) {
        super(activity, imageView, isScrolling, width);
    }

    public VideoLoadPhotoAsync(Activity activity, ImageView imageView, PickerMediaVideo video, int width) {
        super(activity, imageView, false, width);
        this.video = video;
    }

    @Override
    protected void onPreExecute() {
        if (video != null) video.setDoing(true);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (video != null) {
            video.setFirstImg(bitmap);
            video.setDoing(false);
        }
    }
}
