/*
 * Shows a grid of videos with square thumbnails and an optional leading cell that opens
 * VideoActivity for a result. When the camera flag is set, every grid position after 0 maps to the
 * list index one lower. Each bind starts a thumbnail task on a shared pool. The URL stored as the
 * ImageView tag makes sure that only the task for the row's current video sets the image. The
 * picker activity must be given through setActivity for the tasks to receive it.
 */
package com.obrotia.redlips.photopicker.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoLoadPhotoAsync;
import com.obrotia.redlips.photopicker.VideoActivity;
import com.obrotia.redlips.photopicker.VideoPickerActivity;
import com.obrotia.redlips.record.Util;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class VideoAdapter extends BaseAdapter {
	private List<MediaMode_video> mDatas;
	private Context mContext;
	private int mWidth;
	private boolean mIsShowCamera = false;

	private Intent intent;

    private VideoPickerActivity activity;

	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_VIDEO = 1;

	public VideoAdapter(Context mContext) {
        this.mContext = mContext;
        int screenWidth = Util.getScreenWidth(mContext);
		// Each cell is a quarter of the screen wide, for example 270 px on a 1080 px screen. The
		// same width is passed to the thumbnail task.
		mWidth = screenWidth / 4;
    }

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0 && mIsShowCamera) ? TYPE_CAMERA : TYPE_VIDEO;
	}

	@Override
	public int getCount() {
		// The leading slot is counted only while the camera cell is shown; getItem applies the
		// same one-slot shift and returns null for that slot.
		return mIsShowCamera ? mDatas.size()+1 : mDatas.size();
	}

	@Override
	public MediaMode_video getItem(int i) {
		return mIsShowCamera ? (i == 0 ? null : mDatas.get(i-1)) : mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setDatas(List<MediaMode_video> mDatas) {
		this.mDatas = mDatas;
	}

	public void setmIsShowCamera(boolean mIsShowCamera) {
		this.mIsShowCamera = mIsShowCamera;
	}

	public boolean getIsShowCamera(){
		return mIsShowCamera;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (getItemViewType(position) == TYPE_CAMERA) {
			// The camera cell is inflated again on every call and sized to the mWidth square of
			// the video cells.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_picker_camera_video_layout, null, false);
			view.setTag(null);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
			view.setLayoutParams(params);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					showCamera();
				}
			});
		} else {
			final ViewHolder holder;
			// Row views are recycled through the convert view. The thumbnail is still requested
			// again below on every bind.
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_picker_video_layout, null, false);
				holder.imageView = (ImageView) view.findViewById(R.id.imageview_video);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}

			final MediaMode_video video = getItem(position);

			// A new thumbnail task is started on every bind, including for recycled views. All of
			// them run on the shared VideoLoadPhotoAsync.es pool. Only the load for the video the
			// row shows now may set its image.
			if (!video.getUrl().equals(holder.imageView.getTag())) {
				// The image is cleared only when the row moves to another video. Rebinding the
				// same video keeps its current thumbnail on screen while the new task runs.
				holder.imageView.setImageDrawable(null);
				holder.imageView.setTag(video.getUrl());
			}
			VideoLoadPhotoAsync async = new VideoLoadPhotoAsync(getActivity(), holder.imageView,false,mWidth,0) {
				@Override
				protected void onPostExecute(Bitmap bitmap) {
					if (video.getUrl().equals(holder.imageView.getTag())) {
						super.onPostExecute(bitmap);
					}
				}
			};
			ExecutorService es = VideoLoadPhotoAsync.es;
			String[] params = {video.getUrl().toString()};
			// The task runs on the shared pool, either directly or through the NBS instrumentation
			// wrapper, with the URL as its only argument.
			if (!(async instanceof AsyncTask))
				async.executeOnExecutor(es, params);
			else
				NBSAsyncTaskInstrumentation.executeOnExecutor((AsyncTask) async, es, params);
		}
		return view;
	}

	private void showCamera() {
			// Opens VideoActivity for a result with request code 100. mContext must be an
			// Activity, because it is cast to one for startActivityForResult.
			intent = new Intent();
			intent.setClass(mContext, VideoActivity.class);
			((Activity) mContext).startActivityForResult(intent,100);
	}

	public VideoPickerActivity getActivity() {
		return activity;
	}

	/**
	 * Every thumbnail task receives this activity, and tasks started before it is set receive
	 * null.
	 */
	public void setActivity(VideoPickerActivity activity) {
		this.activity = activity;
	}

	private class ViewHolder {
		private ImageView imageView;
	}
}
