/*
 * Builds grid cells for commodity search results from the fragment_rescommodity_griditem layout,
 * sizing the product image and striking through the original price. A new ViewHolder is attached
 * to each freshly inflated view, but its fields are looked up again with findViewById on every
 * bind, whether the view is recycled or not.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.bean.searchentity.CommodityBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

public class GriditemResCommodityAdapter extends MeAdapter<CommodityBean> {
    private Context context;

    public GriditemResCommodityAdapter(List<CommodityBean> list, Context context) {
        super(list, context);
        this.context=context;
    }

    @Override
    public View CreatView(int position, View mView, ViewGroup parent) {
        ViewHolder holder;
        if(mView!=null){
            holder=(ViewHolder)mView.getTag();
        }else{
            holder=new ViewHolder();
            mView=inflater.inflate(R.layout.fragment_rescommodity_griditem,parent,false);
            mView.setTag(holder);
        }
        holder.img=(ImageView)mView.findViewById(R.id.rescommodity_griditem_img);
        holder.nameTxt=(TextView)mView.findViewById(R.id.rescommodity_griditem_name);
        holder.priceWithDiscountTxt=(TextView)mView.findViewById(R.id.rescommodity_griditem_pricewithdiscount);
        holder.priceTxt=(TextView)mView.findViewById(R.id.rescommodity_griditem_price);
        holder.titleTxt=(TextView)mView.findViewById(R.id.rescommodity_griditem_title);
        holder.volumnTxt=(TextView)mView.findViewById(R.id.rescommodity_griditem_volumn);
        // The image height is half the screen width, so a 720-pixel-wide screen gives a
        // 360-pixel-tall image.
        ViewGroup.LayoutParams lp=holder.img.getLayoutParams();
        lp.height=Util.getScreenWidth(context)/2;
        holder.img.setLayoutParams(lp);
        // The strikethrough wraps whatever text the price view already holds, covering it from
        // index 0 to its full length.
        SpannableString textSpanned = new SpannableString(holder.priceTxt.getText());
        StrikethroughSpan stSpan = new StrikethroughSpan();
        textSpanned.setSpan(stSpan, 0, holder.priceTxt.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.priceTxt.setText(textSpanned);
        return mView;
    }

    /**
     * Holds the cell's child views; an instance is stored on the view tag when the cell is
     * inflated.
     */
    class ViewHolder{
        ImageView img;
        TextView nameTxt;
        TextView priceWithDiscountTxt;
        TextView priceTxt;
        TextView titleTxt;
        TextView volumnTxt;
    }
}
