/*
 * Shows two videos side by side in one list row, with an optional advertisement banner above them.
 * setPosition stores the row index and hides the banner. For rows divisible by three it then
 * fetches banner settings asynchronously and shows a banner when an entry matches the row.
 * setVideo binds the first video and an optional second one, and gives both covers one size
 * derived from their width/height ratios. onClick routes taps on the avatars, the two video areas
 * and the banner. The video areas open a live page or the video detail screen and then log an
 * analytics hit. The row index, banner url and id, and both videos are set by setPosition and
 * setVideo and read later by these click handlers.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.shoppingcartbean.FirstAdvert;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.RoundedBitmap;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnalyzeUtil;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeFragmentVideoCell2 extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;

    public CircleImageView userIcon;
    public CircleImageView userIcon2;
    public ImageView videoCover;
    public ImageView videoCover2;
    public ImageView vlogo,vlogo2;
    public ImageView huodong;
    public RelativeLayout relativeLayout1, relativeLayout2;
    public TextView userName, userName2;
    public TextView videoTitle, videoTitle2;
    public TextView playCount, playCount2;
    public TextView remarkCount, remarkCount2;
    public TextView videoTags, videoTags2;
    public View blankView;

    /**
     * Banner target url and id, filled in by setPosition's success callback; gotoAdvertisment acts
     * only when url is non-null and id is nonzero.
     */
    String url;
    int id;

    /**
     * Row index from setPosition; it is used to drop stale banner responses and to derive the
     * analytics index of each video.
     */
    int pos = 0;

    private VideoBean video1;
    private VideoBean video2;

    /**
     * Cover width/height ratio used to compute the cover height in setVideo; the default is 1
     * (square).
     */
    private float whRadius = 1;

    public HomeFragmentVideoCell2(Context context) {
        super(context);
        init(context);
    }

    public HomeFragmentVideoCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeFragmentVideoCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        bindViews();
        // Corner radius of 5 dp converted to pixels by Util.dipToPX and used for all four corners
        // of the rounded displayer below.
        int radio = Util.dipToPX(context, 5);
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img) // resource or drawable
                .showImageOnFail(R.drawable.loading_img) // resource or drawable
                .showImageForEmptyUri(R.drawable.loading_img) // resource or drawable
                .displayer(new RoundedBitmap(radio, radio, radio, radio))
                .build();
        // Listeners are attached after bindViews, because they need the views it found.
        setListeners();
    }

    private void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.home_fragment_cell2, this);
        huodong = (ImageView) view.findViewById(R.id.home_fragment_video_cell_huodong1);
        blankView = view.findViewById(R.id.blankView);
        userIcon = (CircleImageView) view.findViewById(R.id.home_fragment_video_cell_head);
        userName = (TextView) view.findViewById(R.id.home_fragment_video_cell_name);
        videoCover = (ImageView) view.findViewById(R.id.home_fragment_video_cell_video_cover);
        videoTitle = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_title);
        videoTags = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_tags);
        playCount = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_play_count);
        remarkCount = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_remark_count);
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        vlogo = (ImageView) view.findViewById(R.id.vlogo);

        userIcon2 = (CircleImageView) view.findViewById(R.id.home_fragment_video_cell_head2);
        userName2 = (TextView) view.findViewById(R.id.home_fragment_video_cell_name2);
        videoCover2 = (ImageView) view.findViewById(R.id.home_fragment_video_cell_video_cover2);
        videoTitle2 = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_title2);
        videoTags2 = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_tags2);
        playCount2 = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_play_count2);
        remarkCount2 = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_remark_count2);
        relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
        vlogo2 = (ImageView) view.findViewById(R.id.vlogo2);

        // The banner spans the full screen width at 40% of that as its height, e.g. a 1080 px
        // screen gives 1080 x 432.
        int videoWidth = Util.getScreenWidth(context);
        int videoHeight = (int) (videoWidth * 0.4);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        huodong.setLayoutParams(layoutParams);
        // Tapping the row's root view itself only sets its background to white.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                view.setBackgroundColor(Color.WHITE);
            }
        });
    }

    /**
     * Both avatars, both video containers and the banner all dispatch to onClick below.
     */
    private void setListeners() {
        userIcon.setOnClickListener(HomeFragmentVideoCell2.this);
        userIcon2.setOnClickListener(HomeFragmentVideoCell2.this);
        relativeLayout1.setOnClickListener(HomeFragmentVideoCell2.this);
        relativeLayout2.setOnClickListener(HomeFragmentVideoCell2.this);
        huodong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.home_fragment_video_cell_head:
                gotoUserHome1();
                break;
            case R.id.home_fragment_video_cell_huodong1:
                gotoAdvertisment();
                break;
            case R.id.relativeLayout1:
                // A video with a live url opens the live target; otherwise the detail screen
                // opens.
                if (video1 != null && video1.getLive_url() != null) {
                    gotoLive(video1.getLive_url());
                } else {
                    gotoVideoDetail1();
                }
                break;


            case R.id.relativeLayout2:
                if (video2 != null && video2.getLive_url()!=null) {
                    gotoLive(video2.getLive_url());
                } else {
                    gotoVideoDetail2();
                }
                break;


            case R.id.home_fragment_video_cell_head2:
                gotoUserHome2();
                break;
        }
    }

    /**
     * If the url's query has a "live" parameter, only its value goes to
     * WebViewBanner.liveActionResponse (a query "live=123" gives liveId "123"); otherwise the
     * whole url is handed to JumpUtil.JumpPlatfrom.
     */
    private void gotoLive(String live_url) {
        Uri uri = Uri.parse(live_url);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames != null && queryParameterNames.contains("live")) {
            //解析live_id
            String liveId = uri.getQueryParameter("live");
            WebViewBanner.liveActionResponse(context, liveId);
        }else{
            JumpUtil.JumpPlatfrom(context, live_url);
        }

    }

    /**
     * Opens the stored banner url and then sends an analytics GET. The named pairs fill the
     * {source}, {id}, {UUID} and {index} placeholders of the template, and both callbacks are
     * empty, so the result is ignored.
     */
    private void gotoAdvertisment() {
        if (url != null && id != 0) {
            JumpUtil.JumpPlatfrom(context, url);
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("source", "index"));
            data.add(new BasicNameValuePair("id", id + ""));
            data.add(new BasicNameValuePair("UUID", Util.getDeviceId(context)));
            // The banner's tag holds the num index set in setPosition.
            data.add(new BasicNameValuePair("index", huodong.getTag() + ""));
            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.videoapp.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", data, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                }
            });
        }
    }


    private void gotoUserHome1() {
        // Same own-profile rule as for the second video: nothing happens when the signed-in user
        // is the uploader. Otherwise an analytics event with jump_type "user_from_video" is logged
        // before the profile opens.
        if (BaseApplication.getInstance().getmUser() == null || !BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(video1.getUser_id())) {
            Map<String, String> map = AnalyzeUtil.getMap("jump_type", "user_from_video");
            MobclickAgent.onEvent(context, "xhc_home_jump", map);
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", video1.getUser_id());
            context.startActivity(intent);
        }
    }

    private void gotoUserHome2() {
        // 跳转到个人中心
        if (BaseApplication.getInstance().getmUser() == null || !BaseApplication.getInstance().getmUser().getUid().equalsIgnoreCase(video2.getUser_id())) {
            Map<String, String> map = AnalyzeUtil.getMap("jump_type", "user_from_video");
            MobclickAgent.onEvent(context, "xhc_home_jump", map);
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id", video2.getUser_id());
            context.startActivity(intent);
        }
    }

    /**
     * Logs a "video_from_home" jump event, opens the detail screen for the first video, then
     * reports grid index pos*2. Row 4, for example, reports 8 here and 9 for the right-hand video.
     */
    private void gotoVideoDetail1() {
        // 跳转到视频详情
        Map<String, String> map = AnalyzeUtil.getMap("jump_type", "video_from_home");
        MobclickAgent.onEvent(context, "xhc_home_jump", map);
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", video1.getId());
        context.startActivity(intent);
        analyzeVideoCount(video1.getId(), (pos * 2) + "");
    }

    private void gotoVideoDetail2() {
        // 跳转到视频详情
        Map<String, String> map = AnalyzeUtil.getMap("jump_type", "video_from_home");
        MobclickAgent.onEvent(context, "xhc_home_jump", map);
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", video2.getId());
        context.startActivity(intent);
        analyzeVideoCount(video2.getId(), (pos * 2 + 1) + "");
    }


    public void setPosition(final int position) {
        this.pos = position;
        // The banner and its spacer are hidden first, so a reused row does not keep a banner from
        // an earlier position; only a matching response shows them again.
        huodong.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        // Only rows 0, 3, 6, … request banner settings.
        if (position % 3 == 0) {
            NetWorkManager.getInstance().request("https://napi.videoapp.example/setting/index", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // The row may have been rebound to another position before the response
                    // arrives; in that case the response is ignored.
                    if (pos != position) {
                        return;
                    }
                    List<FirstAdvert.DataEntity> arrayInfo = JSON.parseArray(resp.data, FirstAdvert.DataEntity.class);
                    for (int i = 0; i < arrayInfo.size(); i++) {
                        // An entry matches when its point halved equals the row and the row is
                        // above 2. Point 12 matches row 6, and row 0 never shows a banner.
                        if (position == (arrayInfo.get(i).getPoint() / 2) && position > 2) {
                            // dev comes from the first entry's point halved, and num = position /
                            // dev - 1. With a first point of 6, dev is 3, so row 6 gives num 1 and
                            // row 9 gives num 2. The id and banner tag use index num, while the
                            // url and image come from entry i.
                            int dev = arrayInfo.get(0).getPoint() / 2;

                            int num = position / dev - 1;
                            id = arrayInfo.get(num).getIs_id();
                            url = arrayInfo.get(i).getIs_url().toString();
                            huodong.setTag(num);
                            huodong.setVisibility(View.VISIBLE);
                            blankView.setVisibility(VISIBLE);
                            ImageLoader.getInstance().displayImage(arrayInfo.get(i).getIs_image().toString(), huodong, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                        }
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    // A failed request shows the server's message as a short toast.
                    Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });


        }
    }


    /**
     * video2 may be null. That hides the second slot with INVISIBLE, which keeps its layout space
     * so the first column stays at half width.
     */
    public void setVideo(VideoBean video1, VideoBean video2) {
        this.video1 = video1;
        this.video2 = video2;
        ImageLoader.getInstance().displayImage(video1.getIcon_url(), userIcon, headerOpt);
        if (video2 != null) {
            relativeLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(video2.getIcon_url(), userIcon2, headerOpt);
            // A non-empty live cover is shown in preference to the regular cover; the first video
            // follows the same rule below.
            if(!TextUtils.isEmpty(video2.getLive_cover())){
                ImageLoader.getInstance().displayImage(video2.getLive_cover(), videoCover2, opt);
            }else {
                ImageLoader.getInstance().displayImage(video2.getCover_url(), videoCover2, opt);
            }
            userName2.setText(video2.getNick());
            videoTitle2.setText(video2.getTitle());
            // A null description is shown as an empty string.
            videoTags2.setText(video2.getDesc() == null ? "" : video2.getDesc());
            playCount2.setText(video2.getPlays() + "");
            remarkCount2.setText(video2.getComments() + "");
            // The smaller width/height ratio of the two is used so both covers share one size,
            // taking the taller shape. Without a second video, the first video's ratio is used.
            whRadius = Math.min(video1.getCover_wh_ratios() , video2.getCover_wh_ratios());
        } else {
            relativeLayout2.setVisibility(View.INVISIBLE);
            whRadius = video1.getCover_wh_ratios();
        }
        // Each cover is half the screen width minus 13 dp, and height = width / ratio. On a 1080
        // px screen where 13 dp is 39 px, the width is 501, and a ratio of 0.75 gives a height of
        // 668. Both covers share this one LayoutParams object.
        int videoWidth = Util.getScreenWidth(context) / 2 - Util.dipToPX(context, 13);
        int videoHeight = (int)(videoWidth / whRadius);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        videoCover.setLayoutParams(layoutParams);
        videoCover2.setLayoutParams(layoutParams);
        if(!TextUtils.isEmpty(video1.getLive_cover())){
            ImageLoader.getInstance().displayImage(video1.getLive_cover(), videoCover, opt);
        }else{
            ImageLoader.getInstance().displayImage(video1.getCover_url(), videoCover, opt);
        }
        userName.setText(video1.getNick());
        videoTitle.setText(video1.getTitle());
        videoTags.setText(video1.getDesc() == null ? "" : video1.getDesc());
        playCount.setText(video1.getPlays() + "");
        remarkCount.setText(video1.getComments() + "");
    }


    /**
     * Sends the same analytics GET as the banner, but with source "video", the video id, the
     * device id and the grid index; responses are ignored.
     */
    private void analyzeVideoCount(String id, String pos) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("source", "video"));
        data.add(new BasicNameValuePair("id", id));
        data.add(new BasicNameValuePair("UUID", Util.getDeviceId(context)));
        data.add(new BasicNameValuePair("index", pos));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.videoapp.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", data, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }
}
