/*
 * Shows an image fetched from a URL through an ImageFetcher, with optional rounded corners,
 * anti-aliasing and grayscale, and can size itself to a fixed aspect ratio. setImageSource only
 * records the source and resets the loaded flag. The fetch starts later from onLayout, or when the
 * view becomes visible, and its Future is kept so that hiding or detaching can cancel a pending
 * fetch. onDraw applies a zero-saturation filter while grayscale is set, and onMeasure derives one
 * side from the other when reSize is on.
 */
package com.obrotia.redlips.video;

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

public class EnhancedImageView extends RecyclingImageView {
    private float roundCorner;
    private boolean antiAlias;
    private ImageFetcher mImageFetcher;
    private boolean shandow;
    /**
     * True once a fetch has been started for the current source, not when the bitmap has arrived.
     */
    private boolean imageLoaded = false;
    private boolean grayscale;
    private boolean reSize;
    private boolean lockY;
    private String url;
    /**
     * A saturation of 0 strips all colour, and 1 leaves colours unchanged.
     */
    private ColorMatrix grayMatrix;
    private ColorMatrix normalMatrix;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter normalFilter;
    /**
     * With both at 1 the derived side equals the measured side, so the view comes out square.
     */
    private int mAspectRatioHeight = 1;
    private int mAspectRatioWidth = 1;
    private boolean highlight_enable;
    private Future<BitmapDrawable> imageTaskFuture;
    private ImageNotify notify;

    /**
     * This constructor skips init, so lockY and highlight_enable stay false while reSize is true.
     */
    public EnhancedImageView(Context context) {
        super(context);
        antiAlias = true;
        grayscale = false;
        reSize = true;
        grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1.0f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
    }
    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        antiAlias = true;
        grayscale = false;
        reSize = true;
        grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1.0f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
        init(context, attrs);
    }
    public EnhancedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        antiAlias = true;
        grayscale = false;
        reSize = true;
        grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1.0f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        // Missing attributes fall back to reSize true, lockY false and highlight_enable true. The
        // TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedImageView);
        reSize = a.getBoolean(R.styleable.EnhancedImageView_reSize, true);
        lockY = a.getBoolean(R.styleable.EnhancedImageView_lockY, false);
        highlight_enable = a.getBoolean(R.styleable.EnhancedImageView_highlight_enable, true);
        a.recycle();
    }
    public void setToGray(boolean toGray) {
        grayscale = toGray;
    }
    public float getCornerRadius() {
        return roundCorner;
    }
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void loadImage() {
        // imageLoaded stops every layout pass from starting a new fetch. It is cleared when the
        // source changes, the view is hidden or a pending fetch is cancelled on detach.
        if (url != null && !imageLoaded && mImageFetcher != null) {
            if (url != null && !url.equals("")) {
                // The grayscale value is fixed at fetch time, because setToGray does not clear
                // imageLoaded; onDraw still applies the gray filter on its own.
                imageTaskFuture = mImageFetcher.loadImage(url, this, notify, antiAlias, roundCorner, grayscale);
                imageLoaded = true;
            }
        }
    }

    public void cancelLoadImage() {
        // Only a Future that is still pending is cancelled, and cancel(true) may interrupt the
        // worker thread.
        if (imageTaskFuture != null && !imageTaskFuture.isCancelled() && !imageTaskFuture.isDone()) {
            imageTaskFuture.cancel(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter is chosen on every draw, so setToGray takes effect at the next draw; null
        // removes any filter.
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
        // The flag is cleared only while the fetch is still pending, so an image that finished
        // loading is not fetched again on reattach.
        if (imageTaskFuture != null && !imageTaskFuture.isDone()) {
            imageLoaded = false;
        }
        cancelLoadImage();
        super.onDetachedFromWindow();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass calls loadImage, but the imageLoaded guard turns all calls after the
        // first into no-ops until the source changes.
        loadImage();
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (url != null) {
            if (visibility == View.VISIBLE) {
                loadImage();
            } else {
                // Hiding drops the drawable and clears the flag, so becoming visible again starts
                // a fresh fetch. Without a fetcher nothing happens here.
                if (mImageFetcher != null) {
                    setImageDrawable(null);
                    imageLoaded = false;
                    cancelLoadImage();
                }
            }
        }

    }

    /**
     * A null fetcher makes the call do nothing, and "" counts as null. A null URL clears only
     * this.url and keeps the shown drawable. A change in url, antiAlias or roundCorner resets the
     * state and blanks the view, while identical values keep the current image and ignore the new
     * notify.
     */
    public void setImageSource(ImageFetcher imageFetcher, String url, ImageNotify notify, boolean antiAlias, float roundCorner) {
        if (imageFetcher != null) {
            if (url != null && url.equals("")) {
                url = null;
            }
            if (url == null) {
                this.url = null;
            } else if (!url.equals(this.url) || this.antiAlias != antiAlias || this.roundCorner != roundCorner) {
                imageLoaded = false;
                mImageFetcher = imageFetcher;
                this.url = url;
                this.antiAlias = antiAlias;
                this.roundCorner = roundCorner;
                this.notify = notify;
                setImageDrawable(null);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int originalMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalMeasuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides are computed, and lockY picks one. Example with ratio 1:1: lockY false and a
        // width of 300 gives 300×300, while lockY true and a height of 200 gives 200×200.
        int calculatedHeight = originalMeasuredWidth * mAspectRatioHeight / mAspectRatioWidth;
        int calculatedWidth = originalMeasuredHeight * mAspectRatioWidth / mAspectRatioHeight;

        int targetWidth = lockY ? calculatedWidth : originalMeasuredWidth;
        int targetHeight = lockY ? originalMeasuredHeight : calculatedHeight;

        // When reSize is on, both sides are forced EXACTLY; otherwise the parent's specs pass
        // through unchanged.
        if (reSize)
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
