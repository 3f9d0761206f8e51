/*
 * Drives a home feed ListView of video, share-buy and followed-user entries, building row holders
 * through ViewHolderFactory and binding each entry to one. It implements ItemsProvider so the
 * video-list visibility code can ask which visible row at a given position is a HomeVideoCell.
 * CreatView records each bound holder's ListView position in mHolderHelper. getListItem searches
 * the visible children against that map, so both must count header rows the same way. initScroll
 * must be called to hook up the back-to-top button and the scroll listener.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.ab;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;
import com.obrotia.redlips.view.homecell.HomeHolder.ViewHolderFactory;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.List;

public class HomeFoucus1Adapter extends MeAdapter<HomeListEntity> implements
		ItemsProvider {

	public static boolean isFalling = false;

	public ListView mlistView;
	private ImageView backToTop;

	/**
	 * Keyed by holder and overwritten on each rebind, so a recycled holder maps to the row it
	 * shows now.
	 */
	public ArrayMap<Object, Integer> mHolderHelper;

	public HomeFoucus1Adapter(List<HomeListEntity> list, ListView listView,
			Context context, ImageView backToTop) {
		super(list, context);
		this.mlistView = listView;
		this.backToTop = backToTop;
		mHolderHelper = new ArrayMap<Object, Integer>();
	}

	// getListItem和listItemSize为ItemsProvider提供数据
	@Override
	public ListItem getListItem(int position) {

		int totalItem = mlistView.getChildCount();

		for (int index = 0; index < totalItem; index++) {

			View child = mlistView.getChildAt(index);
			// Only rows tagged with a HomeVideoCell are candidates. The lookup expects each such
			// holder to have passed through CreatView and so to be in mHolderHelper.
			if (child != null && child.getTag() instanceof HomeVideoCell) {
				HomeVideoCell view = (HomeVideoCell) child.getTag();

				int position1 = mHolderHelper.get(view);

				if (position1 == position)
					return view;
			}
		}
		return null;
	}

	@Override
	public int listItemSize() {
		// Counts the header rows too, matching the ListView positions stored by CreatView.
		return getCount() + mlistView.getHeaderViewsCount();
	}

	/** Type ids are used as-is, so this must exceed the largest id (VIEW_FOUCUS_MASTER, 10). */
	public static int VIEW_COUNT = 11;

	public static final int VIEW_VIDEO = 0;
	public static final int VIEW_SHAREBUY = 1;
	public static final int VIEW_FOUCUS_MASTER = 10;
	public static final int VIEW_EMPTY = 8;

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int type = VIEW_EMPTY;

		// Unlike getCount, this reads the list without a null check. ListView only asks for
		// positions below getCount, which is 0 for a null list.
		String itemType = list.get(position).type;
		if ("video".equalsIgnoreCase(itemType)) {
			type = VIEW_VIDEO;
		} else if ("sharebuy".equalsIgnoreCase(itemType)) {
			type = VIEW_SHAREBUY;
		} else if ("attach_user".equalsIgnoreCase(itemType)) {
			type = VIEW_FOUCUS_MASTER;
		} else {
			type = VIEW_EMPTY;
		}

		return type;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = ViewHolderFactory.buildViewHolder(parent,
					getItemViewType(position));
			convertView = viewHolder.itemView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseViewHolder) convertView.getTag();
		}
		viewHolder.onBind(position, getItem(position));

		// Stores the ListView position rather than the adapter position. With 2 header views,
		// adapter item 5 is saved as 7, which is the position getListItem is asked for.
		mHolderHelper.put(viewHolder, mlistView.getHeaderViewsCount() + position);

		return convertView;
	}

	// 初始化返回到顶部
	public void initScroll() {

		backToTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mlistView.setSelection(0);

			}
		});

		mlistView.setOnScrollListener(new MyScrollerLinster(ab.mContext,
				backToTop, mlistView));

	}

}
