/*
 * Renders one row of a two-column goods grid: setGoodsBean takes a list whose first item fills the
 * left container and whose second item fills the right one, and a tap on either container opens
 * the goods detail screen for that item's id. Each reload first resizes both containers to half
 * the usable screen width. It then loads images through the shared ImageLoader with one of two
 * cached option sets and writes the title, name, shop price and a struck-through market price.
 * Mark overlays are rebuilt only when the goods id differs from the one last drawn there. The list
 * stays in a field, so click handling reads the same items that were displayed.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class MallGoodsStandarCell extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Outer margin in dp, applied to the left container's left edge and the right container's
     * right edge; resetContainer converts it to pixels.
     */
    private static final int PADDING = 10;
    
    private static final int PADDING_CENTER = 10;
    
    private RelativeLayout goodsContainer1;
    
    private RelativeLayout goodsContainer2;
    
    private ImageView goodImageView1;
    
    private ImageView goodImageView2;
    
    private TextView goodsTitle1;
    
    private TextView goodsTitle2;
    
    private TextView goodsDesc1;
    
    private TextView goodsDesc2;
    
    private TextView costTextView1;
    
    private TextView costTextView2;
    
    private TextView shopTextView1;
    
    private TextView shopTextView2;
    
    private GoodsStatusViewStander statusView1;
    
    private GoodsStatusViewStander statusView2;
    
    private Context context;
    
    /**
     * Items shown by this row: index 0 is the left cell and index 1 the right cell, and onClick
     * reads the same indices when a container is tapped.
     */
    private List<GoodsListData> goodsBean;
    
    /**
     * Options for the goods photos; the loading drawable is shown while loading, on failure and
     * for an empty URI.
     */
    private DisplayImageOptions options;
    
    /**
     * Options for mark overlays, which use a transparent drawable in every placeholder slot, so
     * the photo stays uncovered until a mark image arrives.
     */
    private DisplayImageOptions options_trans;
    
    private ImageView goodsMark1;
    
    private ImageView goodsMark2;
    
    private ImageView lable;
    
    private RelativeLayout mark1;
    
    private RelativeLayout mark2;
    
    /**
     * Usable row width in pixels, recomputed on every resetContainer call and reused for the width
     * of the mark images, so it holds a current value only after reloadData has reset the
     * containers.
     */
    int screenWidth;
    
    public MallGoodsStandarCell(Context context) {
        super(context);
        init(context);
    }
    
    public MallGoodsStandarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MallGoodsStandarCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Order matters here: both option sets must exist before any reload, and bindView must look up
     * the containers before bindListener attaches this cell as their click listener, or those
     * calls would hit null fields.
     */
    private void init(Context context) {
        this.context = context;
        this.options = getDisplayDefaultImageView();
        this.options_trans = getDisplayDafultTransparant();
        this.bindView();
        this.bindListener();
    }
    
    /**
     * Builds the option set once and then returns the cached instance; memory and disk caching are
     * on, RGB_565 uses two bytes per pixel instead of four, and images fade in over 800 ms.
     */
    public DisplayImageOptions getDisplayDefaultImageView() {
        if (options == null)
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                    .showImageForEmptyUri(R.drawable.loading_img).build();
        return options;
    }
    
    /**
     * Same caching and fade-in as the default set, but every placeholder is the transparent
     * drawable.
     */
    public DisplayImageOptions getDisplayDafultTransparant() {
        if (options_trans == null)
            options_trans = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageOnFail(R.drawable.transparent)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                    .showImageForEmptyUri(R.drawable.transparent).build();
        return options_trans;
    }
    
    private void bindView() {
        // Inflating with this cell as root attaches the layout to it and returns this cell, so
        // every lookup below searches its children.
        View view = RelativeLayout.inflate(context, R.layout.cell_goods_standar, this);
        goodImageView1 = (ImageView) view.findViewById(R.id.imageView_goods);
        goodImageView2 = (ImageView) view.findViewById(R.id.imageView_goods2);
        goodsTitle1 = (TextView) view.findViewById(R.id.textView_goodsName);
        goodsTitle2 = (TextView) view.findViewById(R.id.textView_goodsName2);
        goodsDesc1 = (TextView) view.findViewById(R.id.textView_goodsDesc);
        goodsDesc2 = (TextView) view.findViewById(R.id.textView_goodsDesc2);
        costTextView1 = (TextView) view.findViewById(R.id.redlips_cost);
        costTextView2 = (TextView) view.findViewById(R.id.redlips_cost2);
        shopTextView1 = (TextView) view.findViewById(R.id.redlips_shop);
        shopTextView2 = (TextView) view.findViewById(R.id.redlips_shop2);
        statusView1 = (GoodsStatusViewStander) view.findViewById(R.id.cell_goods_status);
        statusView2 = (GoodsStatusViewStander) view.findViewById(R.id.cell_goods_status2);
        goodsContainer1 = (RelativeLayout) view.findViewById(R.id.container_goods1);
        goodsContainer2 = (RelativeLayout) view.findViewById(R.id.container_goods2);
        mark1 = (RelativeLayout) view.findViewById(R.id.mark1);
        mark2 = (RelativeLayout) view.findViewById(R.id.mark2);
        lable = (ImageView) view.findViewById(R.id.lable);
        
    }
    
    /**
     * Gives a container half of the usable width and a fixed 275dp height, pinned to the left or
     * right edge with the outer margin. For example, on a 1080px screen where 30dp converts to
     * 90px, screenWidth is 990 and each container is 495px wide.
     */
    public void resetContainer(RelativeLayout container, boolean isLeft) {
        screenWidth = Util.getScreenWidth(context) - Util.dipToPX(context, 30);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2,
                Util.dipToPX(context, 275));
        if (isLeft) {
            params.leftMargin = Util.dipToPX(context, PADDING);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.rightMargin = Util.dipToPX(context, PADDING);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The new params object carries only the size, margin and alignment set here, replacing
        // whatever params the container had from the layout.
        container.setLayoutParams(params);
        
    }
    
    private void bindListener() {
        goodsContainer1.setOnClickListener(this);
        goodsContainer2.setOnClickListener(this);
    }
    
    /**
     * The list must hold at least one item, because reloadData reads index 0 unconditionally; any
     * size other than exactly 2 leaves the right container hidden.
     */
    public void setGoodsBean(List<GoodsListData> goodsBean) {
        this.goodsBean = goodsBean;
        reloadData();
    }
    
    private void reloadData() {
        // Both overlays are hidden first, so an item without marks never shows marks left from an
        // item previously bound to this cell.
        mark1.setVisibility(View.GONE);
        mark2.setVisibility(View.GONE);
        // Containers are resized before filling because the mark image widths below read the
        // screenWidth this call computes.
        resetContainer(goodsContainer1, true);
        resetContainer(goodsContainer2, false);
        // 重置布局之后开始填值
        GoodsListData g1 = goodsBean.get(0);
        // 加载左侧的数据
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(g1.g_image,
                goodImageView1,
                options);
        goodsTitle1.setText(g1.g_title);
        costTextView1.setText("￥" + g1.g_price_shop);
        statusView1.setGoodsBean(g1);
        goodsDesc1.setText(g1.g_name);
        
        // The market price is shown in full, with a strikethrough, next to the shop price.
        addStrikeSpan(g1.g_price_market, shopTextView1);
        if (g1.mark != null && g1.mark.size() > 0) {
            // The tag remembers which goods id the overlay views were built for; when it matches,
            // the existing images are shown again instead of being recreated and reloaded.
            if (mark1.getTag() != null && (Integer) mark1.getTag() == g1.g_id) {
                mark1.setVisibility(View.VISIBLE);
            }
            else {
                // Otherwise the old mark images are discarded and one center-cropped image per
                // mark URL, as wide as one container, is added to the overlay; with no positioning
                // rules they overlap, and the last one added draws on top.
                mark1.removeAllViews();
                for (int i = 0; i < g1.mark.size(); i++) {
                    ImageView goodsMark1 = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            screenWidth / 2, LayoutParams.MATCH_PARENT);
                    goodsMark1.setLayoutParams(params);
                    goodsMark1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(g1.mark.get(i), goodsMark1, options_trans);
                    mark1.addView(goodsMark1);
                }
                mark1.setVisibility(View.VISIBLE);
                // Storing the id lets the next reload of the same goods reuse these views.
                mark1.setTag(g1.g_id);
            }
        }
        // 这里时第二个标签层隐去
        goodsContainer2.setVisibility(View.INVISIBLE);
        
        // The right container was hidden just above and is shown again only for a list of exactly
        // two items; INVISIBLE keeps its space, so a one-item row leaves an empty right half.
        if (goodsBean.size() == 2) {
            goodsContainer2.setVisibility(View.VISIBLE);
            GoodsListData g2 = goodsBean.get(1);
            ImageLoader.getInstance().displayImage(g2.g_image, goodImageView2, options);
            goodsTitle2.setText(g2.g_title);
            goodsDesc2.setText(g2.g_name);
            costTextView2.setText("￥" + g2.g_price_shop);
            statusView2.setGoodsBean(g2);
            addStrikeSpan(g2.g_price_market, shopTextView2);
            // 加载右侧的数据
            if (g2.mark != null && g2.mark.size() > 0) {
                // Same id-tag caching as the left overlay, tracked separately in mark2's tag.
                if (mark2.getTag() != null && (Integer) mark2.getTag() == g2.g_id) {
                    mark2.setVisibility(View.VISIBLE);
                }
                else {
                    mark2.removeAllViews();
                    for (int i = 0; i < g2.mark.size(); i++) {
                        ImageView goodsMark2 = new ImageView(context);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                screenWidth / 2, LayoutParams.MATCH_PARENT);
                        goodsMark2.setLayoutParams(params);
                        goodsMark2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(g2.mark.get(i), goodsMark2,
                                options_trans);
                        mark2.addView(goodsMark2);
                    }
                    mark2.setVisibility(View.VISIBLE);
                    mark2.setTag(g2.g_id);
                }
            }
        }
        
    }
    
    /**
     * Strikes through every character of the given price and shows it without the currency prefix
     * that the shop price gets.
     */
    private void addStrikeSpan(String prePrice, TextView prePriceTextView) {
        SpannableString sp = new SpannableString(prePrice);
        sp.setSpan(new StrikethroughSpan(), 0, prePrice.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        prePriceTextView.setText(sp);
    }
    
    @Override
    public void onClick(View v) {
        // Reports the click to the monitoring agent before navigating.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.container_goods1:
            // The container id picks the item index, and the goods id is passed to the detail
            // screen as a string extra.
            gotoGoodsDetail("" + goodsBean.get(0).g_id);
            break;
        case R.id.container_goods2:
            gotoGoodsDetail("" + goodsBean.get(1).g_id);
        default:
            break;
        }
    }
    
    /**
     * The extras mark the visit as coming from the mall, with source 0.
     */
    private void gotoGoodsDetail(String goodsId) {
        Intent intent = new Intent(context, GoodsDetail2Activity.class);
        intent.putExtra("g_id", goodsId);
        intent.putExtra("referer", "mall");
        intent.putExtra("source", "0");
        context.startActivity(intent);
    }
    
}
