/*
 * Fills rows of item_orderform_list from the goods entries of an order detail, building on
 * SpecialMeAdapter, whose list and context fields CreatView reads. Each bind reuses the ViewHolder
 * cached on the row tag and loads a rounded thumbnail through Glide. It then shows the refund
 * label, name, price, quantity and spec, and stores g_id on the row as its tag. Tapping the image
 * or the row opens the goods: a non-empty jump_url goes through JumpUtil.JumpPlatfrom, otherwise
 * GoodsDetail2Activity starts with the order id from the constructor's DataEntity as its source.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class OderformAdapter extends SpecialMeAdapter<OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = BaseApplication.getApplication().getDisplayDefaultImageView();
    /**
     * Order-level data kept so the click handlers can send its o_id as the "source" extra.
     */
    private OderformDetail.DataEntity dataEntity;

    public OderformAdapter(List<OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity> list, Context context, OderformDetail.DataEntity dataEntity) {
        super(list, context);
        this.dataEntity = dataEntity;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching; the ViewHolder stored as the tag lets
            // later binds of this row skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderform_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity OgGoods = list.get(position);
        // The placeholder covers a recycled row's old picture until the new thumbnail arrives.
        Glide.with(context)
                .load(PictureUtils.getSmalltUrl(OgGoods.getG_image(), context))
                .bitmapTransform(new GlideRoundTransform(context, XhcConstant.SMALL_PIC_RADIUS))
                .placeholder(R.drawable.loading_img)
                .into(holder.ivOderformImg);

        int refund_status = OgGoods.refund_status;
        // 0 hides the label; 1, 2 and 3 read pending refund, refunding and refund succeeded.
        if (refund_status == 0) {
            holder.tv_refund_status.setVisibility(View.GONE);
        } else {
            if (refund_status == 1) {
                holder.tv_refund_status.setText("待退款");
            } else if (refund_status == 2) {
                holder.tv_refund_status.setText("退款中");
            } else if (refund_status == 3) {
                holder.tv_refund_status.setText("退款成功");
            }
            holder.tv_refund_status.setVisibility(View.VISIBLE);
        }
        holder.tvOderformTitle.setText(OgGoods.getG_name());
        // og_price is a string parsed by Double.valueOf, so a non-numeric price throws here.
        holder.tvOderformPrice.setText("¥" + ViewUtil.douckumenNumberDouble(Double.valueOf(OgGoods.getOg_price())));
        holder.tvOderformNum.setText("x" + OgGoods.getOg_number());
        // The row tag holds g_id as an Integer; the row's click handler turns it back into a
        // string with toString, while the image handler concatenates getG_id() with an empty
        // string.
        holder.linearLayout.setTag(Integer.valueOf(OgGoods.getG_id()));
        // Only null hides the spec; an empty gd_name leaves the line visible with no text.
        if (OgGoods.getGd_name() != null) {
            holder.tvOrderformStander.setVisibility(View.VISIBLE);
            holder.tvOrderformStander.setText(OgGoods.getGd_name());
        } else {
            holder.tvOrderformStander.setVisibility(View.GONE);
        }
        // OgGoods is final so both listeners can capture it; they are rebuilt on each bind and so
        // always refer to this position's goods. TextUtils.isEmpty treats null and "" alike, and
        // either one falls through to the goods detail screen.
        holder.ivOderformImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jump_url = OgGoods.jump_url;
                if (!TextUtils.isEmpty(jump_url)) {
                    JumpUtil.JumpPlatfrom(context, jump_url);
                } else {
                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    intent.putExtra("g_id", OgGoods.getG_id() + "");
                    intent.putExtra("referer", "order");
                    intent.putExtra("source", dataEntity.getO_id());
                    context.startActivity(intent);
                }
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jump_url = OgGoods.jump_url;
                if (!TextUtils.isEmpty(jump_url)) {
                    JumpUtil.JumpPlatfrom(context, jump_url);
                } else {
                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    intent.putExtra("g_id", v.getTag().toString());
                    intent.putExtra("referer", "order");
                    intent.putExtra("source", dataEntity.getO_id());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Caches the views of one item_orderform_list row so they are looked up only once; static, so
     * it holds no reference to the adapter.
     */
    static class ViewHolder {
        private RelativeLayout linearLayout;
        private LtTextView tvOderformNum, tvOderformPrice, tvOderformTitle, tvOrderformStander;
        private ImageView ivOderformImg;
        private TextView tv_refund_status; //退款状态

        public ViewHolder(View convertView) {
            linearLayout = (RelativeLayout) convertView.findViewById(R.id.item_orderform_linear);
            tvOderformNum = (LtTextView) convertView.findViewById(R.id.tv_orderform_num);
            tvOderformPrice = (LtTextView) convertView.findViewById(R.id.tv_orderform_price);
            tvOderformTitle = (LtTextView) convertView.findViewById(R.id.tv_orderform_title);
            ivOderformImg = (ImageView) convertView.findViewById(R.id.iv_oderform_img);
            tvOrderformStander = (LtTextView) convertView.findViewById(R.id.tv_orderform_stander);
            tv_refund_status = (TextView) convertView.findViewById(R.id.tv_refund_status);
        }
    }

}
