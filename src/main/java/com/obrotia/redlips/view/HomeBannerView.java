/*
 * Shows banner images in an auto-scrolling pager with a row of page dots, and reports a tap on an
 * image by its index. Each public setter turns its own data type into a list of image URLs, may
 * resize the pager and this view, and passes the list to reloadBanners. reloadBanners rebuilds the
 * dots, the page views and the adapter, then makes the view visible. onPageSelected moves the
 * highlighted dot to the current page, and onClick passes the tapped page's index to the listener
 * set with setOnBannerClickListener. A null or empty input hides the view instead.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.BannerPagerAdapter;
import com.obrotia.redlips.data.BannerBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.MallGoodsBanner;
import com.obrotia.redlips.data.bean.homebean.HomeBean;
import com.obrotia.redlips.data.bean.homebean.HomeHeaderBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context context;
    /**
     * Inflated pager whose height bindViews sets from the screen width; most setters overwrite
     * that height.
     */
    private AutoScrollViewPager autoScrollViewPager;

    //广告点容器
    private LinearLayout container_dot;

    private BannerPagerAdapter adPagerAdapter;

    /**
     * 轮播图指示点
     */
    private ImageView[] iconImage;

    public void setOnBannerClickListener(OnBannerListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * 轮播图单击事件
     */
    private OnBannerListener bannerClickListener;

    public interface OnBannerListener {
        void onBannerClicked(int position);
    }

    //首页图比例
    private static final float HOME_BANNER_RATIO = 0.346f;

    public HomeBannerView(Context context) {
        super(context);
        init(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Used for plain BannerBean lists. Unlike the other home setters, it keeps the pager height
     * from bindViews and does not start auto-scroll.
     */
    public void setHomeBannerDatas(ArrayList<BannerBean> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(GONE);
        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                imagesUrl.add(banners.get(i).getPic_url());
            }
            reloadBanners(imagesUrl);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Sizes both the pager and this view to 180dp, and starts auto-scroll only when there are at
     * least two images, so a single banner stays still.
     */
    public void setHomeBannerData1(List<HomeHeaderBean.top_banner> banners) {
        if (banners == null || banners.size() < 1) {
            setVisibility(GONE);
        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                imagesUrl.add(banners.get(i).img_url);
            }
            //设置viewpager的高度
            autoScrollViewPager.getLayoutParams().height = ViewUtil.convertDIP2PX(context, 180);
            // getLayoutParams on this view is non-null only once the view has been given params,
            // for example by being added to a parent. Before that, this line would throw.
            getLayoutParams().height = ViewUtil.convertDIP2PX(context, 180);
            reloadBanners(imagesUrl);

            if (imagesUrl.size() > 1) {
                // DEFAULT_INTERVAL is a static field reached through the class, so this 5000 ms
                // value applies to every AutoScrollViewPager, not only this one.
                AutoScrollViewPager.DEFAULT_INTERVAL = 5000;
                autoScrollViewPager.startAutoScroll();
            }
        }
    }

    /**
     * Same sizing as setHomeBannerData1, but auto-scroll starts even when there is only one image.
     */
    public void setHomeBannerData(List<HomeBean.carouselBean> carousel) {
        if (carousel == null || carousel.size() == 0) {
            setVisibility(GONE);
        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            for (int i = 0; i < carousel.size(); i++) {
                imagesUrl.add(carousel.get(i).imgURL);
            }
            //设置viewpager的高度
            autoScrollViewPager.getLayoutParams().height = ViewUtil.convertDIP2PX(context, 180);
            getLayoutParams().height = ViewUtil.convertDIP2PX(context, 180);
            reloadBanners(imagesUrl);

            autoScrollViewPager.startAutoScroll();
        }
    }

    /**
     * 设置商品详情的图片
     */
    public void setGoodsBannerDatas(GoodsBean data) {
        // The height is three quarters of the screen width, so a 1080 px screen gives 810 px. It
        // is set on both the pager and this view so that the parent makes room for it.
        if (data == null || data.img_urls == null || data.img_urls.size() == 0) {
            setVisibility(GONE);
        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            for (int i = 0; i < data.img_urls.size(); i++) {
                imagesUrl.add(data.img_urls.get(i).img_url);
            }
            //设置viewpager的高度
            autoScrollViewPager.getLayoutParams().height = (int) (Util.getScreenWidth(context) * 0.75f);
            getLayoutParams().height = (int) (Util.getScreenWidth(context) * 0.75f);
            reloadBanners(imagesUrl);
        }
    }

    /**
     * The height here is 0.4 of the screen width, so a 1080 px screen gives 432 px.
     */
    public void setMallBannerDatas(MallGoodsBanner data) {
        if (data == null || data.banner.size() == 0) {
            setVisibility(GONE);
        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            for (int i = 0; i < data.banner.size(); i++) {
                imagesUrl.add(data.banner.get(i).tgb_image);
            }
            //设置viewpager的高度
            autoScrollViewPager.getLayoutParams().height = (int) (Util.getScreenWidth(context) * 0.4);
            getLayoutParams().height = (int) (Util.getScreenWidth(context) * 0.4);
            reloadBanners(imagesUrl);
        }
    }

    /**
     * 刷新轮播图
     *
     * @param imagesUrls
     */
    private void reloadBanners(ArrayList<String> imagesUrls) {
        ArrayList<View> views = new ArrayList<>();
        // Each call replaces the dot array and clears the old dots, so repeated loads leave no
        // stale indicators.
        iconImage = new ImageView[imagesUrls.size()];
        container_dot.removeAllViews();
        for (int i = 0; i < imagesUrls.size(); i++) {
            iconImage[i] = (ImageView) container_dot.getChildAt(i);
            iconImage[i] = new ImageView(context);
            iconImage[i].setImageResource(R.drawable.banner_dots_default);
            iconImage[i].setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Dots are capped at 15 px high with 10 px of padding on each side, in raw pixels
            // rather than dp.
            iconImage[i].setMaxHeight(15);
            iconImage[i].setAdjustViewBounds(false);
            iconImage[i].setPadding(10, 10, 10, 10);
            container_dot.addView(iconImage[i]);

            // The suffix test is case-sensitive, so only URLs ending in lowercase gif go to
            // Fresco, whose controller auto-plays the animation. Every other URL goes through
            // ImageLoader with center crop.
            if(imagesUrls.get(i).endsWith("gif")){//如果最后一个字符是  gif 用SimpleDraweeView来加载
                SimpleDraweeView image = new SimpleDraweeView(context);
                // The tag carries the page index that onClick reads back.
                image.setTag(i);
                image.setOnClickListener(this);

                DraweeController builder = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse(imagesUrls.get(i)))
                        .build();
                image.setController(builder);
                views.add(image);
            }else{
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setTag(i);
                image.setOnClickListener(this);
                // Display options come from the application's shared default.
                ImageLoader.getInstance().displayImage(imagesUrls.get(i),image, BaseApplication.getApplication().getDisplayDefaultImageView());
                views.add(image);
            }

            // The pager starts at page zero, so the first dot is marked as current. This runs on
            // every pass and always targets index 0.
            iconImage[0].setImageResource(R.drawable.banner_dots);
        }
        //如果只有一张图的情况下，小圆点不显示
        if (imagesUrls.size() == 1) {
            container_dot.setVisibility(View.INVISIBLE);
        } else {
            container_dot.setVisibility(View.VISIBLE);
        }

        //设置轮播图适配器
        adPagerAdapter = new BannerPagerAdapter(views);
        autoScrollViewPager.setAdapter(adPagerAdapter);

        //显示viewpager
        setVisibility(View.VISIBLE);
    }

    //加载布局文件
    private void init(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated layout to this view, so the pager and the dot
        // container are found under it.
        View view = RelativeLayout.inflate(context, R.layout.viewpager_hot_channel, this);
        bindViews(view);
    }

    /**
     * Sets the pager height to (screen width − 20dp) × 0.346. On a 1080 px screen where 20dp is 60
     * px, that is 1020 × 0.346 ≈ 352 px. This must run after inflation so the views exist.
     */
    private void bindViews(View view) {
        //自动轮播的ViewPager
        autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.viewpager_hot_channel);
        //设置viewpager的高度，宽度占满屏幕除去两边的距离
        autoScrollViewPager.getLayoutParams().height = (int) ((Util.getScreenWidth(context) - Util.dipToPX(context, 20)) * HOME_BANNER_RATIO);
        autoScrollViewPager.setOnPageChangeListener(this);

        container_dot = (LinearLayout) view.findViewById(R.id.container_dot);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets all dots, then highlights the one at the new position. The position stays below
        // iconImage.length while the adapter has exactly one page per dot.
        for (int i = 0; i < iconImage.length; i++) {
            iconImage[i].setImageResource(R.drawable.banner_dots_default);
        }
        iconImage[position].setImageResource(R.drawable.banner_dots);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        // Only views whose tag is an Integer, as set in reloadBanners, are forwarded.
        if (v.getTag() instanceof Integer) {
            int nowItem = (int) v.getTag();
            if (bannerClickListener != null) {
                bannerClickListener.onBannerClicked(nowItem);
            }
        }
    }
}
