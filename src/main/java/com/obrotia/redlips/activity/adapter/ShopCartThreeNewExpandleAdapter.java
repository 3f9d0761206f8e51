/*
 * Drives a three-level shopping cart list: outer groups are the vendor entries of
 * repositoryBeanArrayList, each outer child is one Sorted entry drawn as an embedded
 * ExpandleListViewResize, and that embedded list gets its own inner adapter with a single activity
 * group whose children are the goods. The inner adapter picks a group type and a child type from
 * the data, then hands row building to the abstract get*View methods. Those methods receive
 * warehouse, activity and goods indexes rather than beans, so a subclass looks the data up itself.
 * The last child of a vendor with a nonzero shop type also gets a footer, filled through
 * setWareHouseFooter.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.shopCart.ShopCartNewBean;
import com.obrotia.redlips.view.HorizontalEditIos.EditFlowHorizontalView;
import com.obrotia.redlips.view.shopingview.ExpandleListViewResize;

import java.text.DecimalFormat;
import java.util.List;

abstract class ShopCartThreeNewExpandleAdapter extends BaseExpandableListAdapter {
	/**
	 * Outer data. getGroupCount treats null as empty, but the other lookups index into it
	 * directly, so positions must come from the counts reported here.
	 */
	protected List<ShopCartNewBean.Vendors> repositoryBeanArrayList;//仓库分类
	/**
	 * Shared two-decimal formatter for subclasses, e.g. 3.5 formats as 3.50.
	 */
	protected DecimalFormat df = new DecimalFormat("0.00");
	protected Context context;
	protected DisplayImageOptions options;
	//商品组
	private static final int SOLDOUT_GOOD = 0;//售罄，过期，红利商品
	private static final int NORMAL_GOOD = 1;//非购买变更商品
	protected static final int CHANGE_GOOD = 2;//购买变更商



	/**
	 * Builds the image options once and caches them in options: memory and disk caching, ARGB_8888
	 * decoding, and the loading_img drawable while loading, on failure and for an empty URI.
	 */
	public DisplayImageOptions getDisplayDefaultImageViewN() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageOnLoading(R.drawable.loading_img)
					.showImageOnFail(R.drawable.loading_img)
					.showImageForEmptyUri(R.drawable.loading_img)
					.build();
		}
		return options;
	}




	public ShopCartThreeNewExpandleAdapter(Context context, List<ShopCartNewBean.Vendors> repositoryBeanArrayList){
		this.context = context;
		this.repositoryBeanArrayList = repositoryBeanArrayList;
		options = getDisplayDefaultImageViewN();

	}

	@Override
	public int getGroupCount() {
		return repositoryBeanArrayList == null ? 0 : repositoryBeanArrayList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each vendor's Sorted list gives its outer children; a null list counts as zero children.
		return repositoryBeanArrayList.get(groupPosition).getSorted() == null ? 0 : repositoryBeanArrayList.get(groupPosition).getSorted().size();
	}

	@Override
	public ShopCartNewBean.Vendors getGroup(int groupPosition) {
		return repositoryBeanArrayList.get(groupPosition);
	}

	@Override
	public ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean getChild(int groupPosition, int childPosition) {
		// Returns the item of the Sorted entry, which the inner adapter then treats as its single
		// group.
		return repositoryBeanArrayList.get(groupPosition).getSorted().get(childPosition).getItem();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	/**
	 * Holds the embedded list found once per inflated row, so later binds of a recycled row skip
	 * findViewById.
	 */
	private class ChildView{
		ExpandleListViewResize listViewResize;
		View footer;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,  View convertView, final ViewGroup parent) {
		ChildView childView;
		if (convertView == null) {
			childView = new ChildView();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_child_item,null);
			childView.listViewResize = (ExpandleListViewResize) convertView.findViewById(R.id.shopcart_child);
			convertView.setTag(childView);
		}else {
			childView = (ChildView) convertView.getTag();
		}

		// A new inner adapter is built on every bind, so the embedded list always shows the bean
		// read now for these positions, whatever row the recycled view held before.
		ShopCartChildExpandableListAdapter shopCartChildExpandableListAdapter = new ShopCartChildExpandableListAdapter(groupPosition,childPosition);
		childView.listViewResize.setAdapter(shopCartChildExpandableListAdapter);

		childView.listViewResize.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//抬手时收起已滑开的编辑视图
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger lift, any edit view left swiped open is closed; returning false
					// lets the embedded list still handle the touch itself.
					EditFlowHorizontalView viewCache = EditFlowHorizontalView.getViewCache();
					if (viewCache != null) {
						viewCache.closeAnimate();
					}
				}
				return false;
			}
		});

		// Consuming group clicks keeps the single inner group from collapsing, and expandGroup(0)
		// below makes sure it is shown expanded.
		childView.listViewResize.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView listView, View v, int position, long id) {
				//拦截组点击，保持展开
				return true;
			}
		});
		//扩展
		childView.listViewResize.expandGroup(0);
		// Tags the embedded list with a Double built from both positions, e.g. group 2, child 3
		// gives 2 + 0.3 = 2.3.
		childView.listViewResize.setTag(groupPosition+childPosition*0.1);



		// The footer is found by its "footer" tag because a recycled row may already carry one
		// from an earlier bind.
		View footer = childView.listViewResize.findViewWithTag("footer");


		// Only the last child of a vendor with a nonzero shop type shows the warehouse footer;
		// every other row drops any footer it inherited.
		if (isLastChild && getGroup(groupPosition).getShop_type() != 0) {
			if (footer == null) {

				footer = LayoutInflater.from(context).inflate(R.layout.shopcart_child_item_footer, parent, false);
				footer.setTag("footer");
				footer.setVisibility(View.VISIBLE);
				childView.listViewResize.addFooterView(footer);
			}
			// The footer is fetched again by tag and passed to the subclass, which fills it for
			// this warehouse.
			footer = childView.listViewResize.findViewWithTag("footer");
			footer = setWareHouseFooter(groupPosition,footer);
		}else {
			if (footer != null) {
				// If the list does not remove the footer, it is hidden instead so it takes no
				// space.
				if (!childView.listViewResize.removeFooterView(footer)) {
					footer.setVisibility(View.GONE);
				}
			}
		}


		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * 内嵌listview的
	 */
	private class ShopCartChildExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Outer positions captured at construction; these, not the inner positions, are what the
		 * abstract view builders receive.
		 */
		private int warehosePosition;

		private int activityPosition;

		private ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean childActivityAndGoodsBean;
		ShopCartChildExpandableListAdapter(int warehosePosition,int activityPosition) {//可以直接填充view的参数
			this.warehosePosition = warehosePosition;
			this.activityPosition = activityPosition;
			// The activity bean is read once here, so the inner adapter keeps showing it until the
			// outer adapter builds a new inner adapter.
			childActivityAndGoodsBean = ShopCartThreeNewExpandleAdapter.this.getChild(warehosePosition,activityPosition);
		}

		/**
		 * 商品组类型--------内嵌的group(只有活动没有仓库)
		 * 购买变更商品
		 * 无库存，过期＝已售罄，售完
		 * ，非购买变更商品，
		 * @return
		 */
		@Override
		public int getGroupType(int groupPosition) {
			// activity_type 1 selects the purchase-change group view, any other value the ordinary
			// one; both results lie in 0..1 as getGroupTypeCount of 2 requires.
			if (getGroup(groupPosition).getActivity_type() == 1) {
				return CHANGE_PURCHASE;
			}else {
				return OTHER_ACTIVITY;
			}
		}

		/**
		 * 商品类型
		 */

		/**
		 * 商品字item，无库存，过期＝已售罄，
		 * 库存不足（售罄，剩余件数），支持退货，统一非购买变更商品，只算商品的，不算红利，配额，使用优惠券的
		 * @return
		 */
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// glocal_status 2 gives CHANGE_GOOD and 0 gives SOLDOUT_GOOD; any other value, e.g. 1
			// or 5, falls to NORMAL_GOOD.
			if (getChild(groupPosition,childPosition).getItem().getGlocal_status()==CHANGE_GOOD) {
				return CHANGE_GOOD;
			}else if(getChild(groupPosition,childPosition).getItem().getGlocal_status()==SOLDOUT_GOOD){
				return SOLDOUT_GOOD;
			}else {
				return NORMAL_GOOD;
			}

		}

		/**
		 * 活动组
		 */
		@Override
		public int getGroupCount() {
			//外层有索引,只会有一个
			return 1;
		}

		/**
		 * 活动下的商品
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Goods of the single activity group; a null list gives no children.
			List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> childActivityBeanList = childActivityAndGoodsBean.getItems();
			return childActivityBeanList == null ? 0 : childActivityBeanList.size();
		}

		@Override
		public ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean getGroup(int groupPosition) {
			return childActivityAndGoodsBean;
		}

		@Override
		public ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean getChild(int groupPosition, int childPosition) {
			// The group position is ignored because there is only one group.
			return childActivityAndGoodsBean.getItems().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getGroupTypeCount() {
			return 2;
		}

		@Override
		public int getChildTypeCount() {
			return 3;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (getGroupType(groupPosition) == CHANGE_PURCHASE) {
				// Group views get only the warehouse and activity indexes; the subclass reads the
				// activity bean from the outer list.
				return  getSecondChangePurchaseView(convertView,parent,warehosePosition,activityPosition);
			}else {
				return getSecondChildView(convertView,parent, warehosePosition,activityPosition);
			}
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (getChildType(groupPosition, childPosition) == SOLDOUT_GOOD) {
				// Goods views also get childPosition, passed as the poor argument, to pick the
				// item inside the activity.
				return getSoldOutThirdChildView(convertView, parent,warehosePosition,activityPosition, childPosition);
			}else if (getChildType(groupPosition, childPosition) == CHANGE_GOOD) {
				return getChangePurchaseThirdChildView(convertView, parent, warehosePosition,activityPosition,childPosition);
			}else {
				return getThirdChildView(convertView, parent, warehosePosition,activityPosition, childPosition);
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Subclass hooks for the inner group row; convertView is offered for reuse and the data must
	 * be looked up through warehosePosition and activityPosition.
	 */
	public abstract View getSecondChildView(View convertView, ViewGroup parent, int warehosePosition, int activityPosition);

	public abstract View getSecondChangePurchaseView(View convertView, ViewGroup parent, int warehosePosition, int activityPosition);

	//正常的view
	public abstract View getThirdChildView(View convertView, ViewGroup parent, int warehosePosition, int activityPosition, int poor);
	//购买变更的view
	public abstract View  getChangePurchaseThirdChildView(View convertView, ViewGroup parent, int warehosePosition, int activityPosition, int poor);

	//活动中商品完全 售罄的view
	public abstract View getSoldOutThirdChildView(View convertView, ViewGroup parent, int warehosePosition, int activityPosition, int poor);

	/**
	 * Fills the footer passed in for the vendor at warehosePosition; getChildView keeps only the
	 * view already added to the list, so changes must be made on the given view.
	 */
	public abstract View setWareHouseFooter(int warehosePosition,View convertView);




	/**
	 * Inner group view types; they must stay within 0..1 to match getGroupTypeCount.
	 */
	private static final int OTHER_ACTIVITY = 0;//非购买变更，红利，积分商品
	private static final int CHANGE_PURCHASE = 1;//购买变更商品
}
