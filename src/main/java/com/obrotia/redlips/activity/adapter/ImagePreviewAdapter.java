package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.beans.Photo;

import java.util.List;

/**
 * 本地图片预览适配器：每页显示一张本地图片
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<Photo> photos;

    public ImagePreviewAdapter(Context context, List<Photo> photos) {
        this.mContext = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage("file://" + photos.get(position).getPath(), image,
                BaseApplication.getInstance().getDisplayDefaultImageViewN());
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
