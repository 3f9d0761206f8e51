/*
 * An image view that loads its picture through an ImageFetcher once laid out, drops and cancels it
 * when hidden or detached, can render in grayscale, and can size itself to a fixed aspect ratio.
 * loadImage is the single entry to the fetcher: onLayout and visibility changes call it, and the
 * imageLoaded flag stops repeat requests until hiding resets it. The Future returned by the
 * fetcher is kept so cancelLoadImage can stop a pending load.
 */
package com.obrotia.redlips.view.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageNotify;
import com.example.android.bitmapfun.util.RecyclingImageView;
import com.obrotia.redlips.R;

import java.util.concurrent.Future;

/**
 * 带自适应高度
 */
public class EnhancedImageView extends RecyclingImageView {
    /**
     * Set once a fetch is started and cleared only when the view is hidden, so later layout passes
     * don't refetch.
     */
    private boolean imageLoaded = false;
    private String url;//url为空，或者""的情况下不loadimage
    private float roundCorner;
    private ImageFetcher mImageFetcher;
    private ImageNotify notify;
    private Future<BitmapDrawable> imageTaskFuture;
    private boolean antiAlias = true;
    private boolean grayscale = false;
    private boolean reSize = true;//是否自动适配宽高
    private boolean lockY = false;//配合自适应宽高，是否锁定Y轴，X轴跟随Y轴动
    private boolean highlight_enable;
    private boolean shandow;
    /**
     * With both ratio terms at 1, the derived side always equals the source side, giving a square.
     */
    private int mAspectRatioHeight = 1;
    private int mAspectRatioWidth = 1;
    /**
     * Saturation 0 removes all colour; onDraw applies this filter while grayscale is set.
     */
    private ColorMatrix grayMatrix = new ColorMatrix();
    private ColorMatrix normalMatrix;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter normalFilter;

    public EnhancedImageView(Context context) {
        super(context);
        grayMatrix.setSaturation(0);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
    }

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grayMatrix.setSaturation(0);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
        init(context, attrs);
    }

    public EnhancedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        grayMatrix.setSaturation(0);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
        init(context, attrs);
    }

    /**
     * Reads reSize, lockY and highlight_enable from the EnhancedImageView styleable, with defaults
     * true, false and true; the array is recycled after reading.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedImageView);
        reSize = a.getBoolean(R.styleable.EnhancedImageView_reSize, true);
        lockY = a.getBoolean(R.styleable.EnhancedImageView_lockY, false);
        highlight_enable = a.getBoolean(R.styleable.EnhancedImageView_highlight_enable, true);
        a.recycle();

    }

    /**
     * Only stores the flag; it takes effect on a later draw and is also passed to the next fetch.
     */
    public void setToGray(boolean grayscale) {
        this.grayscale = grayscale;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void loadImage() {
        if (url == null) {
            return;
        }
        // Skips when a load has already started, no fetcher is set or the URL is empty; only
        // otherwise is a fetch issued and the flag set.
        if (imageLoaded || mImageFetcher == null || url == null || url.equals("")) return;
        imageTaskFuture = mImageFetcher.loadImage(url, this, notify, antiAlias, roundCorner, grayscale);
        imageLoaded = true;
    }

    public void cancelLoadImage() {
        // Only a task that is still pending is cancelled; passing true lets a running load be
        // interrupted.
        if (imageTaskFuture != null && !imageTaskFuture.isCancelled() && !imageTaskFuture.isDone()) {
            imageTaskFuture.cancel(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter is set after super.onDraw, so a change to grayscale shows on a following
        // draw, not the current one.
        if (grayscale) {
            setColorFilter(grayFilter);
        } else {
            setColorFilter(null);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 当不显示的时候把imageloader线程停掉
        cancelLoadImage();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImage();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // With no URL there is nothing to load or release.
        if (url == null) return;
        if (visibility == View.VISIBLE) {
            loadImage();
        } else {
            // Hiding clears the drawable and resets imageLoaded, so becoming visible again fetches
            // the image anew.
            if (mImageFetcher == null) return;
            setImageDrawable(null);
            imageLoaded = false;
            cancelLoadImage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example with the 1:1 ratio: a 720 px wide spec gives a height of 720; with lockY, a 400
        // px tall spec gives a width of 400 instead.
        int calculatedHeight = width * mAspectRatioHeight / mAspectRatioWidth;
        int calculatedWidth = height * mAspectRatioWidth / mAspectRatioHeight;
        if (lockY) width = calculatedWidth;
        if (!lockY) height = calculatedHeight;
        // With reSize false the incoming specs pass through unchanged and the ratio is ignored.
        if (reSize)
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
