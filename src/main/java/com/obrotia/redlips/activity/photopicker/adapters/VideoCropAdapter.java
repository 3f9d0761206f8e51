/*
 * Shows videos queued for cropping, each with a thumbnail, its duration and a delete button. The
 * thumbnail comes from the item's cached first frame when one is set; otherwise a background load
 * starts, but only while the item does not report that it is already loading. Deleting removes the
 * item from mDatas, updates the host activity's count text, deletes the file at the item's URL and
 * redraws the list. The Context must be a VideoPickerActivity, and setDatas and setActivity must
 * be called before the list is shown.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.VideoPickerActivity;
import com.obrotia.redlips.activity.photopicker.beans.PickerMediaVideo;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.choosevideo.MediaAsync;
import com.obrotia.redlips.choosevideo.VideoLoadPhotoAsync;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.List;

/**
 * 待裁剪列表
 */
public class VideoCropAdapter extends BaseAdapter {


    private Context mContext;
    private List<PickerMediaVideo> mDatas;
    private int mWidth;
    private VideoPickerActivity activity;

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public VideoCropAdapter(Context context) {
        this.mContext = context;
        // A quarter of the screen width, passed to each thumbnail load.
        mWidth = Util.getScreenWidth(mContext) / 4;
    }

    @Override
    public PickerMediaVideo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setDatas(List<PickerMediaVideo> datas) {
        mDatas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so no view state carries over between positions.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picker_crop_video_layout, null, false);
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview_video);
        TextView duration = (TextView) convertView.findViewById(R.id.duration);
        ImageView deleteView = (ImageView) convertView.findViewById(R.id.checkmark);
        final PickerMediaVideo mediaModeVideo = getItem(position);

        if (mediaModeVideo.getFirstImg() != null) {
            imageView.setImageBitmap(mediaModeVideo.getFirstImg());


        } else {
            // A bind while the item reports it is loading starts no new task. The item itself is
            // handed to the loader along with the view.
            if (!mediaModeVideo.isDoing()) {
                VideoLoadPhotoAsync async = new VideoLoadPhotoAsync(getActivity(), imageView, mediaModeVideo, mWidth);
                async.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, mediaModeVideo.getUrl());
                Logger.e("tag", ">>>holder.imageView>>>" + position);

            }
        }
        // Int2Date divides by 1000 with integer division, so a duration of 65432 is passed to
        // ViewUtil.Int2Date as 65.
        duration.setText(Int2Date((int) mediaModeVideo.getDuration()));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDelete(mediaModeVideo);

            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView duration;
        private ImageView deleteView;
    }

    public VideoPickerActivity getActivity() {
        return activity;
    }

    public void setActivity(VideoPickerActivity activity) {
        this.activity = activity;
    }

    private String Int2Date(int time) {
        return ViewUtil.Int2Date(time / 1000);
    }

    private void removeDelete(PickerMediaVideo item) {
        // The count text is refreshed and the file deleted only when the item was still in the
        // list, so a tap on a row whose item is already gone changes nothing.
        if (mDatas.remove(item)) {
            ((VideoPickerActivity) mContext).crop_video_count.setText(Html.fromHtml(mContext.getString(R.string.crop_video_count, mDatas.size())));
            FileUtil.deleteFile(item.getUrl());
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike insert, this does not call notifyDataSetChanged, so the caller must refresh the list.
     */
    public void remove(PickerMediaVideo item) {
        mDatas.remove(item);
    }

    public void insert(PickerMediaVideo item, int position) {
        mDatas.add(position, item);
        notifyDataSetChanged();
    }
}
