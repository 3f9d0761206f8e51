/*
 * Feeds a home list of mixed cells, mapping each entry's type string to one of eleven view types
 * and building rows through ViewHolderFactory. It is also the ItemsProvider for the video-list
 * visibility library: every bind records the holder's ListView position, and getListItem finds a
 * visible video cell by that position. Master cells report deletions and special cells report
 * background taps back here, which edit the list or scroll to the top and ask the host to refresh
 * its header.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;
import com.obrotia.redlips.view.homecell.HomeHolder.ViewHolderFactory;
import com.obrotia.redlips.view.homecell.HomeMasterCell;
import com.obrotia.redlips.view.homecell.HomeSpecialCell;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.List;

public class HomeRecommed1Adapter extends MeAdapter<HomeListEntity> implements ItemsProvider {
    public ListView mlistView;
    /**
     * Maps each bound cell holder to its ListView position, that is adapter position plus header
     * count; a recycled holder's entry is overwritten when it is rebound.
     */
    public ArrayMap<Object, Integer> mHolderHelper;
    /**
     * ListView requires every value from getItemViewType to lie in 0..getViewTypeCount()-1.
     */
    public static final int VIEW_VIDEO = 0;
    public static final int VIEW_SHAREBUY = 1;
    public static final int VIEW_LIVE = 2;
    public static final int VIEW_MASTER = 3;
    public static final int VIEW_ACTIVITY = 4;
    public static final int VIEW_YOULIKE = 5;
    public static final int VIEW_GOODS = 6;
    public static final int VIEW_BANNER = 7;
    public static final int VIEW_EMPTY = 8;
    public static final int VIEW_FOUCUS_MASTER = 9;
    public static final int VIEW_SPCIAL = 10;
    /**
     * Equals the number of type constants, 0 through 10; a new type needs this raised too.
     */
    public static int VIEW_COUNT = 11;
    public static boolean isFalling ;
    public HomeRecommed1Adapter(List<HomeListEntity> list, ListView mlistView, Context context) {
        super(list, context);
        this.mlistView = mlistView;
        mHolderHelper= new ArrayMap<>();
    }

    public HomeRecommed1Adapter(List<HomeListEntity> list, ListView mlistView, Context context,ImageView topImg) {
        super(list, context);
        this.mlistView = mlistView;
        mHolderHelper= new ArrayMap<>();
    }
    public headerRefreshListener headerRefreshListener;
    public void setHeaderRefreshListener(com.obrotia.redlips.activity.adapter.HomeRecommed1Adapter.headerRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }
    // 在可见子项中查找绑定到该位置的视频cell
    @Override public ListItem getListItem(int index) {
        // Only attached children are searched, so a video cell scrolled off screen yields null.
        // The index includes headers: with one header, the video at adapter position 2 is stored
        // as 3, so getListItem(3) returns it.
        int childCount = mlistView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view1 = mlistView.getChildAt(i);
            if (view1!=null) {
                if ((view1.getTag() instanceof HomeVideoCell)) {
                    HomeVideoCell baseViewHolder = (HomeVideoCell) view1.getTag();
                    if (mHolderHelper.get(baseViewHolder) == index) {
                        return baseViewHolder;
                    }
                }
            }

        }
        return null;
    }

    @Override public int listItemSize() {
        // Counts adapter items plus headers, matching the ListView positions used by getListItem.
        return getCount() + mlistView.getHeaderViewsCount();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }


    // 根据数据的type字段确定item的视图类型
    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, and an unknown or null type falls through to VIEW_EMPTY; the
        // result decides which holder ViewHolderFactory builds.
        final String type = list.get(position).type;
        if ("live".equalsIgnoreCase(type)) {
            return VIEW_LIVE;
        } else if ("video".equalsIgnoreCase(type)) {
            return VIEW_VIDEO;
        } else if ("sharebuy".equalsIgnoreCase(type)) {
            return VIEW_SHAREBUY;
        } else if ("normal_banner".equalsIgnoreCase(type)) {
            return VIEW_ACTIVITY;
        } else if ("channel".equalsIgnoreCase(type)) {
            return VIEW_BANNER;
        } else if ("video_rec".equalsIgnoreCase(type)) {
            return VIEW_YOULIKE;
        } else if ("goods_rec".equalsIgnoreCase(type)) {
            return VIEW_GOODS;
        } else if ("talent_rec".equalsIgnoreCase(type)) {
            return VIEW_MASTER;
        } else if ("attach_user".equalsIgnoreCase(type)) {
            return VIEW_FOUCUS_MASTER;
        }else if("special".equalsIgnoreCase(type)){
            return VIEW_SPCIAL;
        }

        return VIEW_EMPTY;
    }

    //分类型获取Item
    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder baseViewHolder = null;
        // ListView recycles rows per view type, so a convertView passed in has this position's
        // type and its tag can be cast to the matching holder.
        if (convertView == null) {      //创建item holder对象
            baseViewHolder = ViewHolderFactory.buildViewHolder(parent, getItemViewType(position));
            convertView = baseViewHolder.itemView;
            convertView.setTag(baseViewHolder);
        } else {
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }

        // The delete listener is set on every bind; it removes the entry at the position the cell
        // reports and refreshes, moving later entries up by one.
        if (getItemViewType(position) == VIEW_MASTER)
            ((HomeMasterCell) baseViewHolder).setDelete(new OnDelListItemListener() {
                @Override
                public void OnListItemDel(int position) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        if (getItemViewType(position) == VIEW_SPCIAL){
           ((HomeSpecialCell)baseViewHolder).setBgClickListener(new HomeSpecialCell.bgClickListener() {
               @Override
               public void bgClickListener() {
                   // A background tap on a special cell jumps the list back to its first row, then
                   // asks the listener, if one is set, to refresh the header.
                   mlistView.setSelection(0);
                   if (headerRefreshListener!=null){
                       headerRefreshListener.headerRefresh();
                   }
               }
           });

        }

        baseViewHolder.onBind(position, getItem(position)); //实际调用holder对象的方法
        // Stored after onBind with the header count added so the value lines up with getListItem
        // and listItemSize.
        mHolderHelper.put(baseViewHolder,position+mlistView.getHeaderViewsCount());
        return convertView;
    }

    public interface OnDelListItemListener {
        void OnListItemDel(int pos);
    }

    /**
     * Implemented by the host to refresh its header when a special cell's background is tapped.
     */
    public interface headerRefreshListener {
        void headerRefresh();
    }
}
