/*
 * Lists ChangePurchaseGood items in a picker popup, one row per item from
 * R.layout.item_listview_changebuy. Each row shows the image, the name, the promote price, a
 * threshold label and an out-of-stock marker. Each item's limit price is compared with the price
 * given at construction, and rows whose threshold is above it are dimmed. setPosition records the
 * one row whose check image is drawn as selected. Rows are recycled through a Vholder tag, and
 * images come from the ImageLoader singleton with options built once in the constructor.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGood;
import com.obrotia.redlips.view.LtTextView;

import java.text.DecimalFormat;
import java.util.List;

public class FreeGoodsSlelectPopAdapter extends BaseAdapter {
    private Context                 context;
    private List<ChangePurchaseGood> list;
    /**
     * -1 matches no position, so no row shows as selected until setPosition is called.
     */
    private int cur_position = -1;
    /**
     * The amount against which every row's limit price is compared.
     */
    private double   price;
    /**
     * Two fixed decimals: a promote price of 12.5 prints as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private DisplayImageOptions options;

    public FreeGoodsSlelectPopAdapter(Context context, List<ChangePurchaseGood> list, double price) {
        this.context=context;
        this.list=list;
        this.price=price;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)          //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)        //设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.loading_img).build();
    }
    /**
     * Only stores the index; the check images change when getView next binds the rows.
     */
    public void setPosition(int position)
    {
        cur_position=position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list!=null?list.size():0;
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
        final Vholder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_listview_changebuy,parent,false);
            holder = new Vholder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_changebuy);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.item_check);
            holder.oldprice = (LtTextView) convertView.findViewById(R.id.oldprice_changebuy);
            holder.linearChangeBuy = convertView.findViewById(R.id.item_changebbuy);
            holder.name = (LtTextView) convertView.findViewById(R.id.item_name);
            holder.price = (LtTextView) convertView.findViewById(R.id.price_changebuy);
            holder.nonum=(ImageView)convertView.findViewById(R.id.nonum_shopcart);
            convertView.setTag(holder);
        }else holder = (Vholder) convertView.getTag();

        ChangePurchaseGood good=list.get(position);

        String g_image=good.getG_image();
        // The image view's tag holds the url of the item it was last bound to.
        holder.img.setTag(g_image);
        // Zero or negative stock shows the out-of-stock marker; both branches set visibility, so a
        // recycled row does not keep the previous item's marker.
        if(good.getGd_number()<=0){
            holder.nonum.setVisibility(View.VISIBLE);
        }else{
            holder.nonum.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(g_image, holder.img, options);
        // The default picker icon is set first on every bind and replaced only for cur_position,
        // so a recycled row that was selected does not keep the selected icon.
        holder.checkBox.setBackgroundResource(R.drawable.icon_picker_default);

        if (position == cur_position){
            holder.checkBox.setBackgroundResource(R.drawable.icon_picker_selected);
        }
        // The threshold label is 满 followed by the raw limit price.
        String limit = "满"+good.getLimit_price();
        holder.oldprice.setText(limit);

        holder.name.setText(good.getG_name());
        String gprice = "¥"+df.format(good.getG_price_promote());
        holder.price.setText(gprice);
        // Rows whose limit price exceeds price are drawn at half opacity. With price 80, an item
        // limited at 99 is dimmed, while one at exactly 80 stays opaque because the test is
        // strictly greater than.
        if(good.getLimit_price() > price ){
            holder.linearChangeBuy.setAlpha((float) 0.5);
        }else {
            holder.linearChangeBuy.setAlpha(1);
        }


        return convertView;
    }
    private static class Vholder {
        private ImageView      img;
        private ImageView      checkBox;
        private View linearChangeBuy;
        private LtTextView oldprice;
        private LtTextView price;
        private LtTextView name;
        private ImageView nonum;
    }
}
