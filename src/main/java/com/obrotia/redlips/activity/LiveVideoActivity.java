/*
 * Plays a live broadcast or its recorded playback inside the shared live-room screen, and handles
 * following the host and sending gifts. onCreate reads the current broadcast from the static
 * WebViewBanner.live, builds the views, and then passes the broadcast status to checkStatus.
 * checkStatus chooses the stream address and mode, and startRtmp configures the player with those
 * settings. The player callbacks feed back into this class: errors and completion re-run
 * checkStatus and schedule reconnects with a growing delay, and info events drive the buffering
 * indicator. Follow, gift and profile actions go out as network requests; their callbacks update
 * the follow button.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.PorterDuffXfermodeHeartView;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.view.overwrite.LiveGiveDialog;
import com.obrotia.redlips.view.overwrite.LivePersonDetailPopWin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LiveVideoActivity extends LiveCameraBaseActivity implements PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "pngpng";
    /**
     * Selects the low-latency player options in startRtmp; set to true for the stream path and
     * false for the status-4 playback path.
     */
    private boolean mIsLiveStream = false;
    private long mLastPosition = 0;
    /**
     * Toggled after each clear-screen tap, so the first tap hides the overlay and the next
     * restores it.
     */
    private boolean isClear = false;
    private final static int REQ_DELAY_MILLS = 3000;
    /**
     * Delay before the next reconnect attempt; onError adds 200 ms after each scheduled attempt,
     * and onPrepared and onResume put it back to 3000.
     */
    private int mReqDelayMills = REQ_DELAY_MILLS;
    /**
     * Set on completion so that a later end-of-stream error also triggers a reconnect.
     */
    private boolean mIsCompleted = false;
    private View mBufferingIndicator;
    private MediaController mMediaController;
    private ImageView liveShare, livePay, liveClear;
    public ImageView liveFocus;
    private PLVideoView mVideoView;
    private String mVideoPath;
    private String trackInfo;
    LivePersonDetailPopWin livePersonDetailPopWin;
    PersonalFirst personalFirst;
    String url;
    /**
     * Holds the pending reconnect task so that onError can cancel it before posting a new one.
     */
    private Runnable mVideoReconnect;
    private ImageView pausebtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        // live must be set before initView, because initView reads its reward flag.
        live = WebViewBanner.live;
        Intent intent = getIntent();
        if (intent != null) {
            trackInfo = intent.getStringExtra("track_info");
        }
        cachePayIcon();
        initView();
        initData();
        // Runs before bindListener, so a status-5 broadcast finishes the screen before any
        // listeners are attached.
        checkStatus(live.getL_status());
        bindListener();
    }

    int[] start, stop;

    @Override
    protected void checkStatus(int status) {
        Live.LParamsEntity l_params = live.getL_params();
        Live.LParamsEntity.HostsEntity hostsEntity = l_params.getHosts();

        if (status == 3 || status == 2) {
            mVideoPath = "rtmp://" + hostsEntity.getLive().getRtmp() + "/" + live.getL_params().getHub() + "/" + live.getL_params().getTitle();
            checkWcsisSupport(mVideoPath, l_params);
        } else if (status == 4) {
            invisibleModule();
            liveClear.setVisibility(View.GONE);
            liveFocus.setVisibility(View.VISIBLE);
            liveUserNick.setVisibility(View.VISIBLE);
            liveUserIcon.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
            liveShare.setVisibility(View.VISIBLE);
            mBackBtn.setImageResource(R.drawable.live_x);
            // Places the share button as a 34 dp square to the left of the back button, with 20 dp
            // right and top margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Util.dipToPX(LiveVideoActivity.this, 34), Util.dipToPX(LiveVideoActivity.this, 34));
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.back_btn);
            layoutParams.rightMargin = Util.dipToPX(LiveVideoActivity.this, 20);
            layoutParams.topMargin = Util.dipToPX(LiveVideoActivity.this, 20);
            liveShare.setLayoutParams(layoutParams);
            mMediaController.setMediaPlayer(mVideoView);
            mVideoView.setMediaController(mMediaController);
            mVideoView.setBufferingIndicator(mBufferingIndicator);
            mIsLiveStream = false;
            mVideoPath = "http://napi.app.example/videos/live/playback_all/xhc.m3u8?id=" + live.getL_id();
            startRtmp();
        } else if (status == 5) {
            mIsLiveStream = false;
            stopRtmp();
            stopSocket();
            finish();
        }
    }

    /**
     * Links the centre pause image to the controller state: pausing shows it and playing hides it.
     * Showing the controller pauses playback, and tapping the image resumes it.
     */
    private void initMediaControllisterner() {
        mMediaController.setOnPauseListener(new MediaController.OnPauseListener() {
            @Override
            public void onPause() {
                pausebtn.setVisibility(View.VISIBLE);
            }
        });
        mMediaController.setOnPlayListener(new MediaController.OnPlayListener() {

            @Override
            public void onPlay() {
                pausebtn.setVisibility(View.GONE);
            }
        });
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {

            @Override
            public void onShown() {
                mMediaController.setPause(true);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mMediaController.setPause(true);
    }

    /**
     * Asks the server for an alternative play address for tempUrl. On success mVideoPath becomes
     * the returned data; on failure the rtmp address from checkStatus is kept. Both branches mark
     * the stream as live, start the player, connect the socket at the entity's ws_socket address,
     * and hide the media controller.
     */
    public void checkWcsisSupport(final String tempUrl, final Live.LParamsEntity l_params) {
        NetWorkManager.getInstance().wsrequest(tempUrl, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                mVideoPath = resp.data;
                mIsLiveStream = true;
                Log.e("live", "地址==" + l_params.getWs_socket());
                startRtmp();
                startSocket(l_params.getWs_socket());
                mMediaController.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                mIsLiveStream = true;
                startRtmp();
                startSocket(l_params.getWs_socket());
                mMediaController.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void startRtmp() {
        // mediacodec is set for every stream. A live stream also gets a 1000 rtmp buffer, a 10 *
        // 1000 = 10000 frame timeout, no input buffering, and live-streaming mode.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 1);
        // or live-streaming if need
        if (mIsLiveStream) {
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }
        mVideoView.setAVOptions(options);
        Logger.d(TAG, mVideoPath);
        mVideoView.setVideoPath(mVideoPath);
        // Registers this activity for error, completion, info and prepared events, which drive
        // reconnects and the buffering indicator.
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.requestFocus();
    }

    @Override
    public void stopRtmp() {
        // Also closes the socket, so onDestroy and status 5 shut down both the media and the
        // socket.
        mMediaController.setPause(true);
        mVideoView.stopPlayback();
        stopSocket();
    }

    @Override
    public void initView() {
        super.initView();
        mVideoView = (PLVideoView) findViewById(R.id.video_view);
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        liveShare = (ImageView) findViewById(R.id.liveShare);
        liveZan = (PorterDuffXfermodeHeartView) findViewById(R.id.liveZan);
        liveFocus = (ImageView) findViewById(R.id.liveFocus);
        liveClear = (ImageView) findViewById(R.id.liveClear);
        livePay = (ImageView) findViewById(R.id.livePay);
        // The clear button is always shown, and the pay button only when the broadcast's reward
        // flag equals 1.
        liveClear.setVisibility(View.VISIBLE);
        if (live.getL_reward() == 1) {
            livePay.setVisibility(View.VISIBLE);
        }
        liveShare.setVisibility(View.VISIBLE);
        liveZan.setVisibility(View.VISIBLE);
        mMediaController = (MediaController) findViewById(R.id.mediacontrol);
        mBufferingIndicator.setVisibility(View.VISIBLE);
        pausebtn = (ImageView) findViewById(R.id.textureview_img);
        pausebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Resumes playback; the controller's play listener then hides this image again.
                mMediaController.setPause(false);
            }
        });
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        initMediaControllisterner();
    }

    @Override
    public void hideKeyBoard() {
        super.hideKeyBoard();
        liveZan.setVisibility(View.VISIBLE);
        liveShare.setVisibility(View.VISIBLE);
        if (live.getL_reward() == 1) {
            livePay.setVisibility(View.VISIBLE);
        }
        liveClear.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        liveUserIcon.setOnClickListener(this);
        liveShare.setOnClickListener(this);
        liveZan.setOnClickListener(this);
        liveFocus.setOnClickListener(this);
        livePay.setOnClickListener(this);
        liveClear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.liveUserIcon:
                // Creates a new profile popup on each tap, anchored to the bottom of the window
                // and offset by the virtual key height. Its delete, profile-page and follow
                // buttons come back to this onClick through the listener passed here.
                livePersonDetailPopWin = new LivePersonDetailPopWin(LiveVideoActivity.this, this, live);
                View rootview = getWindow().getDecorView();
                livePersonDetailPopWin.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirturalHeight());
                break;
            case R.id.liveFocus:
                follow();
                break;
            case R.id.back_btn:
                if (mVideoView != null) {
                    // IllegalStateException from a player that is already stopped is ignored, so
                    // the screen still closes.
                    try {
                        mMediaController.setPause(true);
                        mVideoView.stopPlayback();
                    } catch (IllegalStateException e) {
                    }
                }
                finish();
                break;
            case R.id.liveClear:
                // Passes the value from before the toggle: false hides the overlay, and true
                // restores it.
                clearScreen(isClear);
                isClear = !isClear;
                break;
            case R.id.liveShare:
                shareLive();
                break;
            case R.id.livePay:
                gotoPayActivity();
                break;
            case R.id.pop_liveperdetail_del:
                livePersonDetailPopWin.dismiss();
                break;
            case R.id.pop_livepersondetail_perhome:
                intent = new Intent(LiveVideoActivity.this, PersonalCenterActivity.class);
                intent.putExtra("user_id", "" + live.getU_id());
                intent.putExtra("track_info", trackInfo);
                startActivity(intent);
                livePersonDetailPopWin.dismiss();
                break;
            case R.id.pop_livepersondetail_follow:
                follow();
                livePersonDetailPopWin.dismiss();
                break;
        }
    }

    protected void clearScreen(final boolean isClear) {
        if (!isClear) {
            invisibleModule();
        } else {
            visibleModule();
        }
    }


    private void invisibleModule() {
        // Hides every overlay control and switches the clear button's icon to its restore image;
        // visibleModule reverses this.
        heartNum.setVisibility(View.GONE);
        heart.setVisibility(View.GONE);
        liveWatchNum.setVisibility(View.GONE);
        liveUserNick.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.GONE);
        liveRemark.setVisibility(View.GONE);
        liveUserNick.setVisibility(View.GONE);
        liveUserIcon.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        talkListView.setVisibility(View.GONE);
        periscopeLayout.setVisibility(View.GONE);
        liveZan.setVisibility(View.GONE);
        liveShare.setVisibility(View.GONE);
        livePay.setVisibility(View.GONE);
        liveFocus.setVisibility(View.GONE);
        heatIntro.setVisibility(View.GONE);
        liveClear.setImageResource(R.drawable.live_resotre);
    }

    private void visibleModule() {
        liveClear.setImageResource(R.drawable.live_clear);
        // heartNum and heart stay hidden, and msgLayout is not shown again when the overlay is
        // restored.
        heartNum.setVisibility(View.GONE);
        heart.setVisibility(View.GONE);
        liveWatchNum.setVisibility(View.VISIBLE);
        liveUserNick.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        liveRemark.setVisibility(View.VISIBLE);
        liveUserNick.setVisibility(View.VISIBLE);
        liveUserIcon.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        talkListView.setVisibility(View.VISIBLE);
        periscopeLayout.setVisibility(View.VISIBLE);
        liveZan.setVisibility(View.VISIBLE);
        liveShare.setVisibility(View.VISIBLE);
        if (live.getL_reward() == 1) {
            livePay.setVisibility(View.VISIBLE);
        }
        liveFocus.setVisibility(View.VISIBLE);
        heatIntro.setVisibility(View.VISIBLE);
    }

    private void gotoPayActivity() {
        // Opens the gift picker only for a logged-in user, using request code 100, which
        // onActivityResult matches.
        if (isLogin()) {
            Intent intent = new Intent(this, LiveGiveDialog.class);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 counts; an lr_id of -1, the default, means no
        // gift was chosen, so 0 or higher is confirmed.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            int iD = data.getIntExtra("lr_id", -1);
            if (iD > -1) {
                confirmGift(iD);
            }
        }
    }

    private void follow() {
        // Sends the follow request with opt=1, the current user's uid and nick, and the host's id
        // as ruid. On success the button shows the followed icon and stops taking clicks, and
        // postAttenttion reports the follow against this live id. On failure the server message is
        // shown as a toast.
        if (isLogin()) {
            List<NameValuePair> basicNamePairList = new ArrayList<NameValuePair>();
            basicNamePairList.add(new BasicNameValuePair("uid", BaseApplication.getApplation().getmUser().getUid()));
            basicNamePairList.add(new BasicNameValuePair("ruid", live.getU_id() + ""));
            basicNamePairList.add(new BasicNameValuePair("name", BaseApplication.getApplation().getmUser().getNick()));
            basicNamePairList.add(new BasicNameValuePair("opt", "1"));
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/user/user_index_recommend", trackInfo), basicNamePairList, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean resp) {
                    liveFocus.setImageResource(R.drawable.live_has_focused);
                    liveFocus.setClickable(false);
                    postAttenttion();
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg());
                }
            });
        }
    }

    public void postAttenttion() {
        // Reports the follow against this broadcast's liveId; both callbacks are empty, so the
        // result does not affect the screen.
        List<NameValuePair> basicNamePairList = new ArrayList<NameValuePair>();
        basicNamePairList.add(new BasicNameValuePair("liveId", "" + live.getL_id()));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/videos/live/attention/{liveId}", trackInfo), basicNamePairList, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });

    }

    @Override
    public void gotoRemark() {
        // Hides the action buttons while a remark is being typed; INVISIBLE keeps their space, and
        // hideKeyBoard shows them again.
        liveShare.setVisibility(View.INVISIBLE);
        liveZan.setVisibility(View.INVISIBLE);
        livePay.setVisibility(View.GONE);
        liveClear.setVisibility(View.INVISIBLE);
        super.gotoRemark();
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        Log.d(TAG, "onCompletion");
        // Shows the pause image and re-evaluates the status, so playback either restarts or the
        // screen closes for status 5.
        mIsCompleted = true;
        pausebtn.setVisibility(View.VISIBLE);
        checkStatus(live.getL_status());
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int what) {
        Log.d(TAG, "onError what=" + what);
        // Re-applies the status on every error. A reconnect to the same path is then scheduled for
        // error -2, or for the end-of-stream code while the buffering indicator exists, or for the
        // end-of-stream code after completion. The delays grow as 3000, 3200, 3400 ms and so on
        // until onPrepared resets them.
        checkStatus(live.getL_status());
        // -541478725 is the end-of-stream error code
        if (((what == -2 || what == -541478725) && mBufferingIndicator != null) || (mIsCompleted && what == -541478725)) {
            Log.d(TAG, "mVideoView reconnect!!!");
            // Cancels any reconnect that is still pending, so at most one is queued.
            mVideoView.removeCallbacks(mVideoReconnect);
            mVideoReconnect = new Runnable() {
                @Override
                public void run() {
                    mVideoView.setVideoPath(mVideoPath);
                }
            };
            mVideoView.postDelayed(mVideoReconnect, mReqDelayMills);
            mReqDelayMills += 200;
        }
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
        switch (what) {
            case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
                break;
            case 3:
                // video rendering started
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
                mMediaController.setPause(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        Log.d(TAG, "onPrepared");
        // A successful prepare resets the reconnect backoff to 3000 ms.
        mReqDelayMills = REQ_DELAY_MILLS;
        mBufferingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the click listeners, resets the reconnect delay, and resumes the controller.
        // For a logged-in user it also asks the server whether the host is already followed and,
        // if so, shows the followed icon as not clickable. The follow button is made visible in
        // every branch.
        bindListener();
        mReqDelayMills = REQ_DELAY_MILLS;
        mMediaController.setPause(false);
        if (BaseApplication.getInstance().getmUser() != null) {
            List<NameValuePair> basicNamePairList = new ArrayList<>();
            basicNamePairList.add(new BasicNameValuePair("uid", "" + live.getU_id()));
            basicNamePairList.add(new BasicNameValuePair("login_uid", BaseApplication.getApplation().getmUser().getUid()));
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api2/video/user_index", trackInfo), basicNamePairList, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    personalFirst = JSONObject.parseObject(resp.data, PersonalFirst.class);
                    if (personalFirst != null && personalFirst.isIs_attention()) {
                        liveFocus.setVisibility(View.VISIBLE);
                        liveFocus.setImageResource(R.drawable.live_has_focused);
                        liveFocus.setClickable(false);
                    } else {
                        liveFocus.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg());
                }
            });
        } else {
            liveFocus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player and the socket after the base class has been torn down.
        stopRtmp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the message input is open, Back only closes the keyboard and consumes the
            // event. Otherwise playback is stopped and the key goes on to the base class.
            if (msgLayout.isShown()) {
                hideKeyBoard();
                return true;
            }
            if (mVideoView != null) {
                try {
                    mVideoView.stopPlayback();
                } catch (IllegalStateException e) {
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean isFirstPlayback = true;
    int count = 1;

}
