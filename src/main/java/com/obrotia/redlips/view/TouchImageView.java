package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.obrotia.redlips.view.photoview.PhotoView;

/**
 * 可双指缩放, 拖动的大图 (查看头像)
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
