/*
 * Shows the cart's expired goods as rows holding an image and a name, each with a delete control.
 * A delete click is not handled here. It forwards the view, the parent list, the bound position
 * and R.id.clear_item1 to the ListItemClickListener1 given at construction, which must be
 * non-null.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartWareHouse;
import com.obrotia.redlips.view.ListItemClickListener1;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

/**
 * 失效产品适配器
 */



public class ShoppingCartOutofdateAdapter  extends BaseAdapter {
    /**
     * Holds the caller's list, not a copy, so its changes appear after notifyDataSetChanged.
     */
    private  List<ShoppingCartWareHouse.GoodsEntity> list1 ;
    private Context context;
    private ListItemClickListener1 callback;
    public ShoppingCartOutofdateAdapter(Context context, List<ShoppingCartWareHouse.GoodsEntity> list,ListItemClickListener1 callback) {
        this.context = context;
        this.list1 = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list1.size();
    }

    @Override
    public Object getItem(int position) {
        return list1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final Vholder vholder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_out_shoppingcart, viewGroup, false);
            vholder = new Vholder();
            vholder.shopimg = (ImageView) view.findViewById(R.id.item_img);
            vholder.clearimg = (RelativeLayout) view.findViewById(R.id.clear_item1);
            vholder.shopnameTv = (LtTextView)view.findViewById(R.id.shoppingname);
            view.setTag(vholder);
        } else {
            vholder = (Vholder) view.getTag();
        }

        String shopimgPath = list1.get(i).getG_image();
        // The image is requested again on every bind, even when the recycled view already shows
        // this URL.
        vholder.shopimg.setTag(shopimgPath);
        ImageLoader.getInstance().displayImage(
                list1.get(i).getG_image(), vholder.shopimg,
                        BaseApplication.getInstance().getDisplayDefaultImageView());


         /** 设置商品名称*/
        vholder.shopnameTv.setText(list1.get(i).getG_name());

        // A new listener replaces the old one on each bind, so the captured i matches the row's
        // current entry.
        vholder.clearimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                callback.onClick1(v, viewGroup, i, R.id.clear_item1);

            }
        });



        return view;
    }

    /**
     * The private fields are still reachable from the enclosing adapter, which reads and writes
     * them in getView.
     */
    public static class Vholder {
        private ImageView shopimg;
        private RelativeLayout clearimg;
        private LtTextView shopnameTv;
    }

}
