/*
 * Lets the user preview a recorded video, pick background music and a watermark, set the
 * original-track and music volumes with sliders, then encode the result and open the publish
 * screen. The VideoView plays currentPath, and onPrepared captures its MediaPlayer so the
 * original-volume slider can act on it. startVideo and pauseVideo keep an optional AudioPlayer in
 * step with the video. While playing, a background thread posts the position every 30 ms to
 * playbackHandler, which moves the progress bar. On "next", a worker thread runs FFmpegLib into a
 * fixed temporary file and reports to encodeHandler by whether that file exists.
 */
package com.obrotia.redlips.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.video.AudioPlayer;
import com.obrotia.redlips.view.CustomSeekBar;

import java.io.File;

/**
 * 编辑页面
 */
public class EditActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes sent from the encoding thread to encodeHandler.
     */
    private static final int ENCODE_DONE      = 0;
    private static final int ENCODE_FAILED    = -1;
    /**
     * Intent extra holding the path of the video to edit; onCreate finishes the activity if it
     * names no existing regular file.
     */
    public static final String KEY_VIDEO_PATH = "video_path";
    /**
     * Request codes that onActivityResult uses to tell a music pick from a watermark result.
     */
    public static final int REQUESTCODE_AUDIO             = 2;
    public static final int REQUEST_CODE_WATER_MARK       = 3;
    /**
     * The VideoView's underlying player, captured in onPrepared; it stays null until a prepared
     * video reports nonzero dimensions, and until then the original-volume slider has no effect.
     */
    private MediaPlayer     videoPlayer;
    private AudioPlayer     musicPlayer;
    /**
     * Loop flag for VideoPositionRunnable; pauseVideo clears it so the polling thread exits after
     * its current sleep.
     */
    private boolean         isVideoPlaying                = true;
    /**
     * sourcePath is the video as received and is what revert returns to; currentPath is the
     * version on screen, replaced by the watermark screen's result and used as encoding input.
     */
    private String          sourcePath;
    private String          currentPath;
    private VideoView       mVideoView;
    private ProgressBar     progressBar;
    private CustomSeekBar   orignal, dub, music;
    private TextView        nextTextView, voiceBtn, musicBtn, watermarkBtn, pauseTextView, revertBtn, titleTextView;
    private ImageView       backImageView;
    /**
     * Receives the playback position in milliseconds in msg.what and applies it only while the
     * video is still playing.
     */
    private Handler         playbackHandler               = new Handler() {
                                                              public void handleMessage(android.os.Message msg) {
                                                                  if (mVideoView.isPlaying()) {
                                                                      progressBar.setProgress(msg.what);
                                                                  }
                                                              }
                                                          };
    private ProgressDialog  encodeDialog;
    /**
     * Runs on the main thread and closes the progress dialog; on success msg.obj carries the
     * output path for the publish screen.
     */
    private Handler         encodeHandler = new Handler() {
                                              public void handleMessage(android.os.Message msg) {
                                                  switch (msg.what) {
                                                  case ENCODE_DONE:
                                                      if (encodeDialog != null) {
                                                          encodeDialog.dismiss();
                                                      }
                                                      gotoPublish((String) msg.obj);
                                                      break;
                                                  case ENCODE_FAILED:
                                                      if (encodeDialog != null) {
                                                          encodeDialog.dismiss();
                                                      }
                                                      Toast.makeText(EditActivity.this, "转码失败", Toast.LENGTH_SHORT).show();
                                                      break;
                                                  default:
                                                      break;
                                                  }
                                              }
                                          };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Without the extra, sourcePath stays null and no file check is made.
        if (getIntent() != null && (getIntent().getStringExtra(KEY_VIDEO_PATH) != null)) {
            sourcePath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            File source = new File(sourcePath);
            if ((!source.exists()) || (!source.isFile())) {
                Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
                finish();
                // Returns before any views are set up, since the activity is already finishing.
                return;
            }
        }
        currentPath = sourcePath;
        initWeight();
        initVideo();
        needAnalyze = true;
    }

    /**
     * 初始化控件
     */
    private void initWeight() {
        orignal = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_solo);
        dub = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_dub);
        music = (CustomSeekBar) findViewById(R.id.CustomerSeekBar_music);
        orignal.setOnSeekBarChangeListener(this);
        dub.setOnSeekBarChangeListener(this);
        music.setOnSeekBarChangeListener(this);
        voiceBtn = (TextView) findViewById(R.id.container_dub);
        musicBtn = (TextView) findViewById(R.id.container_music);
        watermarkBtn = (TextView) findViewById(R.id.container_words);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_edit);
        voiceBtn.setOnClickListener(this);
        musicBtn.setOnClickListener(this);
        watermarkBtn.setOnClickListener(this);
        backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
        titleTextView = (TextView) findViewById(R.id.xhc_title_title);
        nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);
        titleTextView.setText("编辑视频");
        backImageView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        nextTextView.setText("下一步");
        pauseTextView = (TextView) findViewById(R.id.textView_pause);
        pauseTextView.setOnClickListener(this);
        // Play/pause stays disabled until onPrepared has a usable video.
        pauseTextView.setClickable(false);
        revertBtn = (TextView) findViewById(R.id.activity_edit_revert_btn);
        revertBtn.setOnClickListener(this);
        voiceBtn.setVisibility(View.INVISIBLE);
    }

    private void initVideo() {
        mVideoView = (VideoView) findViewById(R.id.videoView_edit);
        mVideoView.setVideoPath(currentPath);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A source with no video track reports 0x0 dimensions; such a player is not kept and
        // playback does not start.
        if ((mp.getVideoWidth() == 0) || (mp.getVideoHeight() == 0)) {
            return;
        }
        videoPlayer = mp;
        pauseTextView.setClickable(true);
        // The progress bar's max is the duration in milliseconds, the same unit the polling thread
        // posts.
        mp.seekTo(0);
        progressBar.setMax(mp.getDuration());
        startVideo();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end both players stop and return to 0 ms and the bar resets, ready for another
        // run.
        pauseVideo();
        seekVideo();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "此视频无法播放", Toast.LENGTH_SHORT).show();
        // Returning false leaves the error unhandled, so the VideoView's default error handling
        // still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.container_music:
            // 选音乐
            Intent intent = new Intent(this, ChooseAudioActivity.class);
            startActivityForResult(intent, REQUESTCODE_AUDIO);
            break;
        case R.id.container_words:
            // 水印编辑
            gotoEditWaterMark();
            break;
        case R.id.textView_pause:
            if (mVideoView.isPlaying()) {
                pauseVideo();
            } else {
                startVideo();
            }
            break;
        case R.id.container_dub:
            dub.setVisibility(View.VISIBLE);
            break;
        case R.id.xhc_title_left_btn:
            finish();
            break;
        case R.id.xhc_title_right_btn:
            // Pausing first stops the polling thread and keeps the music from playing under the
            // encoding dialog.
            pauseVideo();
            gotoEditVideo();
            break;
        case R.id.activity_edit_revert_btn:
            // 恢复
            showRevertDialog();
            break;
        default:
            break;
        }
    }

    /**
     * 显示恢复对话框
     */
    private void showRevertDialog() {
        new AlertDialog.Builder(this).setTitle("恢复视频").setMessage("恢复后，当前编辑的音乐将丢失，视频恢复到刚刚拍摄完的状态，确定恢复吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoRevertEdit();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 回到恢复编辑状态
     */
    private void gotoRevertEdit() {
        // Drops the chosen music and its slider and points the view back at the original
        // recording, discarding any watermarked version in currentPath. Setting the path prepares
        // the video again, so onPrepared restarts playback from the start.
        pauseVideo();
        seekVideo();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        music.setVisibility(View.GONE);
        currentPath = sourcePath;
        mVideoView.setVideoPath(currentPath);
    }

    /**
     * 编辑完成，处理音量和音乐后跳往发布页
     */
    private void gotoEditVideo() {
        // Null unless a music track was chosen; this selects between a volume-only pass and a
        // music mix.
        final String musicPath = (musicPlayer == null || musicPlayer.path == null) ? null : musicPlayer.path;
        // Output always goes to the same temporary file. It is deleted first so that its existence
        // afterward shows this run produced it.
        final String volumedPath = Util.getAppEncodeTmpPath(this) + File.separator + "volumed.mp4";
        File volumedFile = new File(volumedPath);
        if (volumedFile.exists()) {
            volumedFile.delete();
        }
        // Slider levels are read on the main thread and captured as finals for the worker.
        final float videoVolume = orignal.getVolume();
        final float musicVolume = music.getVolume();
        // The dialog is created once and reused, and it cannot be cancelled, so the user waits for
        // encodeHandler to dismiss it.
        if (encodeDialog == null) {
            encodeDialog = new ProgressDialog(this);
            encodeDialog.setCancelable(false);
            encodeDialog.setMessage("正在处理...");
        }
        encodeDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (musicPath == null) {
                    FFmpegLib ffmpeg = new FFmpegLib(EditActivity.this);
                    ffmpeg.ajustVideoVolume(currentPath, videoVolume, volumedPath);
                } else {
                    FFmpegLib ffmpeg = new FFmpegLib(EditActivity.this);
                    ffmpeg.mixAudioToVideo(musicPlayer.path, currentPath, musicVolume, videoVolume, volumedPath);
                }
                // FFmpegLib's outcome is judged only by whether the output file appeared.
                File file = new File(volumedPath);
                Message msg = encodeHandler.obtainMessage();
                if (file.exists()) {
                    msg.what = ENCODE_DONE;
                    msg.obj = volumedPath;
                } else {
                    msg.what = ENCODE_FAILED;
                }
               // Posting to the handler moves dialog and navigation work back to the main thread.
               encodeHandler.sendMessage(msg);
            }
        }).start();
    }

    private void gotoPublish(String videoPath) {
        Intent intent = new Intent(this, PublishActivity.class);
        // Forwards the encoded file and any "channel" extra this activity was started with; this
        // activity stays on the back stack.
        intent.putExtra("key_video_path", videoPath);
        if (getIntent() != null) {
            intent.putExtra("channel", getIntent().getStringExtra("channel"));
        }
        startActivity(intent);
    }

    /**
     * 跳往水印编辑页
     */
    private void gotoEditWaterMark() {
        Intent intent = new Intent();
        intent.setClass(this, EditWaterMarkActivity.class);
        // The watermark screen receives currentPath and returns the new file under "video_path",
        // handled in onActivityResult.
        intent.putExtra("path", currentPath);
        startActivityForResult(intent, REQUEST_CODE_WATER_MARK);
    }

    private void pauseVideo() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
        mVideoView.pause();
        pauseTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_play_btn));
        isVideoPlaying = false;
        // Clearing isVideoPlaying ends the polling loop; the reference is dropped so the next
        // startVideo spawns a new thread.
        if (monitorVideoThread != null) {
            monitorVideoThread = null;
        }
    }

    private void seekVideo() {
        // Rewinds video and music to 0 ms; the music is paused too so it does not run ahead while
        // the video sits at the start.
        mVideoView.seekTo(0);
        progressBar.setProgress(0);
        if (musicPlayer != null) {
            musicPlayer.pause();
            musicPlayer.seek(0);
        }
    }

    private void startVideo() {
        mVideoView.start();
        if (musicPlayer != null) {
            musicPlayer.start();
        }
        pauseTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_pause_btn));
        isVideoPlaying = true;
        // Only one polling thread runs per play session; it ends when pauseVideo clears
        // isVideoPlaying.
        if (monitorVideoThread == null) {
            monitorVideoThread = new Thread(new VideoPositionRunnable());
            monitorVideoThread.start();
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        // Pausing when the screen is left stops the music and the polling thread while the
        // activity is hidden.
        pauseVideo();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new pick releases any earlier player; the new one takes the slider's current volume
        // and begins playing with the next startVideo.
        if (requestCode == REQUESTCODE_AUDIO && resultCode == RESULT_OK) {
            music.setVisibility(View.VISIBLE);
            String musicPath = data.getStringExtra("audio_path");
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            musicPlayer = new AudioPlayer(musicPath);
            musicPlayer.setVolume(music.getVolume());
        }
        if (requestCode == REQUEST_CODE_WATER_MARK && resultCode == RESULT_OK) {
            // Loading the watermarked file prepares it again, so onPrepared restarts playback from
            // the start.
            currentPath = data.getStringExtra("video_path");
            mVideoView.setVideoPath(currentPath);
        }
    }

    /**
     * Polls the video position off the main thread and posts it as msg.what; for example, 12.5 s
     * into playback sends what = 12500.
     */
    private class VideoPositionRunnable implements Runnable {
        @Override
        public void run() {
            while (isVideoPlaying) {
                int progress = mVideoView.getCurrentPosition();
                Message msg = playbackHandler.obtainMessage();
                msg.what = progress;
                playbackHandler.sendMessage(msg);
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }
            }
        }
    }

    private Thread monitorVideoThread;

    private void changeOrignalVolume(float to) {
        if (videoPlayer != null) {
            // The same level is applied to the left and right channels.
            videoPlayer.setVolume(to, to);
        }
    }

    private void changeMusicVolume(float to) {
        if (musicPlayer != null) {
            musicPlayer.setVolume(to);
        }
    }

    private void changeVoiceVolume(float to) {

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps the bar position to a level from 0 to 1; with a max of 100, progress 40 gives 0.4.
        // The SeekBar is compared with each CustomSeekBar's inner bar to find which track it
        // controls.
        float to = (float) progress / (float) seekBar.getMax();
        if (seekBar == dub.mSeekBar) {
            changeVoiceVolume(to);
        }
        if (seekBar == music.mSeekBar) {
            changeMusicVolume(to);
        }
        if (seekBar == orignal.mSeekBar) {
            changeOrignalVolume(to);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
