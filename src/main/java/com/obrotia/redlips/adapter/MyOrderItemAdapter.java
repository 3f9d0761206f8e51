/*
 * Shows the goods of one order as rows with an image, a name, a unit price and a quantity, read
 * from OgGoodsEntity items. getView caches the four views in a Vholder stored as the row's tag, so
 * a recycled row only rebinds its data.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.bean.shoppingcartbean.MyOrderBean;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class MyOrderItemAdapter extends BaseAdapter{
    private Context context;
    private List<MyOrderBean.ODetailEntity.OgGoodsEntity> list;
    public MyOrderItemAdapter(Context context,List<MyOrderBean.ODetailEntity.OgGoodsEntity> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its current size is the row count.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Vholder vholder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listitem_myorder,parent,false);
            vholder = new Vholder();
            vholder.img = (ImageView) convertView.findViewById(R.id.img_myorder);
            vholder.goods = (LtTextView) convertView.findViewById(R.id.name_myorder);
            vholder.singlePrice = (LtTextView) convertView.findViewById(R.id.price_myorder);
            vholder.num = (LtTextView) convertView.findViewById(R.id.num_myorder);
            convertView.setTag(vholder);
        }else{
            vholder = (Vholder) convertView.getTag();
            // A recycled row gets the loading placeholder first, so the previous product's image
            // is not visible while the new URL loads.
            vholder.img.setImageResource(R.drawable.ic_loading);
        }
        // The display options come from BaseApplication and are looked up again on every bind.
        ImageLoader.getInstance().displayImage(list.get(position).getG_image(),vholder.img, BaseApplication.getInstance().getDisplayDefaultImageView());
        vholder.goods.setText(list.get(position).getG_name());
        // The price gets a full-width yen sign and the quantity a multiplication sign; for
        // example, og_number 3 shows as "×3".
        vholder.singlePrice.setText("￥"+list.get(position).getOg_price());
        vholder.num.setText("×"+list.get(position).getOg_number());
        return convertView;
    }
    public static class Vholder{
        public ImageView img;
        public LtTextView goods;//商品名称
        public LtTextView singlePrice;//单价
        public LtTextView num;//购买个数
    }
}
