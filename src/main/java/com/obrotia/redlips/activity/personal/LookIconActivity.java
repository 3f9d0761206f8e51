package com.obrotia.redlips.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.view.TouchImageView;

public class LookIconActivity extends BaseActivity {


    private TouchImageView iconImageView;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_icon);


        Intent i = getIntent();
        String bigIconUrl = i.getStringExtra("icon");

        iconImageView = ((TouchImageView) findViewById(R.id.imageView_big_icon));
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        ImageLoader.getInstance().displayImage(bigIconUrl, iconImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iconImageView.setBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });


    }


}
