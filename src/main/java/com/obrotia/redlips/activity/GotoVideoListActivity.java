package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.RecommendVideoGridAdapter;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;

import java.util.ArrayList;

/**
 * 视频详情"更多视频"：列出 "moreVideoData" 中的推荐视频，点击进入视频详情
 */
public class GotoVideoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_video_list);
        bindTitles();
        xhc_title.setText("更多视频");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<VideoRecommendBean.VideosInfoEntity> videos = getIntent().getParcelableArrayListExtra("moreVideoData");
        if (videos == null) videos = new ArrayList<>();
        final ArrayList<VideoRecommendBean.VideosInfoEntity> list = videos;
        GridView gridView = (GridView) findViewById(R.id.goto_video_list_grid);
        gridView.setAdapter(new RecommendVideoGridAdapter(list, this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GotoVideoListActivity.this, VideoDetailActivity.class);
                intent.putExtra("vid", "" + list.get(position).getVideo_id());
                intent.putExtra("track_info", list.get(position).getJump_url());
                startActivity(intent);
            }
        });
    }
}
