package com.obrotia.redlips.activity.photopicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 相机预览用的TextureView
 */
public class CustomTextureview extends TextureView {

    public CustomTextureview(Context context) {
        super(context);
    }

    public CustomTextureview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
