/*
 * Pager of welfare banners, with pages built on demand from list by position and removed when the
 * pager discards them. Each page is an ImageView sized from the screen width and loaded through
 * Glide with rounded corners. Tapping a page opens the item's jump_url through JumpUtil.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.activity.sign.GlideRoundTransform;
import com.obrotia.redlips.activity.sign.data.MoreWelfare;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;

import java.util.List;

public class ExchangeServiceAdapter extends PagerAdapter {
   private List<MoreWelfare> list;
   private Context context;

   public ExchangeServiceAdapter(List<MoreWelfare> list, Context context) {
      this.list = list;
      this.context = context;
   }

   @Override
   public int getCount() {
      return list.size();
   }

   @Override
   public boolean isViewFromObject(View view, Object o) {
      return view == o;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }

   @Override
   public Object instantiateItem(ViewGroup container, final int position) {
      ImageView child = new ImageView(context);
      child.setScaleType(ImageView.ScaleType.CENTER_CROP);
      int width = Util.getScreenWidth(context);
      // The size scales a 630 by 240 design on a 750-wide base to the real screen. Multiplying
      // before dividing keeps integer precision, so a 1080 px screen gives 907 by 345 px.
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 630 / 750, width * 240 / 750);
      child.setLayoutParams(params);
      try {
         // The corner radius scales 8 units on the same 750 base, which gives 11 px on a 1080 px
         // screen.
         Glide.with(context)
                 .load(PictureUtils.getBigtUrl(list.get(position).image, context))
                 .bitmapTransform(new GlideRoundTransform(context, (width * 8 / 750)))
                 .into(child);
      } catch (Exception e) {
      }
      child.setScaleType(ImageView.ScaleType.CENTER_CROP);
      container.addView(child);
      child.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The item is read from list at click time by the captured position, so the list must
            // still hold that index when the page is tapped.
            JumpUtil.JumpPlatfrom(context, list.get(position).jump_url);
         }
      });
      return child;
   }
}
