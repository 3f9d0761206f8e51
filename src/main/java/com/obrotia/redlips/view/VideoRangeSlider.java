package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 视频区间选择条: 底部为视频缩略图, 左右两个把手选择起止时间 (startTime/endTime, 秒), seekBar 为播放位置线.
 * 剪裁模式 (setType(true)) 下区间最长 60 秒; 非剪裁模式只移动起点, 终点固定为视频结尾.
 * setSelect(false) 时把手不可拖动.
 */
public class VideoRangeSlider extends FrameLayout {

    private static final int THUMB_COUNT = 8;
    private static final float MAX_RANGE_SECONDS = 60f;

    public float startTime, endTime;
    public long videoDuration;
    public final View seekBar;
    public final View leftHandle, rightHandle;
    public final LinearLayout mScrollView;
    private boolean selectable = true;
    private boolean cropType = true;
    private int dragging = -1;
    private OnRangeChangeListener listener;

    public VideoRangeSlider(Context context) {
        this(context, null);
    }

    public VideoRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        int handleWidth = (int) (12 * getResources().getDisplayMetrics().density);
        mScrollView = new LinearLayout(context);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftHandle = handle(handleWidth);
        rightHandle = handle(handleWidth);
        seekBar = new View(context);
        seekBar.setBackgroundColor(Color.WHITE);
        seekBar.setVisibility(INVISIBLE);
        addView(seekBar, new LayoutParams(Math.max(2, handleWidth / 4), LayoutParams.MATCH_PARENT));
    }

    private View handle(int width) {
        View handle = new View(getContext());
        handle.setBackgroundColor(Color.YELLOW);
        addView(handle, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        return handle;
    }

    public void setonRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setSelect(boolean select) {
        selectable = select;
    }

    public void setType(boolean crop) {
        cropType = crop;
    }

    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        mScrollView.removeAllViews();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoDuration = duration == null ? 0 : Long.parseLong(duration);
            for (int i = 0; i < THUMB_COUNT; i++) {
                ImageView thumb = new ImageView(getContext());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumb.setImageBitmap(retriever.getFrameAtTime(videoDuration * 1000 * i / THUMB_COUNT));
                mScrollView.addView(thumb, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        } catch (Exception e) {
            videoDuration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        startTime = 0;
        endTime = cropType ? Math.min(videoDuration / 1000f, MAX_RANGE_SECONDS) : videoDuration / 1000f;
        placeHandles();
        if (listener != null) {
            listener.onVideoReadyToRange(videoDuration);
        }
    }

    /**
     * 把播放位置线移到 msec 毫秒处
     */
    public void seekTo(long msec) {
        if (videoDuration > 0) {
            seekBar.setTranslationX(getWidth() * (float) msec / videoDuration);
        }
    }

    private float toX(float seconds) {
        return videoDuration <= 0 ? 0 : getWidth() * seconds * 1000 / videoDuration;
    }

    private void placeHandles() {
        leftHandle.setTranslationX(toX(startTime));
        rightHandle.setTranslationX(toX(endTime) - rightHandle.getLayoutParams().width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeHandles();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!selectable || videoDuration <= 0 || getWidth() <= 0) {
            return false;
        }
        float seconds = Math.max(0, Math.min(1, event.getX() / getWidth())) * videoDuration / 1000f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean nearEnd = cropType && Math.abs(seconds - endTime) < Math.abs(seconds - startTime);
                dragging = nearEnd ? 1 : 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startTime = Math.min(seconds, endTime);
                    if (cropType && endTime - startTime > MAX_RANGE_SECONDS) {
                        endTime = startTime + MAX_RANGE_SECONDS;
                    }
                    placeHandles();
                    if (listener != null) {
                        listener.onStartRangeChange(0, startTime, endTime);
                    }
                } else if (dragging == 1) {
                    endTime = Math.max(seconds, startTime);
                    if (endTime - startTime > MAX_RANGE_SECONDS) {
                        startTime = endTime - MAX_RANGE_SECONDS;
                    }
                    placeHandles();
                    if (listener != null) {
                        listener.onEndRangeChange(1, startTime, endTime);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0 && listener != null) {
                    listener.onDragComplete(dragging);
                }
                dragging = -1;
                break;
        }
        return true;
    }

    public interface OnRangeChangeListener {
        void onStartRangeChange(int id, float start, float end);

        void onEndRangeChange(int id, float start, float end);

        void onDragComplete(int id);

        /**
         * 视频读取完成, duration 为时长(毫秒)
         */
        void onVideoReadyToRange(float duration);
    }
}
