/*
 * Shows two recommended videos side by side in one row, each half with an avatar, cover, user
 * name, title, description and play count. The layout is inflated into the cell once at
 * construction. setVideo then binds both halves and keeps the two entries, which the click handler
 * reads later to open the detail screen for the tapped half. A null second entry hides the right
 * half but keeps its space, and setPosition and setPosition1 toggle that half afterwards. Covers
 * use a local option set with no memory or disk caching, while avatars use the application's
 * shared head-image options.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.roundedimageview.RoundedImageView;

public class VideoDetailvideoCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private float whRadius = 1f;//图片缩放比
    /**
     * Cover loading options built in init. Caching is off, images are decoded with in-sample
     * scaling to save memory, and one loading drawable serves for loading, failure and an empty
     * URI.
     */
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;

    /**
     * Entries kept by setVideo so the click handlers can read their id and jump URL. Both stay
     * null until the first setVideo call.
     */
    private VideoRecommendBean.VideosInfoEntity video1;
    private VideoRecommendBean.VideosInfoEntity video2;

    public VideoDetailvideoCell(Context context) {
        super(context);
        init(context);
    }

    public VideoDetailvideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoDetailvideoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextView userName;
    public TextView userName2;
    public TextView videoTitle;
    public TextView videoTitle2;
    public View blankView;
    public CircleImageView userIcon;
    public CircleImageView userIcon2;
    public TextView videoContent;
    public TextView videoContent2;
    public TextView playCount;
    public TextView playCount2;
    public RoundedImageView videoCover;
    public RoundedImageView videoCover2;
    public RelativeLayout relativeLayout1;
    public RelativeLayout relativeLayout2;
    private TextView tv_guess_title_left, tv_guess_title_right;

    /**
     * Order matters here: the views must be bound before setListeners attaches handlers to them,
     * so setListeners runs last.
     */
    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        bindViews();
        Util.dipToPX(context, 5);
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(false)//内存缓存与否,不要
                .cacheOnDisk(false)//磁盘缓存与否
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//缩放方式,防止转换图片的时候OOM
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this as the root attaches the layout to the cell. So v is the cell
        // itself, and the lookups below search its new children.
        View v = RelativeLayout.inflate(context, R.layout.video_detail_cell, this);
        tv_guess_title_left = (TextView) v.findViewById(R.id.tv_guess_title_left);
        tv_guess_title_right = (TextView) v.findViewById(R.id.tv_guess_title_right);
        userIcon = (CircleImageView) v.findViewById(R.id.home_fragment_video_cell_head);//用户头像
        userName = (TextView) v.findViewById(R.id.iconname1);//用户名
        videoCover = (RoundedImageView) v.findViewById(R.id.home_fragment_video_cell_video_cover);//视频封面
        videoContent = (TextView) v.findViewById(R.id.home_fragment_video_cell_video_tags);//视频描述
        playCount = (TextView) v.findViewById(R.id.home_fragment_video_cell_video_play_count);//视频播放数
        relativeLayout1 = (RelativeLayout) v.findViewById(R.id.relativeLayout1);

        userIcon2 = (CircleImageView) v.findViewById(R.id.home_fragment_video_cell_head2);//用户头像
        userName2 = (TextView) v.findViewById(R.id.iconname2);//用户名
        videoCover2 = (RoundedImageView) v.findViewById(R.id.home_fragment_video_cell_video_cover2);//视频封面
        videoContent2 = (TextView) v.findViewById(R.id.home_fragment_video_cell_video_tags2);//视频描述
        playCount2 = (TextView) v.findViewById(R.id.home_fragment_video_cell_video_play_count2);//视频播放数
        relativeLayout2 = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
    }

    private void setListeners() {
        userIcon.setOnClickListener(this);
        userIcon2.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two half containers have cases. Every other registered view, such as the
        // avatars, reaches the default branch.
        switch (v.getId()) {
            case R.id.relativeLayout1:
                gotoVideoDetail1();
                break;
            case R.id.relativeLayout2:
                gotoVideoDetail2();

                break;
            default:
                break;
        }
    }

    private void gotoVideoDetail1() {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // Concatenating with an empty string turns the id into text, so the detail screen receives
        // the vid extra as a String.
        intent.putExtra("vid", "" + video1.getVideo_id());
        intent.putExtra("track_info", video1.getJump_url());
        context.startActivity(intent);
    }

    private void gotoVideoDetail2() {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", "" + video2.getVideo_id());
        intent.putExtra("track_info", video2.getJump_url());
        context.startActivity(intent);
    }

    /**
     * Binds both halves. The first entry is dereferenced at once, so it must be non-null, while
     * video2 may be null. Example: setVideo(a, null) fills the left half from a and makes the
     * right half INVISIBLE.
     */
    public void setVideo(VideoRecommendBean.VideosInfoEntity video, VideoRecommendBean.VideosInfoEntity video2) {
        this.video1 = video;
        this.video2 = video2;
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(video.getAvatar(), context), userIcon, headerOpt);
        if (video2 != null) {
            relativeLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(video2.getAvatar(), context), userIcon2, headerOpt);
            ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video2.getImgURL(), context), videoCover2, opt);
            userName2.setText(video2.getUsername());

            tv_guess_title_right.setText(StringUtil.getCorrectString(video2.getTitle()));

            // TextUtils.isEmpty is true for null as well as for an empty string, so a missing
            // description also gets the placeholder text.
            if (!TextUtils.isEmpty(video2.dcrp)) {
                videoContent2.setText(video2.dcrp);
            } else {
                videoContent2.setText("TA很懒，什么也没说");
            }
            playCount2.setText(ViewUtil.showNum(video2.getPlay()));
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the layout.
            relativeLayout2.setVisibility(View.INVISIBLE);
        }


        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video.getImgURL(), context), videoCover, opt);
        userName.setText(video.getUsername());

        tv_guess_title_left.setText(StringUtil.getCorrectString(video.getTitle()));

        if (!TextUtils.isEmpty(video.dcrp)) {
            videoContent.setText(video.dcrp);
        } else {
            videoContent.setText("TA很懒，什么也没说");
        }
        playCount.setText(ViewUtil.showNum(video.getPlay()));
    }

    /**
     * Hides the right half without clearing video2. The next setVideo with a non-null second entry
     * shows it again.
     */
    public void setPosition() {
        relativeLayout2.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the right half again. Its views still hold whatever the last setVideo bound to them.
     */
    public void setPosition1() {
        relativeLayout2.setVisibility(View.VISIBLE);
    }
}
