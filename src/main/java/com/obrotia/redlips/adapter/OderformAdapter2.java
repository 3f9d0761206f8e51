/*
 * Lists ShoppingCartBean items in the same item_orderform_list layout as OderformAdapter, showing
 * an image, a name, the shop price and a quantity, with no click handling. The ImageLoader and the
 * default options are fetched once in the constructor and reused for every row. A ViewHolder built
 * from each new row is kept in its tag, so recycled rows only rebind data.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class OderformAdapter2 extends SpecialMeAdapter<ShoppingCartBean>{

    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public OderformAdapter2(List<ShoppingCartBean> list, Context context) {
        super(list, context);
        imageLoader=ImageLoader.getInstance();
        options= BaseApplication.getApplation().getDisplayDefaultImageView();
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(null==convertView){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_orderform_list,parent,false);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        ShoppingCartBean oderformBean=list.get(position);
        imageLoader.displayImage(oderformBean.getG_image(),holder.ivOderformImg,options);

        holder.tvOderformTitle.setText(oderformBean.getG_name());
        // The price comes from getG_price_shop, the cart's shop price, rather than an order price.
        holder.tvOderformPrice.setText("¥"+oderformBean.getG_price_shop());
        holder.tvOderformNum.setText("x"+oderformBean.getOg_number());
        // g_id is parsed with Integer.valueOf, so non-numeric text throws NumberFormatException
        // while binding. The tag is set on the layout, but nothing in this adapter reads it.
        holder.linearLayout.setTag(Integer.valueOf(oderformBean.getG_id()));
        return convertView;
    }


    /**
     * The lookups mirror OderformAdapter's holder, so both adapters depend on the same view ids in
     * item_orderform_list.
     */
    static class ViewHolder {
        private LinearLayout linearLayout;
        private LtTextView tvOderformNum;
        private LtTextView tvOderformPrice;
        private LtTextView tvOderformTitle;
        private ImageView ivOderformImg;

        public ViewHolder(View v){
            linearLayout=(LinearLayout)v.findViewById(R.id.item_orderform_linear);
            tvOderformNum=(LtTextView)v.findViewById(R.id.tv_orderform_num);
            tvOderformPrice=(LtTextView)v.findViewById(R.id.tv_orderform_price);
            tvOderformTitle=(LtTextView)v.findViewById(R.id.tv_orderform_title);
            ivOderformImg=(ImageView)v.findViewById(R.id.iv_oderform_img);
        }
    }
}
