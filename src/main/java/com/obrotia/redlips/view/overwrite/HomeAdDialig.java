/*
 * Shows an ad dialog on a transparent background, with an image and a close button, and forwards
 * each tap to an optional DialogClickListener instead of closing itself. The views exist only
 * after onCreate, so setAdImgUrl must be called once the dialog has been shown.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

public class HomeAdDialig extends Dialog implements View.OnClickListener {
    private ImageView adImg;
    private Context context;
    DialogClickListener listener;

    /**
     * Only this constructor stores context, which setAdImgUrl passes to Glide when it loads a GIF.
     */
    public HomeAdDialig(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public HomeAdDialig(Context context) {
        super(context);
    }

    protected HomeAdDialig(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_ad);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }


    /**
     * 绑定所有View
     */
    private void bindViews() {
        adImg = (ImageView) findViewById(R.id.iv_ad);
        adImg.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public interface DialogClickListener {
        void onPicClick();//点击图片

        void onCloseClick();//点击关闭
    }


    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog, so the listener decides what happens, and taps are
        // dropped while no listener is set.
        switch (v.getId()) {
            case R.id.iv_ad:
                if (listener != null)
                    listener.onPicClick();
                break;
            case R.id.iv_close:
                if (listener != null)
                    listener.onCloseClick();
                break;
        }
    }

    /**
     * Chooses the loader by suffix. A URL ending in ".gif" is played as an animated GIF by Glide
     * with its source cached on disk. The check is case-sensitive, so ".GIF" does not match. Every
     * other URL goes through ImageLoader with the app's transparent default options.
     */
    public void setAdImgUrl(String url) {
        //设置要展示的图片，gif 用 Glide 加载
        if (url.endsWith(".gif")) {
            Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(adImg);
        }else{
            ImageLoader.getInstance().displayImage(url,adImg,BaseApplication.getInstance().getDisplayDafultTransparant());
        }
    }
}
