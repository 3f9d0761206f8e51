/*
 * Fills vip_goods_item rows from a list of HomeNormalMemberBean member-goods entries, reading
 * image, title, name, shop price and earn price straight from each entry's fields. Rows are
 * recycled through a ViewHolder tag. Images are loaded with Glide, which plays them as GIFs when
 * the image address ends in "gif".
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeNormalMemberBean;

import java.util.List;

/**
 *
 * 会员商品
 */
public class FuliGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo> listVipRightInfo;
    private int mWidth;

    public FuliGoodsAdapter(Context context, List<HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo> listVipRightInfo) {
        this.context = context;
        this.listVipRightInfo = listVipRightInfo;
    }

    @Override
    public int getCount() {
        // Reads the size of the constructor's list on each call, so that list must be non-null.
        return listVipRightInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listVipRightInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated with no parent, and its child views are cached in the
        // tag for later recycling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_goods_item, null, false);
            holder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);

            holder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
            holder.goods_desc = (TextView) convertView.findViewById(R.id.goods_desc);
            holder.goods_sale = (TextView) convertView.findViewById(R.id.goods_sale);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo itemInfo = listVipRightInfo.get(position);
        // endsWith is called on g_image directly, so each entry needs a non-null image string. An
        // address such as "a.gif" is loaded with asGif and animates; anything else loads as a
        // still image.
        if(itemInfo.g_image.endsWith("gif")){
            Glide.with(context).load(itemInfo.g_image).asGif().into(holder.goods_img);
        }else{
            Glide.with(context).load(itemInfo.g_image).into(holder.goods_img);
        }

        holder.goods_title.setText(itemInfo.g_title);
        holder.goods_desc.setText(itemInfo.g_name);
        // goods_sale shows g_price_shop and goods_price shows g_earn_price, each exactly as
        // stored, with no formatting or currency sign.
        holder.goods_sale.setText(itemInfo.g_price_shop);
        holder.goods_price.setText(itemInfo.g_earn_price);
        return convertView;
    }

    public static class ViewHolder {
        SimpleDraweeView goods_img;
        TextView goods_title;
        TextView goods_desc;
        TextView goods_sale;
        TextView goods_price;
    }
}
