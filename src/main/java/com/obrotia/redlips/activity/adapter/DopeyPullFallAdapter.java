/*
 * Binds a list of DopeyGoodsBean.GoodsBean into goods cells from R.layout.cell_goods_test. Each
 * cell gets an image, a title, a name, shop and market prices, an activity note or an earn price,
 * and a sold-out status view. getView recycles cells through a ViewHolder tag and sets a click
 * listener on each cell's layout. The listener either hands the item's jump url to JumpUtil or
 * opens GoodsDetail2Activity with the goods id and a referer/source pair chosen by is_topic. A
 * static SparseArray, filled by getPositionRatio as rows are bound, keeps a random height ratio
 * for each position.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.DopeyGoodsBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.GoodsListStatus;

import java.util.List;
import java.util.Random;

public class DopeyPullFallAdapter extends BaseAdapter {
    private static final String TAG = "DopeyPullFallAdapter";

    /**
     * Because it is static, a ratio stored for a position lasts for the life of the process and is
     * shared by every instance of this adapter, so a new list gets the earlier ratios for the same
     * positions.
     */
    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private final LayoutInflater mLayoutInflater;
    private final Random mRandom;
    private       Context      context;

    /**
     * Held by reference and public, so changes to the list are seen by getCount, getItem and
     * getView on their next call.
     */
    public List<DopeyGoodsBean.GoodsBean> goodslist;
    /**
     * topicId and is_topic are read only by the click listener: with is_topic true the detail
     * screen gets referer "topic" and source topicId; otherwise it gets referer "other" and source
     * "0".
     */
    private       String                  topicId;
    private       boolean                 is_topic;

    public DopeyPullFallAdapter(List<DopeyGoodsBean.GoodsBean> goodslist, Context context, String topicId, boolean is_topic) {
        mLayoutInflater = LayoutInflater.from(context);
        mRandom = new Random();
        this.context = context;
        this.goodslist = goodslist;
        this.topicId = topicId;
        this.is_topic = is_topic;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.cell_goods_test, parent, false);
            holder = new ViewHolder();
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

        final DopeyGoodsBean.GoodsBean goodsBean = goodslist.get(position);
        // Stores a height ratio the first time this position is bound; later binds find it already
        // in the static map.
        getPositionRatio(position);
        // Each text and the image are set from their value when non-empty, and cleared otherwise,
        // so a recycled row never shows the previous item's value.
        if (!StringUtil.isStringEmpty(goodsBean.getG_image())) {
            // A non-empty image field is turned into a url by PictureUtils.getBigtUrl and loaded
            // by Util.setImg; an empty one sets a null uri so the recycled view drops its old
            // picture.
            Util.setImg(context, holder.goodsImageView, PictureUtils.getBigtUrl(goodsBean.getG_image(), context));
        } else {
            holder.goodsImageView.setImageURI((Uri) null);
        }
        if (!StringUtil.isStringEmpty(goodsBean.getG_title())) {
            holder.goodsTitle.setText(goodsBean.getG_title());
        } else {
            holder.goodsTitle.setText("");
        }
        if (!StringUtil.isStringEmpty(goodsBean.getG_name())) {
            holder.goodsDesc.setText(goodsBean.getG_name());
        } else {
            holder.goodsDesc.setText("");
        }
        if (!StringUtil.isStringEmpty(goodsBean.getG_price_shop())) {
            // The shop price is shown as given, with only a yuan sign in front.
            holder.goodsSale.setText("¥" + goodsBean.getG_price_shop());
        } else {
            holder.goodsSale.setText("");
        }
        if (!StringUtil.isStringEmpty(goodsBean.getG_price_market())) {
            // The market price text is set and then replaced by a SpannableString of the same text
            // that has a strikethrough over its whole length.
            holder.goodsPrice.setText("" + goodsBean.getG_price_market());
            addStrikeSpan("" + goodsBean.getG_price_market(), holder.goodsPrice);
        } else {
            holder.goodsPrice.setText("");
        }
        // The activity note and the earn price share one slot. A non-empty activity_content hides
        // the earn price; without it the earn price is shown if present, and if both are empty
        // both views are hidden.
        if (!StringUtil.isStringEmpty(goodsBean.getActivity_content())) {
            holder.goodsActivityTxt.setVisibility(View.VISIBLE);
            holder.goodsActivityTxt.setText(goodsBean.getActivity_content());
            holder.g_earn_price.setVisibility(View.GONE);
        } else {
            holder.goodsActivityTxt.setVisibility(View.GONE);
            if (!StringUtil.isStringEmpty(goodsBean.getG_earn_price())) {
                holder.g_earn_price.setText(goodsBean.getG_earn_price());
                holder.g_earn_price.setVisibility(View.VISIBLE);
            } else {
                holder.g_earn_price.setVisibility(View.GONE);
            }
        }

        // Positive stock hides the status view; zero or negative stock shows it.
        if (goodsBean.getGd_number() > 0) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
        }
        // A new listener on each bind replaces the one left from the row's previous item, so a
        // click always refers to the goodsBean at this position.
        holder.goods_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty jump_url takes precedence: such an item never opens
                // GoodsDetail2Activity.
                if (!StringUtil.isStringEmpty(goodsBean.getJump_url())) {
                    JumpUtil.JumpPlatfrom(context, goodsBean.getJump_url());
                } else {
                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    // g_id is turned into a String by prefixing an empty string.
                    intent.putExtra("g_id", "" + goodsBean.getG_id());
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
        });

        return convertView;
    }

    static class ViewHolder {
        DynamicHeightImageView imgContent;
        SimpleDraweeView  goodsImageView;
        TextView          goodsTitle;
        TextView          goodsDesc;
        TextView          goodsSale;
        TextView          goodsPrice;
        TextView          g_earn_price;
        TextView          goodsActivityTxt;
        GoodsListStatus   statusView;
        LinearLayout      goods_layout;
    }

    /**
     * A null string leaves the view's text unchanged. Otherwise the span covers 0 to s.length(),
     * so "128.00" has all six characters struck through.
     */
    private void addStrikeSpan(String s, TextView tvComment) {
        if (s != null) {
            SpannableString spannableString = new SpannableString(s);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString.setSpan(strikethroughSpan, 0, s.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvComment.setText(spannableString);
        }
    }

    /**
     * Looks up the position with 0.0 as the default for a missing entry. Generated ratios lie in
     * [1.0, 1.5), so a stored value is never 0, and each position is generated and appended only
     * once.
     */
    private double getPositionRatio(final int position) {
        Double ratio = sPositionHeightRatios.get(position, 0.0);
        // if not yet done generate and stash the height ratio for this position
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            sPositionHeightRatios.append(position, ratio);
            Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble gives a value in [0, 1), which is halved and shifted up by 1; for example 0.4
        // becomes 0.2 and then 1.2.
        return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
    }

    @Override
    public int getCount() {
        return goodslist.size();
    }

    @Override
    public Object getItem(int position) {
        return goodslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

}
