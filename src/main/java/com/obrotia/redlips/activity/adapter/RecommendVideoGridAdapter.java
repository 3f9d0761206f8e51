/*
 * Binds a list of recommended-video entries into grid cells, each showing a cover image, a title
 * and a duration. A single set of Universal Image Loader display options is built when the adapter
 * is created and passed to every image load. Covers are therefore cached in memory and on disk,
 * and show the videobg_cover drawable while loading, on failure or for an empty URL. Cells reuse
 * inflated views through a ViewHolder stored in the view's tag.
 */
package com.obrotia.redlips.activity.adapter;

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
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;

import java.util.List;

public class RecommendVideoGridAdapter extends MeAdapter<VideoRecommendBean.VideosInfoEntity> {

    /**
     * Set during construction through the lazy getter below. The field is still null when this
     * initializer runs, so the getter builds the options once, and later calls return that same
     * instance.
     */
    private DisplayImageOptions displayImageOptions = getDisplayImageOptionsVideo();
    public RecommendVideoGridAdapter(List<VideoRecommendBean.VideosInfoEntity> list, Context context) {
        super(list, context);
    }
    public DisplayImageOptions getDisplayImageOptionsVideo() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.videobg_cover).showImageOnFail(R.drawable.videobg_cover)
                    .showImageForEmptyUri(R.drawable.videobg_cover).build();
        }

        return displayImageOptions;
    }
    @Override
    public View CreatView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.recommend_video_grid_item, viewGroup, false);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.recommend_video_img);
            holder.title = (TextView) view.findViewById(R.id.recommend_video_title);
            // The field named date holds the duration text view, and it receives the duration
            // string below.
            holder.date = (TextView) view.findViewById(R.id.recommend_video_duration);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        VideoRecommendBean.VideosInfoEntity video = list.get(position);
        holder.title.setText(video.getTitle());
        holder.date.setText(video.getDuration());
        ImageLoader.getInstance().displayImage(video.getImgURL(), holder.img, displayImageOptions);
        return view;
    }
    class ViewHolder {
        private ImageView img;
        private TextView title;
        private TextView date;
    }

}
