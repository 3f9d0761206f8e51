/*
 * Binds product cells from a detail list to a RecyclerView, with a possible trailing "more" cell.
 * Both kinds use the same layout. onBindViewHolder asks getItemViewType which kind a position is:
 * a goods cell gets its title, image and two prices, and the "more" cell gets a fixed drawable and
 * the list-wide navigator link from dataBean.
 */
package com.obrotia.redlips.view.adbannerview;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.utils.JumpUtil;

import java.util.List;

public class UserImgTextRecycleViewAdapter extends RecyclerView.Adapter<UserImgTextRecycleViewAdapter.ViewHolder>{
    /**
     * View type values returned by getItemViewType and compared in onBindViewHolder.
     */
    public static final int NORMAL = 0;
    public static final int MORE = 1;

    private Context context;
    private List<LnBannerImgTextBean.DataBean.DetailBean> data;
    private LnBannerImgTextBean.DataBean dataBean;
    public UserImgTextRecycleViewAdapter(Context context, List<LnBannerImgTextBean.DataBean.DetailBean> data,LnBannerImgTextBean.DataBean dataBean) {
        this.context=context;
        this.data=data;
        this.dataBean = dataBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both view types, so viewType is not consulted here.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_user_goods_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (getItemViewType(position) == NORMAL){
            holder.goodsName.setText(data.get(position).getG_title());
            Glide.with(context).load(data.get(position).getG_image()).into(holder.goodsImg);
            // Shop price and market price both get a ¥ prefix; the market price is drawn struck
            // through.
            holder.goodsPrice.setText("¥" + data.get(position).getG_price_shop());
            holder.goodsDisPrice.setText("¥" + data.get(position).getG_price_market());
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside
            // strikethrough.
            holder.goodsDisPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The final position captured at bind time picks the link.
                    JumpUtil.JumpPlatfrom(context, data.get(position).getUniversal_navigator());
                }
            });

        }else if(getItemViewType(position) == MORE) {
            // The "more" cell sets only the image background and a click to the list-wide link.
            holder.goodsImg.setBackgroundResource(R.drawable.img_text_more);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, dataBean.getMore_universal_navigator());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Shows at most seven cells; with fewer than six items the count equals the list size.
        if (data.size() >= 6){
            return 7;
        }else{
            return data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // MORE is returned only at position data.size(). Within the count above that position
        // exists only when the list has exactly six items, where position 6 is the "more" cell.
        if(position == data.size()){
            return MORE;
        }else{
            return NORMAL;
        }
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        private TextView goodsName;
        private ImageView goodsImg;
        private TextView goodsPrice;
        private TextView goodsDisPrice;
        public ViewHolder(View itemView) {
            super(itemView);
            goodsName = (TextView) itemView.findViewById(R.id.goods_home_item_title);
            goodsImg = (ImageView) itemView.findViewById(R.id.goods_home_item_img);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_home_item_shop);
            goodsDisPrice = (TextView) itemView.findViewById(R.id.goods_home_item_market);
        }

    }
}
