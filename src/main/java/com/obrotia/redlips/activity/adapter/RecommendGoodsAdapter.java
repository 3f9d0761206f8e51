/*
 * Plain BaseAdapter that shows recommended goods from a list of ItemInfo entries. Each row shows
 * an image, a title, the shop price with a ¥ prefix and the member saving text. Row views are
 * cached through a FuliGoodsAdapter.ViewHolder stored in the view tag.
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
 * Description: 推荐宝贝的适配器
 */
public class RecommendGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo> listVipRightInfo;
    private int mWidth;


    public RecommendGoodsAdapter(Context context, List<HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo>
            listVipRightInfo) {

        this.context = context;
        this.listVipRightInfo = listVipRightInfo;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not reached for it.
        return listVipRightInfo == null ? 0 : listVipRightInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return listVipRightInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        FuliGoodsAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new FuliGoodsAdapter.ViewHolder();
            // Inflating with a null parent means the root layout_ attributes from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_recommend_item, null, false);
            holder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
            holder.goods_title = (TextView) convertView.findViewById(R.id.goods_title);
            holder.goods_sale = (TextView) convertView.findViewById(R.id.goods_sale);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
            convertView.setTag(holder);
        } else {
            holder = (FuliGoodsAdapter.ViewHolder) convertView.getTag();
        }

        HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo vipRightInfo = listVipRightInfo.get(i);
        // The suffix check is case-sensitive, so an image ending in "GIF" is loaded as a still
        // picture. A null g_image throws here.
        if (vipRightInfo.g_image.endsWith("gif")) {
            Glide.with(context).load(vipRightInfo.g_image).asGif().into(holder.goods_img);//支持gif
        } else {
            Glide.with(context).load(vipRightInfo.g_image).into(holder.goods_img);//不支持gif
        }
        holder.goods_title.setText(vipRightInfo.g_title);
        // goods_sale gets the shop price and goods_price gets the member saving text, so each
        // view's content is the reverse of what its name suggests.
        holder.goods_sale.setText("¥" + vipRightInfo.g_price_shop);
        holder.goods_price.setText(vipRightInfo.member_economize);
        return convertView;
    }


    public static class ViewHolder {
        SimpleDraweeView goods_img;
        TextView goods_title;
        TextView goods_sale;
        TextView goods_price;
    }
}
