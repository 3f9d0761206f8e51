/*
 * Shows a list of comments on goods: each CommentForGoodsBean becomes one row, inflated from
 * item_comment, with the commenter's rounded avatar, nickname, comment date and a star rating.
 * createNormalHolder inflates the row and wraps it in a CommentHolder, which looks up its four
 * views once. onBindView fills those views from the list handed to the constructor, one entry per
 * position.
 */
package com.obrotia.redlips.activity.comment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.data.CommentForGoodsBean;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.baseadapter.BaseRecyclerViewAdapter;
import com.obrotia.redlips.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CommentForGoodsAdapter extends BaseRecyclerViewAdapter<CommentForGoodsBean> {
    /**
     * Keeps a reference to the caller's list, not a copy, so rows are bound from whatever that
     * list holds at bind time.
     */
    public CommentForGoodsAdapter(Context context, List<CommentForGoodsBean> datas) {
        this.mDatas = datas;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        // No header holder is built; this adapter supplies only normal rows.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createNormalHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment,parent,false);
        return new CommentHolder(view);

    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, int position) {
        // update_time is a long that SimpleDateFormat.format reads as milliseconds since the
        // epoch; the yyyy-MM-dd pattern prints only year, month and day. The nickname, date and
        // rating are set outside the try below, so they are filled even when the avatar load
        // fails.
        CommentForGoodsBean commentForGoodsBean = mDatas.get(position);
        // The avatar loads with a corner argument of 11 and shows loading_img until it arrives;
        // any exception while starting the load is caught and ignored. With a null context the
        // load is skipped.
        try {
            if(context!=null)
                Glide.with(context).load(commentForGoodsBean.user.icon_url).bitmapTransform(new GlideRoundTransform(context, 11)).placeholder(R.drawable.loading_img).into(((CommentHolder)holder).userIcon);
        }catch (Exception e){

        }
        ((CommentHolder)holder).userNick.setText(commentForGoodsBean.user.nick);
        ((CommentHolder)holder).commentDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(commentForGoodsBean.goods_comments.update_time));
        ((CommentHolder)holder).ratingBar.setSelectedNumber(commentForGoodsBean.goods_comments.score);

    }

    class CommentHolder extends RecyclerView.ViewHolder{
        public ImageView userIcon;
        public TextView userNick;
        public TextView commentDate;
        public MyRatingBar ratingBar;

        /**
         * Each child view is looked up once per holder, not on every bind; an id missing from
         * item_comment leaves that field null.
         */
        public CommentHolder(View itemView) {
            super(itemView);

            userIcon = (ImageView)itemView.findViewById(R.id.user_icon);
            userNick = (TextView)itemView.findViewById(R.id.user_nick);
            commentDate = (TextView)itemView.findViewById(R.id.comment_date);
            ratingBar = (MyRatingBar)itemView.findViewById(R.id.rating_bar);

        }
    }
}
