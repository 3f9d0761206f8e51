/*
 * Drives a product waterfall grid directly on BaseAdapter over the public goodslist, inflating
 * cell_goods_test rows and caching their children in a ViewHolder tag. Each getView fills the
 * image, texts, prices, activity or earn price and stock badge from a GoodsEntity. It then sets a
 * click listener that either follows the item's jump_url or opens GoodsDetail2Activity with the
 * goods id and a referer and source pair chosen by the topic flag. It also makes sure the position
 * has a random height ratio in a static map that every instance shares.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.GoodsListStatus;

import java.util.List;
import java.util.Random;

/**
 * 商品瀑布流列表的pullfalladapter
 *
 */
public class GoodsPullFallAdapter extends BaseAdapter {
    /**
     * 数据集合
     **/
    public List<GoodsEntity> goodslist;

    /**
     * 用于填充视图布局
     **/
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;

    /**
     * Static, so ratios outlive the adapter: position 3 keeps the ratio it first got even after a
     * new adapter or list is shown. Entries are only added, never removed.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
    private static final String TAG = "GoodsPullFallAdapter";
    private Context context;
    private String topicId;
    private boolean is_topic;


    protected ImageLoader imageLoader = ImageLoader.getInstance();


    public GoodsPullFallAdapter(List<GoodsEntity> goodslist, Context activity, String topicId, boolean topic) {
        mLayoutInflater = LayoutInflater.from(activity);
        mRandom = new Random();
        context = activity;
        this.goodslist = goodslist;
        this.topicId = topicId;
        this.is_topic = topic;
    }

    private int Type = 1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.cell_goods_test, parent, false);

            holder = new ViewHolder();
            //find view
            holder.goodsImageView = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
            holder.goodsTitle = (TextView) convertView.findViewById(R.id.goods_title);
            holder.goodsDesc = (TextView) convertView.findViewById(R.id.goods_desc);
            holder.goodsSale = (TextView) convertView.findViewById(R.id.goods_sale);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            holder.g_earn_price = (TextView) convertView.findViewById(R.id.g_earn_price);
            holder.goodsActivityTxt = (TextView) convertView.findViewById(R.id.goods_activity);
            holder.statusView = (GoodsListStatus) convertView.findViewById(R.id.cell_goods_status);
            holder.goods_layout = (LinearLayout) convertView.findViewById(R.id.goods_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final GoodsEntity goodsBean = goodslist.get(position);

        // Creates and stores this position's height ratio on its first visit.
        getPositionRatio(position);

        // An empty cover URL clears the image, so a reused row does not show the previous
        // product's picture.
        if (!StringUtil.isStringEmpty(goodsBean.cover_url)) {
            Util.setImg(context, holder.goodsImageView, PictureUtils.getBigtUrl(goodsBean.cover_url, context));
        } else {
            holder.goodsImageView.setImageURI((Uri) null);
        }

        // Each text is cleared when its value is empty, not left alone, because the row may have
        // shown another product.
        if (!StringUtil.isStringEmpty(goodsBean.title)) {
            holder.goodsTitle.setText(goodsBean.title);

        } else {
            holder.goodsTitle.setText("");
        }
        if (!StringUtil.isStringEmpty(goodsBean.name)) {
            holder.goodsDesc.setText(goodsBean.name);
        } else {
            holder.goodsDesc.setText("");
        }

        if (!StringUtil.isStringEmpty(goodsBean.price_shop)) {
            holder.goodsSale.setText("¥" + goodsBean.price_shop);
        } else {
            holder.goodsSale.setText("");
        }

        // The market price is shown without a currency sign. addStrikeSpan then replaces the plain
        // text just set with a struck-through copy.
        if (!StringUtil.isStringEmpty(goodsBean.price_market)) {
            holder.goodsPrice.setText("" + goodsBean.price_market);
            addStrikeSpan("" + goodsBean.price_market, holder.goodsPrice);
        } else {
            holder.goodsPrice.setText("");
        }
        // Same precedence as the other list cells: activity text hides the earn price, and the
        // earn price shows only when there is no activity text and it is non-empty.
        if (!StringUtil.isStringEmpty(goodsBean.activity_content)) {
            holder.goodsActivityTxt.setVisibility(View.VISIBLE);
            holder.goodsActivityTxt.setText(goodsBean.activity_content);
            holder.g_earn_price.setVisibility(View.GONE);
        } else {
            holder.goodsActivityTxt.setVisibility(View.GONE);
            if (!StringUtil.isStringEmpty(goodsBean.earn_price)) {
                holder.g_earn_price.setText(goodsBean.earn_price);
                holder.g_earn_price.setVisibility(View.VISIBLE);
            } else {
                holder.g_earn_price.setVisibility(View.GONE);
            }
        }

        // The stock badge shows only when store_number is 0 or below; for example, 5 hides it and
        // 0 shows it.
        if (goodsBean.store_number > 0) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
        }

        // Replaced on every bind and captures this row's goodsBean, so a tap on a reused row acts
        // on the product it shows now.
        holder.goods_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty jump_url takes priority over the detail page. Otherwise g_id carries
                // the id as a string. Topic lists send referer "topic" with the topic id as
                // source, and others send referer "other" with source "0".
                if (!StringUtil.isStringEmpty(goodsBean.jump_url)) {
                    JumpUtil.JumpPlatfrom(context, goodsBean.jump_url);
                } else {
                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    intent.putExtra("g_id", "" + goodsBean.id);
                    if (is_topic) {// 为专题
                        intent.putExtra("referer", "topic");
                        intent.putExtra("source", topicId);
                    } else {// 为普通商品落地页
                        intent.putExtra("referer", "other");
                        intent.putExtra("source", "0");
                    }
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }


    private void addStrikeSpan(String price, TextView textView) {
        if (price != null) {
            SpannableString spannableString = new SpannableString(price);
            spannableString.setSpan(new StrikethroughSpan(), 0, price
                    .length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Returns the stored ratio, generating one on the first call. 0.0 works as the "not stored"
     * marker because generated ratios are never below 1.0. For example, the first call for
     * position 7 might store 1.27, and later calls return 1.27.
     */
    private double getPositionRatio(final int position) {
        double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the columns height
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    /**
     * nextDouble is in [0, 1); halving gives [0, 0.5) and adding 1 gives [1.0, 1.5). For example,
     * 0.6 becomes 1.3.
     */
    private double getRandomHeightRatio() {
        return (mRandom.nextDouble() / 2.0) + 1.0; // ratio will be 1.0 - 1.5
    }


    /**
     * Child views of one row, cached as the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView goodsImageView;
        TextView goodsTitle;
        TextView goodsDesc;
        TextView g_earn_price;
        TextView goodsSale;
        TextView goodsActivityTxt;
        TextView goodsPrice;
        GoodsListStatus statusView;
        DynamicHeightImageView imgContent;
        LinearLayout goods_layout;
    }

    @Override
    public int getCount() {
        return goodslist.size();
    }

    @Override
    public Object getItem(int i) {
        return goodslist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it follows the row slot, not the product in it.
        return i;
    }


}
