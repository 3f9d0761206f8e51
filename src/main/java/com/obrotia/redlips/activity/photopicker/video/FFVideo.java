/*
 * Rotation-normalizes a list of source videos one at a time, transcoding each with a 720p strategy
 * into an app temp folder and chaining the next transcode from the previous one's completion
 * callback through the shared index. After the last one, a single result is renamed straight to
 * the output path, while several are handed to processConcat on a background AsyncTask. Any open
 * failure, cancel or transcode failure reports to the hosting activity and cancels the pending
 * future. The context must be a VideoJoinActivity, because every error path casts it.
 */
package com.obrotia.redlips.activity.photopicker.video;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obrotia.redlips.photopicker.VideoJoinActivity;
import com.obrotia.redlips.activity.photopicker.video.format.MediaFormatStrategyPresets;
import com.obrotia.redlips.activity.photopicker.video.mp4parser_jobs.MetaRetriever;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Future;

public class FFVideo {
	protected String[] videoPaths;// 原本视频的path
	protected String[] adjustedVideoPaths;// 旋转角度为0后的视频path
	protected String[] trimmedVideoPaths;// 裁剪后的视频path
	protected String[] startTimes;// 视频开始时间
	protected String[] durationTimes;// 视频裁剪的时间
	protected String outPath;// 最终视频拼接后输出的path
	/**
	 * Position of the video being adjusted; advanced only in the completion callback.
	 */
	protected int index;
	/**
	 * Handle of the in-flight transcode, replaced for each video and used by every cancel path.
	 */
	Future<Void> future=null;
	protected FFmpegLib cmdUtil;
	Context context;

	public FFVideo(Context ct) {
		context=ct;
		cmdUtil = new FFmpegLib(ct);
	}

	/**
	 * 将几个视频拼接起来
	 *
	 * @param videoPaths
	 *            原视频path数组
	 * @param startTimes
	 *            开始时间
	 * @param durationTimes
	 *            持续时间
	 * @param outPath
	 *            生成视频的path
	 * @throws IOException
	 */
	public void concatVedios(String[] videoPaths, String[] startTimes,
			String[] durationTimes, String outPath) throws IOException {
		this.videoPaths = videoPaths;// 原本视频的path
		adjustedVideoPaths = new String[videoPaths.length];// 转正后的视频path
		trimmedVideoPaths = new String[videoPaths.length];
		this.startTimes = startTimes;
		this.durationTimes = durationTimes;
		this.outPath = outPath;
		// Only the first transcode starts here; the rest are chained from the listener.
		index = 0;
		processAdjust();
	}

	/**
	 * 对视频旋转角度进行转化为0
	 */
	final void processAdjust() {
		try {
			// When index equals the length, for example with an empty array, nothing starts and no
			// callback ever fires.
			if(index!=videoPaths.length){
				String bc = videoPaths[index];
				// Targets are named by index (temp_0, temp_1 and so on), so a later run overwrites
				// earlier temp files.
				String target = Util.getAppCropVideoTmpPath(context)
						+ File.separator + "temp_" + index;
				adjustedVideoPaths[index] = target;
				Log.e("LJR", "start adjust:" + adjustedVideoPaths[index]);
				// The stream stays open while the transcoder reads through its descriptor, and
				// every terminal callback closes it.
				final FileInputStream in = new FileInputStream(bc);
				FileDescriptor fd = in.getFD();
				 MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
					 @Override
					 public void onTranscodeProgress(double progress) {
					 }
					 @Override
					 public void onTranscodeCompleted() {
						 closeQuietly(in);
						 // Incremented before the next call, so videoPaths[index-1] is the video
						 // that just finished; its rotation is only logged.
						 index++;
						 Log.e("LJR", "finished:" + index + "/" + videoPaths.length);
						 try {
							 int rotation = MetaRetriever.retrieveRotation(videoPaths[index-1]);
							 Log.e("LJR","after adjust rotation:"+ rotation);
						 } catch (IOException e) {
						 }
						 // With three videos, the third completion makes index 3 and ends the
						 // chain.
						 if(index!=videoPaths.length){
							 processAdjust();
						 }else{
							 if(adjustedVideoPaths.length==1){
								 File adjusted=new File(adjustedVideoPaths[0]);
								 adjusted.renameTo(new File(outPath));
							 }else{
								 // Concatenation runs off the callback thread.
								 new AsyncTask<Void, Integer, Void>() {
									 @Override
									 protected Void doInBackground(Void... voids) {
										 try {
											 processConcat();
										 } catch (IOException e) {
											 ((VideoJoinActivity)context).finishCropVideoException();
										 }
										 return null;
									 }
								 }.execute();
							 }
						 }
					 }
					 @Override
					 public void onTranscodeCanceled() {
						 closeQuietly(in);
						 ((VideoJoinActivity)context).finishCropVideoException();
						 future.cancel(true);
					 }
					 @Override
					 public void onTranscodeFailed(Exception exception) {
						 closeQuietly(in);
						 ((VideoJoinActivity)context).finishCropVideoException();
						 future.cancel(true);
					 }
				 };
				 future=MediaTranscoder.getInstance().transcodeVideo(fd, target, MediaFormatStrategyPresets.createAndroid720pStrategy(), listener);
			}
		} catch (IOException e) {
			((VideoJoinActivity)context).finishCropVideoException();
			// Null if the very first open failed; otherwise it holds the previous video's
			// transcode.
			if(future!=null){
				future.cancel(true);
			}
		}
	}

	private void processConcat() throws IOException {
	}

	private static void closeQuietly(FileInputStream in) {
		try {
			in.close();
		} catch (IOException ignored) {
		}
	}

	/**
	 * Cancelling the current transcode also stops the chain, because later videos start only from
	 * onTranscodeCompleted.
	 */
	public void CanleCropVideo(){
		if(future!=null){
			future.cancel(true);
		}
	}

}
