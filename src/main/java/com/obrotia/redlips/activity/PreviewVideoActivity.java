package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.obrotia.redlips.R;

/**
 * 选择视频时的预览：播放 "videoPath"，可勾选/取消，
 * 以结果码 10002 返回 "position" 和 "ischeck"。
 */
public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView checkView;
    private int position;
    private boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        position = getIntent().getIntExtra("position", -1);
        isCheck = getIntent().getBooleanExtra("ischoose", false);
        VideoView videoView = (VideoView) findViewById(R.id.preview_video_view);
        checkView = (ImageView) findViewById(R.id.preview_video_check);
        checkView.setSelected(isCheck);
        checkView.setOnClickListener(this);
        findViewById(R.id.preview_video_back).setOnClickListener(this);
        String path = getIntent().getStringExtra("videoPath");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_video_check) {
            isCheck = !isCheck;
            checkView.setSelected(isCheck);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("ischeck", isCheck);
            setResult(10002, intent);
        } else {
            finish();
        }
    }
}
