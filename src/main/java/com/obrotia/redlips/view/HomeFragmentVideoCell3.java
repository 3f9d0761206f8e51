/*
 * Shows one video in a home-feed cell. setVideo stores the VideoBean. It loads the uploader avatar
 * with the app-wide image options and the cover with the rounded-corner options built in init. It
 * then fills in the name, title, description, play count and comment count. Tapping the avatar
 * opens the uploader's personal center and tapping relativeLayout1 opens the video detail screen;
 * both handlers read the stored video, so setVideo has to run before the cell is tapped. Every
 * constructor goes through init, which binds views before it registers listeners.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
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
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.RoundedBitmap;
import com.obrotia.redlips.record.Util;

public class HomeFragmentVideoCell3 extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;
    public CircleImageView userIcon;
    public TextView userName;
    public ImageView videoCover;
    public TextView videoTitle;
    public TextView videoTags;
    public TextView playCount;
    public TextView remarkCount;

    public CircleImageView userIcon2;
    public TextView userName2;
    public ImageView videoCover2;
    public TextView videoTitle2;
    public TextView videoTags2;
    public TextView playCount2;
    public TextView remarkCount2;

    public ImageView vlogo2;
    public ImageView vlogo;

    private RelativeLayout relativeLayout1;
    private RelativeLayout relativeLayout2;

    /**
     * Set by setVideo and read by gotoUserHome and gotoVideoDetail; it stays null until setVideo
     * is called.
     */
    private VideoBean video;

    public HomeFragmentVideoCell3(Context context) {
        super(context);
        init(context);
    }

    public HomeFragmentVideoCell3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeFragmentVideoCell3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * setListeners must come after bindViews, because it calls methods on userIcon and
     * relativeLayout1, which are only assigned during inflation.
     */
    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        bindViews();
        // A 5 dp radius converted to pixels, used for all four corners of the cover's rounded
        // displayer.
        int radio = Util.dipToPX(context, 5);
        // Covers are cached in memory and on disk. The view is reset before each load so a reused
        // cell does not briefly show the previous cover. RGB_565 uses 2 bytes per pixel instead of
        // 4. loading_img stands in while loading, on failure and for an empty URI.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .displayer(new RoundedBitmap(radio, radio, radio, radio)).build();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout's children to the cell, so the
        // findViewById lookups below search inside it.
        View view = inflate(context,
                R.layout.home_fragment_cell4,
                this);
        userIcon = (CircleImageView) view
                .findViewById(R.id.home_fragment_video_cell_head);
        userName = (TextView) view.findViewById(R.id.home_fragment_video_cell_name);
        videoCover = (ImageView) view
                .findViewById(R.id.home_fragment_video_cell_video_cover);
        videoTitle = (TextView) view
                .findViewById(R.id.home_fragment_video_cell_video_title);
        videoTags = (TextView) view
                .findViewById(R.id.home_fragment_video_cell_video_tags);
        playCount = (TextView) view
                .findViewById(R.id.home_fragment_video_cell_video_play_count);
        remarkCount = (TextView) view
                .findViewById(R.id.home_fragment_video_cell_video_remark_count);

        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        vlogo = (ImageView) view.findViewById(R.id.vlogo);

    }

    private void setListeners() {
        userIcon.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only the avatar and relativeLayout1 have this listener, so any other id falls through to
        // default and nothing happens.
        switch (v.getId()) {
            case R.id.home_fragment_video_cell_head:
                gotoUserHome();
                break;
            case R.id.relativeLayout1:
                gotoVideoDetail();
                break;
            default:
                break;
        }
    }

    private void gotoUserHome() {
        // Tapping your own avatar does nothing
        if (BaseApplication.getInstance().getmUser()!=null && BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(video.getUser_id())) {
            return;
        }

        // Reached when no user is logged in or the logged-in uid differs from the uploader's id,
        // compared ignoring case; the profile screen receives the uploader id as user_id.
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", video.getUser_id());
        context.startActivity(intent);
    }

    private void gotoVideoDetail() {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // VideoDetailActivity receives the video's id under the key vid.
        intent.putExtra("vid", video.getId());
        context.startActivity(intent);
    }

    public void setVideo(VideoBean video) {
        this.video = video;
        ImageLoader.getInstance().displayImage(video.getIcon_url(), userIcon,
                headerOpt);

        video.getCover_wh_ratios();
        // The cover width is half the screen width minus 13 dp. On a 1080-pixel screen where 13 dp
        // is 39 pixels, that is 540 - 39 = 501 pixels. The height is a fixed 450 raw pixels, not
        // dp, so its physical size changes with screen density.
        int maxWidth = Util.getScreenWidth(context) / 2 - Util.dipToPX(context, 13);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxWidth, 450);
        videoCover.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(video.getCover_url(),
                videoCover, opt);



        userName.setText(video.getNick());
        videoTitle.setText(video.getTitle());
        // A null description shows as empty text.
        videoTags.setText(video.getDesc() == null ? "" : video.getDesc());
        // Appending "" turns the count into a String, so the CharSequence overload of setText is
        // used; a bare int would select the overload that takes a string resource id.
        playCount.setText(video.getPlays() + "");
        remarkCount.setText(video.getComments() + "");

    }
}
