/*
 * Shows the home page header of up to four banner images and opens a banner's jump URL when its
 * image is tapped. Construction inflates home_headtitle_cell into this layout, looks up the four
 * SimpleDraweeView slots and layout_two, then makes this class their click listener. setDada1
 * copies the banners into sub_banners, tags each slot with its jump_url and loads its image, and
 * onClick reads those tags back. Clicks only lead anywhere after setDada1 has run with a non-empty
 * list. A listener given to showHideLayout before setDada1 is told when exactly three banners
 * arrive.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.HomeHeaderBean;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 4张图的头部
 */
public class HomeHeaderCell extends RelativeLayout implements View.OnClickListener {

    public SimpleDraweeView iv1, iv2, iv3, iv4;
    public LinearLayout layout_two;


    /**
     * Filled with iv1..iv4 in setDada1. onClick looks up slots here by index 0 to 3, so those
     * first four entries must stay in that order.
     */
    private List<SimpleDraweeView> imageViewList = new ArrayList<>();
    /**
     * Holds the last non-empty banner list. onClick uses only its size to decide which slots have
     * a banner.
     */
    List<HomeHeaderBean.sub_banner> sub_banners = new ArrayList<>();
    private Context context;
    private DisplayImageOptions headerOpt;
    private DisplayImageOptions opt;

    public HomeHeaderCell(Context context) {
        super(context);
        init(context);

    }

    public HomeHeaderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeaderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
        // Options for banners that are not gifs: cached on disk, decoded as ARGB_8888, and showing
        // loading_img while loading, on failure and for an empty URL.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        // Views are bound before listeners are attached, because setListeners calls methods on
        // iv1..iv4.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        View rootView = inflate(this.context, R.layout.home_headtitle_cell, this);
        iv1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_head_1);
        iv2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_head_2);
        iv3 = (SimpleDraweeView) rootView.findViewById(R.id.iv_head_3);
        iv4 = (SimpleDraweeView) rootView.findViewById(R.id.iv_head_4);
        layout_two = (LinearLayout) rootView.findViewById(R.id.layout_two);

    }

    /**
     * Set by showHideLayout and null until then; setDada1 checks for null before calling it.
     */
    showHideCellLayoutListener layoutListener;

    public interface showHideCellLayoutListener {
        void showHideCellLayoutListener();

    }

    public void showHideLayout(showHideCellLayoutListener listener) {
        this.layoutListener = listener;
    }

    /**
     * Binds up to four banners to iv1..iv4 by index. An empty list hides the whole cell and keeps
     * the previous banners, so clicks still use them. A later non-empty list makes the cell
     * visible again.
     */
    public void setDada1(List<HomeHeaderBean.sub_banner> mSubbaners) {
        if (mSubbaners.size() < 1) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        if (sub_banners.size() > 0) {
            sub_banners.clear();
        }
        sub_banners.addAll(mSubbaners);
        // All four slots are made visible first, so a slot hidden by an earlier three-banner call
        // comes back when four banners arrive.
        iv1.setVisibility(View.VISIBLE);
        iv2.setVisibility(View.VISIBLE);
        iv3.setVisibility(View.VISIBLE);
        iv4.setVisibility(View.VISIBLE);

        // With three banners, iv3 and iv4 are hidden and the registered listener is told. With
        // more than three, layout_two is shown. One or two banners leave layout_two as it was.
        if (mSubbaners.size() == 3) {
            iv3.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);

            if (null != layoutListener) {
                layoutListener.showHideCellLayoutListener();
            }

        } else if (mSubbaners.size() > 3) {
            layout_two.setVisibility(View.VISIBLE);
        }

        imageViewList.add(iv1);
        imageViewList.add(iv2);
        imageViewList.add(iv3);
        imageViewList.add(iv4);

        // Stops at four: a list of six fills iv1..iv4 and ignores the rest, and a list of two
        // touches only iv1 and iv2.
        for (int i = 0; i < mSubbaners.size() && i < 4; i++) {
            HomeHeaderBean.sub_banner subBanner = mSubbaners.get(i);

            imageViewList.get(i).setTag(subBanner.jump_url);
            // URLs ending in gif go through Fresco with animation autoplay; every other URL goes
            // through ImageLoader with opt.
            if (subBanner.img_url.endsWith("gif")) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                        .setUri(Uri.parse(subBanner.img_url))
                        .build();
                (imageViewList.get(i)).setController(controller);
            } else {
                ImageLoader.getInstance().displayImage(subBanner.img_url, imageViewList.get(i), opt);
            }

        }
    }

    private void setListeners() {
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case jumps only when sub_banners holds a banner for that slot; for example, a tap
        // on iv3 with two stored banners does nothing. The URL is the tag that setDada1 put on
        // that slot.
        switch (v.getId()) {

            case R.id.iv_head_1:
                if (null != sub_banners && sub_banners.size() > 0) {
                    JumpUtil.JumpPlatfrom(context, imageViewList.get(0).getTag().toString());
                }

                break;
            case R.id.iv_head_2:
                if (null != sub_banners && sub_banners.size() > 1) {
                    JumpUtil.JumpPlatfrom(context, imageViewList.get(1).getTag().toString());
                }

                break;
            case R.id.iv_head_3:
                if (null != sub_banners && sub_banners.size() > 2) {
                    JumpUtil.JumpPlatfrom(context, imageViewList.get(2).getTag().toString());
                }

                break;
            case R.id.iv_head_4:
                if (null != sub_banners && sub_banners.size() > 3) {
                    JumpUtil.JumpPlatfrom(context, imageViewList.get(3).getTag().toString());
                }

                break;
        }
    }
}
