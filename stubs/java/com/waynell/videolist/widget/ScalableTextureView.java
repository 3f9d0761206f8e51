// Replacement for VideoListPlayer's ScalableTextureView (library not served): a TextureView that scales the video
// it shows by its ScaleType (CENTER_CROP: fill the view keeping the aspect ratio, cropping the overflow).
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class ScalableTextureView extends TextureView {

    public enum ScaleType {
        CENTER_CROP
    }

    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private int contentWidth;
    private int contentHeight;

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    protected void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || contentWidth == 0 || contentHeight == 0 || scaleType != ScaleType.CENTER_CROP) {
            return;
        }
        float scale = Math.max(w / (float) contentWidth, h / (float) contentHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(contentWidth * scale / w, contentHeight * scale / h, w / 2f, h / 2f);
        setTransform(matrix);
    }
}
