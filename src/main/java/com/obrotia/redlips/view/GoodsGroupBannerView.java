/*
 * Builds a square pager of product gallery media, with videos first and then images, a row of
 * position dots and an optional promotion line. setGoodsDetailBannerDatas filters the gallery by
 * type, sizes the pager to the screen width, and hands the two URL lists to reloadBanners.
 * reloadBanners creates one page and one dot per entry and installs a fresh GoodsBannerAdapter.
 * onPageSelected keeps the dots in step with the pager, image pages report their image index
 * through OnBannerListener, and stopVideo and pauseVideo pause the players from the last reload.
 * The view hides itself when there is no gallery to show.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GoodsBannerAdapter;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.goods.GoodsGroupDetail;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.video.VideoPlayerWithBar;

import java.util.ArrayList;

public class GoodsGroupBannerView extends RelativeLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Height-to-width factor for the pager in bindViews; 1.0 makes the pager as tall as the screen
	 * is wide.
	 */
	private static final float HOME_BANNER_RATIO = 1.0f;
	private Context context;
	private CustomViewPager autoScrollViewPager;
	private GoodsBannerAdapter adPagerAdapter;

	private LinearLayout container_dot,container_introuduce;
	private TextView goods_introduce;
	/**
	 * One dot per page, rebuilt on each reload and indexed by pager position in onPageSelected.
	 */
	private ImageView[] iconImage;

	public void setOnBannerClickListener(OnBannerListener onBannerClickListener) {
		this.bannerListener = onBannerClickListener;
	}

	private OnBannerListener bannerListener;



	public GoodsGroupBannerView(Context context) {
		super(context);
		init(context);
	}

	public GoodsGroupBannerView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public GoodsGroupBannerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

    /**
     * A null bean or an empty gallery hides the whole view and returns before any page is built.
     */
    public void setGoodsDetailBannerDatas(GoodsGroupDetail bean){

        ArrayList<String>  list = new ArrayList<>();
        ArrayList<String> videoList=new ArrayList<>();

        if(bean == null){
            setVisibility(GONE);
            return;
        }

        if(bean.g_gallery == null
                || bean.g_gallery.size()==0){
            setVisibility(GONE);
            return;
        }

        // Only gg_type 2 entries become images and only gg_type 4 entries become videos; other
        // types are skipped. For example, a gallery of types 2, 3, 4, 2 yields two images and one
        // video.
        for (int i = 0; i < bean.g_gallery.size(); i++) {
            if(bean.g_gallery.get(i).gg_type==2){
                list.add(bean.g_gallery.get(i).gg_image);
            }
            if(bean.g_gallery.get(i).gg_type==4){
                videoList.add(bean.g_gallery.get(i).gg_image);
            }
        }
        // Keeping every page alive offscreen means players and images are not torn down when
        // swiped away; with 2 images and 1 video the limit is 3.
        autoScrollViewPager.setOffscreenPageLimit(list.size()+videoList.size());
        if(bean.mark!=null)
        for (int i = 0; i <bean.mark.size() ; i++) {
            marks.add(bean.mark.get(i));
        }

        ViewGroup.LayoutParams layoutParams = autoScrollViewPager.getLayoutParams();
        // The pager and this view are both given a height equal to the screen width, which makes
        // the banner square.
        layoutParams.height = Util.getScreenWidth(context);
        autoScrollViewPager.setLayoutParams(layoutParams);
        getLayoutParams().height = Util.getScreenWidth(context);

        // The promotion row is shown only for a non-null, non-empty g_promote.
        if(bean.g_promote!=null&&!"".equals(bean.g_promote)){
            container_introuduce.setVisibility(VISIBLE);
            goods_introduce.setText(bean.g_promote);
        }else {
            container_introuduce.setVisibility(GONE);
        }

        reloadBanners(bean, list, videoList, marks);
    }

	VideoPlayerWithBar video;
	private ArrayList<VideoPlayerWithBar> videos = new ArrayList<>();
	ArrayList<String> marks =new ArrayList<>();
	/**
	 * Positions are filled from two cursors: ii walks videoList, iii walks list, and videos are
	 * used up first. With 1 video and 2 images, position 0 is the video and positions 1 and 2 show
	 * images 0 and 1.
	 */
	private void reloadBanners(GoodsGroupDetail bean, ArrayList<String> list, ArrayList<String> videoList , ArrayList<String> marks) {

		ArrayList<RelativeLayout> diskViews = new ArrayList<RelativeLayout>();
		iconImage = new ImageView[list.size() + videoList.size()];
		// Old dots and player references are dropped before rebuilding, so the dot count and
		// videos match the new pages.
		container_dot.removeAllViews();
		videos.clear();
		// A single MATCH_PARENT params object is shared by every page container and its content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0, ii = 0, iii = 0; i < list.size()+videoList.size(); i++) {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(params);

			iconImage[i] = (ImageView) container_dot.getChildAt(i);
			iconImage[i] = new ImageView(context);
			iconImage[i].setImageResource(R.drawable.banner_dots_default1);
			iconImage[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			iconImage[i].setMaxHeight(15);
			iconImage[i].setAdjustViewBounds(false);
			iconImage[i].setPadding(10, 10, 10, 10);

			container_dot.addView(iconImage[i]);
			// Dot 0 is marked as selected on each pass, matching the pager's first page.
			iconImage[0].setImageResource(R.drawable.banner_dots1);

			if (ii<videoList.size()){
				// With several videos, only the last player stays in this field; every player is
				// kept in videos, and stopVideo and pauseVideo act on all of them.
				video = new VideoPlayerWithBar(context,autoScrollViewPager);
				videos.add(video);
				video.setLayoutParams(params);
				VideoBean bean1 = new VideoBean();
				bean1.setFull_path(videoList.get(ii));
				String imagePath=null;
				// The cover is the first gallery entry of gg_type 2 or 3, or null if there is
				// none, and every video uses that same cover.
				for (int j = 0; j < bean.g_gallery.size(); j++) {
					if(bean.g_gallery.get(j).gg_type==2||bean.g_gallery.get(j).gg_type ==3){
						imagePath=bean.g_gallery.get(j).gg_image;
						break;
					}
				}
				video.cover.setTag(imagePath);
				video.setVideoPath(bean1.getFull_path(),imagePath);
				layout.addView(video);
				ii++;
				diskViews.add(layout);
			}else if(iii<list.size()){
				// URLs ending in "gif" go to a Fresco view with auto-played animation. Others load
				// through Picasso from the URL given by PictureUtils.getBigtUrl, neither reading
				// from nor writing to the memory cache.
				if (list.get(iii).endsWith("gif")){
					SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
					simpleDraweeView.setLayoutParams(params);
					simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The tag is the index within the image list, not the pager position, so with
					// one leading video the first image reports 0 to onClick.
					simpleDraweeView.setTag(iii);
					simpleDraweeView.setOnClickListener(this);
					layout.addView(simpleDraweeView);
					DraweeController draweeController =
							Fresco.newDraweeControllerBuilder()
									.setAutoPlayAnimations(true)
									.setUri(Uri.parse(list.get(iii)))
									.build();
					simpleDraweeView.setController(draweeController);
					iii++;
					diskViews.add(layout);
				}else {
					ImageView imageView = new ImageView(context);
					Picasso.with(context).load(PictureUtils.getBigtUrl(list.get(iii),context)).error(R.drawable.loading_img).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.ARGB_8888).placeholder(R.drawable.loading_img).into(imageView);
					imageView.setLayoutParams(params);
					imageView.setTag(iii);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setOnClickListener(this);
					layout.addView(imageView);
					iii++;
					diskViews.add(layout);
				}
			}
		}

		// 只有一张图片时不需要显示下面的小圆点
		if (list.size() + videoList.size() == 1) {
			// INVISIBLE keeps the dot row's space reserved while hiding it.
			container_dot.setVisibility(INVISIBLE);
		} else {
			container_dot.setVisibility(VISIBLE);
		}
		// A new adapter is built on every reload, replacing the pages from any earlier call.
		adPagerAdapter = new GoodsBannerAdapter(diskViews);
		autoScrollViewPager.setAdapter(adPagerAdapter);
		setVisibility(VISIBLE);
	}

	private void init(Context context) {
		// Clearing children before inflating leaves this view holding the one inflated layout.
		this.removeAllViews();
		this.context = context;
		RelativeLayout v = (RelativeLayout) inflate(context,
				R.layout.viewpager_goods_detail, this);
		bindViews(v);
	}

	private void bindViews(View v) {
		// autoScrollViewPager
		autoScrollViewPager = (CustomViewPager) v
				.findViewById(R.id.viewpager_hot_channel);
		// Initial height from the ratio; setGoodsDetailBannerDatas later sets the same
		// screen-width height again.
		autoScrollViewPager
				.getLayoutParams().height = (int) (Util.getScreenWidth(context) * HOME_BANNER_RATIO);

		// The view registers itself so that page changes move the highlighted dot.
		autoScrollViewPager.setOnPageChangeListener(this);
		// container_dot 要显示图片的位置点的容器
		container_dot = (LinearLayout) v.findViewById(R.id.container_dot);
		container_introuduce=(LinearLayout)v.findViewById(R.id.container_goods_introuduce);
		goods_introduce = (TextView) v.findViewById(R.id.goods_introduce);
	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// 改变所有点的背景 为 未选中
		for (int i = 0; i < iconImage.length; i++) {
			iconImage[i].setImageResource(R.drawable.banner_dots_default1);
		}
		// 改变当前位置下的背景 为 已选中
		iconImage[index].setImageResource(R.drawable.banner_dots1);


	}
	/**
	 * Returns the application's auto-play setting only when Util.getNetworkType reports 1, and
	 * false for any other network type.
	 */
	private boolean checkCanAutoPlay() {
		int netType = Util.getNetworkType(context);
		if (netType == 1) {
			return BaseApplication.getInstance().isAutoPlay();
		} else {
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		// Only views tagged with an Integer, which are the image pages, reach the listener, and it
		// receives the index within the image list.
		if (v.getTag() instanceof Integer) {
			int index1 = (int) v.getTag();
			if(bannerListener!=null){
				bannerListener.onBannerClicked(index1);
			}
		}
	}

	/**
	 * Pauses without releasing, every created player; it does nothing before
	 * a player exists.
	 */
	public void stopVideo(){
		for (VideoPlayerWithBar v : videos) {
			if (v.mMediaController.mPlayer != null) {

				v.mMediaController.mPlayer.pause();
			}
		}
	}
	/**
	 * Same loop as stopVideo: every player in videos that has a media player is paused.
	 */
	public void pauseVideo(){
		for (VideoPlayerWithBar v : videos) {
			if (v.mMediaController.mPlayer != null) {

				v.mMediaController.mPlayer.pause();
			}
		}
	}
	/**
	 * Receives the index within the image list, as set by the tags in reloadBanners.
	 */
	public interface OnBannerListener {

		void onBannerClicked(int position);

	}

}
