/*
 * Shows one video in a list row (uploader avatar and name, cover, title, tags and play count) and
 * opens other screens when the avatar or cover is tapped. Every constructor runs init, which gets
 * two image option sets from the application object, inflates the layout into this view and then
 * attaches click listeners. setVideo fills the views and stores the video; both click handlers
 * read that stored video, so it must be called before the row can be tapped.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

public class HomeFragmentVideoCell extends RelativeLayout implements View.OnClickListener {
    /**
     * Constructor context, used both to inflate the layout and to start activities.
     */
    private Context context;

    /**
     * Image options for the cover; headerOpt below is used for the avatar.
     */
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;

    private CircleImageView userIcon;
    private EnhancedImageView videoCover;

    private TextView userName;
    private TextView videoTitle;
    private TextView playCount;
    private TagView videoTags;

    /**
     * Set by setVideo and read by both navigation methods.
     */
    private VideoBean video;

    public HomeFragmentVideoCell(Context context) {
        super(context);
        init(context);
    }

    public HomeFragmentVideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeFragmentVideoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * bindViews must run before setListeners, because the listeners are attached to views that
     * bindViews looks up.
     */
    private void init(Context context) {
        this.context = context;
        opt = BaseApplication.getInstance().getDisplayDefaultImageView();
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        bindViews();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this view as the root attaches the layout's children to this
        // RelativeLayout, so the findViewById calls below search it directly.
        LayoutInflater.from(context).inflate(R.layout.home_fragment_video_cell, this);
        userIcon = (CircleImageView) findViewById(R.id.home_fragment_video_cell_head);
        userName = (TextView) findViewById(R.id.home_fragment_video_cell_name);
        videoCover = (EnhancedImageView) findViewById(R.id.home_fragment_video_cell_video_cover);
        videoTitle = (TextView) findViewById(R.id.home_fragment_video_cell_video_title);
        videoTags = (TagView) findViewById(R.id.home_fragment_video_cell_video_tags);
        playCount = (TextView) findViewById(R.id.home_fragment_video_cell_video_play_count);
    }

    private void setListeners() {
        userIcon.setOnClickListener(this);
        videoCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before dispatching on the view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.home_fragment_video_cell_head:
                gotoUserHome();
                break;
            case R.id.home_fragment_video_cell_video_cover:
                gotoVideoDetail();
                break;
        }
    }

    private void gotoUserHome() {
        // Opens the profile when nobody is signed in or the signed-in uid differs, ignoring case,
        // from the uploader id; for example uid "AB12" against user_id "ab12" counts as the same
        // user, and nothing happens.
        if (BaseApplication.getInstance().getmUser() == null || !BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(video.getUser_id())) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", video.getUser_id());
            context.startActivity(intent);
        }
    }

    private void gotoVideoDetail() {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // The video id is passed under the "vid" extra key.
        intent.putExtra("vid", video.getId());
        context.startActivity(intent);
    }

    public void setVideo(VideoBean video) {
        this.video = video;
        ImageLoader.getInstance().displayImage(video.getIcon_url(), userIcon, headerOpt);
        ImageLoader.getInstance().displayImage(video.getCover_url(), videoCover, opt);
        userName.setText(video.getNick());
        videoTitle.setText(video.getTitle());
        List<VideoTagBean> tags = video.getTags();
        videoTags.setTags(tags);

        // Appends a fixed Chinese suffix to the count, so 42 plays shows as "42 次播放".
        playCount.setText(video.getPlays() + " 次播放");
    }
}
