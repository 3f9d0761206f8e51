/*
 * Backs a video picker list that can put a camera cell ahead of the videos. When mIsShowCamera is
 * set, adapter position 0 is that cell and position p maps to mDatas index p - 1; otherwise
 * positions and indexes match. Each video row loads its thumbnail in the background and shows a
 * selection mark, a number or a playing badge from its MediaMode_video. Tapping a row flips the
 * item's clicked state and reports it to the itemCheckedListener. setDatas, setActivity and
 * setItemCheckedListener must be called before rows are shown or tapped.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.VideoPickerActivity;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoLoadPhotoAsync;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_VIDEO = 1;

    @Override
    public int getViewTypeCount() {
        // Two view types mean the framework only hands back a convertView of the same type, so a
        // camera view is never rebound as a video row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mIsShowCamera) {
            return TYPE_CAMERA;
        }
        return TYPE_VIDEO;
    }

    /**
     * Read by getCount, getItem and getItemViewType. Setting it shifts every video's adapter
     * position by one: for example, mDatas index 0 moves from position 0 to position 1.
     */
    private boolean mIsShowCamera = false;
    private Context mContext;
    private List<MediaMode_video> mDatas;
    /**
     * A third of the screen width, passed to each thumbnail load.
     */
    private int mWidth;
    private VideoPickerActivity activity;

    @Override
    public int getCount() {
        if (mIsShowCamera) {
            // The extra slot is the camera cell, so 5 videos give a count of 6.
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    public interface itemCheckedListener {
        /**
         * current is the adapter position, so with the camera cell shown it is the mDatas index
         * plus one. checknum is the item's number when unchecking in camera mode, and 0 otherwise.
         */
        void itemCheckedListener(int current, boolean checked, int checknum);
    }

    private itemCheckedListener listener;

    public VideoAdapter(Context context) {
        this.mContext = context;
        mWidth = Util.getScreenWidth(mContext) / 3;
    }

    @Override
    public MediaMode_video getItem(int position) {
        if (mIsShowCamera) {
            if (position == 0) {
                // The camera cell has no item, so callers must handle null at position 0.
                return null;
            }
            return mDatas.get(position - 1);
        } else
            return mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setDatas(List<MediaMode_video> datas) {
        mDatas = datas;
    }

    public void setmIsShowCamera(boolean b) {
        mIsShowCamera = b;
    }

    public boolean getIsShowCamera() {
        return mIsShowCamera;
    }

    public void setItemCheckedListener(itemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) != TYPE_CAMERA) {
            final ViewHolder holder;
            View tempview;
            // item views are recycled through convertView
            if (convertView == null) {
                holder = new ViewHolder();
                tempview = LayoutInflater.from(mContext).inflate(R.layout.item_picker_video_layout, null, false);
                holder.imageView = (ImageView) tempview.findViewById(R.id.imageview_video);
                holder.selectView = (TextView) tempview.findViewById(R.id.checkmark);
                holder.mIsPlayingImg = (EnhancedImageView) tempview.findViewById(R.id.iv_isplaying);
                // A recycled view keeps its view object and only the contents below are rebound.
                tempview.setTag(holder);
            } else {
                tempview = convertView;
                holder = (ViewHolder) tempview.getTag();
            }
            final MediaMode_video mediaModeVideo = getItem(position);
            // A thumbnail load is started on every bind, recycled rows included, on the shared
            // executor VideoLoadPhotoAsync.es. setActivity must have been called first, since the
            // task gets getActivity().
            // A recycled row may still wait for an earlier video's thumbnail, so only the load
            // for the video the row shows now may set its image.
            if (!mediaModeVideo.getUrl().equals(holder.imageView.getTag())) {
                holder.imageView.setImageDrawable(null);
                holder.imageView.setTag(mediaModeVideo.getUrl());
            }
            VideoLoadPhotoAsync async = new VideoLoadPhotoAsync(getActivity(),holder.imageView,false, mWidth,0) {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (mediaModeVideo.getUrl().equals(holder.imageView.getTag())) {
                        super.onPostExecute(bitmap);
                    }
                }
            };
            async.executeOnExecutor(VideoLoadPhotoAsync.es, mediaModeVideo.getUrl());

            // With the camera cell shown, the mark displays the item's number text and is hidden
            // when that text is empty. Without the camera cell, the mark follows isClicked alone.
            if (mIsShowCamera) {
                if (!StringUtil.isStringEmpty(mediaModeVideo.getNumber())) {
                    holder.selectView.setText(mediaModeVideo.getNumber());
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                }
            } else {
                if (mediaModeVideo.isClicked()) {
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                }
            }

            if (mediaModeVideo.isPlaying()) {
                holder.mIsPlayingImg.setVisibility(View.VISIBLE);
            } else {
                holder.mIsPlayingImg.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, so it captures this row's current position and
            // item and not those of the recycled view's earlier item.
            tempview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener must be set before any tap. In camera mode, unchecking reports the
                    // number parsed as an int (for example "3" gives 3) and skips the callback
                    // when no number is set. The number is then cleared in both modes.
                    if (mediaModeVideo.isClicked()) {
                        mediaModeVideo.setIsClicked(false);
                        holder.selectView.setVisibility(View.GONE);
                        if (mIsShowCamera) {
                            if (!StringUtil.isStringEmpty(mediaModeVideo.getNumber()))
                                listener.itemCheckedListener(position, false, Integer.valueOf(mediaModeVideo.getNumber()));
                        } else {
                            listener.itemCheckedListener(position, false, 0);
                        }
                        mediaModeVideo.setNumber("");
                    } else {
                        mediaModeVideo.setIsClicked(true);
                        if (!StringUtil.isStringEmpty(mediaModeVideo.getNumber()))
                            holder.selectView.setText(mediaModeVideo.getNumber());
                        holder.selectView.setVisibility(View.VISIBLE);
                        // Checking always reports 0 as checknum. Any number shown is whatever the
                        // item held before the tap.
                        listener.itemCheckedListener(position, true, 0);
                    }
                }
            });
            convertView = tempview;
        } else if (convertView == null) {
            // The camera cell shows no video, so its view carries no bound data.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picker_camera_video_layout, null, false);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView selectView;
        private EnhancedImageView mIsPlayingImg;
        private TextView mChooseNum;
    }

    public VideoPickerActivity getActivity() {
        return activity;
    }

    public void setActivity(VideoPickerActivity activity) {
        this.activity = activity;
    }
}
