/*
 * Base for a three-level shopping-cart list. Top groups are repositories (CRepositoryBean), each
 * child of a group is one activity (RActivityBean), and each child row holds a nested
 * ExpandableListView. That nested list has a single group, the activity, and its children are the
 * activity's goods. This class picks the view type from the activity type and the goods status,
 * and subclasses build every visible view through the abstract hooks, which receive positions. A
 * footer built by setWareHouseFooter is added under the last activity of any repository whose
 * r_type is not 0.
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

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.shopCart.ShopCartBean;
import com.obrotia.redlips.view.HorizontalEditIos.EditFlowHorizontalView;
import com.obrotia.redlips.view.shopingview.ExpandleListViewResize;

import java.text.DecimalFormat;
import java.util.List;

abstract class ShopCartThreeExpandleAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected DisplayImageOptions options;
    protected List<ShopCartBean.CRepositoryBean> repositoryBeanArrayList;
    protected DecimalFormat df = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

    /**
     * Type codes. Group types use 0 or 1, matching getGroupTypeCount of 2, and child types use 0,
     * 1 or 2, matching getChildTypeCount of 3. CHANGE_PURCHASE and NORMAL_GOOD share the value 1,
     * and OTHER_ACTIVITY and SOLDOUT_GOOD share 0, but each pair sits in a separate type space.
     */
    protected static final int CHANGE_GOOD = 2;
    private static final int OTHER_ACTIVITY = 0;
    private static final int NORMAL_GOOD = 1;
    private static final int CHANGE_PURCHASE = 1;
    private static final int SOLDOUT_GOOD = 0;

    ShopCartThreeExpandleAdapter(Context context, List<ShopCartBean.CRepositoryBean> repositoryBeen) {
        this.context = context;
        this.repositoryBeanArrayList = repositoryBeen;
        // options is still null at this point, so this call builds the shared image options once.
        options = getDisplayDefaultImageViewN();
    }


    @Override
    public int getGroupCount() {
        return repositoryBeanArrayList == null ? 0 : repositoryBeanArrayList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 for a null list, a null repository or a null activity list, so getChild is
        // only reached for groups that really have activities; i must still be in range.
        return repositoryBeanArrayList == null || repositoryBeanArrayList.get(i) == null ? 0 : (repositoryBeanArrayList.get(i).getR_activity() == null ? 0 : repositoryBeanArrayList.get(i).getR_activity().size());
    }

    @Override
    public ShopCartBean.CRepositoryBean getGroup(int i) {
        return repositoryBeanArrayList.get(i);
    }

    @Override
    public ShopCartBean.CRepositoryBean.RActivityBean getChild(int i, int i2) {
        return getGroup(i).getR_activity().get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        final ChildView childView;
        if (view == null) {
            childView = new ChildView();
            view = LayoutInflater.from(context).inflate(R.layout.shopcart_child_item, viewGroup, false);
            childView.listViewResize = (ExpandleListViewResize) view.findViewById(R.id.shopcart_child);
            view.setTag(childView);//将ViewHolder存储在View中
        } else {
            childView = (ChildView) view.getTag();//重新获取ViewHolder
        }
        //三级菜单，存放商品
        ShopCartChildExpandableListAdapter menuChild = new ShopCartChildExpandableListAdapter(groupPosition, childPosition);
        childView.listViewResize.setAdapter(menuChild);
        //抬起手指时关闭已展开的编辑视图
        childView.listViewResize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditFlowHorizontalView viewCache = EditFlowHorizontalView.getViewCache();
                    if (viewCache != null) {
                        //存在 将viewCache缓存的动画关闭
                        viewCache.closeAnimate();
                    }
                }
                return false;
            }

        });
        //禁止群组点击展开事件
        childView.listViewResize.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The nested list has only one group, so expanding group 0 shows all the goods at once;
        // the click listener above returns true so that group cannot be collapsed.
        childView.listViewResize.expandGroup(0);//该参数是设置第几个组开始展开
        // The tag is group plus child times 0.1, stored as a Double: group 2, child 3 gives
        // roughly 2.3.
        childView.listViewResize.setTag(groupPosition + childPosition * 0.1);//标志位
        // The footer is found by its "footer" tag on the possibly recycled nested list, so an
        // existing footer is reused and not added a second time.
        View footer = childView.listViewResize.findViewWithTag("footer");
        // b is the isLastChild flag, so only a repository's last activity gets the footer, and
        // only when the repository's r_type is not 0.
        if (b && getGroup(groupPosition).getR_type() != 0) {
            //添加Footer
            if (footer == null) {
                footer = LayoutInflater.from(context).inflate(R.layout.shopcart_child_item_footer, viewGroup, false);
                footer.setTag("footer");
                footer.setVisibility(View.VISIBLE);
                //添加底部
                childView.listViewResize.addFooterView(footer);
            }
            //添加底部
            setWareHouseFooter(groupPosition, childView.listViewResize.findViewWithTag("footer"));
        } else {//移除尾巴
            // A recycled row can still carry a footer from an earlier last-child bind, so it is
            // removed here for rows that no longer need it.
            if (footer != null) {
                boolean result = childView.listViewResize.removeFooterView(footer);
                if (!result) {//不支持移除,设为不可见
                    footer.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return true;
    }

    private class ShopCartChildExpandableListAdapter extends BaseExpandableListAdapter {
        private int warehosePosition;
        private int activityPosition;

        private ShopCartBean.CRepositoryBean.RActivityBean activitysBean;

        ShopCartChildExpandableListAdapter(int warehosePosition, int activityPosition) {
            this.warehosePosition = warehosePosition;
            this.activityPosition = activityPosition;
            // The activity is looked up once when the adapter is built; the nested list does not
            // see later changes to the outer list until the row is bound again.
            activitysBean = ShopCartThreeExpandleAdapter.this.getChild(warehosePosition, activityPosition);
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Returns CHANGE_PURCHASE only when a_type is 1; any other a_type gives
            // OTHER_ACTIVITY, and getGroupView picks the second-level hook from this.
            return getGroup(groupPosition).getA_type() != CHANGE_PURCHASE ? OTHER_ACTIVITY : CHANGE_PURCHASE;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // A g_status of 2 gives CHANGE_GOOD. Otherwise g_status and r_type must both be
            // nonzero for NORMAL_GOOD, and anything else gives SOLDOUT_GOOD. For example, g_status
            // 1 with r_type 0 gives SOLDOUT_GOOD.
            return getChild(groupPosition, childPosition).getG_status() != CHANGE_GOOD ?
                            (getChild(groupPosition, childPosition).getG_status() != SOLDOUT_GOOD && getChild(groupPosition, childPosition).getR_type() != SOLDOUT_GOOD ? NORMAL_GOOD : SOLDOUT_GOOD) : CHANGE_GOOD;
        }

        @Override
        public int getChildTypeCount() {
            return 3;
        }

        @Override
        public int getChildrenCount(int i) {
            // Returns 0 when the activity or its goods list is null, so getChild is not called on
            // a missing list.
            return activitysBean == null ? 0 : activitysBean.getA_goods() == null ? 0 : activitysBean.getA_goods().size();
        }

        @Override
        public ShopCartBean.CRepositoryBean.RActivityBean getGroup(int i) {
            return activitysBean;
        }

        @Override
        public ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean getChild(int i, int i2) {
            // The group index is ignored because the single group is always this activity.
            return getGroup(0).getA_goods().get(i2);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean isExpandad, View view, ViewGroup viewGroup) {
            //2级菜单
            return getGroupType(i) == OTHER_ACTIVITY ? getSecondChildView(view, viewGroup, warehosePosition, activityPosition) :
                    getSecondChangePurchaseView(view, viewGroup, warehosePosition, activityPosition);
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            // Routes each good to the sold-out, change-purchase or normal hook according to
            // getChildType, passing the outer positions with the good's index.
            return getChildType(i, i1) == SOLDOUT_GOOD ? getSoldOutThirdChildView(view, viewGroup, warehosePosition, activityPosition, i1) :
                    (getChildType(i, i1) == CHANGE_GOOD ? getChangePurchaseThirdChildView(view, viewGroup, warehosePosition, activityPosition, i1) :
                            getThirdChildView(view, viewGroup, warehosePosition, activityPosition, i1));
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }

    }

    /**
     * The hooks receive positions, not beans; subclasses can turn them back into beans through the
     * outer getGroup and getChild.
     */
    public abstract View getSecondChildView(View view, ViewGroup viewGroup, int warehosePosition, int activityPosition);

    public abstract View getSecondChangePurchaseView(View view, ViewGroup viewGroup, int warehosePosition, int activityPosition);

    public abstract View getThirdChildView(View view, ViewGroup viewGroup, int warehosePosition, int activityPosition, int goodPosition);

    public abstract View getSoldOutThirdChildView(View view, ViewGroup viewGroup, int warehosePosition, int activityPosition, int childPosition);

    public abstract View getChangePurchaseThirdChildView(View view, ViewGroup viewGroup, int warehosePosition, int activityPosition, int childPosition);

    public abstract View setWareHouseFooter(int warehosePosition, View view);//配置仓库的尾布局

    /**
     * Builds the options only while the field is null; the constructor's call creates them, and
     * every later call returns that same instance.
     */
    public DisplayImageOptions getDisplayDefaultImageViewN() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .showImageOnLoading(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img)
                    .showImageForEmptyUri(R.drawable.loading_img)
                    .build();
        }
        return options;
    }

    /**
     * Per-row holder kept in the child view's tag, so the nested list is looked up once per
     * inflated row.
     */
    private class ChildView {
        ExpandleListViewResize listViewResize;
        View footer;
    }
}
