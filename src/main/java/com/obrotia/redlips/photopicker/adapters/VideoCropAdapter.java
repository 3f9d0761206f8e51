/*
 * Shows the videos picked for cropping, each with a thumbnail, its length as mm:ss and a delete
 * button. A thumbnail cached on the bean is reused; otherwise a load task is started unless one is
 * already in progress for that bean. Delete removes the bean from the list, updates the count text
 * on VideoPickerActivity, deletes the file at the video URL and refreshes the grid. insert and
 * remove let callers change the list, but only insert refreshes the grid.
 */
package com.obrotia.redlips.photopicker.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.choosevideo.MediaAsync;
import com.obrotia.redlips.choosevideo.VideoLoadPhotoAsync;
import com.obrotia.redlips.photopicker.VideoPickerActivity;
import com.obrotia.redlips.photopicker.beans.PickerMediaVideo;
import com.obrotia.redlips.photopicker.utils.FileUtil;
import com.obrotia.redlips.record.Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

public class VideoCropAdapter extends BaseAdapter {
	private List<PickerMediaVideo> mDatas;
	private Context mContext;
	private int mWidth;

    private VideoPickerActivity activity;

	public VideoCropAdapter(Context mContext) {
        this.mContext = mContext;
        int screenWidth = Util.getScreenWidth(mContext);
		mWidth = screenWidth / 4;
    }


	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public PickerMediaVideo getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setDatas(List<PickerMediaVideo> mDatas) {
		this.mDatas = mDatas;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
			// Every call inflates a new cell and ignores the convert view, so the three child
			// views are looked up again each time.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_picker_crop_video_layout, null, false);
			ImageView imageView  = (ImageView) view.findViewById(R.id.imageview_video);
			TextView duration  =(TextView) view.findViewById(R.id.duration);
			ImageView deleteView  = (ImageView) view.findViewById(R.id.checkmark);

			PickerMediaVideo video = getItem(position);
        // The task receives the bean itself, so a cached first image or the isDoing flag stops
        // later binds from starting a second load for the same video.
        if(video.getFirstImg()!=null){
            imageView.setImageBitmap(video.getFirstImg());
        } else if (!video.isDoing()) {

            VideoLoadPhotoAsync async = new VideoLoadPhotoAsync(getActivity(), imageView, video,mWidth);
            // Thumbnails here use the MediaAsync thread pool, not the pool that VideoAdapter uses.
            Executor executor = MediaAsync.THREAD_POOL_EXECUTOR;
            String[] params = {video.getUrl()};
            if (!(async instanceof AsyncTask))
                async.executeOnExecutor(executor, params);
            else
                NBSAsyncTaskInstrumentation.executeOnExecutor((AsyncTask) async, executor, params);

            Log.e("tag",">>>holder.imageView>>>"+position);
        }

		// getDuration is cast to int milliseconds before formatting.
		duration.setText(Int2Date((int)video.getDuration()));

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				removeDelete(video);
			}
		});

		return view;
	}

    public VideoPickerActivity getActivity() {
        return activity;
    }

    public void setActivity(VideoPickerActivity activity) {
        this.activity = activity;
    }

    private class ViewHolder {
		private ImageView imageView;
		private TextView duration;
		private ImageView deleteView;
	}

    /**
     * Formats milliseconds as minutes and seconds, for example 83500 gives "01:23". Whole hours
     * count as minutes, so 3,723,000 gives "62:03".
     */
    private String Int2Date(int time){
        int seconds = time / 1000;
        String sDateTime = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);

        return sDateTime;
    }

	private void removeDelete(PickerMediaVideo video){
			// The count text and file deletion depend on the bean being found in the list, so a
			// second tap on a row already removed does nothing. The count is read after the
			// removal.
			boolean n =mDatas.remove(video);
			if(n){
				((VideoPickerActivity)mContext).crop_video_count.setText(Html.fromHtml(mContext.getString(R.string.crop_video_count,mDatas.size())));
				FileUtil.deleteFile(video.getUrl());
				notifyDataSetChanged();
			}
	}

	/**
	 * Removes without calling notifyDataSetChanged, so the caller must refresh the grid.
	 */
	public void remove(PickerMediaVideo pmv){
		mDatas.remove(pmv);
	}

	public void insert(PickerMediaVideo pmv,int position){
		// position must lie between 0 and the list size, or add throws; the grid is refreshed
		// right after.
		mDatas.add(position,pmv);
		notifyDataSetChanged();
	}

}
