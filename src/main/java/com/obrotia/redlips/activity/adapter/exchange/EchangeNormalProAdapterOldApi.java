/*
 * Binds a list of GoodsBean records to the same exchange_main_pro_item row layout that the
 * ExchangePro-based product adapter uses. Fields are read directly from the bean: image URL,
 * stock, status, name, description and sale price. CreatView reuses a cached ProViewHolder when a
 * recycled row is passed in, sets the overlays and texts, and then rebinds the container click.
 * Taps go to the OnproItemClick listener together with the row position.
 */
package com.obrotia.redlips.activity.adapter.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.GoodsBean;

import java.util.List;

public class EchangeNormalProAdapterOldApi extends MeAdapter<GoodsBean>{
    /**
     * Invoked on every tap without a null check, so it must be non-null.
     */
    OnproItemClick click;
    public EchangeNormalProAdapterOldApi(List<GoodsBean> list, Context context, OnproItemClick click) {
        super(list, context);
        this.click=click;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        // The holder is created only when a row is inflated, and it is read back from the tag when
        // the row is recycled.
        ProViewHolder holder=null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_main_pro_item,parent,false);
            holder=new ProViewHolder();
            holder.img= (ImageView) convertView.findViewById(R.id.exchange_main_pro_item_img);
            holder.soldout= (ImageView) convertView.findViewById(R.id.exchange_main_pro_item_soldout);
            holder.ready= (ImageView) convertView.findViewById(R.id.exchange_main_pro_item_ready);
            holder.name= (TextView) convertView.findViewById(R.id.exchange_main_pro_item_name);
            holder.des= (TextView) convertView.findViewById(R.id.exchange_main_pro_item_desc);
            holder.price= (TextView) convertView.findViewById(R.id.exchange_main_pro_item_price);
            holder.con=convertView.findViewById(R.id.exchange_main_pro_item_con);
            convertView.setTag(holder);
        }
        else{
            holder= (ProViewHolder) convertView.getTag();
        }
        // The GoodsBean is read through public fields rather than getters.
        GoodsBean goodsBean=list.get(position);
        ImageLoader.getInstance().displayImage(goodsBean.img_url, holder.img, BaseApplication.getInstance().getDisplayImageOptions());
        //库存为0，售罄
        if (goodsBean.storage <= 0) {
            holder.soldout.setVisibility(View.VISIBLE);
        } else {
            holder.soldout.setVisibility(View.GONE);
        }
        //尚未开始
        if (goodsBean.odstatus == 0) {
            holder.ready.setVisibility(View.VISIBLE);
        } else {
            holder.ready.setVisibility(View.GONE);
        }
        // Name and description are trimmed before display; when either is null, that TextView
        // keeps whatever text it already held, which on a recycled row belongs to a previous item.
        if(goodsBean.name!=null)
            holder.name.setText(goodsBean.name.trim());
        if(goodsBean.desc!=null)
            holder.des.setText(goodsBean.desc.trim());
        // Only sale_price is shown here, with no lip-price prefix and no currency sign added.
        holder.price.setText(goodsBean.sale_price);
        // The listener is replaced on every bind so that the captured position matches the row's
        // current item.
        holder.con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.proItemClick(position);
            }
        });

        return convertView;
    }
    /**
     * Receives the list position of the tapped goods row.
     */
    public interface OnproItemClick{
        void proItemClick(int position);
    }
    class ProViewHolder{
        private ImageView img;
        private ImageView soldout;
        private ImageView ready;
        private TextView name;
        private TextView des;
        private TextView price;
        private View con;
    }
}
