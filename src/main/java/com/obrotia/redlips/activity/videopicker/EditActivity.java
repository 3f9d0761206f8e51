/*
 * EditActivity is the editing screen for one recorded video file: it plays the file in a video
 * view, and optional background music plays alongside it in step through the view's callbacks.
 * Picking music, adding a watermark or reverting each swap the working file or the music player
 * held in shared fields. Next runs an FFmpeg encode on a worker thread, mixing the music in or
 * only changing the video's volume into a new file. A main-thread Handler then receives that
 * result and opens the cover picker. Back paths delete the working files unless the edit counts as
 * saved or came from the drafts screen.
 */
package com.obrotia.redlips.activity.videopicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.pili.pldroid.player.PLMediaPlayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.video.AudioPlayer;
import com.obrotia.redlips.view.video.QiNiuVideoPlayer;

import java.io.File;
import java.io.IOException;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout musicBtn;
    private LinearLayout watermarkBtn;
    private LinearLayout leftBtn, rightBtn;

    private QiNiuVideoPlayer mVideoView;
    private AudioPlayer musicPlayer;
    private PLMediaPlayer videoPlayer;
    private LinearLayout revertBtn;
    private String currentPath = "";//当前编辑页面操作的视频路径
    private String volumedPath = "";//调整音量后存储的路径
    public static final String KEY_VIDEO_PATH = "video_path";
    /**
     * Path passed in through KEY_VIDEO_PATH; revert always returns currentPath to this file.
     */
    private String sourcePath;
    /**
     * Caller marker from the intent; empty means a fresh edit, and a value ending in
     * "LocalDraftsActivity" keeps back navigation from deleting files.
     */
    private String fromWhere = "";
    /**
     * Length of the current music track, used to wrap video seek positions onto the music; zero is
     * treated as "seek music to start".
     */
    private int duration;
    public static final int REQUESTCODE_AUDIO = 2;
    public static final int REQUEST_CODE_WATER_MARK = 3;
    /**
     * Static, so the value outlives this instance and is shared by every EditActivity; the
     * back-button cleanup deletes files only while it is false.
     */
    public static boolean isSave = true;
    /**
     * Volume for the video's own sound, from 0 to 1 as given to setVolume, applied to the preview
     * player and passed to the encode.
     */
    private float videoVolume = 1.0f;

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the working file on each resume, since another screen may have replaced or
        // removed it; a missing file closes the editor instead of playing nothing.
        if (mVideoView != null && !StringUtil.isStringEmpty(currentPath)) {

            boolean isExists = ViewUtil.fileIsExist(currentPath);

            if (!isExists) {
                finish();
            } else {
                mVideoView.setPath(currentPath);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The path is checked only when the extra is present; a path that is not an existing
        // regular file shows a toast and finishes before any view is set up.
        if (getIntent() != null && getIntent().getStringExtra(KEY_VIDEO_PATH) != null) {
            sourcePath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            fromWhere = getIntent().getStringExtra("fromWhere");
            // Opening with any caller marker counts as already saved, so leaving will not delete
            // the source.
            if (!StringUtil.isStringEmpty(fromWhere)) {
                isSave = true;
            }
            File checkFile = new File(sourcePath);
            if (!checkFile.exists() || !checkFile.isFile()) {//检查有效性
                ToastUtils.showAtCenter(this, "无效视频", Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        // currentPath starts at the source file and later moves to watermark, encode or draft
        // outputs.
        currentPath = sourcePath;
        initView();
        initVideo();
        needAnalyze = true;
    }

    private void initView() {
        musicBtn = (LinearLayout) findViewById(R.id.container_music);
        watermarkBtn = (LinearLayout) findViewById(R.id.container_words);
        musicBtn.setOnClickListener(this);
        watermarkBtn.setOnClickListener(this);

        leftBtn = (LinearLayout) findViewById(R.id.btn_back_layout);
        leftBtn.setOnClickListener(this);
        rightBtn = (LinearLayout) findViewById(R.id.btn_next_layout);
        rightBtn.setOnClickListener(this);
        revertBtn = (LinearLayout) findViewById(R.id.activity_edit_revert_btn);
        revertBtn.setOnClickListener(this);

        findViewById(R.id.iv_caogao_box).setOnClickListener(this);

    }

    private void initVideo() {
        mVideoView = (QiNiuVideoPlayer) findViewById(R.id.videoView_edit);
        mVideoView.setListener(new QiNiuVideoPlayer.VideoCallback() {

            @Override
            public void info(PLMediaPlayer mp) {
                // Callbacks that report a zero width or height are ignored, so videoPlayer is only
                // kept once real video dimensions are known.
                if (mp.getVideoWidth() == 0 || mp.getVideoHeight() == 0) {
                    return;
                }
                videoPlayer = mp;

                // Rewinding the video and then starting the music makes both begin together when a
                // file is loaded.
                mp.seekTo(0);

                if (musicPlayer != null) {
                    musicPlayer.start();
                }

            }

            @Override
            public void complete() {
                // Only the music is rewound and paused here; the video view handles its own
                // playback at the end.
                seekVideoToStart();
            }

            @Override
            public void seek(long progress) {
                if (musicPlayer != null) {
                    // Without this guard the division below would throw an ArithmeticException for
                    // a track of length zero.
                    if (duration == 0) {
                        musicPlayer.seek(0);
                        return;
                    }

                    // Wraps video positions past the music's end. With duration 30000 and progress
                    // 45000, 45000/30000 is 1, so the music seeks to 45000 % 30000 = 15000;
                    // progress 20000 gives 0 and seeks straight to 20000.
                    if (progress / duration >= 1) {
                        int seek = (int) (progress % duration);
                        musicPlayer.seek(seek);
                    } else {
                        musicPlayer.seek((int) progress);
                    }

                }
            }

            @Override
            public void pause() {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }
            }

            @Override
            public void start() {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            }
        });
        mVideoView.setPath(currentPath);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_back_layout:
                //编辑预虑界面 是编辑草稿箱来的 不需要删除volumePath
                if (StringUtil.isStringEmpty(fromWhere) || !fromWhere.endsWith("LocalDraftsActivity")) {
                    // Working files are removed only when the edit is not marked saved;
                    // volumedPath is deleted too when an encode has set it.
                    if (!isSave) {
                        try {
                            ViewUtil.deleteFile(new File(currentPath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!StringUtil.isStringEmpty(volumedPath)) {
                            try {
                                ViewUtil.deleteFile(new File(volumedPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                finish();
                break;
            case R.id.btn_next_layout:
                // Playback is paused before the encode so the preview does not keep playing under
                // the progress dialog.
                PushLogUtils.pushXHCVideo("android:视频发布--2", "action=editvideo");
                pauseVideo();
                gotoEditVideo();
                break;
            case R.id.container_music:
                PushLogUtils.pushXHCVideo("android:4-1", "action=editvideo");
                pauseVideo();
                // The current working file, not the source, goes to the music screen; its result
                // comes back under REQUESTCODE_AUDIO.
                Intent intent = new Intent(this, EditAddMusicActivity.class);
                intent.putExtra(KEY_VIDEO_PATH, currentPath);
                startActivityForResult(intent, REQUESTCODE_AUDIO);
                break;
            case R.id.container_words:
                PushLogUtils.pushXHCVideo("android:4-2", "action=editvideo");
                pauseVideo();
                gotoEditWaterMark();
                break;
            case R.id.activity_edit_revert_btn:
                showRevertDialog();
                PushLogUtils.pushXHCVideo("android:4-3", "action=editvideo");
                break;
            case R.id.iv_caogao_box://保存至草稿箱
                // Only the static flag is set, so later back presses keep the working files; no
                // file is copied here.
                isSave = true;
                showToast("已保存至草稿箱", 1);
                break;
        }
    }

    /**
     * 恢复弹框
     */
    private void showRevertDialog() {
        // Revert runs only from the dialog's confirm button, because it discards the chosen music.
        ViewUtil.createDialog2BtnRevert(this, "恢复视频", "恢复后，当前编辑的音乐将丢失，视频恢复到刚刚拍摄完成的状态，确定恢复吗？", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                gotoRevertEdit();
            }
        });
    }

    /**
     * 开始恢复
     */
    private void gotoRevertEdit() {
        // The music is paused and rewound before release; setting it to null makes every player
        // callback skip the music.
        pauseVideo();
        seekVideoToStart();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        // Reverting drops the chosen music and video volume and goes back to the file this screen
        // was opened with.
        videoVolume = 1.0f;
        if (videoPlayer != null) {
            videoPlayer.setVolume(videoVolume, videoVolume);
        }
        // The video view is pointed at the source again, so earlier watermark or encode outputs
        // are no longer shown.
        currentPath = sourcePath;
        mVideoView.setPath(currentPath);
    }

    /**
     * 合成音乐/调整音量后跳转选取封面
     */
    private void gotoEditVideo() {
        // A music player with a null path counts as no music, which selects the volume-only
        // encode.
        String musicPath = null;
        if (musicPlayer != null && musicPlayer.path != null) {
            musicPath = musicPlayer.path;
        }

        // A timestamped name in the app's edit temp folder keeps each encode in its own output,
        // e.g. "<tmp>/1700000000000volumed.mp4".
        volumedPath = Util.getAppEditVideoTmpPath(this) + File.separator + System.currentTimeMillis() + "volumed.mp4";

        File file = new File(volumedPath);
        // Any leftover file at this path is removed first, so the existence check after the encode
        // reflects only this run.
        if (file.exists()) {
            file.delete();
        }
        // The music path and volume are copied into final locals for the worker thread.
        final String m = musicPath;
        final float v = videoVolume;

        // The dialog is created once and reused; it cannot be cancelled, so the user waits for the
        // encode to finish.
        if (encodeDialog == null) {
            encodeDialog = new ProgressDialog(this);
            encodeDialog.setCancelable(false);
            encodeDialog.setMessage("正在处理...");
        }
        encodeDialog.show();
        // FFmpeg runs off the main thread; the result returns through encodeHandler, which handles
        // UI work on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no music only the video's volume changes; otherwise the music is mixed in
                // at full level and the video track at videoVolume.
                if (StringUtil.isStringEmpty(m)) {
                    FFmpegLib lib = new FFmpegLib(EditActivity.this);
                    lib.ajustVideoVolume(currentPath, v, volumedPath);
                } else {
                    FFmpegLib lib = new FFmpegLib(EditActivity.this);
                    lib.mixRecordToVideo(musicPlayer.path, currentPath, 1f, v, volumedPath);
                }

                // Success is judged only by whether the output file exists after the FFmpeg call
                // returns.
                File f = new File(volumedPath);
                Message msg = encodeHandler.obtainMessage();
                if (f.exists()) {
                    msg.what = ENCODE_DONE;
                    msg.obj = volumedPath;
                } else {
                    msg.what = ENCODE_FAILED;
                }
                encodeHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Message codes from the encode thread to encodeHandler.
     */
    private static final int ENCODE_DONE = 0;
    private static final int ENCODE_FAILED = -1;

    /**
     * Created when this instance is built on the main thread, so messages from the worker are
     * handled on that thread's looper.
     */
    private Handler encodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENCODE_DONE:
                    if (encodeDialog != null && encodeDialog.isShowing()) {
                        encodeDialog.dismiss();
                    }
                    // On success the encoded file's path, carried in msg.obj, is opened in the
                    // cover picker.
                    gotoSelectVideoCoverActivity((String) msg.obj);
                    break;
                case ENCODE_FAILED:
                    if (encodeDialog != null && encodeDialog.isShowing()) {
                        encodeDialog.dismiss();
                    }
                    ToastUtils.showAtCenter(EditActivity.this, "转码失败", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    private ProgressDialog encodeDialog;


    /**
     * 跳转选取封面
     *
     * @param videoPath
     */
    private void gotoSelectVideoCoverActivity(String videoPath) {
        Intent intent = new Intent(this, SelectVideoCoverActivity.class);
        intent.putExtra("videoPath", videoPath);
        // The cover picker is started with request code 11001, which onActivityResult does not
        // branch on.
        startActivityForResult(intent, 11001);

        //删除编辑地址的文件
        if (!StringUtil.isStringEmpty(fromWhere)) {
            try {
                ViewUtil.deleteFile(new File(currentPath));
                currentPath = volumedPath;
                mVideoView.setPath(currentPath);
                mVideoView.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 编辑文字水印
     */
    private void gotoEditWaterMark() {
        Intent intent = new Intent();
        intent.setClass(this, EditWaterMarkActivity.class);
        intent.putExtra("path", currentPath);
        startActivityForResult(intent, REQUEST_CODE_WATER_MARK);
    }


    /**
     * Pauses the music and the video together so they do not drift apart.
     */
    private void pauseVideo() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        mVideoView.pauseVideo();
    }

    /**
     * Only the music is moved; the video position is left as it is.
     */
    private void seekVideoToStart() {
        if (musicPlayer != null) {
            musicPlayer.pause();
            musicPlayer.seek(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        // The music player is released here because it is separate from the video view.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The music screen returns the chosen audio path and a video volume, which defaults to 1.0
        // when it is absent.
        if (requestCode == REQUESTCODE_AUDIO && resultCode == RESULT_OK) {
            String musicPath = data.getStringExtra("audio_path");
            videoVolume = data.getFloatExtra("video_volume", 1.0f);


            // Any previous track is released before a new one is made, so only one music player
            // exists at a time.
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }

            if (!StringUtil.isStringEmpty(musicPath)) {
                musicPlayer = new AudioPlayer(musicPath);
                // The new music player plays at full level, as in the encode, and videoVolume is
                // applied to the video player below.
                musicPlayer.setVolume(1.0f);
                duration = musicPlayer.getDuration();
            } else {
                if (musicPlayer != null) {
                    musicPlayer.path = "";
                    musicPlayer.pause();
                }
            }

            // The new volume applies right away to the live player when one has reported
            // dimensions, and then playback restarts.
            if (videoPlayer != null) {
                videoPlayer.setVolume(videoVolume, videoVolume);
            }
            mVideoView.startVideo();
        } else if (resultCode == 20001) {
            currentPath = data.getStringExtra("videopath");
            fromWhere = data.getStringExtra("fromWhere");
            isSave = true;
            Log.e("fff", fromWhere);
            mVideoView.setPath(currentPath);
            mVideoView.startVideo();
            // volumedPath is pointed at the same file, so any cleanup later targets the returned
            // video.
            volumedPath = currentPath;
        }
        // The watermark screen returns a new file path, which becomes the working file; the
        // previous file is not removed here.
        if (requestCode == REQUEST_CODE_WATER_MARK && resultCode == RESULT_OK) {
            currentPath = data.getStringExtra("video_path");

            mVideoView.setPath(currentPath);
            mVideoView.startVideo();
            Log.e("bilang", "onResume---44");
        }
    }


    /**
     * 返回键：删除生成的视频
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same cleanup rules as the back button; calling super
        // afterwards keeps the default back behaviour.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //编辑预虑界面 是编辑草稿箱来的 不需要删除volumePath
                if (StringUtil.isStringEmpty(fromWhere) || !fromWhere.endsWith("LocalDraftsActivity")) {
                    if (!isSave) {
                        try {
                            ViewUtil.deleteFile(new File(currentPath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!StringUtil.isStringEmpty(volumedPath)) {
                            try {
                                ViewUtil.deleteFile(new File(volumedPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
