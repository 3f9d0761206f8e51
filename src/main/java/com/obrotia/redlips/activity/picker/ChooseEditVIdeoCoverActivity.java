/*
 * Lets the user scrub through the edit timeline held in the static EditVideoActivity.m_timeline,
 * shown in a LiveWindow, and take the frame at the current position as the video cover. onCreate
 * reuses or creates the streaming context, connects the timeline to the window, sizes the seek bar
 * to the timeline duration and seeks to the start. After that it registers the playback, compile
 * and engine callbacks. Dragging the seek bar seeks the timeline, while progress set from code
 * refreshes the remaining-time label. The next button stores the grabbed frame in the static
 * ChooseVideoCoverActivity.chooseBitMap and returns result code 20001; playback stop, end of
 * playback and onDestroy each cancel the timer and its task.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.picker.camerawriteview.LiveWindow;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GridViewForKeyBoard;

import java.util.Timer;
import java.util.TimerTask;

public class ChooseEditVIdeoCoverActivity extends CheckLoginActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,
		NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.CompileCallback, NvsStreamingContext.PlaybackCallback{
	private static final String TAG = "editPaster";
	private ImageView leftBtn,cover_image,videoPlay,videoPlayPause;
	private TextView rightBtn,videoStartTime,videoAllTime,tvPasterTime,tv_paster_all,tv_paster_fx,tv_paster_self,tv_paster_ok;
	private static final int UPDATE_SEEKBAR = 1;

	private boolean isFirstIn =true;
	private NvsVideoClip m_currentClip;
	private NvsStreamingContext m_streamingContext =null;
	private LiveWindow m_liveWindow;
	private SeekBar videoSeekBar;
	private boolean FirstIn = true ;
	private ImageView ivBig,ivSmall,iv_add_paster_seft ;
	private RelativeLayout layout_video_control_one ,layout_video_control_two,layout_video_control_three,m_livewindow_layout,layout_paster_all;
	private ImageView pasterLeft,pasterRight,pasterAdd;
	private GridViewForKeyBoard pasterGridView;
	private LinearLayout layout_paster_fx;
	private String fromWhere = "";
	private float videoVolume = 1.0f;
	/**
	 * Microseconds per second; in the shown code it only scales the duration written to the log in
	 * initLiveWindow.
	 */
	private static int TIMEBASE = 1000000;
	private boolean isInstance ;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// getInstance returns the context if one already exists; only when it returns null is the
		// engine initialised from the bundled licence asset, and isInstance records which of the
		// two happened.
		m_streamingContext = NvsStreamingContext.getInstance();
		if (m_streamingContext==null) {
			isInstance = false;
			m_streamingContext = NvsStreamingContext.init(this, "assets:/meise.lic");
		}else {
			isInstance = true;
		}
		Log.e(TAG, "isInstance==" + isInstance);
		setContentView(R.layout.activity_video_edit_choose_cover);
		// The order matters: views must be bound before initLiveWindow uses m_liveWindow,
		// tvPasterTime and videoSeekBar, and the timeline is connected and seeked to 0 before
		// initListener registers this activity for any callbacks.
		initArgs();
		initView();
		initLiveWindow();
		initListener();
	}

	private void initArgs() {
		getIntent();
	}

	private void initView(){
		leftBtn = (ImageView) findViewById(R.id.btn_back);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.btn_next);
		rightBtn.setOnClickListener(this);
		cover_image = (ImageView) findViewById(R.id.cover_image);
		m_liveWindow = (LiveWindow) findViewById(R.id.live_window);
		videoPlay = (ImageView) findViewById(R.id.video_play_image);
		videoPlay.setVisibility(View.INVISIBLE);
		videoPlayPause = (ImageView) findViewById(R.id.pause_img);
		videoSeekBar = (SeekBar) findViewById(R.id.videoEdit_progressbar);
		videoStartTime = (TextView) findViewById(R.id.tv_video_starttime);
		videoAllTime = (TextView) findViewById(R.id.tv_video_time);
		videoAllTime.setVisibility(View.INVISIBLE);
		m_livewindow_layout = (RelativeLayout)findViewById(R.id.livewindow_layout);
		layout_video_control_one = (RelativeLayout)findViewById(R.id.layout_video_control_one);
		layout_video_control_two = (RelativeLayout)findViewById(R.id.layout_video_control_two);
		layout_video_control_three = (RelativeLayout)findViewById(R.id.layout_video_control_three);
		ivSmall = (ImageView)findViewById(R.id.iv_small);
		ivBig = (ImageView)findViewById(R.id.iv_enlarge);
		tvPasterTime =(TextView)findViewById(R.id.tv_paster_time);
		pasterLeft = (ImageView)findViewById(R.id.paster_left);
		pasterRight = (ImageView)findViewById(R.id.paster_right);
		pasterAdd = (ImageView)findViewById(R.id.paster_add);
		pasterGridView = (GridViewForKeyBoard)findViewById(R.id.paster_gridview);
		layout_paster_all = (RelativeLayout)findViewById(R.id.layout_paster_all);
		layout_paster_fx = (LinearLayout)findViewById(R.id.layout_paster_fx);
		iv_add_paster_seft = (ImageView)findViewById(R.id.iv_add_paster_seft);
		tv_paster_all = (TextView)findViewById(R.id.tv_paster_all);
		tv_paster_fx = (TextView)findViewById(R.id.tv_paster_fx);
		tv_paster_self = (TextView)findViewById(R.id.tv_paster_self);
		tv_paster_ok = (TextView)findViewById(R.id.tv_paster_ok);
	}
	
	private void initLiveWindow(){
		// The timeline is only logged here, not guarded, so a null EditVideoActivity.m_timeline
		// still reaches the calls below.
		if (EditVideoActivity.m_timeline==null){
			Log.e(TAG, "创建timeline为空" );
		}else {
			Log.e(TAG, "创建timeline成功" );
		}
		m_streamingContext.connectTimelineWithLiveWindow(EditVideoActivity.m_timeline,m_liveWindow);
		// The duration is divided by 1000 before ViewUtil.Int2Date formats it; for example, a
		// timeline of 15,000,000 passes 15000.
		tvPasterTime.setText(""+ ViewUtil.Int2Date((int)((EditVideoActivity.m_timeline.getDuration()/1000f))));
		Log.e(TAG, "时长长度==" + EditVideoActivity.m_timeline.getDuration()/TIMEBASE/1f );
		// Progress and timeline time share one unit, so a user progress value can be handed to
		// seekTimeline unchanged; with a max of 15,000,000, dragging to the middle gives
		// 7,500,000.
		videoSeekBar.setMax((int)EditVideoActivity.m_timeline.getDuration());
		// Keeps the first clip of the shared video track from VideoBaseActivity.
		m_currentClip = VideoBaseActivity.m_videoTrack.getClipByIndex(0);
		// This timer is the one that stopTimer, onPlaybackStopped and onPlaybackEOF cancel and set
		// to null.
		m_timer = new Timer();

		// Seeking to 0 makes the window show the first frame before the user touches the seek bar.
		if (m_streamingContext != null || EditVideoActivity.m_timeline!= null)
			m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, 0,1,0);


	}

	private void initListener() {
		m_streamingContext.setPlaybackCallback(this);
		m_streamingContext.setCompileCallback(this);
		m_streamingContext.setStreamingEngineCallback(this);
		videoSeekBar.setOnSeekBarChangeListener(this);
	}

	private Timer m_timer = null;
	private TimerTask m_updateSeekbar = null;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
			}
		}
	};
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				// grab the frame at the current timeline position as the cover
				ChooseVideoCoverActivity.chooseBitMap = m_streamingContext
						.grabImageFromTimeline(EditVideoActivity.m_timeline, m_streamingContext.getTimelineCurrentPosition(EditVideoActivity.m_timeline), new NvsRational(1, 1));
				cover_image.setImageBitmap(ChooseVideoCoverActivity.chooseBitMap);
				Intent intent = new Intent();
				intent.putExtra("haveBitmap", true);
				// The bitmap travels through the static chooseBitMap field rather than the intent,
				// which only carries the "haveBitmap" flag with result code 20001.
				setResult(20001,intent);
				finish();
				break;
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float curPro = progress / ((float) seekBar.getMax());
		// Only videoSeekBar is handled, and fromUser picks the branch: changes made from code
		// update the label, while user drags seek the timeline.
		if(seekBar == videoSeekBar){
			if(!fromUser){
				long curTime = m_streamingContext.getTimelineCurrentPosition(EditVideoActivity.m_timeline);
				// The label shows the time remaining, duration minus the current position, divided
				// by 1000; at 5,000,000 of 15,000,000 it passes 10000 to Int2Date.
				tvPasterTime.setText(ViewUtil.Int2Date((int)((EditVideoActivity.m_timeline.getDuration()-curTime)/1000f)));
			}else{
				if (m_streamingContext != null || EditVideoActivity.m_timeline!= null)
					m_streamingContext.seekTimeline(EditVideoActivity.m_timeline, progress,1,0);
				Log.e("editActivity", ""+progress);
			}
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
		
	}

	@Override
	public void onCompileFinished(NvsTimeline nvsTimeline) {
		Log.d(TAG, "onCompileFinished");
	}

	@Override
	public void onCompileFailed(NvsTimeline nvsTimeline) {
		Log.d(TAG, "onCompileFailed");
	}

	@Override
	public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
		Log.d(TAG, "onPlaybackPreloadingCompletion");
	}

	@Override
	public void onPlaybackStopped(NvsTimeline nvsTimeline) {
		Log.d(TAG, "onPlaybackStopped");
		// handler was created on the main thread with the activity, so the play icon is reset on
		// the UI thread 100 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
			}
		},100);
		// Cancels the task and the timer and sets both to null, so stopTimer and the
		// end-of-playback callback find nothing left to cancel.
		if (m_updateSeekbar != null) {
			m_updateSeekbar.cancel();
			m_updateSeekbar = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
	}

	@Override
	public void onPlaybackEOF(NvsTimeline nvsTimeline) {
		Log.d(TAG, "onPlaybackEOF");
		videoPlayPause.setVisibility(View.GONE);
		videoPlay.setBackgroundResource(R.drawable.iv_funtion_play);
		videoPlayPause.setBackgroundResource(R.drawable.replay_simplify);
		// Rewinds to the start, so the window shows the first frame again after playback ends.
		m_streamingContext.seekTimeline(EditVideoActivity.m_timeline,0,1,0);
		if (m_updateSeekbar != null) {
			m_updateSeekbar.cancel();
			m_updateSeekbar = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer= null;
		}
	}

	@Override
	public void onStreamingEngineStateChanged(int i) {

	}

	@Override
	public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

	}
	
	/**
	 * Called from onDestroy; each null check lets it run after a playback callback has already
	 * cancelled and cleared these fields.
	 */
	private void stopTimer() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_updateSeekbar != null) {
			m_updateSeekbar.cancel();
			m_updateSeekbar = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever fromWhere holds, every key, including back, still goes to the superclass
		// handler.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK://返回键的键码
				if (!StringUtil.isStringEmpty(fromWhere)) {
					if(fromWhere.endsWith("LocalDraftsActivity")) {
					}
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
