/*
 * Lists the goods of an order detail, one OgGoodsEntity per row, and opens GoodsDetail2Activity
 * when a row's content area is tapped. The constructor keeps the enclosing DataEntity so each
 * click can send the order id along with the goods id. It also fetches the shared ImageLoader and
 * the default options once rather than per row. ViewHolder looks up the row's views in its
 * constructor, and CreatView stores it as the tag for reuse.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.GoodsDetail2Activity;
import com.obrotia.redlips.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class OderformAdapter extends SpecialMeAdapter<OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity>{

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OderformDetail.DataEntity dataEntity;


    /**
     * dataEntity is shared by every row and is read only inside the click listener, so it must be
     * non-null by the time a row is tapped.
     */
    public OderformAdapter(List<OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity> list, Context context, OderformDetail.DataEntity dataEntity) {
        super(list, context);
        this.dataEntity=dataEntity;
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
        OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity oderformBean=list.get(position);
        imageLoader.displayImage(oderformBean.getG_image(),holder.ivOderformImg,options);
        holder.tvOderformTitle.setText(oderformBean.getG_name());
        holder.tvOderformPrice.setText("¥"+oderformBean.getOg_price());
        holder.tvOderformNum.setText("x"+oderformBean.getOg_number());
        // g_id is parsed with Integer.valueOf, so non-numeric text throws NumberFormatException
        // during binding. Storing it on the layout lets the click read the id bound at tap time
        // rather than a captured one.
        holder.linearLayout.setTag(Integer.valueOf(oderformBean.getG_id()));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent=new Intent(context, GoodsDetail2Activity.class);
                // view is the tapped LinearLayout, whose tag converts back to a decimal string.
                // For example, "15" becomes 15 and then "15" again, while "007" would come back as
                // "7".
                intent.putExtra("g_id",view.getTag().toString());
                // The fixed referer "order" and the order id as source tell the detail screen it
                // was opened from this order.
                intent.putExtra("referer","order");
                intent.putExtra("source",dataEntity.getO_id());
                // Logs the order id at debug level before the detail screen starts.
                Logger.d("lalalala","----->"+dataEntity.getO_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }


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
