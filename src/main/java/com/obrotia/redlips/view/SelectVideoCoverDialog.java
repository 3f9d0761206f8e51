/*
 * Lets the user choose a video cover in a full-screen dialog. A CoverLayout slider, given the
 * video path, sends frames through passBitmap into the large preview. The title bar's right button
 * turns whatever the preview shows into a Bitmap for the OnCoverSelectListener. show(Drawable) can
 * preset the preview, either directly once the views exist or through coverDrawable when onCreate
 * runs later.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.view.video.EnhancedImageView;

/**
 * 选择视频封面
 */
public class SelectVideoCoverDialog extends Dialog implements CoverLayout.onBitmapPasserListener{
    
    private Context context;
    private EnhancedImageView cover;
    private CoverLayout coverSlider;
    private String videoPath;
    private TextView title, rightBtn, tipView;
    private Drawable coverDrawable;
    private ImageView leftBtn;
    
    private OnCoverSelectListener coverSelectListener;
    public void setOnCoverSelectListener(OnCoverSelectListener coverSelectListener) {
        this.coverSelectListener = coverSelectListener;
    }
    
    /**
     * 封面选择监听器
     */
    public interface OnCoverSelectListener{
        void onCoverSelect(Bitmap cover);
    }
    
    /**
     * Only this constructor stores a video path, which bindViews passes to the slider during
     * onCreate.
     */
    public SelectVideoCoverDialog(Context context, String videoPath) {
        super(context, R.style.FullScreenDialog);
        this.videoPath = videoPath;
    }
    
    public SelectVideoCoverDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        init(context);
    }
    
    public SelectVideoCoverDialog(Context context, int theme) {
        super(context, R.style.FullScreenDialog);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_video_cover);
        bindViews();
        setListeners();
    }
    
    private void bindViews() {
        cover = (EnhancedImageView) findViewById(R.id.dialog_select_video_cover_cover);
        coverSlider = (CoverLayout) findViewById(R.id.dialog_select_video_cover_slider);
        coverSlider.setVideoPath(videoPath);

        title = (TextView) findViewById(R.id.xhc_title_title);
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        title.setText("选择封面");
        rightBtn.setText("选择");
        rightBtn.setClickable(false);
        tipView = (TextView) findViewById(R.id.dialog_select_video_cover_tip);
        // Applies a drawable that show(Drawable) received before the views existed.
        if(coverDrawable != null){
            cover.setImageDrawable(coverDrawable);
        }
    }
    
    private void setListeners() {
        coverSlider.setOnBitmapPasserListener(this);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set but no image in the preview, the tap returns without closing
                // the dialog; with no listener it just closes.
                if (coverSelectListener != null) {
                    Drawable drawable = cover.getDrawable();
                    if(drawable == null)
                        return;
                    coverSelectListener.onCoverSelect(ImageUtil.drawableToBitmap(drawable));
                }
                dismiss();
            }
        });
    }
    
    /**
     * The slider calls this with a chosen frame, and the tip is hidden once the first frame
     * arrives.
     */
    @Override
    public void passBitmap(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
        tipView.setVisibility(View.GONE);
    }
    
    public void show(Drawable drawable) {
        coverDrawable = drawable;
        // cover is null until the first show runs onCreate, so the drawable is kept in
        // coverDrawable and applied in bindViews; Dialog.show calls onCreate the first time the
        // dialog is shown.
        if (cover != null) {
            cover.setImageDrawable(coverDrawable);
        }
        super.show();
    }
}
