/*
 * Binds a list of ExchangePro items to rows of the exchange_main_pro_item layout. Each row shows
 * the product image, title, description and price, plus "sold out" and "not started" overlays.
 * CreatView inflates a row or reuses a recycled one through its ProViewHolder, then fills every
 * view from the item at the given position. A tap on the row's container hands the position to the
 * OnproItemClick listener given to the constructor.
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
import com.obrotia.redlips.data.bean.exchange.ExchangePro;

import java.util.List;

public class EchangeNormalProAdapter extends MeAdapter<ExchangePro>{
    /**
     * Called without a null check on every tap, so the constructor must receive a non-null
     * listener.
     */
    OnproItemClick click;
    public EchangeNormalProAdapter(List<ExchangePro> list, Context context,OnproItemClick click) {
        super(list, context);
        this.click=click;
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the findViewById lookups, so they run only when a fresh row is
        // inflated; a recycled convertView already carries its holder as its tag.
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
        // list and context are inherited from MeAdapter and are the values handed to the
        // constructor.
        ExchangePro exchangePro=list.get(position);
        // The image loads asynchronously with the application-wide display options and replaces
        // whatever the recycled ImageView showed before.
        ImageLoader.getInstance().displayImage(exchangePro.getP_imgURL(), holder.img, BaseApplication.getInstance().getDisplayImageOptions());
        //库存为0，售罄
        if (exchangePro.getP_storage() == 0) {
            holder.soldout.setVisibility(View.VISIBLE);
        } else {
            holder.soldout.setVisibility(View.GONE);
        }
        //尚未开始
        if (exchangePro.getP_status() == 0) {
            holder.ready.setVisibility(View.VISIBLE);
        } else {
            holder.ready.setVisibility(View.GONE);
        }
        holder.name.setText(exchangePro.getP_title());
        holder.des.setText(exchangePro.getP_desc());
        // The lip price and the shop price are joined in one string, for example 100 and 59 give
        // "100 ¥59".
        holder.price.setText(exchangePro.getP_price_lip()+" ¥"+exchangePro.getP_price_shop());
        // A new listener is attached on every bind so that a recycled row reports its current
        // position rather than the one it was first built for.
        holder.con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.proItemClick(position);
            }
        });

        return convertView;
    }
    /**
     * Implemented by the host screen, which receives the list position of the tapped product.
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
