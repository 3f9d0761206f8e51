/*
 * Lists the user's own comments on ordered goods: each MyCommentBean becomes a row from
 * item_commented_orders. A row shows the goods image and name, the price with its quantity, the
 * comment's date and time, and three ratings, for goods, service and logistics. createNormalHolder
 * inflates the row into a CommentHolder that caches its views. onBindView fills the views from the
 * constructor's list and routes a tap on the row to the adapter's item click listener. Unlike the
 * goods comment list, the dates here include hours and minutes.
 */
package com.obrotia.redlips.activity.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.data.MyCommentBean;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.baseadapter.BaseRecyclerViewAdapter;
import com.obrotia.redlips.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CommentedOrderAdapter extends BaseRecyclerViewAdapter<MyCommentBean> {
    /**
     * Stores the caller's list by reference, so each bind reads the list's current contents.
     */
    public CommentedOrderAdapter(Context context, ArrayList<MyCommentBean> datas) {
        this.mDatas = datas;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_commented_orders,parent,false);
        return new CommentHolder(view);

    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, final int position) {
        // update_time is a double here; SimpleDateFormat.format takes it as a Number and formats
        // its whole-millisecond long value as yyyy-MM-dd HH:mm. The price text is joined from
        // strings: og_price "59.00" with og_number 2 gives "¥59.00  x2".
        MyCommentBean commentedOrders = mDatas.get(position);
        // The goods image loads with a corner argument of 8 over loading_img; an exception while
        // starting the load is caught and ignored, so the texts and ratings below are still set.
        try {
            if(context!=null)
                Glide.with(context).load(commentedOrders.goods_detail.g_image).bitmapTransform(new GlideRoundTransform(context, 8)).placeholder(R.drawable.loading_img).into(((CommentHolder)holder).goodsImg);
        }catch (Exception e){

        }
        ((CommentHolder)holder).goodsDesc.setText(commentedOrders.goods_detail.g_name);
        ((CommentHolder)holder).commentDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(commentedOrders.goods_comments.update_time));
        ((CommentHolder)holder).goodsPrice.setText("¥"+commentedOrders.goods_detail.og_price+"  x"+commentedOrders.goods_detail.og_number);
        ((CommentHolder)holder).goodsRatingBar.setSelectedNumber(commentedOrders.goods_comments.good_score);
        ((CommentHolder)holder).serviceRatingBar.setSelectedNumber(commentedOrders.goods_comments.service_score);
        ((CommentHolder)holder).logisticsRatingBar.setSelectedNumber(commentedOrders.goods_comments.logistics_score);
        ((CommentHolder)holder).goodsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, not at bind time, so a listener
                // set after binding still gets clicks. With none set, the tap does nothing. The
                // position reported is the one this row was bound with.
                OnItemClickListener listener = CommentedOrderAdapter.this.listener;
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    class CommentHolder extends RecyclerView.ViewHolder{
        public RelativeLayout goodsItem;
        public ImageView goodsImg;
        public TextView goodsDesc;
        public TextView goodsAttrs;
        public TextView goodsPrice;
        public TextView commentDate;
        public MyRatingBar goodsRatingBar;
        public MyRatingBar serviceRatingBar;
        public MyRatingBar logisticsRatingBar;

        /**
         * Each child view is looked up once; the three ratings use separate bars, with ids
         * rating_bar_goods, rating_bar_service and rating_bar_logistics.
         */
        public CommentHolder(View itemView) {
            super(itemView);

            goodsItem = (RelativeLayout)itemView.findViewById(R.id.goods_item);
            goodsImg = (ImageView)itemView.findViewById(R.id.goods_img);
            goodsDesc = (TextView)itemView.findViewById(R.id.goods_desc);
            goodsAttrs = (TextView)itemView.findViewById(R.id.goods_attrs);
            goodsPrice = (TextView)itemView.findViewById(R.id.goods_price);
            commentDate = (TextView)itemView.findViewById(R.id.comment_date);
            goodsRatingBar = (MyRatingBar)itemView.findViewById(R.id.rating_bar_goods);
            serviceRatingBar = (MyRatingBar)itemView.findViewById(R.id.rating_bar_service);
            logisticsRatingBar = (MyRatingBar)itemView.findViewById(R.id.rating_bar_logistics);

        }
    }
}
