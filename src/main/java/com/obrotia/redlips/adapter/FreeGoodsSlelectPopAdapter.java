/*
 * Binds a list of free-gift goods into rows of a selection popup, showing each item's image, name,
 * threshold price and promotional price, with one row marked as chosen. The constructor builds one
 * set of image-loading options that every row reuses. getView inflates or recycles a row, loads
 * its image through the shared ImageLoader and styles the row from its item. setPosition stores
 * the chosen index that getView compares against, so it changes rows only when they are next
 * bound.
 */
package com.obrotia.redlips.adapter;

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
import com.obrotia.redlips.bean.shoppingcartbean.FreeGiftCartBean;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class FreeGoodsSlelectPopAdapter  extends BaseAdapter {
    private Context context;
    private List<FreeGiftCartBean.GoodsEntity> list;
    private DisplayImageOptions options;
    /**
     * Index of the row drawn with the chosen mark; the starting value -1 matches no row, so
     * nothing is marked until setPosition is called.
     */
    private int cur_position=-1;


    public FreeGoodsSlelectPopAdapter(Context context, List<FreeGiftCartBean.GoodsEntity> list){
        this.context=context;
        this.list=list;

        // Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes
        // per pixel instead of four; the same placeholder drawable is shown while loading, on
        // failure and for an empty URI.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.loading_img) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(R.drawable.loading_img)// 设置图片Uri为空或是错误的时候显示的图片
                .build();// 创建配置过的DisplayImageOption对象
    }
    public void setPosition(int position){
        this.cur_position=position;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a row is first inflated; a recycled row hands back
        // its cached Vholder through the view tag.
        Vholder vholder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_changebuy, viewGroup, false);
            vholder = new Vholder();
            vholder.img = (ImageView) view.findViewById(R.id.img_changebuy);
            vholder.checkBox = (ImageView) view.findViewById(R.id.item_check);
            vholder.oldprice = (LtTextView) view.findViewById(R.id.oldprice_changebuy);
            vholder.linearChangeBuy = view.findViewById(R.id.item_changebbuy);
            vholder.name = (LtTextView) view.findViewById(R.id.item_name);
            vholder.price = (LtTextView) view.findViewById(R.id.price_changebuy);
            view.setTag(vholder);
        } else {
            vholder = (Vholder) view.getTag();
        }
        FreeGiftCartBean.GoodsEntity goods = list.get(i);
        String path = goods.getG_image();
        // The ImageView is tagged with the path it is about to load, so the tag records which
        // image belongs to a recycled view.
        vholder.img.setTag(path);
        ImageLoader.getInstance().displayImage(path, vholder.img, options);
        /**
         * 这里根据 cur_position选择性显示checkbut,不完美
         */
        vholder.checkBox.setBackgroundResource(R.drawable.choose_default);
        // The unchecked background is set first on every bind because a recycled row may still
        // show the checked one; with cur_position 2, for example, only row 2 switches to the
        // checked drawable.
        if (i==cur_position){
            vholder.checkBox.setBackgroundResource(R.drawable.choosed);
        }
        // The threshold amount is prefixed with 满, so a low price of 199 displays as 满199.
        String lowPrice="满"+goods.getLow_price();
        vholder.oldprice.setText(lowPrice);
        vholder.name.setText(goods.getG_name());
        String price="¥"+goods.getG_price_promote();
        vholder.price.setText(price);
        // Items that cannot be taken free are dimmed to half opacity; the else branch restores
        // full opacity so a recycled dimmed row does not stay faded.
        if (!goods.isCan_free()){
            vholder.linearChangeBuy.setAlpha(0.5f);
        }else{
            vholder.linearChangeBuy.setAlpha(1.0f);
        }
        return view;
    }
    public static class Vholder {
        private ImageView img;
        private LtTextView  oldprice;
        private ImageView  checkBox;
        private View linearChangeBuy;
        private LtTextView name;
        private LtTextView price;
    }
}
