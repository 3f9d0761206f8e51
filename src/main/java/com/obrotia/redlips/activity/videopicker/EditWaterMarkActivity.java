/*
 * Lets the user place image or text marks over a video, line them up in time against playback, and
 * burn them into a new video file. The source path comes from the intent, or a fixed temp file if
 * none is given. While the video plays, a background thread posts the position every 30 ms to
 * mHandler, which moves the EditWatermarkPanel timeline. Marks are chosen in other activities, and
 * the static selectedMarkBean carries them across: it is set before startActivityForResult and
 * read back in onActivityResult. On confirm, FFmpegLib overlays the panel's mark scripts on a
 * worker thread, and MSG_ENCODE_DONE brings control back to the UI thread to return the result.
 */
package com.obrotia.redlips.activity.videopicker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.mall.EditMarkContentActivity;
import com.obrotia.redlips.data.WaterMarkScript;
import com.obrotia.redlips.data.WatermarkBean;
import com.obrotia.redlips.record.FFmpegLib;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DataCleanManager;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.CustomScrollView;
import com.obrotia.redlips.view.EditWatermarkPanel;
import com.obrotia.redlips.view.SingleTouchView;
import com.obrotia.redlips.view.TextureVideoView;
import com.obrotia.redlips.view.WatermarkPanelCell;

import java.io.File;
import java.util.ArrayList;

/**
 * Edit video Water Mark Activity
 */
