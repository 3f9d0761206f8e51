/*
 * Plays one video and reports play counts. onCreate reads a VideoBean from the "videoBean" Intent
 * extra; if its full path is null, it shows a toast and finishes, otherwise it streams the path in
 * a square VideoView as wide as the screen. When playback is prepared, it hides the progress bar,
 * starts playing and sends one start report. Each completion sends an end report through
 * NetWorkManager. Back suspends the player and closes the screen.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class V3PlayVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	private VideoView vv;
	private String path;
	private VideoBean videoBean;
	private ProgressBar progressBar;
	/**
	 * Guards the start report: onPrepared may run more than once for this screen, but only the
	 * first call sends it.
	 */
	private boolean playStartReported;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent = getIntent();
		// The extra must be present and be a VideoBean; getFull_path is called on the result with
		// no null check.
		videoBean = (VideoBean) intent.getSerializableExtra("videoBean");
		path=videoBean.getFull_path();
		if(path==null){
			Toast.makeText(this, "该视频无法播放", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		else{
			setContentView(R.layout.v3_play_video_activity);
			progressBar = (ProgressBar)findViewById(R.id.progressBar_v3);
			bindViews();
			// The MediaController adds the standard play, pause and seek controls on top of the
			// VideoView.
			vv.setMediaController(new MediaController(this));
			vv.setVideoPath(path);
			vv.requestFocus();
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {            
			    @Override
			    public void onPrepared(MediaPlayer mp) {
			    	progressBar.setVisibility(View.INVISIBLE);
			    	vv.start();
			    	if(!playStartReported){
			    		playStartReported = true;
			    		// Reports end=0 and start=1 for the start of playback. onCompletion sends
			    		// end=1, start=1.
			    		addPlayCount(0,1);
			    	}
			    }
			});
			vv.setOnCompletionListener(this);
		}
	}
	private void bindViews(){
        vv = (VideoView) findViewById(R.id.v3_play_video_activity);
        int scr_w = Util.getScreenWidth(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        lp.width = scr_w;
        // Width and height both take the screen width in pixels, so the video area is a square.
        lp.height = scr_w;
        vv.setLayoutParams(lp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// suspend() releases the player's resources before the activity closes.
			vv.suspend();
			this.finish();
			return true;
		}
		// Only Back is reported as handled here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.d("NetWorkManager", "----->onCompletiononCompletiononCompletion");
    	// This runs on each completion, so the report is sent every time playback reaches the end.
    	addPlayCount(1, 1);
	}
	
	public void addPlayCount(int end,int start){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String vid = videoBean.getId();
		String uid = videoBean.getUser_id();
		// vid and uid go in without quotes, so they are JSON numbers only if the ids are numeric.
		// Example: vid "12", uid "7", end 1, start 1 gives [{"vid":12,"uid":7,"end":1,"start":1}].
		String json="[{\"vid\":"+vid+",\"uid\":"+uid+",\"end\":"+end+",\"start\":"+start+"}]";

		params.add(new BasicNameValuePair("plays", json));
        NetWorkManager.getInstance().request("https://www.app-host.example/api/video/add_play_count", params,
                new NetWorkManager.OnRequestListener() {

                    // Both callbacks are empty, so the outcome of the report has no effect on
                    // playback or the UI.
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }

                });
	}
}
