/*
 * Pager over a user's uploaded pictures, plus one hint page. Each picture page is a new ImageView
 * that Glide fills from the URL PictureUtils builds from img_url. The hint page is inflated from a
 * layout and sits at position list.size(), so it appears as the last page only while the list
 * holds at most six entries.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.sign.data.SignTrack;
import com.obrotia.redlips.utils.PictureUtils;

import java.util.List;

public class BeautyPathAdapter extends PagerAdapter {
   private List<SignTrack.SelfPicInfo> list;
   private Context context;

   public BeautyPathAdapter(List<SignTrack.SelfPicInfo> list, Context context) {
      this.list = list;
      this.context = context;
   }

   @Override
   public int getCount() {
      // The count is the list size plus one for the hint, capped at seven. Three pictures give
      // four pages, the fourth being the hint. Ten pictures give seven pages, all pictures and no
      // hint. An empty list gives only the hint.
      if (list.size() > 6) {
         return 7;
      }
      return list.size() + 1;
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
      View view = null;

      // This check comes before list.get, so the extra page never indexes past the list.
      if (position == list.size()) {
         view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_hint, null);
         container.addView(view);
         return view;
      }
      ImageView child = new ImageView(context);
      Glide.with(context).load(PictureUtils.getBigtUrl(list.get(position).img_url, context)).into(child);
      child.setClickable(true);
      container.addView(child);
      return child;
   }

}
