/*
 * Runs the broadcaster screen of a live room. It reads a Live from JSON in the "live" extra and
 * picks the video size, bitrate and fps from the room's fields. It prepares a RESClient with those
 * values and hands the client's video encoder to the on-screen RTMPGLView. The RTMP address comes
 * from a network request built from the room's hub and title, and pushing starts only when that
 * request succeeds. The room status decides whether streaming starts or the screen closes. Back
 * and destroy both stop the client; only onDestroy also destroys it and nulls the field.
 */
package com.zenrara;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LiveCameraBaseActivity;
import com.obrotia.redlips.activity.photopicker.video.LjrCamera;
import com.obrotia.redlips.activity.photopicker.video.encoder.RTMPVideoEncoder;
import com.obrotia.redlips.activity.photopicker.widgets.RTMPGLView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.File;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

import org.json.JSONObject;

public class Live_Streaming_Activiity extends LiveCameraBaseActivity implements
		RESConnectionListener, TextureView.SurfaceTextureListener {

	private ImageView liveShareCamera;
	private ImageView mCameraSwitchBtn;
	private ImageView liveBeautyBtn;
	private ImageView liveClear;
	private JSONObject jsonObject;
	private RTMPGLView mRTMPView;
	private RTMPVideoEncoder mVideoEncoder;
	/**
	 * Created in onCreate and set to null after teardown in onDestroy, which is why later users
	 * check it for null.
	 */
	RESClient resClient;
	private int bitrate;
	private int fps;
	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Defaults only; onCreate always overwrites both from the room's resolution.
	 */
	int width = 720;
	int height = 1280;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_streaming);
		String lives = getIntent().getStringExtra("live");
		live = JSON.parseObject(lives, Live.class);
		String size = live.getL_resolution();
		cachePayIcon();
		// Only "720P" in any case gives 720x1280. Any other value, null included, gives 480x720.
		if ("720P".equalsIgnoreCase(size)) {
			width = 720;
			height = 1280;
		} else {
			width = 480;
			height = 720;
		}
		resClient = new RESClient();
		RESConfig resConfig = RESConfig.obtain();
		// 480,720  720,1280
		resConfig.setTargetVideoSize(new Size(height, width));
		// Fills the bitrate and fps fields, so it must run before they are copied into the config.
		checkRate(live.getVrate());
		resConfig.setBitRate(bitrate);
		resConfig.setVideoFPS(fps);
		resConfig.setRenderingMode(2);
		resConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		// A failed prepare is only logged; setup continues with the same client.
		if (!resClient.prepare(resConfig)) {
			Log.e("aa", "info,failed!!");
		}
		LjrCamera.getInstance().videoHeight = height;
		LjrCamera.getInstance().videoWidth = width;
		Logger.d("wzhwzh",
				"--height->"
						+ Util.getScreenHeight(Live_Streaming_Activiity.this));
		Logger.d("wzhwzh",
				"--width->" + Util.getScreenWidth(Live_Streaming_Activiity.this));
		// The encoder comes from the prepared client and must exist before initView, which passes
		// it to the GL view.
		mVideoEncoder = new RTMPVideoEncoder(resClient.VideoEncoder());
		initView();
		jsonParse(live.getL_params());
		checkStatus(live.getL_status());
		initData();
		bindListener();

		BaseApplication.canGotoCamera = true;
	}

	private void jsonParse(Live.LParamsEntity params) {
		try {
			String tempUrl = "rtmp://wsstream.example/" + params.getHub() + File.separator
					+ params.getTitle();
			NetWorkManager.getInstance().wsrequest(tempUrl, new NetWorkManager.OnRequestListener() {
				@Override
				public void onSuccess(SuccessRespBean resp) {
					Logger.d("iiii", resp.data);
					// The stream starts only here. A failed request leaves it stopped and shows its
					// message, an answer that comes after the screen is destroyed starts nothing, and
					// any exception from building the URL is only printed.
					if (resClient == null) return;
					resClient.setRtmpAddr(resp.data);
					resClient.start();
				}

				@Override
				public void onFailure(ErrorRespBean resp) {
					ToastUtils.showAtCenter(Live_Streaming_Activiity.this, resp.getMsg(), Toast.LENGTH_SHORT);
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		super.initView();
		liveShareCamera = (ImageView) findViewById(R.id.liveSharecamera);
		liveShareCamera.setVisibility(View.VISIBLE);
		mCameraSwitchBtn = (ImageView) findViewById(R.id.camera_switch_btn);
		mCameraSwitchBtn.setVisibility(View.VISIBLE);
		liveBeautyBtn = (ImageView) findViewById(R.id.camera_beauty_btn);
		liveBeautyBtn.setVisibility(View.VISIBLE);
		liveClear = (ImageView) findViewById(R.id.liveClear);

		mCameraSwitchBtn.setOnClickListener(this);
		liveShareCamera.setOnClickListener(this);
		liveBeautyBtn.setOnClickListener(this);
		mRTMPView = (RTMPGLView) findViewById(R.id.live_surface);
		mRTMPView.setVideoEncoder(mVideoEncoder);
		mRTMPView.setVideoSize(width, height);

		liveClear.setVisibility(View.GONE);
	}

	@Override
	public void bindListener() {
		super.bindListener();

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The base class handles its own ids first; this switch adds the camera controls.
		super.onClick(v);
		switch (v.getId()) {

			case R.id.back_btn:
				// Going through onBackPressed makes the back button stop the stream as well.
				onBackPressed();
				break;
			case R.id.liveSharecamera:
				shareLive();
				break;
			case R.id.camera_switch_btn:
				mRTMPView.switchCamera();
				break;
			case R.id.camera_beauty_btn:
				mRTMPView.alterBeautify(liveBeautyBtn);
				break;
			default:
				break;
		}
	}

	@Override
	public void gotoRemark() {
		super.gotoRemark();

		// The camera controls are hidden while a remark is being typed, and hideKeyBoard shows
		// them again.
		mCameraSwitchBtn.setVisibility(View.INVISIBLE);
		liveShareCamera.setVisibility(View.INVISIBLE);
		liveBeautyBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void hideKeyBoard() {
		super.hideKeyBoard();
		mCameraSwitchBtn.setVisibility(View.VISIBLE);
		liveShareCamera.setVisibility(View.VISIBLE);
		liveBeautyBtn.setVisibility(View.VISIBLE);
	}

	protected void checkRate(int vrate) {
		// vrate 1 gives 12 fps at 150000. vrates 2 to 9 give 15 fps at sbitrate[vrate-1], for
		// example 6 gives 1600000. Any other value gives 15 fps at 2000000, the same as 5 and 9.
		int[] sfps = {12, 15, 30};
		int[] sbitrate = {150000, 264000, 350000, 512000, 2000000, 1600000, 1200000, 1500000, 2000000};
		switch (vrate) {
			case 1:
				this.fps = sfps[0];
				this.bitrate = sbitrate[0];
				break;
			case 2:
				this.fps = sfps[1];
				this.bitrate = sbitrate[1];
				break;
			case 3:
				this.fps = sfps[1];
				this.bitrate = sbitrate[2];
				break;
			case 4:
				this.fps = sfps[1];
				this.bitrate = sbitrate[3];
				break;
			case 5:
				fps = sfps[1];
				bitrate = sbitrate[4];
				break;
			case 6:
				fps = sfps[1];
				bitrate = sbitrate[5];
				break;
			case 7:
				fps = sfps[1];
				bitrate = sbitrate[6];
				break;
			case 8:
				fps = sfps[1];
				bitrate = sbitrate[7];
				break;
			case 9:
				fps = sfps[1];
				bitrate = sbitrate[8];
				break;
			default:
				fps = sfps[1];
				bitrate = sbitrate[4];
				break;
		}
	}

	@Override
	protected void checkStatus(int status) {
		Live.LParamsEntity room = live.getL_params();
		// Statuses 2 and 3 start the socket and RTMP, and 4 and 5 close the screen. Any other
		// status leaves the screen open with neither started.
		if (status == 3 || status == 2) {
			startSocket(room.getWs_socket());
			startRtmp();
		} else if (status == 4) {
			// Calling onDestroy directly tears the client down at once. When finish later leads to
			// the system onDestroy, the field is already null, so the client teardown is skipped.
			this.onDestroy();
			this.finish();
		} else if (status == 5) {
			this.onDestroy();
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (resClient != null) {
			// Pushing stops before the screen closes; the client itself is released later in
			// onDestroy.
			resClient.stop();
		}
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen ends (back, a status that ends the live, or the system), the push stops
		// and the streaming client lets go of its camera and encoder, once.
		if (resClient != null) {
			resClient.stop();
			resClient.destroy();
			resClient = null;
		}
	}

	@Override
	public void onOpenConnectionResult(int result) {
		Log.d("MainActivity", "开始推流"+result);
	}

	@Override
	public void onWriteError(int error) {
		System.out.println("code:"+error);
		Log.d("MainActivity", "error推流" + error);
		// The error code travels as the message's what value.
		mHandler.sendEmptyMessage(error);
	}

	@Override
	public void onCloseConnectionResult(int result) {
		Log.d("MainActivity", "结束推流" + result);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the message layout is showing only hides the keyboard and consumes the
			// key, so the stream keeps running. Otherwise the default handling runs.
			if (msgLayout.isShown()) {
				hideKeyBoard();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


}
