package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.view.photoview.PhotoViewAttacher;

import java.util.List;

public class ImageHandlerAdapter extends PagerAdapter
        implements PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Offset added to the position when tagging each page view, so the page at position 3 carries
     * tag 13.
     */
    public static final int ORIGINAL_ID = 10;
    private List<String> mPicData;
    private Context mContext;
    /**
     * Sized once in the constructor; slot i stays null until page i's image finishes loading.
     */
    Bitmap[] imageBitmaps;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    OnItemClickListener onItemClickListener;
    View.OnTouchListener onTouchTagLayoutListener;

    public ImageHandlerAdapter(Context context, List<String> url) {
        this.mPicData = url;
        this.mContext = context;
        // A null or empty list gives a zero-length array.
        imageBitmaps = new Bitmap[ListUtils.isEmpty(url) ? 0 : url.size()];
    }

    @Override
    public int getCount() {
        return mPicData == null ? 0 : mPicData.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Both setters return this for chaining. The click listener is read at click time, but the
     * touch listener is only attached to pages created after it is set.
     */
    public ImageHandlerAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener=listener;
        return this;
    }

    public ImageHandlerAdapter setOnTouchTagLayoutListener(View.OnTouchListener listener) {
        onTouchTagLayoutListener = listener;
        return this;
    }

    public Bitmap[] getImageBitmaps() {
        return imageBitmaps;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView= LayoutInflater.from(mContext).inflate(R.layout.item_handle_image,container,false);
        ImageView image=(ImageView) convertView.findViewById(R.id.handleImageView);
        final RelativeLayout viewTagsLayout=(RelativeLayout) convertView.findViewById(R.id.viewTags);

        if (onTouchTagLayoutListener != null) {
            viewTagsLayout.setOnTouchListener(onTouchTagLayoutListener);
        }


        final String path=mPicData.get(position);
        // Only the reported outWidth and outHeight are used, to choose the scale type.
        BitmapFactory.Options options = PhotoUtils.getImageOptions(path);
        int width=options.outWidth;
        int height=options.outHeight;
        // A zero height counts as ratio 1. 3000×1000 gives 3, which is above 2, so FIT_CENTER;
        // 800×1200 gives about 0.67 and is taller than wide, so CENTER_CROP; 1200×800 gives 1.5,
        // so FIT_CENTER. CENTER_CROP is used only for portrait images whose ratio is at least 0.5.
        float scale=height==0?1:(float)width/height;
        if (scale > 2||scale < 0.5) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            if(height>width){
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else{
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        // An empty path shows the placeholder drawable and starts no load, so its bitmap slot
        // stays null.
        if (!TextUtils.isEmpty(path)) {
            mImageLoader.displayImage("file://" + path, image, BaseApplication.getInstance().getDisplayDefaultImageViewN(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Records the decoded bitmap for getImageBitmaps, indexed by the page position
                    // captured when the page was created.
                    imageBitmaps[position] = loadedImage;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            image.setImageResource(R.drawable.loading_img);
        }
        viewTagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClicked(v, position);
                }
            }
        });
        container.addView(convertView);
        convertView.setTag(position + ORIGINAL_ID);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; its entry in imageBitmaps is kept.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }


    @Override
    public void onPhotoTap(View view, float x, float y) {

    }

    /**
     * Receives the tapped view and the position of the page it belongs to.
     */
    public interface OnItemClickListener{
        void onItemClicked(View v, int position);
    }
}
