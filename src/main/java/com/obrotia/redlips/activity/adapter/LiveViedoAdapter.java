/*
 * Shows one avatar per user of a live record. Each user's lu_icon URL is loaded into a recycled
 * ImageView with the options inherited from MeAdapter. The view's tag holds the ViewHolder, so
 * recycled rows skip the findViewById lookup.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.livebean.Live;

import java.util.List;

public class LiveViedoAdapter extends MeAdapter<Live.LRecordEntity.UsersEntity> {

    public LiveViedoAdapter(List<Live.LRecordEntity.UsersEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.live_video_item, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.live_video_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Live.LRecordEntity.UsersEntity usersEntity= list.get(position);
        // The URL is loaded again on every bind, so a recycled view is pointed at the new user's
        // icon.
        String liveBean=usersEntity.getLu_icon();
        ImageLoader.getInstance().displayImage(liveBean,
                    viewHolder.icon, options);
        return convertView;
    }
    /**
     * Holds the avatar ImageView; stored as the row's tag when the row is inflated.
     */
    public static class ViewHolder {
        ImageView icon;
    }
}
