/*
 * Builds the square media carousel at the top of a goods detail page. setGoodsDetailBannerDatas
 * splits the product gallery into video and image URLs, sizes the pager to the screen width, shows
 * or hides the promotion text and passes the lists to reloadBanners. reloadBanners builds one page
 * and one indicator dot per item, with videos first. After that, onPageSelected moves the
 * highlighted dot, onClick reports taps on image pages to the registered OnBannerListener, and
 * stopVideo and pauseVideo pause every player from the last reload. init runs in every constructor
 * before any of these, because it inflates the layout and binds the views they use.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.BitmapUtils;
import com.pili.pldroid.player.IMediaController;
import com.squareup.picasso.Picasso;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GoodsBannerAdapter;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.video.VideoPlayerWithBar;

import java.util.ArrayList;

public class GoodsBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Values for initDiverType; only TYPE_NORMAL is matched there, so TYPE_LIMIT_BUY and any other
     * value select the pre-sale top divider.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LIMIT_BUY = 1;
    private CustomViewPager autoScrollViewPager;
    private LinearLayout container_dot;
    /**
     * One indicator dot per page, rebuilt on each reload, so a pager position is also an index
     * into this array.
     */
    private ImageView[] iconImage;
    private Context context;
    private GoodsBannerAdapter adPagerAdapter;
    /**
     * Pager height divided by screen width; 1f makes the pager square.
     */
    private static final float HOME_BANNER_RATIO = 1f;
    VideoPlayerWithBar video;
    /**
     * Every player built by the last reloadBanners; it is cleared at the start of each reload so
     * stale players are not paused later.
     */
    private ArrayList<VideoPlayerWithBar> players = new ArrayList<>();
    /**
     * Filled from goodsDetail.mark in setGoodsDetailBannerDatas and handed to reloadBanners.
     */
    ArrayList<String> marks = new ArrayList<>();
    private ImageView ivDiverTop;
    private LinearLayout container_introuduce;
    private TextView goods_introduce;

    /**
     * Registers the receiver of image-page taps; while it is null, taps are ignored.
     */
    public void setOnBannerClickListener(OnBannerListener l) {
        this.l = l;
    }

    private OnBannerListener l;

    /**
     * Receives the tapped image's index among the image items only, not its pager position.
     */
    public interface OnBannerListener {
        void onBannerClicked(int index);
    }

    public GoodsBannerView(Context context) {
        super(context);
        init(context);
    }

    public GoodsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null product, or a gallery that is null or empty, hides the whole banner with GONE and
     * builds no pages.
     */
    public void setGoodsDetailBannerDatas(GoodsDetail goodsDetail) {
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> videos = new ArrayList<>();
        if (goodsDetail == null || goodsDetail.g_gallery == null || goodsDetail.g_gallery.size() == 0) {
            this.setVisibility(GONE);
            return;
        }
        // Gallery entries of type 2 become images and type 4 become videos; other types are
        // skipped here. For example, a gallery with types 3, 4, 2, 2 gives one video and two
        // images.
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            if (goodsDetail.g_gallery.get(i).gg_type == 2) {
                images.add(goodsDetail.g_gallery.get(i).gg_image);
            }
            if (goodsDetail.g_gallery.get(i).gg_type == 4) {
                videos.add(goodsDetail.g_gallery.get(i).gg_image);
            }
        }

        // The off-screen limit equals the item count, so every built page, including any video
        // player, stays attached while the user swipes.
        autoScrollViewPager.setOffscreenPageLimit(images.size() + videos.size());

        if (goodsDetail.mark != null) {
            for (int i = 0; i < goodsDetail.mark.size(); i++) {
                marks.add(goodsDetail.mark.get(i));
            }
        }

        // The pager is given the screen width as its height, which keeps the square shape set up
        // in bindViews.
        ViewGroup.LayoutParams params1 = autoScrollViewPager.getLayoutParams();
        params1.height = Util.getScreenWidth(context);
        autoScrollViewPager.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = getLayoutParams();
        params2.height = Util.getScreenWidth(context);
        String g_promote = goodsDetail.g_promote;
        // A null or empty promotion text hides the introduction row; otherwise the row shows that
        // text.
        if (g_promote == null || "".equals(g_promote)) {
            container_introuduce.setVisibility(GONE);
        } else {
            container_introuduce.setVisibility(VISIBLE);
            goods_introduce.setText(goodsDetail.g_promote);
        }

        reloadBanners(goodsDetail, images, videos, marks);
    }

    /**
     * Builds exactly one page and one dot per item, so pages, iconImage and the adapter all have
     * images.size() + videos.size() entries. Videos fill the first positions, then images in
     * gallery order. With 1 video and 2 images, the pages are video, image 0, image 1.
     */
    private void reloadBanners(GoodsDetail goodsDetail, ArrayList<String> images, ArrayList<String> videos, ArrayList<String> marks) {
        ArrayList<RelativeLayout> pages = new ArrayList<>();
        iconImage = new ImageView[(images.size() + videos.size())];
        // Old dots and players are dropped, so a second call replaces the first set instead of
        // adding to it.
        container_dot.removeAllViews();
        players.clear();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int videoPosition = 0;
        int imagesPosition = 0;
        for (int i = 0; i < images.size() + videos.size(); i++) {
            new BitmapUtils(context);
            RelativeLayout view = new RelativeLayout(context);
            view.setLayoutParams(params);
            iconImage[i] = (ImageView) container_dot.getChildAt(i);
            iconImage[i] = new ImageView(context);
            iconImage[i].setImageResource(R.drawable.banner_dots_default1);
            iconImage[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            iconImage[i].setMaxHeight(15);
            iconImage[i].setAdjustViewBounds(false);
            iconImage[i].setPadding(10, 10, 10, 10);
            container_dot.addView(iconImage[i]);
            // The first dot is marked as selected on each pass, which matches the pager's starting
            // position 0.
            iconImage[0].setImageResource(R.drawable.banner_dots1);
            // Videos come first, followed by the images
            if (videoPosition < videos.size()) {
                // The field is overwritten for each video page; every player is kept in players,
                // and stopVideo and pauseVideo act on all of them.
                video = new VideoPlayerWithBar(context, autoScrollViewPager);
                players.add(video);
                video.setLayoutParams(params);
                VideoBean videoBean = new VideoBean();
                videoBean.setFull_path(videos.get(videoPosition));
                String videoCover = null;
                // The cover is the first gallery entry of type 2 or 3. Every video page shares
                // this one cover, and it stays null when no such entry exists.
                for (int j = 0; j < goodsDetail.g_gallery.size(); j++) {
                    if (goodsDetail.g_gallery.get(j).gg_type == 2 || goodsDetail.g_gallery.get(j).gg_type == 3) {
                        videoCover = goodsDetail.g_gallery.get(j).gg_image;
                        break;
                    }
                }
                video.cover.setTag(videoCover);
                video.setVideoPath(videoBean.getFull_path(), videoCover);
                view.addView(video);
                videoPosition++;
                pages.add(view);
            } else if (imagesPosition < images.size()) {
                // URLs ending in gif go through Fresco with animation auto-play so they animate.
                // Other images are loaded by Picasso from the large-size URL, with loading_img as
                // placeholder and error image.
                if (images.get(imagesPosition).endsWith("gif")) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                    simpleDraweeView.setLayoutParams(params);
                    simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The tag is the index among images, and onClick reports it. With one video
                    // ahead, the page at position 2 carries tag 1.
                    simpleDraweeView.setTag(imagesPosition);
                    simpleDraweeView.setOnClickListener(this);
                    view.addView(simpleDraweeView);
                    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse(images.get(imagesPosition)))
                            .build();
                    simpleDraweeView.setController(draweeController);
                    imagesPosition++;
                    pages.add(view);
                } else {
                    ImageView imageView = new ImageView(context);
                    Picasso.with(context)
                            .load(PictureUtils.getBigtUrl(images.get(imagesPosition), context))
                            .config(Bitmap.Config.ARGB_8888)
                            .error(R.drawable.loading_img)
                            .placeholder(R.drawable.loading_img)
                            .into(imageView);
                    imageView.setLayoutParams(params);
                    imageView.setTag(imagesPosition);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(this);
                    view.addView(imageView);
                    imagesPosition++;
                    pages.add(view);
                }
            }
        }
        // A single item shows no dots; INVISIBLE still keeps their space in the layout.
        if (images.size() + videos.size() == 1) {
            container_dot.setVisibility(View.INVISIBLE);
        } else {
            container_dot.setVisibility(View.VISIBLE);
        }
        adPagerAdapter = new GoodsBannerAdapter(pages);
        autoScrollViewPager.setAdapter(adPagerAdapter);
        setVisibility(VISIBLE);
    }

    /**
     * Clears any children, then inflates the goods detail pager layout into this view and binds
     * its parts.
     */
    private void init(Context context) {
        removeAllViews();
        this.context = context;
        View view = inflate(context, R.layout.viewpager_goods_detail, this);
        bindViews(view);
    }

    /**
     * Sets the pager height to the screen width times HOME_BANNER_RATIO. It also registers this
     * view for page changes, which drive the dot highlight.
     */
    private void bindViews(View view) {
        autoScrollViewPager = (CustomViewPager) view.findViewById(R.id.viewpager_hot_channel);
        ViewGroup.LayoutParams params = autoScrollViewPager.getLayoutParams();
        int height = Util.getScreenWidth(context);
        params.height = (int) (height * HOME_BANNER_RATIO);
        autoScrollViewPager.setOnPageChangeListener(this);
        container_dot = (LinearLayout) view.findViewById(R.id.container_dot);
        ivDiverTop = (ImageView) view.findViewById(R.id.ivDiverTop);
        container_introuduce = (LinearLayout) view.findViewById(R.id.container_goods_introuduce);
        goods_introduce = (TextView) view.findViewById(R.id.goods_introduce);
    }

    public void initDiverType(int type) {
        switch (type) {
            case TYPE_NORMAL:
                ivDiverTop.setBackgroundResource(R.drawable.iv_goodsdetail_top);
                break;
            default:
                ivDiverTop.setBackgroundResource(R.drawable.iv_goodsdetail_pre_sale);
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets all dots to the default drawable and highlights the one at the new position. The
     * position is always within iconImage because the adapter has one page per dot.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < iconImage.length; i++) {
            iconImage[i].setImageResource(R.drawable.banner_dots_default1);
        }
        iconImage[position].setImageResource(R.drawable.banner_dots1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns true only on a Wi-Fi connection with the application's auto-play setting on. Any
     * other network type returns false before the setting is read.
     */
    private boolean checkCanAutoPlay() {
        int type = Util.getNetworkType(context);

        if (type != ConnectivityManager.TYPE_WIFI) {
            return false;
        }

        return BaseApplication.getInstance().isAutoPlay();
    }

    @Override
    public void onClick(View v) {
        // Only the image views built in reloadBanners carry an Integer tag, so only image pages
        // report clicks.
        if (v.getTag() instanceof Integer) {
            int index = (int) v.getTag();
            if (l != null) {
                l.onBannerClicked(index);
            }
        }

    }

    /**
     * Pauses rather than releases every built video's player. It does nothing if there is no
     * video or no player yet.
     */
    public void stopVideo() {
        for (VideoPlayerWithBar video : players) {
            IMediaController.MediaPlayerControl mPlayer = video.mMediaController.mPlayer;
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    /**
     * Same loop as stopVideo: pauses each player from the last reload whose media controller
     * already has a player.
     */
    public void pauseVideo() {
        for (VideoPlayerWithBar video : players) {
            IMediaController.MediaPlayerControl mPlayer = video.mMediaController.mPlayer;
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }
}
