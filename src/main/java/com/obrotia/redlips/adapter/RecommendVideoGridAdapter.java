/*
 * Fills grid cells for recommended videos, each with a title and a cover image. Covers load
 * through ImageLoader using one DisplayImageOptions built in the constructor. It caches in memory
 * and on disk, decodes as RGB_565, and shows videobg_cover while loading, on failure and for an
 * empty URL. Cells reuse a ViewHolder stored as the view's tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.sharebuy.VideoRecommendBean;

import java.util.List;

/**
 * 推荐视频适配器
 */
public class RecommendVideoGridAdapter extends MeAdapter<VideoRecommendBean.VideosInfoEntity> {
    private DisplayImageOptions displayImageOptions;

    public RecommendVideoGridAdapter(List<VideoRecommendBean.VideosInfoEntity> list, Context context) {
        super(list, context);
        // Going through the lazy getter makes sure the options exist before any CreatView call
        // uses the field.
        displayImageOptions = getDisplayImageOptionsVideo();
    }

    /**
     * Creates the options on the first call and returns that same instance on every later call.
     */
    public DisplayImageOptions getDisplayImageOptionsVideo() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).
                            bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.videobg_cover)
                    .showImageOnFail(R.drawable.videobg_cover)
                    .showImageForEmptyUri(R.drawable.videobg_cover)
                    .build();
        }
        return displayImageOptions;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_video_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.recommend_video_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.recommend_video_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VideoRecommendBean.VideosInfoEntity videoBean = list.get(position);
        viewHolder.title.setText(videoBean.getTitle());
        // The loading placeholder is shown at once, so a recycled cell does not keep showing the
        // previous video's cover while the new one loads.
        ImageLoader.getInstance().displayImage(videoBean.getImgURL(), viewHolder.img, displayImageOptions);

        return convertView;
    }

    class ViewHolder {
        private ImageView img;
        private TextView title;
    }
}
