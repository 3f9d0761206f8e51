package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;

import java.io.File;
import java.util.List;

/**
 * 相册目录列表：封面、目录名、数量，选中的目录打勾；currentType 0为图片目录，1为视频目录
 */
public class FloderAdapter extends BaseAdapter {
    private Context mContext;
    private List<PhotoFloder> mDatas;
    private int currentType;

    public FloderAdapter(Context context, List<PhotoFloder> floders) {
        mContext = context;
        mDatas = floders;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PhotoFloder getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_floder, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_floder_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_floder_name);
            holder.count = (TextView) convertView.findViewById(R.id.tv_floder_count);
            holder.selected = (ImageView) convertView.findViewById(R.id.iv_floder_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoFloder floder = getItem(position);
        holder.name.setText(floder.getName());
        holder.selected.setVisibility(floder.isSelected() ? View.VISIBLE : View.GONE);
        if (currentType == 1) {
            int count = floder.getMediaModeVideolist().size();
            holder.count.setText(count + "个视频");
            if (count > 0) {
                Glide.with(mContext).load(Uri.fromFile(new File(floder.getMediaModeVideolist().get(0).getUrl()))).into(holder.cover);
            } else {
                holder.cover.setImageDrawable(null);
            }
        } else {
            int count = floder.getPhotoList().size();
            holder.count.setText(count + "张");
            if (count > 0) {
                ImageLoader.getInstance().displayImage("file://" + floder.getPhotoList().get(0).getPath(), holder.cover,
                        BaseApplication.getInstance().getDisplayDefaultImageView());
            } else {
                holder.cover.setImageDrawable(null);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView count;
        ImageView selected;
    }
}
