package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 选择视频封面的缩略图条: 横向排列视频的若干帧, 手指按下或拖动到哪里, 就把该时刻的画面交给 onBitmapPasserListener
 */
public class CoverLayout extends LinearLayout {

    private static final int THUMB_COUNT = 8;

    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private String videoPath;
    private long durationUs;
    private onBitmapPasserListener listener;

    public CoverLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setVideoPath(String path) {
        removeAllViews();
        videoPath = path;
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
        }
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
        } catch (RuntimeException e) {
            durationUs = 0;
            return;
        }
        for (int i = 0; i < THUMB_COUNT; i++) {
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(retriever.getFrameAtTime(durationUs * i / THUMB_COUNT));
            addView(thumb, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnBitmapPasserListener(onBitmapPasserListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (retriever == null && videoPath != null) {
            retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
            } catch (RuntimeException e) {
                durationUs = 0;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && durationUs > 0 && listener != null
                && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            float fraction = Math.max(0, Math.min(1, event.getX() / getWidth()));
            Bitmap frame = retriever.getFrameAtTime((long) (durationUs * fraction), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                listener.passBitmap(frame);
            }
        }
        return true;
    }

    public interface onBitmapPasserListener {
        void passBitmap(Bitmap bitmap);
    }
}
