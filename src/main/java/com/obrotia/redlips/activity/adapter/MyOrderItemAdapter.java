/*
 * Binds each goods entry of one order to a row of item_listitem_myorder in a plain BaseAdapter.
 * The constructor fixes the list, the order id and a group-buy flag. getView inflates or recycles
 * a row and caches its views in Vholder through the view tag. It then fills the image, price,
 * quantity, refund label and title, and the flag decides between a tagged title and a spec line.
 * The comment button is shown only for goods not yet commented on, and it starts CommentActivity
 * with the order id, the flag and the goods fields at that position.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.CommentActivity;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.data.bean.shoppingcartbean.MyOrderBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class MyOrderItemAdapter extends BaseAdapter {
    private List<MyOrderBean.ODetailEntity.OgGoodsEntity> list;
    private Context context;
    private boolean isTuanShop; // 是否是团购商品
    private String Oid;

    public MyOrderItemAdapter(Context context,
                              List<MyOrderBean.ODetailEntity.OgGoodsEntity> list, boolean isTuanShop, String oid) {
        this.context = context;
        this.list = list;
        this.isTuanShop = isTuanShop;
        Oid = oid;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Vholder holder;
        // A new row is inflated once; later calls reuse it and its Vholder from the tag, so every
        // field below must be set on both paths or a recycled row keeps the previous goods' state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_listitem_myorder, parent, false);
            holder = new Vholder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_myorder);
            holder.goods = (LtTextView) convertView.findViewById(R.id.name_myorder);
            holder.tv_comment = (LtTextView) convertView.findViewById(R.id.tv_comment);
            holder.singlePrice = (LtTextView) convertView
                    .findViewById(R.id.price_myorder);
            holder.num = (LtTextView) convertView.findViewById(R.id.num_myorder);
            holder.sku_info = (TextView) convertView.findViewById(R.id.tv_sku_info);
            holder.layout_goods_item = (LinearLayout) convertView.findViewById(R.id.layout_goods_item);
            holder.og_refund_status = (LtTextView) convertView.findViewById(R.id.og_refund_status);
            convertView.setTag(holder);
        } else {
            holder = (Vholder) convertView.getTag();
            // A recycled row still holds the previous goods' picture; ic_loading replaces it until
            // Glide delivers the new one.
            holder.img.setImageResource(R.drawable.ic_loading);
        }

        if (!list.get(position).has_commented) {
            holder.tv_comment.setVisibility(View.VISIBLE);
        } else {
            holder.tv_comment.setVisibility(View.GONE);
        }
        // Any exception while building or starting the Glide request is ignored, so the row keeps
        // the loading image or the layout default.
        try {
            Glide.with(context).load(PictureUtils.getSmalltUrl(list.get(position).getG_image(), context))
                    .bitmapTransform(new GlideRoundTransform(context, 8))
                    .into(holder.img);
        } catch (Exception e) {

        }

        // og_price is parsed with Double.valueOf before formatting, so a non-numeric price throws
        // NumberFormatException here.
        holder.singlePrice.setText("¥" + ViewUtil.douckumenNumberDouble(Double.valueOf(list.get(position).getOg_price())));

        holder.num.setText("×" + list.get(position).getOg_number());

        // Statuses 1, 2 and 3 read pending refund, refunding and refund succeeded; 0 or below
        // hides the label.
        if (list.get(position).refund_status > 0) {
            if (list.get(position).refund_status == 1) {
                holder.og_refund_status.setText("待退款");
            } else if (list.get(position).refund_status == 2) {
                holder.og_refund_status.setText("退款中");
            } else if (list.get(position).refund_status == 3) {
                holder.og_refund_status.setText("退款成功");
            }
            holder.og_refund_status.setVisibility(View.VISIBLE);
        } else {
            holder.og_refund_status.setVisibility(View.GONE);
        }

        // Ordinary goods show the plain name plus the spec line when gd_name is non-empty;
        // group-buy goods get the tagged title from setText and never show the spec line.
        if (!isTuanShop) {
            holder.goods.setText(list.get(position).getG_name());

            if (!StringUtil.isStringEmpty(list.get(position).getGd_name())) {
                holder.sku_info.setText(list.get(position).getGd_name());
                holder.sku_info.setVisibility(View.VISIBLE);
            } else
                holder.sku_info.setVisibility(View.GONE);

        } else {
            setText(list.get(position).getG_name(), holder.goods);
            holder.sku_info.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row opens the comment screen for
        // its current position; the other fields are read from list at click time.
        final String gd_id = list.get(position).getGd_id();
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("o_id", Oid);
                intent.putExtra("isBulk", isTuanShop);
                intent.putExtra("gd_id", gd_id);
                intent.putExtra("g_img", list.get(position).getG_image());
                intent.putExtra("g_name", list.get(position).getG_name());
                intent.putExtra("g_num", list.get(position).getOg_number());
                intent.putExtra("g_price", ViewUtil.douckumenNumberDouble(Double.valueOf(list.get(position).getOg_price())));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 设置拼团字体颜色
     *
     * @param textView
     */
    private void setText(String text, TextView textView) {
        // The prefix is six characters (space, two characters, space, bar, space), and setSpan's
        // end is exclusive, so end 6 colours exactly the prefix; a longer prefix needs that end
        // raised to match.
        String str = " 拼团 | " + text;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#fe4655"));

        // 设置文字的前景色，并且指定从0-5打一个Span的标记
        builder.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(builder);
    }

    public static class Vholder {
        public LtTextView goods, num;
        public TextView sku_info; // 商品规格
        public LtTextView singlePrice; //单价
        public LinearLayout layout_goods_item;
        public ImageView img;
        public TextView tv_comment;
        public LtTextView og_refund_status; // 退款状态
    }

}
