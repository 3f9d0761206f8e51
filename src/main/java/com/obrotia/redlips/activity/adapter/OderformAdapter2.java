/*
 * Shows shopping-cart entries in the same item_orderform_list rows as OderformAdapter, through
 * SpecialMeAdapter's list and context. CreatView reuses the ViewHolder on the row tag, loads the
 * thumbnail with Glide and fills the name, shop price, quantity and spec. Rows here get no click
 * handlers and no refund label.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.LtTextView;

import java.text.DecimalFormat;
import java.util.List;

public class OderformAdapter2 extends SpecialMeAdapter<ShoppingCartBean> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = BaseApplication.getApplication().getDisplayDefaultImageView();

    public OderformAdapter2(List<ShoppingCartBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderform_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShoppingCartBean shoppingCart = list.get(position);

        Glide.with(context)
                .load(PictureUtils.getSmalltUrl(shoppingCart.getG_image(), context))
                .bitmapTransform(new GlideRoundTransform(context, XhcConstant.SMALL_PIC_RADIUS))
                .placeholder(R.drawable.loading_img)
                .into(holder.ivOderformImg);

        holder.tvOderformTitle.setText(shoppingCart.getG_name());
        // Pattern "0.00" always prints two decimals, so a g_price_shop of "12.5" shows as "¥
        // 12.50" and "3" as "¥ 3.00". The formatter uses the default locale's symbols, and the
        // price must parse as a double or Double.valueOf throws.
        DecimalFormat df=new DecimalFormat("0.00");
        String price = df.format(Double.valueOf(shoppingCart.getG_price_shop()));
        holder.tvOderformPrice.setText("¥ " + price);
        holder.tvOderformNum.setText("x" + shoppingCart.getOg_number());
        holder.linearLayout.setTag(Integer.valueOf(shoppingCart.getG_id()));
        // Only null hides the spec line; an empty gd_name still shows it with no text.
        if (shoppingCart.getGd_name() != null) {
            holder.tvOderformStander.setVisibility(View.VISIBLE);
            holder.tvOderformStander.setText(shoppingCart.getGd_name());
        } else {
            holder.tvOderformStander.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Makes the same lookups as OderformAdapter's holder, minus the refund label, once per
     * inflated row.
     */
    static class ViewHolder {

        private RelativeLayout linearLayout;
        private LtTextView tvOderformNum, tvOderformPrice, tvOderformTitle, tvOderformStander;
        private ImageView ivOderformImg;

        public ViewHolder(View convertView) {
            linearLayout = (RelativeLayout) convertView.findViewById(R.id.item_orderform_linear);
            tvOderformNum = (LtTextView) convertView.findViewById(R.id.tv_orderform_num);
            tvOderformPrice = (LtTextView) convertView.findViewById(R.id.tv_orderform_price);
            tvOderformTitle = (LtTextView) convertView.findViewById(R.id.tv_orderform_title);
            ivOderformImg = (ImageView) convertView.findViewById(R.id.iv_oderform_img);
            tvOderformStander = (LtTextView) convertView.findViewById(R.id.tv_orderform_stander);
        }
    }
}
