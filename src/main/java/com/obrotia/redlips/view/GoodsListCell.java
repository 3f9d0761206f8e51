/*
 * Shows one goods item in a list grid: title, name, shop price and struck market price, an
 * activity label or earn price, a cover image, mark overlays and a sold-out status view. The two
 * Context-only constructors inflate either the comment-success layout or the plain goods layout,
 * and register the whole cell as its own click listener. setGoods then stores the goods with its
 * topic details and redraws every view through resetView. setPos sets side padding by column. A
 * tap opens either the goods' jump URL or the detail screen, with a referer that depends on
 * whether the goods came from a topic.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class GoodsListCell extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private GoodsListData goodsBean;
    private TextView goodsTitle;
    private TextView goodsDesc;
    private TextView goodsSale;
    private TextView goodsPrice;
    private SimpleDraweeView goodsImageView;
    private DisplayImageOptions options_trans;
    private GoodsListStatus statusView;
    private RelativeLayout goodsMark;
    /**
     * True for cells in the left column; setPos derives it from an even position.
     */
    private boolean isLeft;
    private LinearLayout itemLayout;
    private boolean is_topic;
    private String topicId;
    private TextView goodsActivityTxt;
    private boolean isFromComment;
    private TextView g_earn_price;

    /**
     * Even positions count as the left column and get 10dp of left padding, while odd ones get
     * 10dp of right padding, so pos 0 pads the left edge and pos 3 the right. itemLayout is bound
     * by bindView, so this needs a constructor that inflated the layout.
     */
    public void setPos(int pos){
        isLeft=(pos%2==0);
        int paddingL = Util.dipToPX(context,10);
        if(isLeft){
            itemLayout.setPadding(paddingL, 0, 0, 0);
        }else{
            itemLayout.setPadding(0, 0, paddingL, 0);
        }
    }

    public GoodsListCell(Context context) {
        super(context);
        init(context);
        bindView();
    }

    /**
     * isFromComment must be set before bindView, because bindView chooses the layout from it.
     */
    public GoodsListCell(Context context, boolean isFromComment) {
        super(context);
        this.isFromComment = isFromComment;
        init(context);
        bindView();
    }

    /**
     * Unlike the two constructors above, this one and the next only store the context and image
     * options; they inflate no layout and bind no views.
     */
    public GoodsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // 初始化
    private void init(Context context) {
        this.context = context;
        options_trans = getDisplayDafultTransparant();
    }

    // 3.绑定监听器
    private void bindListener() {
        setOnClickListener(this);
    }

    // 4.绑定控件
    private void bindView() {
        View rootView;
        if (isFromComment) {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_goods_comment_success, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_goods, this);
        }
        itemLayout=(LinearLayout)rootView.findViewById(R.id.item_layout);
        goodsTitle = (TextView) rootView.findViewById(R.id.goods_title);
        goodsDesc = (TextView) rootView.findViewById(R.id.goods_desc);
        goodsSale = (TextView) rootView.findViewById(R.id.goods_sale);
        goodsPrice = (TextView) rootView.findViewById(R.id.goods_price);
        g_earn_price = ((TextView) rootView.findViewById(R.id.g_earn_price));
        goodsImageView = (SimpleDraweeView) rootView
                .findViewById(R.id.goods_img);
        statusView = (GoodsListStatus) rootView
                .findViewById(R.id.cell_goods_status);

        goodsMark = (RelativeLayout) rootView
                .findViewById(R.id.goods_list_mark);
        goodsActivityTxt = (TextView) rootView.findViewById(R.id.goods_activity);
        bindListener();
    }

    /**
     * Builds the options once and returns the same instance afterwards. They use memory and disk
     * caching, a transparent placeholder for loading, failure and empty URIs, and an 800 ms
     * fade-in.
     */
    public DisplayImageOptions getDisplayDafultTransparant() {
        if (options_trans == null) {
            options_trans = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageOnFail(R.drawable.transparent)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                    .showImageForEmptyUri(R.drawable.transparent).build();
        }
        return options_trans;
    }

    /**
     * Rewrites the bound views from goodsBean, so setGoods must have stored a bean first.
     */
    private void resetView() {
        statusView.setGoodsBean(goodsBean);
        goodsTitle.setText(goodsBean.g_title);
        goodsDesc.setText(goodsBean.g_name);
        // The market price is set here as plain text and then replaced by its struck-through form
        // below; when the price is null, the strike step is skipped and this plain value stays.
        goodsPrice.setText(goodsBean.g_price_market);
        goodsSale.setText("¥" + goodsBean.g_price_shop);
        // The activity label takes the place of the earn price. With activity content, the earn
        // price is hidden; without it, the earn price is shown only when non-empty.
        if (!TextUtils.isEmpty(goodsBean.getActivity_content())) {
            goodsActivityTxt.setVisibility(View.VISIBLE);
            goodsActivityTxt.setText(goodsBean.getActivity_content());
            g_earn_price.setVisibility(View.GONE);
        } else {
            goodsActivityTxt.setVisibility(View.GONE);
            if (!StringUtil.isStringEmpty(goodsBean.g_earn_price)) {
                g_earn_price.setText(goodsBean.g_earn_price);
                g_earn_price.setVisibility(View.VISIBLE);
            } else {
                g_earn_price.setVisibility(View.GONE);
            }
        }
        addStrikeSpan(goodsBean.g_price_market, goodsPrice);
        String img = goodsBean.g_image;
        // A null image URL leaves the image view as it was.
        if (img != null) {
            Util.setImg(context,goodsImageView,img);
        }
        if (goodsBean.mark != null && goodsBean.mark.size() > 0) {
            // The container's tag holds the g_id whose mark images it currently contains. When a
            // reused cell is bound to that same goods, for example g_id 42 again, the container is
            // simply shown. For any other id, the old images are removed, one full-size,
            // center-cropped ImageView is added per mark URL, and the tag is updated.
            if (goodsMark.getTag() != null
                    && ((Integer) goodsMark.getTag()).intValue() == goodsBean.g_id) {
                goodsMark.setVisibility(View.VISIBLE);
            } else {
                goodsMark.removeAllViews();
                for (int i = 0; i < goodsBean.mark.size(); i++) {
                    ImageView image = new ImageView(context);
                    image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(goodsBean.mark.get(i),
                            image, options_trans);
                    goodsMark.addView(image);
                }
                goodsMark.setVisibility(View.VISIBLE);
                goodsMark.setTag(goodsBean.g_id);
            }
        } else {
            goodsMark.setVisibility(View.GONE);
        }
    }

    // 加载时刷新视图
    public void setGoods(GoodsListData paramGoodsBean, String topicId, boolean is_topic) {
        goodsBean = paramGoodsBean;
        this.topicId = topicId;
        this.is_topic = is_topic;
        resetView();
    }

    @Override
    public void onClick(View paramView) {
        gotoGoodsDetail();
    }

    /**
     * A non-empty jump_url wins. Otherwise the detail screen opens with referer "topic" and the
     * topic id as source for topic goods, or with referer "other" and source "0".
     */
    private void gotoGoodsDetail() {
        String jumpUrl = goodsBean.jump_url;
        if (!TextUtils.isEmpty(jumpUrl)) {
            JumpUtil.JumpPlatfrom(context, jumpUrl);
        } else {
            Intent intent = new Intent(context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", "" + goodsBean.g_id);
            if (is_topic) {
                intent.putExtra("referer", "topic");
                intent.putExtra("source", topicId);
            } else {
                intent.putExtra("referer", "other");
                intent.putExtra("source", "0");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Null text is skipped and the view keeps its current text; otherwise the whole string gets a
     * strikethrough.
     */
    private void addStrikeSpan(String str, TextView textView) {
        SpannableString spannableString;
        if (str != null) {
            spannableString = new SpannableString(str);
            spannableString.setSpan(new StrikethroughSpan(), 0, str.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
    }

}
