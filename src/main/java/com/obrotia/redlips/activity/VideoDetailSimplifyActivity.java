/*
 * Shows one video, passed in the launching Intent as a parcelable, with its cover, author avatar
 * and nick, title and description, on top of the playback handling in VideoDetailBaseActivity.
 * onCreate sets the layout and then calls initView to bind views. It then calls initData, which
 * reads the video, reports a play count, and either starts playback or shows the mobile-data
 * dialog, as checkCanAutoPlay decides. The replay button is shown whenever the base class's
 * mIsCompleted flag is set, from completed, checkPlay or onResume; tapping it clears the flag and
 * unpauses the controller. getVid and getVideoPath feed the base class and return empty strings
 * when no video was passed.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoDetailSimplifyActivity extends VideoDetailBaseActivity {

    /**
     * Intent extra key under which the caller puts the parcelable HomeListEntity.video to display.
     */
    public static final String DATA = "data";

    private ImageView replay;
    private boolean isFirst = true;

    /**
     * Must run after initView because it writes into the views bound there. addPlayCount runs
     * before the null check but returns on its own when videoDetail is null, so a missing extra
     * only shows the deleted-video view and stops.
     */
    private void initData() {
        videoDetail = getIntent().getParcelableExtra(DATA);
        addPlayCount(1, 0);
        if (videoDetail == null) {
            video_deleted.setVisibility(View.VISIBLE);
            return;
        }
        bitmapUtils.display(cover, PictureUtils.getBigtUrl(videoDetail.cover_url, getApplicationContext()));
        // Playback starts here only when checkCanAutoPlay allows it; otherwise show4GDialog is
        // shown and no video path is set by this method.
        if (checkCanAutoPlay()) {
            mVideoView.setVideoPath(videoDetail.full_path);
            mMediaController.setPause(false);
        } else {
            show4GDialog();
        }
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(videoDetail.user.avatar, getApplicationContext()), userIcon, BaseApplication.getInstance().getDisplayHeadImageOption());
        userName.setText(videoDetail.user.nick);
        if (!TextUtils.isEmpty(videoDetail.title)) {
            titleTxt.setText(videoDetail.title);
        } else {
            // Fixed placeholder text shown when the video has no title.
            titleTxt.setText("TA很懒,什么都没留下");
        }
        if (!StringUtil.isStringEmpty(videoDetail.dcrp)) {
            SpannableString homeText = null;
            // The pattern lazily matches a hash-delimited topic such as "#spring#", which
            // ExpressionUtil.getHomeDesc turns into spans. The click callback is empty, so tapping
            // a topic does nothing on this screen.
            homeText = ExpressionUtil.getHomeDesc(getApplicationContext(), videoDetail.dcrp, "\\#.{0,}?#", new HomeVideoCell.contentClick() {
                @Override
                public void contentClick(String emoRange) {
                }
            });
            descTxt.setText(homeText);
        }
    }

    @Override
    protected void checkPlay() {
        super.checkPlay();
        // After the base check, a finished video keeps the replay button visible.
        if (mIsCompleted) {
            replay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the base completion handling, then reveals the replay button.
     */
    protected void completed() {
        super.completed();
        replay.setVisibility(View.VISIBLE);
    }

    private TextView titleTxt, descTxt, userName;
    private ImageView userIcon, xhcLeft;
    /**
     * The video being shown; it is null when the Intent had no DATA extra, and getVid,
     * getVideoPath, addPlayCount and onDestroy all check for that.
     */
    private HomeListEntity.video videoDetail;

    @Override
    public void initView() {
        // Base views and initDelView are bound first; the title-bar back button and replay button
        // use this activity as listener and are handled in onClick.
        super.initView();
        initDelView();

        xhcLeft = (ImageView) findViewById(R.id.xhc_title_simplify_left_btn);
        xhcLeft.setOnClickListener(this);
        replay = (ImageView) findViewById(R.id.replay_simplify);
        replay.setOnClickListener(this);

        titleTxt = (TextView) findViewById(R.id.activity_video_detail_simplify_title);
        descTxt = (TextView) findViewById(R.id.activity_video_detail_simplify_desc);

        userName = (TextView) findViewById(R.id.activity_video_detail_simplify_username);
        userIcon = (ImageView) findViewById(R.id.activity_video_detail_simplify_icon);
    }

    @Override
    String getVid() {
        // An empty string stands for no video. The id is turned into a string by concatenation,
        // for example 42 becomes "42".
        if (videoDetail == null) {
            return "";
        } else {
            return videoDetail.id + "";
        }
    }

    @Override
    String getVideoPath() {
        if (videoDetail == null) {
            return "";
        } else {
            return videoDetail.full_path;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initData writes into those
        // views, so this order is required.
        setContentView(R.layout.activity_video_detail_simplify);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Statistics are sent only when both a video and a controller exist, using the base
        // class's count and the video's play_time.
        if (videoDetail != null && mMediaController != null) {
            statistics(count, videoDetail.play_time);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the replay button when the user comes back to a video that already finished.
        if (mIsCompleted) {
            replay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar back button stops playback before leaving the screen.
            case R.id.xhc_title_simplify_left_btn:
                mVideoView.stopPlayback();
                onBackPressed();
                finish();
                break;

            case R.id.replay_simplify:
                // Replay resets the screen: it sets the base isReplay flag, hides the replay
                // button and background, shows the video view, clears mIsCompleted and unpauses
                // the controller so playback resumes.
                isReplay = true;
                replay.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                videobg.setVisibility(View.GONE);
                mIsCompleted = false;
                mMediaController.setPause(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pauses and stops playback and finishes the activity, and the event is still
        // passed on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMediaController != null) {
                mMediaController.setPause(true);
            }
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addPlayCount(int end, int start) {
        // getVid never returns null, so the videoDetail check is the one that actually stops the
        // request.
        if (getVid() == null || videoDetail == null) {
            return;
        }
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // A logged-in user's uid identifies the viewer; without a login, the device id is used
        // instead.
        String uniqueIdentify = "";
        if (BaseApplication.getInstance().getMainUser() != null) {
            uniqueIdentify = BaseApplication.getInstance().getMainUser().getUid();
        } else {
            uniqueIdentify = AnalyizeUtils.getDeviceId(this);//设备标识
        }
        // The body is a JSON array holding one object, such as
        // [{"vid":"42","uid":"…","end":1,"start":0}], sent as the form field "plays"; initData
        // calls this with end 1 and start 0.
        JSONArray jsonArray = new JSONArray();
        JSONObject json_array = new JSONObject();
        json_array.put("vid", getVid());
        json_array.put("uid", uniqueIdentify);
        json_array.put("end", end);
        json_array.put("start", start);
        jsonArray.add(json_array);

        paramList.add(new BasicNameValuePair("plays", jsonArray.toJSONString()));
        // The endpoint is passed through StringUtil.getTrackUrl together with the video's
        // jump_url. Both callbacks ignore the response, so nothing on screen depends on the
        // result.
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/video/add_play_count", videoDetail.jump_url), paramList,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                    }

                    @Override
                    public void onSuccess(SuccessRespBean successRespBean) {

                    }
                });
    }
}
