/*
 * Backs a grid of local videos that can show a camera cell at position 0, which shifts every video
 * index by one. Rows are cached per position in lmap instead of being recycled through
 * convertView, and each video thumbnail is loaded by a VideoChooseLoadPhotoAsync on
 * VideoLoadPhotoAsync.es. Selection is single: the checkmark handler unmarks the previously
 * selected entry through lastPosition before marking the tapped one, then reports to
 * itemCheckedListener and refreshes the grid. setDatas must be called before the adapter is
 * queried, since mDatas starts null, and the checkmark and camera handlers call the listener
 * without a null check.
 */
package com.obrotia.redlips.activity.picker.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoChooseLoadPhotoAsync;
import com.obrotia.redlips.choosevideo.VideoLoadPhotoAsync;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VideoChooseAdapter extends BaseAdapter {
    /**
     * When true, position 0 is the camera cell and position i maps to mDatas index i-1.
     */
    private boolean mIsShowCamera = false;
    private Context mContext;

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_VIDEO = 1;
    private itemCheckedListener listener;
    private Activity activity;
    /**
     * Keeps one inflated row per adapter position for the adapter's lifetime; entries are never
     * removed here, not even by setDatas.
     */
    private HashMap<Integer, View> lmap = new HashMap<>();//存放convertView
    /**
     * Adapter position (not list index) of the currently selected video, or -1 when none is
     * selected.
     */
    private int lastPosition = -1;
    private int mWidth;//Item的宽和高
    private List<MediaMode_video> mDatas;

    public VideoChooseAdapter(Context context) {
        mContext = context;
        // Thumbnails are requested at a quarter of the screen width, e.g. 1080 px gives 270.
        mWidth = Util.getScreenWidth(mContext) / 4;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && mIsShowCamera)
            return TYPE_CAMERA;
        return TYPE_VIDEO;
    }

    @Override
    public int getCount() {
        if (mIsShowCamera) {
            return mDatas.size() + 1;
        } else
            return mDatas.size();
    }

    @Override
    public MediaMode_video getItem(int i) {
        // Returns null for the camera cell; with the camera shown, position 3 returns
        // mDatas.get(2).
        if (mIsShowCamera) {
            if (i == 0)
                return null;
            return mDatas.get(i - 1);
        } else {
            return mDatas.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setDatas(List<MediaMode_video> list) {
        // The list is kept by reference, and no refresh is triggered here.
        this.mDatas = list;
    }

    public void setmIsShowCamera(boolean isShowCamera) {
        this.mIsShowCamera = isShowCamera;
    }

    public boolean getIsShowCamera() {
        return mIsShowCamera;
    }

    /** * 选择监听 */
    public void setItemCheckedListener(itemCheckedListener listener) {
        this.listener = listener;
    }

    public interface itemCheckedListener {
        void itemCheckedListener(int position, boolean isCheck);
        void simpleLookListener(int position, String videoPath, boolean isCheck);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // The camera cell shows no video; a tap on it reaches the listener as position 0.
        if (itemViewType != TYPE_CAMERA) {
            final ViewHolder holder;
            // A row cached for this position is reused whatever convertView holds, so a row stays
            // bound to its position even after the data changes.
            if (lmap.get(position) == null) {//如果该位置view不存在
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.item_choose_video_layout, null, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_video);
                holder.selectView = (ImageView) convertView.findViewById(R.id.checkmark);
                lmap.put(position, convertView);
                convertView.setTag(holder);
            } else {
                convertView = lmap.get(position);
                holder = (ViewHolder) convertView.getTag();
            }
            final MediaMode_video mediaMode=this.getItem(position);
            // A new thumbnail task starts on every getView, including each refresh caused by
            // notifyDataSetChanged below.
            new VideoChooseLoadPhotoAsync(this.getActivity(),mediaMode, holder.imageView,
                    false, this.mWidth,0).executeOnExecutor(VideoLoadPhotoAsync.es, mediaMode.getUrl());

             boolean selected = mediaMode.isClicked();
            holder.selectView.setSelected(selected);
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On selecting, a previous selection at another position is unmarked through
                    // getItem so the camera offset is respected, e.g. lastPosition 2 with the
                    // camera shown clears mDatas.get(1).
                    if (!v.isSelected()) {
                        if (lastPosition != -1 && position != lastPosition) {
                            getItem(lastPosition).setIsClicked(false);
                        }
                        lastPosition = position;
                        mediaMode.setIsClicked(true);
                        holder.selectView.setSelected(true);
                        listener.itemCheckedListener(position,true);
                    } else {
                       // Deselecting resets lastPosition, so the next selection has nothing to
                       // unmark.
                       lastPosition=-1;
                        mediaMode.setIsClicked(false);
                        holder.selectView.setSelected(false);
                        listener.itemCheckedListener(position,false);
                    }
                    // The refresh redraws the previously selected position's cached row with its
                    // cleared state.
                    notifyDataSetChanged();
                }
            });
            // A preview is passed to the listener only while the file still exists on disk;
            // otherwise a toast is shown and the listener is not called.
            holder.imageView.setOnClickListener((View view) -> {
                    if (listener != null) {
                        if (!new File(mediaMode.getUrl()).exists()) {
                            ToastUtils.showAtCenter(mContext, "请检查视频是否已经被删除");return;
                        }
                        listener.simpleLookListener(position, mediaMode.getUrl(), mediaMode.isClicked());

                    }
            });
        } else if (convertView == null) {
            // The camera row is inflated only when convertView is null; a supplied convertView is
            // returned as it is, which relies on the list recycling rows only within the same view
            // type.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picker_camera_video_layout, null, false);
            // A camera tap reaches the same callback used for selection, with position 0 and true,
            // so the listener can tell it apart only through getIsShowCamera.
            convertView.setOnClickListener((View view) -> listener.itemCheckedListener(position, true));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ImageView selectView;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
