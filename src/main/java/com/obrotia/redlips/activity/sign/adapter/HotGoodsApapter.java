/*
 * RecyclerView adapter that shows at most the first six goods from the given list as cards. Each
 * holder sizes its card once, at creation, to the screen width divided by 2.5, with a square
 * image. Binding loads the image through Glide, toggles the sold-out and not-ready marks, and
 * fills name, description and price. Taps go to an optional OnItemClickListener along with the
 * bound position.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;

import java.util.List;

public class HotGoodsApapter extends RecyclerView.Adapter {
   /**
    * Cap on shown items, applied in getItemCount, so goods past the sixth in mDatas are never
    * bound.
    */
   private final int MAX_SIZE = 6;
   private Context mContext;
   private List<GoodsBean> mDatas;
   /**
    * Optional and null until setOnItemClickListener is called; while it is null, taps do nothing.
    */
   private OnItemClickListener mListener;

   public HotGoodsApapter(Context context, List<GoodsBean> liatData) {
      this.mContext = context;
      this.mDatas = liatData;
   }

   public void setOnItemClickListener(OnItemClickListener itemClickListener) {
      this.mListener = itemClickListener;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflating without a parent drops the root's XML layout params, so the holder constructor
      // sets the container's params itself.
      View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.item_hot_goods, null);
      return new HotGoodsViewHolder(v);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final int maidian = position;
      // The listener is replaced on every bind, so a recycled holder reports its current position
      // rather than the one it was first bound to.
      holder.itemView.setOnClickListener(view -> {
         if (mListener != null) {
            mListener.onItemClick(maidian);
         }
      });

      // Sold-out and not-ready marks are set in both branches so a recycled holder never keeps the
      // last item's marks. Name and desc are cleared when null. sale_price must not be null.
      GoodsBean bean = mDatas.get(position);
      try {
         Glide.with(mContext).load(PictureUtils.getBigtUrl(bean.img_url, mContext)).into(((HotGoodsViewHolder) holder).iv);
      } catch (Exception e) {
      }
      //已抢光显示
      if (bean.storage <= 0) {
         ((HotGoodsViewHolder) holder).soldout.setVisibility(View.VISIBLE);
      } else {
         ((HotGoodsViewHolder) holder).soldout.setVisibility(View.GONE);
      }
      //商品尚未准备就绪
      if (bean.odstatus == 0) {
         ((HotGoodsViewHolder) holder).ready.setVisibility(View.VISIBLE);
      } else {
         ((HotGoodsViewHolder) holder).ready.setVisibility(View.GONE);
      }
      //设置名字
      if (bean.name != null) {
         ((HotGoodsViewHolder) holder).name.setText(bean.name.trim());
      } else {
         ((HotGoodsViewHolder) holder).name.setText("");
      }
      //设置描述
      if (bean.desc != null) {
         ((HotGoodsViewHolder) holder).desc.setText(bean.desc.trim());
      } else {
         ((HotGoodsViewHolder) holder).desc.setText("");
      }
      //设置价格
      ((HotGoodsViewHolder) holder).price.setText(bean.sale_price.trim());
   }

   @Override
   public int getItemCount() {

      // A null list counts as empty. Otherwise the count is the list size capped at MAX_SIZE, so 8
      // goods give 6 and 4 goods give 4.
      if (mDatas == null) return 0;
      if (mDatas.size() > MAX_SIZE)
         return MAX_SIZE;
      else
         return mDatas.size();
   }

   /**
    * Sizing runs in the constructor, once per holder, not on each bind.
    */
   class HotGoodsViewHolder extends RecyclerView.ViewHolder {


      public ImageView iv;
      public ImageView soldout;
      public ImageView ready;

      private TextView name;
      private TextView desc;
      private TextView price;

      public HotGoodsViewHolder(View itemView) {

         super(itemView);
         iv = (ImageView) itemView.findViewById(R.id.exchange_main_pro_item_img);
         soldout = (ImageView) itemView.findViewById(R.id.exchange_main_pro_item_soldout);
         ready = (ImageView) itemView.findViewById(R.id.exchange_main_pro_item_ready);
         name = (TextView) itemView.findViewById(R.id.exchange_main_pro_item_name);
         desc = (TextView) itemView.findViewById(R.id.exchange_main_pro_item_desc);
         price = (TextView) itemView.findViewById(R.id.exchange_main_pro_item_price);

         LinearLayout ll = (LinearLayout) itemView.findViewById(R.id.exchange_main_pro_item_con);
         // Card width is the screen width divided by 2.5, truncated. A 1080 px screen gives 432
         // px, so about two and a half cards fit across.
         int width = (int) (Util.getScreenWidth(mContext) / 2.5);

         ll.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
         // The image's params come from its parent in the layout. Setting the height equal to the
         // width makes the image a square as wide as the card.
         ViewGroup.LayoutParams params = iv.getLayoutParams();
         params.width = width;
         params.height = params.width;

         iv.setLayoutParams(params);

      }
   }

   /**
    * 热门商品列表回掉
    */
   public interface OnItemClickListener {
      /**
       * Receives the adapter position captured at bind time.
       */
      void onItemClick(int position);
   }


}
