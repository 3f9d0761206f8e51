/*
 * Binds two shared-buy posts side by side in one list row and turns taps into navigation. setVideo
 * stores both items, loads avatars with the application's image options and covers with rounded,
 * cached options built in init, and fills the text fields; a null second item hides the right
 * slot. onClick maps the view id of an avatar or a slot to a personal-center or detail screen for
 * the matching stored item, so setVideo must run before the row is tapped. setPosition and
 * setPosition1 toggle the right slot without rebinding.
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
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.sharebuy.GoInChannelList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.RoundedBitmap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreChannelDetailCell extends RelativeLayout implements View.OnClickListener {
    public CircleImageView userIcon;
    public TextView userName;
    public ImageView videoCover;
    public TextView videoTitle;
    public TextView videoTags;
    public TextView playCount;
    public TextView remarkCount;
    public RelativeLayout relativeLayout1;
    public ImageView vlogo;

    public CircleImageView userIcon2;
    public TextView userName2;
    public ImageView videoCover2;
    public TextView videoTitle2;
    public TextView videoTags2;
    public TextView playCount2;
    public TextView remarkCount2;
    public RelativeLayout relativeLayout2;

    public ImageView vlogo2;
    public ImageView huodong;
    public View blankView;
    /**
     * Options for cover images, built in init; headerOpt holds the application's shared options,
     * used for avatars.
     */
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;
    private float whRadius = 1.0f;

    /**
     * Set by setVideo and read by the click handlers; each handler dereferences its item, so a
     * slot is meant to be tapped only after a non-null item is bound there.
     */
    private GoInChannelList video1;
    private GoInChannelList video2;

    private Context context;

    public MoreChannelDetailCell(Context context) {
        super(context);
        init(context);
    }

    public MoreChannelDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreChannelDetailCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * bindViews runs before setListeners because the listeners attach to the bound views.
     */
    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        bindViews();

        // Corner radius of 5 dp, converted to pixels for the current screen and passed to
        // RoundedBitmap for all four corners.
        int intval = Util.dipToPX(context, 5);
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 300x300 cover takes 180,000 bytes
        // rather than 360,000. One loading drawable stands for loading, failed and empty URIs.
        // Resetting the view first keeps a recycled row from showing the previous cover while the
        // new one loads.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .displayer(new RoundedBitmap(intval, intval, intval, intval))
                .build();

        setListeners();
    }

    private void bindViews() {
        View contentView = inflate(this.context, R.layout.morechannel_detail_cell, this);
        userIcon = (CircleImageView) contentView.findViewById(R.id.home_fragment_video_cell_head);
        userName = (TextView) contentView.findViewById(R.id.iconname1);
        videoCover = (ImageView) contentView.findViewById(R.id.home_fragment_video_cell_video_cover);
        videoTags = (TextView) contentView.findViewById(R.id.home_fragment_video_cell_video_tags);
        playCount = (TextView) contentView.findViewById((R.id.home_fragment_video_cell_video_play_count));
        remarkCount = (TextView) contentView.findViewById(R.id.home_fragment_video_cell_video_remark_count);
        relativeLayout1 = (RelativeLayout) contentView.findViewById(R.id.relativeLayout1);
        vlogo = (ImageView) contentView.findViewById(R.id.vlogo);

        userIcon2 = (CircleImageView) contentView.findViewById(R.id.home_fragment_video_cell_head2);
        userName2 = (TextView) contentView.findViewById(R.id.iconname2);
        videoCover2 = (ImageView) contentView.findViewById(R.id.home_fragment_video_cell_video_cover2);
        videoTags2 = (TextView) contentView.findViewById(R.id.home_fragment_video_cell_video_tags2);
        playCount2 = (TextView) contentView.findViewById((R.id.home_fragment_video_cell_video_play_count2));
        remarkCount2 = (TextView) contentView.findViewById(R.id.home_fragment_video_cell_video_remark_count2);
        relativeLayout2 = (RelativeLayout) contentView.findViewById(R.id.relativeLayout2);
        vlogo2 = (ImageView) contentView.findViewById(R.id.vlogo2);
    }

    private void setListeners() {
        userIcon.setOnClickListener(this);
        userIcon2.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }


    /**
     * Each case matches an id registered in setListeners; this one listener serves both slots.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.home_fragment_video_cell_head:
                gotoUserHome1();
                break;
            case R.id.relativeLayout1:
                gotoVideoDetail1();
                break;
            case R.id.relativeLayout2:
                gotoVideoDetail2();
                break;
            case R.id.home_fragment_video_cell_head2:
                gotoUserHome2();
                break;
        }
    }

    /**
     * Opens the author's personal center unless the logged-in user is that author; with no
     * logged-in user it always opens. The author id becomes a string by concatenation and is
     * compared with the user's uid, ignoring case.
     */
    private void gotoUserHome1() {
        if(BaseApplication.getInstance().getmUser()==null || !BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(""+video1.getS_user().getU_id())) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", ""+video1.getS_user().getU_id());
            // NEW_TASK lets the start succeed from a context that is not an Activity;
            // EXCLUDE_FROM_RECENTS keeps the opened screen out of the recent-tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Same as gotoUserHome1, for the author of the right slot.
     */
    private void gotoUserHome2() {
        if(BaseApplication.getInstance().getmUser()==null || !BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(""+video2.getS_user().getU_id())) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", ""+video2.getS_user().getU_id());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }


    /**
     * Opens the detail screen for the left post, passing its share id and the fixed extra value
     * "haveNum".
     */
    private void gotoVideoDetail1() {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("sahrebuydetail.shareId", video1.getS_id());
        intent.putExtra("visiable_or_invisiable", "haveNum");
        context.startActivity(intent);
    }

    /**
     * Same as gotoVideoDetail1 for the right post, except that addFlags sets only NEW_TASK, so
     * this detail screen can appear in recent tasks.
     */
    private void gotoVideoDetail2() {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sahrebuydetail.shareId", video2.getS_id());
        intent.putExtra("visiable_or_invisiable", "haveNum");
        context.startActivity(intent);
    }

    /**
     * Either argument may be null. A null first item leaves the left slot showing whatever it
     * showed before, while a null second item hides the right slot.
     */
    public void setVideo(GoInChannelList video1, GoInChannelList video2) {
        this.video1 = video1;
        this.video2 = video2;

        if (video1 != null) {
            ImageLoader.getInstance().displayImage(video1.getS_user().getU_icon(), userIcon, headerOpt);
            ImageLoader.getInstance().displayImage(video1.getS_image(), videoCover, opt);
            userName.setText(video1.getS_user().getU_nick());
            Logger.d("wepp", video1.getS_user().getU_nick());
            // Appending "" turns each value into a string, so a numeric count reaches setText as
            // text rather than through the overload that takes an int resource id.
            videoTags.setText(video1.getS_desc()+"");
            playCount.setText(video1.getS_collect_count()+"");
            remarkCount.setText(video1.getS_like_count()+"");
        }

        if (video2 != null) {
            relativeLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(video2.getS_user().getU_icon(), userIcon2, headerOpt);
            ImageLoader.getInstance().displayImage(video2.getS_image(), videoCover2, opt);
            userName2.setText(video2.getS_user().getU_nick());
            videoTags2.setText(video2.getS_desc()+"");
            playCount2.setText(video2.getS_collect_count()+"");
            remarkCount2.setText(video2.getS_like_count()+"");
        }else{
            // INVISIBLE, unlike GONE, keeps the slot's space in the layout.
            relativeLayout2.setVisibility(View.INVISIBLE);
        }
    }


    private void analyzeVideoCount(final String videoId, String pos) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "video"));
        params.add(new BasicNameValuePair("id", videoId));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(context)));
        params.add(new BasicNameValuePair("index", pos));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Hides the right slot without touching the bound item, so video2 stays as setVideo last set
     * it.
     */
    public void setPosition(){
        relativeLayout2.setVisibility(View.INVISIBLE);
    }
    /**
     * Shows the right slot again with whatever setVideo last filled in.
     */
    public void setPosition1(){
        relativeLayout2.setVisibility(View.VISIBLE);
    }
}