public class EditWaterMarkActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, EditWatermarkPanel.OnPanelOptListener {
    /**
     * Codes for mHandler. MSG_PLAYBACK carries the playback position in arg1, and MSG_ENCODE_DONE
     * is sent once the FFmpeg call returns.
     */
    private static final int MSG_PLAYBACK = 0;
    private static final int MSG_ENCODE_DONE = 1;
    private FrameLayout marksContainer;
    private TextureVideoView mVideoView;
    private RelativeLayout container;
    private ImageView playBtn;
    private ImageView cancelBtn,confirmBtn;
    private TextView addTextBtn,addPictureBtn;
    private EditWatermarkPanel panel;
    private ImageView videoThumbile;
    private CustomScrollView mScrollView;
    private ProgressDialog encodeDialog;
    /**
     * Intent extra naming the source video. If it is absent, checkPathValid falls back to
     * croped.mp4 in the encode temp folder.
     */
    public static final String KEY_VIDEO_PATH="path";
    private String videoPath,outPutPath;
    /**
     * Static hand-off shared with the mark picker and editor activities. It is set before one of
     * them is launched, and set back to null once addWatermark or freshReEditCell has consumed it.
     */
    public static WatermarkBean selectedMarkBean;
    /**
     * Created in a field initializer, so it is bound to the UI thread. The worker threads post
     * here rather than touching views themselves.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYBACK:
                    // Position messages already queued when playback stops are dropped, so the
                    // panel does not move while paused.
                    if(mVideoView.isPlaying()) {
                        int msec=msg.arg1;
                        panel.movePanel(msec, false);
                    }
                    break;
                case MSG_ENCODE_DONE:
                    handleEncodeDone();
                    break;
            }
        };
    };
    private Thread playBackThread;
    /**
     * Volatile so that the PlayBackRunnable loop sees the UI thread's writes from startVideo and
     * stopVideo.
     */
    private volatile boolean isPlaying=false;
    /**
     * The panel cell being re-edited. It is remembered across the EditMarkContentActivity round
     * trip and reset after every activity result.
     */
    private WatermarkPanelCell reEditCell;
    public static final int REQUEST_CODE_MARK_SELECT=0;
    public static final int REQUEST_CODE_REEDIT_MARK=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_watermark);
        // On an invalid path the activity finishes before any view is bound or any listener is
        // set.
        if(!checkPathValid()) {
            ToastUtils.showAtCenter(this, "无效视频", Toast.LENGTH_SHORT);
            finish();
        }else {
            // The millisecond timestamp gives each session its own output file name in the encode
            // temp folder.
            initOutputPath();
            bindViews();
            setListeners();
            initVideo();
            resizeViews();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    /**
     * Sets videoPath as a side effect. An explicit path is accepted only if the file exists and is
     * non-empty. The default croped.mp4 path is returned as valid without checking it.
     */
    private boolean checkPathValid() {
        videoPath=Util.getAppEncodeTmpPath(this)+File.separator+"croped.mp4";
        if(getIntent()!=null&&getIntent().getStringExtra(KEY_VIDEO_PATH)!=null) {
            videoPath=getIntent().getStringExtra(KEY_VIDEO_PATH);
            File file=new File(videoPath);
            return file.exists()&&file.length() > 0;
        }
        return true;
    }
    
    private void initOutputPath() {
        outPutPath=Util.getAppEncodeTmpPath(this)+File.separator+System.currentTimeMillis()+".mp4";
    }

    private void bindViews() {
        mVideoView=(TextureVideoView) findViewById(R.id.activity_edit_watermark_videoview);
        container=(RelativeLayout) findViewById(R.id.activity_edit_watermark_container);
        playBtn=(ImageView) findViewById(R.id.activity_edit_watermark_play_btn);
        addPictureBtn=(TextView) findViewById(R.id.activity_edit_watermark_add_btn);
        addTextBtn=(TextView) findViewById(R.id.add_text_btn);
        confirmBtn=(ImageView) findViewById(R.id.activity_edit_watermark_right_btn);
        cancelBtn=(ImageView) findViewById(R.id.activity_edit_watermark_left_btn);
        playBtn.setEnabled(false);
        mScrollView=(CustomScrollView) findViewById(R.id.activity_edit_watermark_scrollview);
        panel=(EditWatermarkPanel) findViewById(R.id.activity_edit_watermark_panel);
        panel.panelContainer=mScrollView;
        marksContainer=(FrameLayout) findViewById(R.id.activity_edit_watermark_marks_container);
        videoThumbile=(ImageView) findViewById(R.id.activity_edit_watermark_video_thumbile);
    }

    private void setListeners() {
        playBtn.setOnClickListener(this);
        addPictureBtn.setOnClickListener(this);
        addTextBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        panel.setOnPanelOptListener(this);
    }

    private void initVideo() {
        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
    }

    /**
     * Makes the video view and the mark overlay squares whose side is the screen width, so marks
     * placed in marksContainer cover the same area as the video. For example, a 1080 px wide
     * screen gives two views 1080 px high.
     */
    private void resizeViews() {
        int srcW=Util.getScreenWidth(this);
        mVideoView.getLayoutParams().height=srcW;
        mVideoView.requestLayout();
        marksContainer.getLayoutParams().height=srcW;
        marksContainer.requestLayout();
        container.requestLayout();
    }
    
    /**
     * Runs on the UI thread after the encode. The temporary mark images are deleted whatever the
     * outcome. A non-empty output is moved to the fixed name marks.mp4, replacing any earlier one,
     * and returned to the caller with RESULT_OK under "video_path". Otherwise a toast is shown and
     * the screen stays open.
     */
    private void handleEncodeDone() {
        encodeDialog.dismiss();
        DataCleanManager.deleteAllFiles(Util.getAppEncodeMarksTmpPath(this));
        File file=new File(outPutPath);
        if (file.exists() && file.length() > 0) {
            String markedPath=Util.getAppEncodeTmpPath(this)+File.separator+"marks.mp4";
            File destFile=new File(markedPath);
            if(destFile.exists()) destFile.delete();
            file.renameTo(destFile);
            Intent intent=new Intent();
            intent.putExtra("video_path", markedPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            ToastUtils.showAtCenter(this, "添加水印失败",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Playback always restarts from 0. The scrub thumbnail is hidden and the panel's edit mode is
     * cleared, so the live video and timeline are what the user sees.
     */
    private void startVideo() {
        mVideoView.seekTo(0);
        videoThumbile.setVisibility(View.GONE);
        panel.clearEditMode();
        mVideoView.start();
        isPlaying=true;
        playBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit_pause_btn));
        // Any earlier position thread is interrupted and dropped before a new one is started.
        if(playBackThread!=null) {
            playBackThread.interrupt();
            playBackThread=null;
        }
        playBackThread=new Thread(new PlayBackRunnable());
        playBackThread.start();
    }

    private void stopVideo() {
        // Clearing the flag first ends the PlayBackRunnable loop at its next check.
        isPlaying=false;
        if(playBackThread!=null) {
            playBackThread.interrupt();
            playBackThread=null;
        }
        mVideoView.pause();
        playBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit_play_btn));
    }
    
    /**
     * Polls the player position about 33 times a second and forwards it to the UI thread as
     * MSG_PLAYBACK, looping as long as isPlaying stays true.
     */
    private class PlayBackRunnable implements Runnable {
        
        @Override
        public void run() {
            while(isPlaying) {
                Message msg=mHandler.obtainMessage();
                msg.what=MSG_PLAYBACK;
                msg.arg1=mVideoView.getCurrentPosition();
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(30);
                }catch(Exception ex) {
                    
                }
            }
        }
    }
    
    /**
     * Playback is stopped first so the panel state is fixed. The progress dialog is built once,
     * cannot be cancelled, and is dismissed in handleEncodeDone.
     */
    private void gotoEncodeWatermark() {
        stopVideo();
        if(panel.markcells.size()==0) {
            ToastUtils.showAtCenter(this, "你什么都美选啊！", Toast.LENGTH_SHORT);
        }else {
            if(encodeDialog==null) {
                encodeDialog=new ProgressDialog(this);
                encodeDialog.setMessage("正在添加水印...");
                encodeDialog.setCancelable(false);
            }
            encodeDialog.show();
            // The scripts are built on the UI thread, so the worker only uses this finished list.
            final ArrayList<WaterMarkScript> marks=panel.genrateMarksScript();
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // This call blocks the worker. Success is judged afterwards by checking the
                    // output file in handleEncodeDone.
                    new FFmpegLib(EditWaterMarkActivity.this).overLayMarks(videoPath, marks, outPutPath);
                    mHandler.sendEmptyMessage(MSG_ENCODE_DONE);
                }
            }).start();
        }
    }
    
    /**
     * Uses a copy of the selected bean, so later changes to the shared static do not alter the
     * placed mark. An 80 dp square editable view is centred in the overlay with integer division,
     * for example at (540, 540) in a 1080×1080 container. The mark is then registered with the
     * panel's timeline.
     */
    private void addWatermark() {
        if(selectedMarkBean!=null) {
            WatermarkBean temp=selectedMarkBean.copy();
            int height=Util.dipToPX(this, 80f);
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(height, height);
            final SingleTouchView mark=new SingleTouchView(this);
            mark.setEditable(true);
            mark.setFrameColor(getResources().getColor(R.color.xhc_red));
            mark.setImageDrawable(temp.drawable);
            mark.setControlLocation(2);
            mark.setLayoutParams(lp);
            mark.setCenterPoint(new PointF(marksContainer.getWidth()/2, marksContainer.getHeight()/2));
            marksContainer.addView(mark);
            panel.addWaterMark(marksContainer, mark, temp);
            selectedMarkBean=null;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.activity_edit_watermark_left_btn:
                finish();
                break;
            case R.id.activity_edit_watermark_right_btn:
                PushLogUtils.pushXHCVideo("android:视频发布--3", "action=editvideo");
                gotoEncodeWatermark();
                break;
            case R.id.activity_edit_watermark_play_btn:
                if(mVideoView.isPlaying()) {
                    stopVideo();
                }else {
                    startVideo();
                }
                break;
            case R.id.add_text_btn:
                // Mode 1 starts from the first text mark bean, and any other mode starts from the
                // first decoration bean.
                gotoSelectMark(1);
                break;
            case R.id.activity_edit_watermark_add_btn:
                gotoSelectMark(2);
                break;
        }
    }
    
    /**
     * Refuses when the panel says no more marks fit. Both modes preset the colour to white and
     * open EditContentNewActivity with REQUEST_CODE_MARK_SELECT. They differ only in which bean
     * type seeds selectedMarkBean.
     */
    private void gotoSelectMark(int mode) {
        if(!panel.canAddMoreMark()) {
            ToastUtils.showAtCenter(this, "最多只能添加8个水印", Toast.LENGTH_SHORT);
        }else {
            if(1==mode) {
                selectedMarkBean=WatermarkBean.initMarkBeans(this, WatermarkBean.WatermarkType.TYPE_TEXT)[0];
                selectedMarkBean.color=Color.WHITE;
                Intent intent=new Intent(this,EditContentNewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARK_SELECT);
            }else {
                selectedMarkBean=WatermarkBean.initMarkBeans(this, WatermarkBean.WatermarkType.TYPE_DECORATE)[0];
                selectedMarkBean.color=Color.WHITE;
                Intent intent=new Intent(this,EditContentNewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_MARK_SELECT);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showAtCenter(this, "视频出错", Toast.LENGTH_SHORT);
        finish();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playBtn.setEnabled(true);
        mp.seekTo(0);
        panel.duration=mp.getDuration();
        panel.setVideoPath(videoPath);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopVideo();
        mVideoView.seekTo(0);
    }

    @Override
    public void onPanelSeek(int secm) {
        if(mVideoView.isPlaying()) {
            stopVideo();
        }
        if(videoThumbile.getVisibility()!=View.VISIBLE) videoThumbile.setVisibility(View.VISIBLE);
        videoThumbile.setImageDrawable(panel.getThumbileDrawable(secm));
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode==REQUEST_CODE_MARK_SELECT&&resultCode==Activity.RESULT_OK) {
            addWatermark();
        }
        if(requestCode==REQUEST_CODE_REEDIT_MARK&&resultCode==Activity.RESULT_OK) {
            freshReEditCell();
        }
        reEditCell=null;
    }

    @Override
    public void onPanelCellReEdit(WatermarkPanelCell cell) {
        gotoReEditPanel(cell);
    }
    
    /**
     * Hands the cell's own bean to the editor through selectedMarkBean, not a copy. The result is
     * applied in freshReEditCell.
     */
    private void gotoReEditPanel(WatermarkPanelCell cell) {
        reEditCell=cell;
        selectedMarkBean=cell.markBean;
        Intent intent=new Intent(EditWaterMarkActivity.this, EditMarkContentActivity.class);
        startActivityForResult(intent, REQUEST_CODE_REEDIT_MARK);
    }
    
    /**
     * Stores a copy of the edited bean in the cell and redraws the cell.
     */
    private void freshReEditCell() {
        if(reEditCell!=null) {
            reEditCell.markBean=selectedMarkBean.copy();
            reEditCell.fresh();
            selectedMarkBean=null;
        }
    }

}
