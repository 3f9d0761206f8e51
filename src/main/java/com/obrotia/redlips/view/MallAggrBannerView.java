/*
 * Image banner for a mall page. setGoodsDetailBannerDatas collects each banner bean's image URL,
 * then reloadBanners builds one wrapper layout and one dot per image, hands the wrappers to a
 * GoodsBannerAdapter on the pager and shows the view. A page selection moves the highlighted dot,
 * and a tap on an image reports its index to the registered OnBannerListener. init inflates the
 * views once, and later reloads reuse the pager and the dot container found there.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsBannerAdapter;
import com.obrotia.redlips.data.MallAggrBean;
import com.obrotia.redlips.utils.PictureUtils;

import java.util.ArrayList;
import java.util.List;

public class MallAggrBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final static float HOME_BANNER_RATIO = (1080f / 1500f);
    private Context context;
    private CustomViewPager autoScrollViewPager;
    private GoodsBannerAdapter adPagerAdapter;
    /**
     * One dot per loaded image, rebuilt on each reload; onPageSelected indexes it by page
     * position, so its length must match the adapter's page count.
     */
    private ImageView[] iconImage;
    private LinearLayout container_dot;

    private OnBannerListener l;


    public MallAggrBannerView(Context context) {
        super(context);
        init(context);
    }

    public MallAggrBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MallAggrBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null or empty list hides the whole view; otherwise every bean adds its image URL in order,
     * e.g. three beans give three pages and three dots.
     */
    public void setGoodsDetailBannerDatas(List<MallAggrBean.BannerBean> mDatas){
        ArrayList<String> list = new ArrayList<>();
        if(mDatas!=null && mDatas.size()>0){
            for (int i = 0; i < mDatas.size(); i++) {
                list.add(mDatas.get(i).getTb_image());
            }
            // An offscreen limit equal to the page count keeps every page attached while swiping.
            autoScrollViewPager.setOffscreenPageLimit(list.size());
            reloadBanners(list);
        }else{
            setVisibility(GONE);
        }
    }


    /**
     * 加载banner
     */

    private void reloadBanners(ArrayList<String> imgs) {
        // Each page is a RelativeLayout wrapping one image; all wrappers and images share the
        // single MATCH_PARENT params object created below.
        ArrayList<RelativeLayout> imgsViews = new ArrayList<>();

        iconImage = new ImageView[imgs.size()];
        // Old dots are removed first so repeated reloads do not stack indicators.
        container_dot.removeAllViews();
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = RelativeLayout.LayoutParams.MATCH_PARENT;
        int dotWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int dotHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        int dotIndex = 0;
        for (int i = 0; i < imgs.size(); i++) {
            final RelativeLayout rl = new RelativeLayout(this.context);
            rl.setLayoutParams(params);

            iconImage[i] = (ImageView) container_dot.getChildAt(i);
            //动态添加  ImageView

            iconImage[i] = new ImageView(context);
            // Each dot starts with the default drawable; index 0 is then switched to the selected
            // drawable, so the first page shows as active before any page change.
            iconImage[i].setImageResource(R.drawable.banner_dots_default);
            iconImage[i].setLayoutParams(new RelativeLayout.LayoutParams(dotWidth, dotHeight));

            iconImage[i].setMaxHeight(15);
            iconImage[i].setAdjustViewBounds(false);
            iconImage[i].setPadding(10, 10, 10, 10);
            container_dot.addView(iconImage[i]);
            //第一播放的位置
            iconImage[0].setImageResource(R.drawable.banner_dots);

            if(dotIndex < imgs.size() ){
                ImageView mImage = new ImageView(context);
                // Loads the large-size URL with NO_CACHE and NO_STORE, so the memory cache is
                // neither read nor written; the loading image shows while the load is pending and
                // on error.
                Picasso.with(context)
                        .load(PictureUtils.getBigtUrl(imgs.get(dotIndex),context))
                        .error(R.drawable.loading_img)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .config(Bitmap.Config.ARGB_8888)
                        .placeholder(R.drawable.loading_img).into(mImage);
                mImage.setLayoutParams(params);
                // The tag carries the page index that onClick reads back; for the third image it
                // is 2.
                mImage.setTag(dotIndex);
                mImage.setScaleType(ImageView.ScaleType.FIT_XY);
                mImage.setOnClickListener(this);

                rl.addView(mImage);
                dotIndex++;
                imgsViews.add(rl);
            }
        }

        // A single image hides the dots but keeps their space, since INVISIBLE is used instead of
        // GONE.
        if (imgs.size() == 1) {//只有一个图片的时候不显示小点
            container_dot.setVisibility(INVISIBLE);
        } else {
            container_dot.setVisibility(VISIBLE);
        }
        // A new adapter is built on every reload and replaces the pager's earlier pages.
        adPagerAdapter = new GoodsBannerAdapter(imgsViews);
        autoScrollViewPager.setAdapter(adPagerAdapter);
        // Makes the view visible again after an earlier empty list hid it.
        setVisibility(VISIBLE);
    }


    private void init(Context context) {
        // Clears any children before inflating the pager layout into this view.
        this.removeAllViews();
        this.context = context;
        View inflate = RelativeLayout.inflate(context, R.layout.viewpager_goods_detail, this);
        bindViews(inflate);
    }

    private void bindViews(View inflateView) {
        autoScrollViewPager = (CustomViewPager) inflateView.findViewById(R.id.viewpager_hot_channel);
        // Registers this view for page changes; only onPageSelected does any work.
        autoScrollViewPager.setOnPageChangeListener(this);
        container_dot = (LinearLayout) inflateView.findViewById(R.id.container_dot);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets every dot, then highlights the one at the new position; for example, moving to
        // page 1 turns dot 0 back to default and sets dot 1 to selected.
        for (int i = 0; i < iconImage.length; i++) {
            iconImage[i].setImageResource(R.drawable.banner_dots_default);
        }
        // 判断是当前图片的索引号
        iconImage[position].setImageResource(R.drawable.banner_dots);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views with an Integer tag, the banner images, are reported, and nothing happens
        // without a listener.
        if(tag instanceof Integer){
            int index = (int) tag;
            if(l!=null){
                l.onBannerClicked(index);
            }
        }
    }

    public interface OnBannerListener{
        void onBannerClicked(int position);
    }
    public void setOnBannerClickListener(OnBannerListener l){
        this.l = l;
    }


}
