/*
 * Shows one home-feed video item in a list: onBind fills the cover, author, description, counters
 * and promotion state from a HomeListEntity, and starts downloading the video file in advance. The
 * cell passes itself to VideoLoadTarget, which is wrapped by the VideoProgressTarget that receives
 * the download, and videoResourceReady then takes a local path to play. The list drives playback
 * through setActive and deactivate, and the player callbacks videoBeginning, videoPrepared and
 * videoStopped switch the overlay views. The shared field videoState records whether this cell
 * started playback, and reset returns it to idle with the cover showing. Taps go through onClick
 * and the listeners set in bindListener, which stop playback and then open a page or send a like,
 * follow or share request tagged with getTrackInfo.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.widget.ScalableTextureView;
import com.waynell.videolist.widget.TextureVideoView;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.adapter.HomeRecommed1Adapter;
import com.obrotia.redlips.activity.discover.VideoCommentActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.eventbus.stopVideoEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;
import com.obrotia.redlips.view.MyRelativeLayout;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The cell plays four roles at once: list view holder, click listener for most child views,
 * visibility-tracked ListItem for autoplay, and the view that the video load target reports to.
 */
public class HomeVideoCell extends BaseViewHolder<HomeListEntity> implements View.OnClickListener,
        ListItem, VideoLoadMvpView, ViewPropertyAnimatorListener {
    /**
     * videoState becomes 1 when setActive or videoResourceReady hands a path to the player, 2 when
     * deactivate or a content click stops a running video, and 0 in reset; deactivate does nothing
     * unless the state is 1.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;
    private LinearLayout layoutUserNick;
    private RelativeLayout zan, share;
    public TextureVideoView videoView;
    private SimpleDraweeView videoImage;
    private ImageView iv_video_forzen;
    private User mUser;
    public HomeListEntity.video videoEntity;
    private SimpleDraweeView mVideoGif;// 播放视频时候的时间进度条
    private TextView tvVideoTime, tvTime;// 视频的时间和上传时间
    private ImageView kissImage, iconImage, zansiamge, foucusImage;
    private TextView nickText, titleText, contentText, zansNum, tvLookNum,
            comment, tvFoucusNum;// 包括昵称，内容，标题，赞数量，看数量和评论数量
    TextView mTvGoodsName;
    TextView mTvGoodsPrice;
    private LinearLayout layoutRecommendTitle;
    private View layoutHeaderCover;
    private View layoutContentCover;
    private HomeRecommendCell recommendCell;
    private RelativeLayout commendContainer;// 推荐内容的父容器
    private RelativeLayout layoutFinishPlay;// 播放完成后的界面
    private RelativeLayout layoutBottom;
    private ImageView ivBottomPlay;
    private DisplayImageOptions options;
    private Context context;
    private boolean isLoginUser = false;
    /**
     * Set while the two-step like animation runs, so repeated taps on the like button do not stack
     * animations; the end of the second animator clears it.
     */
    private boolean isAnimation = false;
    private VideoLoadTarget videoTarget;
    private VideoProgressTarget progressTarget;
    /**
     * Set in onBind from the entity's full_path, upgraded to https, and then replaced by the path
     * videoResourceReady receives; setActive starts the player from whatever value it holds.
     */
    private String videoPath = null;
    public int videoState = STATE_IDLE;
    /**
     * Raised by the topic-link handler built in onBind, so the click on tv_content that follows
     * the same tap is swallowed instead of also opening the detail page.
     */
    public boolean isContentClick = false;
    /**
     * Filled from the share response in getShareEntity and passed on to the share popup.
     */
    ShareEntity shareEntity = null;
    private View loadingView;
    /**
     * True only after a follow request for the current item succeeds; onBind clears it, and the
     * follow button checks it to show a toast instead of sending again.
     */
    private boolean isFocused = false;

    public HomeVideoCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // Registration waits until the item is attached to a window, after init has bound the
        // views, and ends when it is detached, so a list that is gone no longer holds this cell.
        registEventBus();
        init(context, itemView);

    }


    /**
     * Shared image options and the logged-in user are read before the views are bound, and
     * bindViews itself ends with reset, so the cell starts idle.
     */
    private void init(Context context, final View itemView) {
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        mUser = BaseApplication.getInstance().getMainUser();
        bindViews(itemView);
    }

    /**
     * 注册eventbus
     */
    private void registEventBus() {
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(HomeVideoCell.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(HomeVideoCell.this);
            }
        });
    }

    /**
     * 订阅消息
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onstopVideoEvent(stopVideoEvent videoEvent) {
        // The cell registers only once attached, after bindViews, so the views reset() touches are
        // bound by then.
        if (videoEvent.isStopClick() && videoView != null) {
            reset();
        }
    }


    MyRelativeLayout cellGoodsBrand;//广告和品牌容器
    /**
     * The no-argument Handler binds to the looper of the thread that builds the cell. Message 0
     * shows the goods/brand container and slides it in from the left. Message 1 slides it out,
     * hides it and moves the goods name on by one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                cellGoodsBrand.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
                cellGoodsBrand.startAnimation(animation);
            } else if (msg.what == 1) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
                cellGoodsBrand.startAnimation(animation);
                cellGoodsBrand.setVisibility(View.GONE);
                changeGoodsContent();
            }
        }
    };
    /**
     * Index of the next goods name that changeGoodsContent shows; setActive and deactivate set it
     * back to 0.
     */
    int goodsindex = 0;
    List<String> goodsSize = new ArrayList<>();

    private void bindViews(final View itemView) {
        cellGoodsBrand = (MyRelativeLayout) itemView.findViewById(R.id.item_brands);
        mTvGoodsName = (TextView) itemView.findViewById(R.id.livepay_name);// 商品名称

        // bindViews runs once per cell, from the constructor by way of init, so the list always
        // holds exactly these five entries.
        goodsSize.add("1111");
        goodsSize.add("2222");
        goodsSize.add("3333");
        goodsSize.add("4444");
        goodsSize.add("5555");

        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);// 用户头像
        foucusImage = (ImageView) itemView.findViewById(R.id.iv_foucus);// 关注按钮
        videoImage = (SimpleDraweeView) itemView
                .findViewById(R.id.iv_video);// 视频封面
        kissImage = (ImageView) itemView.findViewById(R.id.imageView_kiss_animation);
        zansiamge = (ImageView) itemView.findViewById(R.id.iv_zans);// 底部赞图标
        iv_video_forzen = (ImageView) itemView
                .findViewById(R.id.iv_video_forzen);

        layoutUserNick = (LinearLayout) itemView
                .findViewById(R.id.layout_user_nick);
        nickText = (TextView) itemView.findViewById(R.id.tv_nick);// 昵称
        titleText = (TextView) itemView.findViewById(R.id.tv_title);// 标题
        contentText = (TextView) itemView.findViewById(R.id.tv_content);// 描述
        zansNum = (TextView) itemView.findViewById(R.id.tv_zans);// 赞数
        comment = (TextView) itemView.findViewById(R.id.remarkNum);// 评论数
        ivBottomPlay = (ImageView) itemView
                .findViewById(R.id.iv_play_bottom);
        mVideoGif = (SimpleDraweeView) itemView
                .findViewById(R.id.iv_video_time);
        layoutFinishPlay = (RelativeLayout) itemView
                .findViewById(R.id.layout_replay);
        layoutBottom = (RelativeLayout) itemView
                .findViewById(R.id.layout_video_bottom);
        commendContainer = (RelativeLayout) itemView
                .findViewById(R.id.layout_recommend);// 推荐内容父容器
        tvFoucusNum = (TextView) itemView.findViewById(R.id.tv_foucus_num);// 推荐界面关注数量
        layoutRecommendTitle = (LinearLayout) itemView
                .findViewById(R.id.layout_recommend_title);
        layoutHeaderCover = itemView.findViewById(R.id.layout_header_cover);
        layoutContentCover = itemView.findViewById(R.id.layout_content_cover);
        zan = (RelativeLayout) itemView.findViewById(R.id.cn_zan);// 赞
        share = (RelativeLayout) itemView.findViewById(R.id.cn_share);// 分享
        tvLookNum = (TextView) itemView
                .findViewById(R.id.textView_video_play_num);// 播放次数
        tvVideoTime = (TextView) itemView.findViewById(R.id.tv_video_time);// 播放界面时间
        tvTime = (TextView) itemView.findViewById(R.id.tv_date);// 视频上传时间
        loadingView = itemView
                .findViewById(R.id.loading_view);// 加载过程
        recommendCell = (HomeRecommendCell) itemView.findViewById(R.id.view_recommend);
        videoView = (TextureVideoView) itemView.findViewById(R.id.video_view);
        videoView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);

        // Sets the idle look before any data is bound: cover, bottom bar and play icon shown, the
        // time GIF and the replay screen hidden.
        videoImage.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        layoutFinishPlay.setVisibility(View.GONE);// 结束播放页面
        ivBottomPlay.setVisibility(View.VISIBLE);
        mVideoGif.setVisibility(View.GONE);
        iv_video_forzen.setVisibility(View.VISIBLE);
        videoView.setScaleType(ScalableTextureView.ScaleType.CENTER_CROP);
        // The download in onBind goes into progressTarget, which wraps videoTarget, so both
        // targets must exist before the first bind.
        videoTarget = new VideoLoadTarget(this);
        progressTarget = new VideoProgressTarget(videoTarget);
        bindListener(itemView);
        // Called after the listeners are set so the cell starts in STATE_IDLE with the cover and
        // counters showing.
        reset();
    }

    private void bindListener(final View itemView) {
        videoView.setOnProgressListener(new TextureVideoView.OnProgressListener() {
            @Override
            public boolean onProgress(TextureVideoView tvv, long progress) {
                // The long position passes through a float and is truncated to int before
                // ViewUtil.Int2Date formats it for the time label.
                int pro = (int) (progress / 1.f);
                tvVideoTime.setText("" + ViewUtil.Int2Date(pro));
                return false;
            }
        });
        layoutUserNick.setOnClickListener(this);
        layoutFinishPlay.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        zan.setOnClickListener(this);
        share.setOnClickListener(this);
        comment.setOnClickListener(this);
        foucusImage.setOnClickListener(this);
        videoImage.setOnClickListener(this);
        videoView.setOnClickListener(this);
        contentText.setOnClickListener(this);
        commendContainer.setOnClickListener(this);
        layoutRecommendTitle.setOnClickListener(this);
        layoutHeaderCover.setOnClickListener(this);
        layoutContentCover.setOnClickListener(this);
        // Recommended comments call contentClicked. If the video is running, it is first stopped
        // with state 2 and the cover overlay restored; reset then makes it idle. After that,
        // promoted items open jump_url, and other items open the comment list only when jump_url
        // is non-empty.
        recommendCell.setOnNickListener(new HomeRecommendCell.userNickClickListener() {
            @Override
            public void userNickClicked() {
                ToastUtils.showAtCenter(context, "描述");
            }

            @Override
            public void contentClicked() {
                if (videoView.isPlaying()) {
                    videoState = STATE_DEACTIVED;
                    videoView.stop();

                    layoutFinishPlay.setVisibility(View.GONE);// 结束播放页面
                    videoImage.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    ivBottomPlay.setVisibility(View.VISIBLE);
                    mVideoGif.setVisibility(View.GONE);
                    showVideoTime();
                    iv_video_forzen.setVisibility(View.VISIBLE);

                }
                if (videoEntity != null) {
                    reset();
                    if (videoEntity.recommend) {
                        JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);// 跳转屏蔽
                    } else {
                        if (!StringUtil.isStringEmpty(videoEntity.jump_url)) {
                            // 推荐评论列表
                            gotoComment();
                        }
                    }
                }
            }
        });
        // A tap anywhere else on the item restores the cover overlay and opens the detail page,
        // but only when jump_url is non-empty; videoState is left as it is.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoEntity != null) {
                    if (!StringUtil.isStringEmpty(videoEntity.jump_url)) {
                        layoutFinishPlay.setVisibility(View.GONE);// 结束播放页面
                        videoImage.setVisibility(View.VISIBLE);
                        layoutBottom.setVisibility(View.VISIBLE);
                        ivBottomPlay.setVisibility(View.VISIBLE);
                        mVideoGif.setVisibility(View.GONE);
                        showVideoTime();
                        iv_video_forzen.setVisibility(View.VISIBLE);
                        jumpVideoDetail();
                    }
                }
            }
        });

        // The goods/brand container shares the onClick switch, which has no case for its id, so
        // its taps do nothing there.
        cellGoodsBrand.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case works on the bound videoEntity. Like and follow run only after
        // LoginDialog.checkLogin reports a logged-in user; the other cases act at once.
        switch (v.getId()) {
            case R.id.cn_zan:
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (videoEntity != null) {
                            if (videoEntity.is_like) {
                                ToastUtils.showAtCenter(context, "已经点过赞了");
                            } else {
                                // is_like is set before the request returns, so a second tap shows
                                // the toast instead of sending another like while it is pending; a
                                // failed request clears it again.
                                videoEntity.is_like = true;
                                // Flies the kiss image toward the like button while the request is
                                // in flight; the icon turns red at once, and a failed request
                                // turns it back.
                                startAnimation(kissImage, zan);
                                String vid = videoEntity.id + "";// 视频ID
                                zansiamge.setImageResource(R.drawable.liked_samll);
                                ZansNum(vid);

                            }
                        }
                    }
                });
                break;
            // Playback stops before the share data is fetched, because the share popup covers the
            // item.
            case R.id.cn_share:
                reset();// 停止播放
                gotoForward();// 分享
                break;
            case R.id.iv_foucus:
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        reset();// 停止播放
                        // Only the local isFocused flag is checked here, not the server's
                        // is_follow field, so a followed author still gets a request unless it was
                        // followed during this binding.
                        if (videoEntity != null && videoEntity.user != null && isFocused) {
                            ToastUtils.showAtCenter(context, "已关注啦");
                        } else if (videoEntity != null && videoEntity.user != null) {
                            // 关注用户
                            focusPerson(BaseApplication.getInstance().getMainUser(), String.valueOf(videoEntity.user.id));
                        }
                    }
                });
                break;
            // Cover, nickname row and replay screen all open the detail page, stopping playback
            // first only if this cell had started it.
            case R.id.iv_video:
            case R.id.layout_user_nick:
            case R.id.layout_replay:
                // 详情页面跳转
                if (videoEntity != null) {
                    if (videoState == STATE_ACTIVED) {
                        videoState = STATE_DEACTIVED;
                        reset();// 停止播放
                    }
                    jumpVideoDetail();
                }
                break;
            case R.id.iv_icon:
                if (videoEntity != null) {// 跳个人界面接口
                    if (videoEntity.user != null) {
                        reset();// 停止播放
                        JumpUtil.gotoPersonalDetail(context, videoEntity.user.id + "",
                                getTrackInfo());
                    }
                }
                break;
            // Promoted items go straight to their platform link, and ordinary videos go through
            // jumpVideoDetail, which adds tracking info.
            case R.id.layout_recommend:
                reset();// 停止播放
                if (videoEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);// 跳转屏蔽
                } else {
                    jumpVideoDetail();// 视频详情
                }
                break;
            // A promoted item opens its link first. Otherwise a pending topic-link tap is consumed
            // here, and only a plain tap on the text opens the detail page.
            case R.id.tv_content:
                reset();// 停止播放
                if (videoEntity != null && videoEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);// 跳转屏蔽
                } else if (isContentClick) {// 话题点击后不进行界面跳转
                    isContentClick = false;
                    return;
                } else {
                    jumpVideoDetail();
                }
                break;
            // The promotion header, content cover and title open jump_url as it is, without
            // stopping playback or adding tracking info.
            case R.id.layout_header_cover:
            case R.id.layout_content_cover:
            case R.id.layout_recommend_title:// 跳转到推广信息
                JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);
                break;
            // A tap on the playing surface stops the video and opens the detail page instead of
            // pausing in place.
            case R.id.video_view:
                if (videoEntity != null) {
                    reset();// 停止播放
                    jumpVideoDetail();
                }
                break;
        }
    }

    /**
     * Tracking info comes from the first source that has a value: trank_info, then the track_info
     * query parameter of jump_url, then jump_url itself. For example, an empty trank_info and a
     * jump_url ending "?id=5&track_info=abc" give "abc"; without that parameter, the whole
     * jump_url is returned.
     */
    public String getTrackInfo() {
        String info = videoEntity.trank_info;
        if (TextUtils.isEmpty(info)) {
            Uri uri = Uri.parse(videoEntity.jump_url);
            info = uri.getQueryParameter("track_info");
            if (StringUtil.isEmpty(info)) {
                info = videoEntity.jump_url;
            }
        }
        return info;
    }

    /**
     * With tracking info, the URL-encoded value is appended as another query parameter. For
     * example, jump_url "...?id=7" and trank_info "a b" become "...?id=7&LocalTrackInfo=a+b". The
     * '&' extends a query that jump_url already carries.
     */
    private void jumpVideoDetail() {
        if (!TextUtils.isEmpty(videoEntity.trank_info)) {
            String url = videoEntity.jump_url + "&LocalTrackInfo=" + URLEncoder.encode(videoEntity.trank_info);
            JumpUtil.JumpPlatfrom(context, url);
        } else {
            JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);// 跳转屏幕，区分普通视频和广告推荐
        }
    }

    // 跳转到上下滑的视频评论列表
    private void gotoComment() {
        // Sends the video id, the author id and the tracking info as string extras, so
        // videoEntity.user must be non-null here.
        Intent intent = new Intent(context, VideoCommentActivity.class);// 评论列表界面
        intent.putExtra("vid", videoEntity.id + "");
        intent.putExtra("video_user", videoEntity.user.id + "");
        intent.putExtra("track_info", getTrackInfo());
        context.startActivity(intent);
    }

    /**
     * Hands the player view to whatever drives playback for the visible item.
     */
    @Override
    public TextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Playback has begun: the cover, spinner, frozen frame, view count and play icon are hidden,
     * the elapsed-time label and the animated timer appear, and a start event (end 0, start 1) is
     * reported.
     */
    @Override
    public void videoBeginning() {
        videoImage.setVisibility(View.GONE);// 封面
        loadingView.setVisibility(View.GONE);
        tvLookNum.setVisibility(View.GONE);// 浏览数量
        iv_video_forzen.setVisibility(View.GONE);
        ivBottomPlay.setVisibility(View.GONE);
        tvVideoTime.setVisibility(View.VISIBLE);
        showGifVideo();
        addPlayCount(0, 1);
    }

    /**
     * Once the player is prepared the cover and frozen frame are shown again, so the first frame
     * does not flash before videoBeginning hides them.
     */
    @Override
    public void videoPrepared(IMediaPlayer mp) {
        videoImage.setVisibility(View.VISIBLE);// 封面
        layoutBottom.setVisibility(View.VISIBLE);
        iv_video_forzen.setVisibility(View.VISIBLE);
        mVideoGif.setVisibility(View.GONE);
    }

    /**
     * At the end of playback the replay screen replaces the bottom bar, the duration label text is
     * refreshed, and an end event (end 1, start 0) is reported.
     */
    @Override
    public void videoStopped() {
        loadingView.setVisibility(View.GONE);
        videoImage.setVisibility(View.VISIBLE);
        layoutFinishPlay.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.GONE);
        ivBottomPlay.setVisibility(View.VISIBLE);
        tvLookNum.setVisibility(View.VISIBLE);
        mVideoGif.setVisibility(View.GONE);
        iv_video_forzen.setVisibility(View.VISIBLE);
        tvVideoTime.setVisibility(View.GONE);
        showVideoTime();
        addPlayCount(1, 0);
    }

    /**
     * Nothing happens unless the phone is on Wi-Fi or auto-play is enabled. The path is stored
     * before the scrolling check, so if the list is still moving, a later setActive can start from
     * the local file.
     */
    @Override
    public void videoResourceReady(String path) {
        if (!BaseApplication.isWifi && !BaseApplication
                .getInstance().isAutoPlay())
            return;
        videoPath = path;
        if (HomeRecommed1Adapter.isFalling)
            return;// 上下滑动是返回
        // The path is only loaded into the player here; start() is issued by setActive.
        if (videoPath != null) {
            videoState = STATE_ACTIVED;
            videoView.setVideoPath(videoPath);
            videoImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playback starts only when there is a network and either Wi-Fi or auto-play is enabled. While
     * the list is still scrolling, the cover is shown and the state is left unchanged. Otherwise
     * the cell becomes active and starts the stored path, unless the player is already running.
     */
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        goodsindex = 0;

        tvVideoTime.setVisibility(View.GONE);

        if (BaseApplication.isHaveNet) {
            if (BaseApplication.isWifi || BaseApplication
                    .getInstance().isAutoPlay()) {
                loadingView.setVisibility(View.VISIBLE);
                tvLookNum.setVisibility(View.VISIBLE);
                iv_video_forzen.setVisibility(View.VISIBLE);
                mVideoGif.setVisibility(View.GONE);
                ivBottomPlay.setVisibility(View.VISIBLE);
                layoutFinishPlay.setVisibility(View.GONE);

                if (HomeRecommed1Adapter.isFalling) {
                    loadingView.setVisibility(View.GONE);
                    videoImage.setVisibility(View.VISIBLE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    return;
                }
                videoState = STATE_ACTIVED;
                if (videoPath != null) {
                    if (videoView != null && !videoView.isPlaying()) {
                        videoView.setVideoPath(videoPath);
                        videoView.start();
                    }
                }
            }
        }
    }

    /**
     * The stop and overlay reset are skipped for cells this one never activated, and leaving an
     * active cell marks it 2 rather than idle.
     */
    @Override
    public void deactivate(View currentView, int position) {
        goodsindex = 0;
        tvVideoTime.setVisibility(View.GONE);
        if (videoState != STATE_ACTIVED) {
            return;
        }
        videoState = STATE_DEACTIVED;
        videoView.stop();
        iv_video_forzen.setVisibility(View.VISIBLE);
        mVideoGif.setVisibility(View.GONE);
        videoImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        layoutFinishPlay.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
        tvLookNum.setVisibility(View.VISIBLE);
        ivBottomPlay.setVisibility(View.VISIBLE);
        tvVideoTime.setVisibility(View.GONE);
        showVideoTime();
    }

    /**
     * Can be called any number of times. It stops the player only when it is running and always
     * returns the idle look and STATE_IDLE; it runs before every navigation and at the start of
     * each bind.
     */
    public void reset() {
        videoImage.setVisibility(View.VISIBLE);
        videoState = STATE_IDLE;
        if (videoView != null)
            if (videoView.isPlaying()) {
                videoView.stop();
            }
        loadingView.setVisibility(View.GONE);
        layoutFinishPlay.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
        tvLookNum.setVisibility(View.VISIBLE);
        ivBottomPlay.setVisibility(View.VISIBLE);
        mVideoGif.setVisibility(View.GONE);
        iv_video_forzen.setVisibility(View.VISIBLE);
        tvVideoTime.setVisibility(View.GONE);
    }

    /**
     * Loads the timer GIF from the app's assets with auto-play, so it animates as soon as the
     * controller is attached.
     */
    public void showGifVideo() {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("asset://com.obrotia.redlips/iv_time_video.gif"))
                .build();
        mVideoGif.setVisibility(View.VISIBLE);
        if (mVideoGif != null) {
            mVideoGif.setController(controller);
        }
    }

    /**
     * Recycled holders keep their old views, so reset and clearing isFocused come before the new
     * item is read.
     */
    @Override
    public void onBind(int position, HomeListEntity item) {
        reset();
        isFocused = false;
        videoEntity = item.video;
        videoPath = videoEntity.full_path;
        if (videoPath != null && !videoPath.contains("https") && videoPath.contains("http")) {
            videoPath = videoPath.replace("http", "https");
        }

        // Under the same Wi-Fi or auto-play rule as playback, the original file is downloaded
        // through the OkHttp loader as a File into progressTarget, and the source data is kept in
        // Glide's disk cache. The model is recorded on the target after the load call.
        if (BaseApplication.isWifi || BaseApplication
                .getInstance().isAutoPlay()) {
            if (!StringUtil.isStringEmpty(videoPath)) {
                Glide.with(itemView.getContext())
                        .using(VideoListGlideModule.getOkHttpUrlLoader(),
                                InputStream.class).load(new GlideUrl(videoPath))
                        .as(File.class)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(progressTarget);
                progressTarget.setModel(videoPath);
            }
        }
        // The download above has already been started by this point; the remaining binding needs
        // the author, so items without one stop here.
        if (videoEntity == null || videoEntity.user ==
                null) {
            return;
        }

        // Promoted items show the title bar and the two tap covers, plus a follower count built
        // from read_count.
        if (videoEntity.recommend) {
            layoutRecommendTitle.setVisibility(View.VISIBLE);
            layoutHeaderCover.setVisibility(View.VISIBLE);
            layoutContentCover.setVisibility(View.VISIBLE);
            tvFoucusNum.setText(videoEntity.read_count + "人关注");
        } else {
            layoutRecommendTitle.setVisibility(View.GONE);
            layoutHeaderCover.setVisibility(View.GONE);
            layoutContentCover.setVisibility(View.GONE);
        }

        // Items from the followed-users feed hide the follow button and show the publish time. The
        // copied LayoutParams keep only width and height from the old ones, so all margins become
        // 0 except the 8-pixel bottom margin.
        if (videoEntity.isFrom.equals("HomeFoucusFragment")) {
            foucusImage.setVisibility(View.INVISIBLE);
            // 关注页面
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvTime.getLayoutParams());
            lp.bottomMargin = 8;
            tvTime.setLayoutParams(lp);
            tvTime.setText(StringUtil.formatDateTimeNew(videoEntity.pub_time));
        } else if (BaseApplication.getInstance().getMainUser() !=
                null && BaseApplication.getInstance().getMainUser().getUid()
                .equals(String.valueOf(videoEntity.user.id))) {// 当前用户

            // The logged-in user's own videos get no follow button.
            foucusImage.setVisibility(View.INVISIBLE);

        } else {
            foucusImage.setVisibility(View.VISIBLE);
        }

        showVideoTime();

        if (!StringUtil.isStringEmpty(videoEntity.user.avatar))
            ImageLoader.getInstance().displayImage(
                PictureUtils.getSmallIcontUrl(videoEntity.user.avatar, context),
                iconImage, options);
        // GIF covers are loaded from their original URL so they keep their animation; other covers
        // go through the big-size URL builder.
        if (!StringUtil.isStringEmpty(videoEntity.cover_url)) {
            if (videoEntity.cover_url.endsWith("gif"))
                videoImage.setImageURI(videoEntity.cover_url);
            else
                videoImage.setImageURI(PictureUtils.getBigtUrl(videoEntity.cover_url, context));
        }

        nickText.setText(videoEntity.user.nick);

        if (!StringUtil.isStringEmpty(videoEntity.dcrp)) {
            // The pattern matches each topic lazily from one '#' to the next, so "#dance# fun"
            // marks "#dance#". Tapping a topic stops playback. It then opens jump_url for promoted
            // items; otherwise it raises isContentClick and opens the topic link encoded with
            // tracking info, using the application context.
            SpannableString spannableContent = ExpressionUtil.getHomeDesc(context, videoEntity.dcrp, "\\#.{0,}?#", jumpUrl -> {
                reset();// 停止播放
                if (videoEntity != null && videoEntity.recommend) {
                    JumpUtil.JumpPlatfrom(context, videoEntity.jump_url);// 跳转屏蔽
                } else {
                    isContentClick = true;
                    String url = StringUtil.getEncodingJumpUrl(jumpUrl, getTrackInfo());
                    JumpUtil.JumpPlatfrom(BaseApplication.getInstance(), url);// 跳转屏幕，区分普通视频和广告推荐
                }
            });
            contentText.setText(spannableContent);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // The recommended-comments block is shown only when the entity has at least one comment.
        if (videoEntity.comments.size() < 1) {
            recommendCell.setVisibility(View.GONE);
        } else {
            recommendCell.setRecmmendData(videoEntity.comments);
            recommendCell.setVisibility(View.VISIBLE);
        }
        if (videoEntity.is_like) {
            zansiamge.setImageResource(R.drawable.liked_samll);
            zansNum.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red));
        } else {
            zansiamge.setImageResource(R.drawable.like_small);
            zansNum.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_title));
        }

        if (videoEntity.user.is_follow) {
            foucusImage.setBackgroundResource(R.drawable.home_focused);
        } else {
            foucusImage.setBackgroundResource(R.drawable.home_focus);
        }
        zansNum.setText(StringUtil.getFormatCount(videoEntity.like_count, "赞"));
        comment.setText(StringUtil.getFormatCount(videoEntity.comment_count, "评论"));// 评论数量
        // Counts above 10000 are shown in units of ten thousand with one decimal. For example,
        // 12345 gives 1.2345, formatted as "1.2" plus the suffix; exactly 10000 still takes the
        // plain-number branch.
        if (videoEntity.play_count > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat(".#");
            String numString = decimalFormat.format(videoEntity.play_count / 10000d);
            tvLookNum.setText(numString + "万次播放");
        } else {
            tvLookNum.setText(videoEntity.play_count + "次播放");
        }

    }

    /**
     * play_time must parse as a double. A non-numeric value is caught and printed, and the time
     * label keeps its previous text; an empty value is skipped.
     */
    public void showVideoTime() {
        if (videoEntity != null) {// 显示时间
            if (!StringUtil.isStringEmpty(videoEntity.play_time)) {
                try {
                    Double fTime = Double
                            .valueOf(videoEntity.play_time);
                    tvVideoTime.setText(StringUtil.gennerTime(fTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Share data is requested only when the item has a share_url; the popup opens later, from the
     * response.
     */
    public void gotoForward() {
        if (videoEntity != null) {
            if (!StringUtil.isStringEmpty(videoEntity.share_url)) {
                getShareEntity();
            }
        }
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    /**
     * As a ViewPropertyAnimator listener, the cell hides whatever view finishes animating; the
     * start and cancel callbacks are empty.
     */
    @Override
    public void onAnimationEnd(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(View view) {
    }

    // 获取分享信息
    public void getShareEntity() {
        // The share URL is requested with tracking info appended. On success, the response data
        // becomes a ShareEntity tagged with the video id, and the popup opens only when the
        // hosting context is a CheckLoginActivity; a failure is only logged.
        if (videoEntity != null) {
            if (!StringUtil.isStringEmpty(
                    videoEntity.share_url)) {
                ArrayList<NameValuePair> header = new ArrayList<NameValuePair>();
                String info = getTrackInfo();
                NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(videoEntity.share_url, info), header,
                        new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean result) {
                                shareEntity = JSON.parseObject(
                                        result.data,
                                        ShareEntity.class);
                                shareEntity.id = videoEntity.id
                                        + "";
                                if (context instanceof CheckLoginActivity) {
                                    ((ShareBaseActivity) context).openSharePop(
                                            1, shareEntity);
                                }
                            }

                            @Override
                            public void onFailure(ErrorRespBean error) {
                                Logger.d("pngpng", error.getMsg());
                            }
                        });
            }
        }
    }

    // 点赞操作获取数据
    public void ZansNum(final String vid) {
        // The video id goes in the request parameter list. On success the local like count goes up
        // by one and is shown as a plain number, unlike the formatted count from onBind, and the
        // stored video record is updated; on failure, is_like and the icon are reverted.
        List<NameValuePair> header = new ArrayList<NameValuePair>();
        header.add(new BasicNameValuePair("vid", vid));
        String info = getTrackInfo();
        NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://napi.lipsvideo.example/video/{vid}/like",
                info), header, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean result) {
                videoEntity.like_count++;
                zansNum.setText(videoEntity.like_count + "");
                zansNum.setTextColor(
                        ContextCompat.getColor(BaseApplication.getInstance(), R.color.xhc_red)
                );
                zansiamge.setImageResource(R.drawable.liked_samll);
                VideoBean.updateLikeVideo(vid,
                        context);

            }

            @Override
            public void onFailure(ErrorRespBean error) {
                videoEntity.is_like = false;
                zansiamge.setImageResource(R.drawable.like_small);
            }
        });

    }

    /**
     * Returns true when Util.getNetworkType reports type 1 and otherwise falls back to the user's
     * auto-play setting.
     */
    private boolean checkCanAutoPlay() {
        int type = Util.getNetworkType(context);
        if (type == 1) {
            return true;
        } else {
            return BaseApplication.getInstance().isAutoPlay();
        }
    }

    /**
     * Runs in two steps. First, for 1000 ms the kiss image fades in and scales through 1, 4, 3.5,
     * 4, 3. When that ends, a 500 ms step scales it from 3 back to 1, fades it out, and moves x
     * toward the button's x at fractions .1 to .2 and Y toward the button's screen y at .8 to .9.
     * The end listener puts the view back at its starting position and clears isAnimation.
     */
    private void startAnimation(final View startView, View endView) {
        int[] endLocation = new int[2];
        endView.getLocationOnScreen(endLocation);
        if (isAnimation)
            return;
        isAnimation = true;
        startView.setVisibility(View.VISIBLE);
        final float startViewTranslationX = startView.getX();
        final float startViewTranslationY = startView.getY();
        PropertyValuesHolder propertyXHolder = PropertyValuesHolder.ofFloat(
                "scaleX", 1.f, 4.f, 3.5f, 4.f, 3.f);
        PropertyValuesHolder propertyYHolder = PropertyValuesHolder.ofFloat(
                "scaleY", 1.f, 4.f, 3.5f, 4.f, 3.f);
        final ObjectAnimator kissScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(startView,
                PropertyValuesHolder.ofFloat("alpha", 0.f, 1.f),
                propertyXHolder, propertyYHolder);
        kissScaleAnimator.setDuration(1000);
        kissScaleAnimator.start();
        Keyframe k1 = Keyframe.ofFloat(.1f, startView.getX());
        Keyframe k3 = Keyframe.ofFloat(.2f, endView.getX());
        final PropertyValuesHolder propertyX = PropertyValuesHolder.ofKeyframe(
                "x", k1, k3);
        Keyframe k11 = Keyframe.ofFloat(.8f, startView.getY());
        Keyframe k33 = Keyframe.ofFloat(.9f, endLocation[1]);
        PropertyValuesHolder propertyY = PropertyValuesHolder.ofKeyframe("Y",
                k11, k33);
        final PropertyValuesHolder kissAmiBack = PropertyValuesHolder
                .ofFloat("alpha", 1.f, 0.f);
        final ObjectAnimator kissTranBackAnimator = ObjectAnimator
                .ofPropertyValuesHolder(startView,
                        PropertyValuesHolder.ofFloat("scaleX", 3.f, 1.f),
                        PropertyValuesHolder.ofFloat("scaleY", 3.f, 1.f),
                        kissAmiBack, propertyX, propertyY);
        kissTranBackAnimator.setDuration(500);
        kissTranBackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                isAnimation = false;
                startView.setX(startViewTranslationX);
                startView.setY(startViewTranslationY);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        kissScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                kissTranBackAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * Sends the current user's id and nick, the target id and operation "1" to the follow
     * endpoint. The button changes and isFocused is set only when the response data's "result"
     * field is the string "true".
     */
    private void focusPerson(User mainUser, final String followuid) {
        List<NameValuePair> header = new ArrayList<NameValuePair>();
        header.add(new BasicNameValuePair("uid", mainUser.getUid()));
        header.add(new BasicNameValuePair("ruid", followuid));
        header.add(new BasicNameValuePair("name", mainUser.getNick()));
        header.add(new BasicNameValuePair("opt", "1"));
        String info = getTrackInfo();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.lipsvideo.example/api/user/user_index_recommend", info), header,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean result) {
                        JSONObject jsonObject = JSON.parseObject(result.data);
                        if (jsonObject.getString("result").equals("true")) {
                            foucusImage.setImageResource(R.drawable.home_focused);
                            isFocused = true;
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        // Every failure but "no more data" is shown to the user.
                        if (!"没有更多数据".equals(error.getMsg())) {
                            ToastUtils.showAtCenter(context, error.getMsg());
                        }
                    }
                });
    }

    //视频播放统计  end 播放完毕  start  播放
    public void addPlayCount(int end, int start) {
        // Reports one play event in a JSON array, keyed by the logged-in uid or, without a user,
        // the device id. For example, a start gives [{"vid":id,"uid":uid,"end":0,"start":1}]; both
        // callbacks are empty, so the outcome is ignored.
        List<NameValuePair> header = new ArrayList<>();
        User user = BaseApplication.getApplication().getMainUser();
        String uid = "";
        if (user != null)
            uid = user.getUid();
        else
            uid = AnalyizeUtils.getDeviceId(context);
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        JSONObject json = new JSONObject();
        json.put("vid", videoEntity.id);
        json.put("uid", uid);
        json.put("end", end);
        json.put("start", start);

        jsonArray.add(json);

        header.add(new BasicNameValuePair("plays", jsonArray.toJSONString()));
        String s = getTrackInfo();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.lipsvideo.example/api/video/add_play_count", s), header, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean t) {

            }

            @Override
            public void onFailure(ErrorRespBean error) {

            }
        });
    }

    /**
     * Shows the goods name at goodsindex and moves the index on, wrapping back to 0 after the last
     * entry. With five entries, index 4 shows the fifth name, becomes 5, and is reset to 0, so the
     * index never leaves the list.
     */
    public void changeGoodsContent() {
        if (goodsindex < goodsSize.size()) {
            mTvGoodsName.setText("商品名称" + goodsSize.get(goodsindex));
            goodsindex++;
            Log.e("homevideocell", "goodsindex==" + goodsindex);
            if (goodsindex == goodsSize.size()) {
                goodsindex = 0;
            }
        }
    }

    /**
     * Single-method callback that carries the jump URL of a clicked content link.
     */
    public interface contentClick {
        void contentClick(String jumpUrl);
    }

}
