/*
 * Shows each DiscoverTarlent's avatar in a row inflated from R.layout.discover_tarlent_item. The
 * list and the context come from MeAdapter, and CreatView is the per-row hook this class
 * overrides. It recycles rows through a ViewHolder tag and loads the avatar through the
 * ImageLoader singleton with options built lazily once. It then plays R.anim.animtarlent on the
 * image when loading finishes or fails. A null list entry gets a transparent drawable instead.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.DiscoverTarlent;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

public class DiscoverTarlentAdapter extends MeAdapter<DiscoverTarlent> {
    /**
     * Null until the first call to getDisplayDefaultNoCacheImageView; that call builds the
     * options, and every later row reuses them.
     */
    private DisplayImageOptions defaultImageOptions;
    LayoutInflater inflate;
    class ViewHolder{
        private EnhancedImageView img;
    }
    public DiscoverTarlentAdapter(List<DiscoverTarlent> list, Context context) {
        super(list, context);
        inflate = LayoutInflater.from(context);
    }
    @Override
    public View CreatView(int position, View contentView, ViewGroup parent) {
        ViewHolder  vh = null;
        if (contentView == null)
        {
            // Passing the parent with attachToRoot false lets the inflater build layout params for
            // the parent without adding the row to it.
            contentView = inflate.inflate(R.layout.discover_tarlent_item, parent, false);

            vh = new ViewHolder();
            vh.img=(EnhancedImageView) contentView.findViewById(R.id.tarlent_image);

            contentView.setTag(vh);
        }else{
            vh = (ViewHolder) contentView.getTag();
        }

        // A null entry has no avatar to load, so the row gets the transparent drawable, which also
        // clears any image a recycled row still held.
        if(list.get(position)!=null){
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),vh.img, getDisplayDefaultNoCacheImageView(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The animation runs on both failure and success, so each row animates in
                    // whether or not its avatar arrived; on failure the view shows the transparent
                    // fail drawable.
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animtarlent));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animtarlent));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            vh.img.setImageResource(R.drawable.transparent);
        }
        return contentView;
    }
    /**
     * Builds the options on the first call and returns the same instance afterwards. Images are
     * cached in memory but not on disk, and the transparent drawable is shown while loading, on
     * failure and for an empty uri.
     */
    public DisplayImageOptions getDisplayDefaultNoCacheImageView() {
        if (defaultImageOptions == null) {
            DisplayImageOptions.Builder o = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showStubImage(R.drawable.transparent)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.transparent)        //设置图片加载过程中显示的图片
                    .showImageOnFail(R.drawable.transparent)        //设置图片加载/解码过程中错误时候显示的图片
                    .showImageForEmptyUri(R.drawable.transparent);    //设置图片Uri为空或是错误的时候显示的图片

            defaultImageOptions = o.build();
        }
        return defaultImageOptions;
    }
}
