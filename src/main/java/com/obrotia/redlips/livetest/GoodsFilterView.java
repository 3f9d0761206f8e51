/*
 * Builds a five-tab filter bar from a layout and reports tab and warehouse choices to two optional
 * listeners. Tabs 0 to 2 are plain selectable tabs. Tab 3 swaps between ascending and descending
 * sort icons on each click. Tab 4 opens a WarehouseDialog, and the choice made there comes back
 * through onWarehouseSelected. User clicks go through onClick, which notifies the listeners and
 * then calls setSelectedTab, while synchroView, setSynchSelectedTab and warehouseSyncSort make the
 * same visual changes without notifying anyone, so one bar can mirror another. All of these paths
 * share filterCurIndex, isUpSort and warehouseCurIndex, and init runs only from the (Context,
 * AttributeSet) constructor.
 */
package com.obrotia.redlips.livetest;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.WarehouseDialog;

/**
 * Acts both as the click listener for its own tabs and as the callback target of every
 * WarehouseDialog it opens.
 */
public class GoodsFilterView extends LinearLayout implements View.OnClickListener, WarehouseDialog.OnClickWarehouse {

    /**
     * Tab labels, stored in filterTabs in this order, so first is index 0 and fifth is index 4.
     */
    private TextView first, second, third, forth, fifth;
    private TextView first1, second1, third1, forth1, fifth1;


    /**
     * Indexed by filterCurIndex; only entries 0 to 3 are ever marked selected, because index 4
     * opens the dialog instead.
     */
    private View[] filterTabs;
    private View[] filterBottom;

    /**
     * Each container and its label are both wired to onClick, and each pair maps to the same tab
     * index there.
     */
    private RelativeLayout firstLaout, secondLaout, thirdLaout, forthLaout, fifthLaout;
    OnItemCategoryClick onItemCategoryClick;
    onItemsynchroListener onItemsynchroListener;

    /**
     * Holds the selected tab from 0 to 3; it never becomes 4, so the last sort tab stays
     * highlighted while the warehouse dialog is open.
     */
    private int filterCurIndex = 0;
    /**
     * Index 3 is the default with the generic 仓库 label, and that index always gets the inactive
     * icon in warehouseSort and warehouseSyncSort.
     */
    private int warehouseCurIndex = 3;

    Animation rightInAnimation;
    TranslateAnimation rightOutAnimation;
    Drawable doubleAsc, doubleDesc, doubleInactive, inActive, active;
    /**
     * Sort direction of tab 3, flipped on every click or sync of that tab; true shows doubleAsc
     * and sends asc = true.
     */
    private boolean isUpSort;
    private Context context;
    /**
     * Passed unchanged to onItemsynchroListener so the receiver can tell which bar raised the
     * event; it defaults to 1.
     */
    public int viewType = 1;

    public void setViewType(int viewType) {
        this.viewType = viewType;

    }

    /**
     * Type 1 makes tabs 2 and 4 visible, type 2 relabels tab 0 as 最新, and any other value changes
     * nothing; it needs init to have run.
     */
    public void setType(int type) {
        if (type == 1) {
            thirdLaout.setVisibility(VISIBLE);
            fifthLaout.setVisibility(VISIBLE);
        } else if (type == 2) {
            first.setText("最新");
        }
    }

    /**
     * Resets the warehouse to the default index 3 and selects tab 0 without notifying listeners;
     * if tab 3 was selected, setSelectedTab also clears its arrows.
     */
    public void setSearchChooseDefy() {
        warehouseCurIndex = 3;
        fifth.setText("仓库");
        setSelectedTab(0);
    }

    public GoodsFilterView(Context context) {
        super(context);
    }

    /**
     * The context must be stored before init, because init inflates the layout and loads drawables
     * from it.
     */
    public GoodsFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GoodsFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the views before building filterTabs, because the array captures the references at
     * that moment.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_filter, this);
        first = view.findViewById(R.id.first);
        second = view.findViewById(R.id.second);
        third = view.findViewById(R.id.third);
        forth = view.findViewById(R.id.forth);
        fifth = view.findViewById(R.id.fifth);

        //下划线
        first1 = view.findViewById(R.id.first_1);
        second1 = view.findViewById(R.id.second_1);
        third1 = view.findViewById(R.id.third_1);
        forth1 = view.findViewById(R.id.forth_1);
        fifth1 = view.findViewById(R.id.fifth_1);


        firstLaout = (RelativeLayout) view.findViewById(R.id.first_layout);
        secondLaout = (RelativeLayout) view.findViewById(R.id.second_layout);
        thirdLaout = (RelativeLayout) view.findViewById(R.id.third_layout);
        forthLaout = (RelativeLayout) view.findViewById(R.id.forth_layout);
        fifthLaout = (RelativeLayout) view.findViewById(R.id.fifth_layout);


        filterTabs = new View[]{first, second, third, forth, fifth};
        // Highlights tab 0 at start, since filterCurIndex begins at 0.
        filterTabs[filterCurIndex].setSelected(true);

        doubleAsc = ContextCompat.getDrawable(context, R.drawable.doublesasc);
        doubleDesc = ContextCompat.getDrawable(context, R.drawable.doublesdesc);
        doubleInactive = ContextCompat.getDrawable(context, R.drawable.doublesinactive);
        inActive = ContextCompat.getDrawable(context, R.drawable.singlesinactive);
        active = ContextCompat.getDrawable(context, R.drawable.singlesactive);

        rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right_in);

        bindListener();
    }

    public void bindListener() {
        firstLaout.setOnClickListener(this);
        secondLaout.setOnClickListener(this);
        thirdLaout.setOnClickListener(this);
        forthLaout.setOnClickListener(this);
        fifthLaout.setOnClickListener(this);

        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        forth.setOnClickListener(this);
        fifth.setOnClickListener(this);
    }

    /**
     * The up flag plays no part; the direction for tab 3 comes from toggling isUpSort inside
     * setSynchSelectedTab.
     */
    public void synchroView(int pos, boolean up) {
        setSynchSelectedTab(pos);
    }


    public void setonItemSynchroListener(onItemsynchroListener onItemsynchroListener) {
        this.onItemsynchroListener = onItemsynchroListener;
    }

    public void setOnItemCategoryClick(OnItemCategoryClick onItemCategoryClick) {
        this.onItemCategoryClick = onItemCategoryClick;
    }

    /**
     * Reused buffer for getLocationInWindow; element 1 is the tab's top edge in window pixels,
     * which is used to place the dialog.
     */
    int[] location = new int[2];

    @Override
    public void onClick(View v) {
        // Starts at the current tab so that an unmatched view id simply reselects it.
        int index = filterCurIndex;
        switch (v.getId()) {
            case R.id.first:
            case R.id.first_layout:
                index = 0;
                if (onItemCategoryClick != null) {
                    onItemCategoryClick.onItemClicked(index, false);
                }
                if (onItemsynchroListener != null) {
                    onItemsynchroListener.onItemsynchrClicked(index, this.warehouseCurIndex, false, viewType);
                }
                break;
            case R.id.second:
            case R.id.second_layout:
                index = 1;
                if (onItemCategoryClick != null) {
                    onItemCategoryClick.onItemClicked(index, false);
                }
                if (onItemsynchroListener != null) {
                    onItemsynchroListener.onItemsynchrClicked(index, this.warehouseCurIndex, false, viewType);
                }
                break;
            case R.id.third:
            case R.id.third_layout:
                index = 2;
                if (onItemCategoryClick != null) {
                    onItemCategoryClick.onItemClicked(index, false);
                }
                if (onItemsynchroListener != null) {
                    onItemsynchroListener.onItemsynchrClicked(index, this.warehouseCurIndex, false, viewType);
                }
                break;
            case R.id.forth:
            case R.id.forth_layout:
                index = 3;
                // Toggles before notifying. Starting from isUpSort = false, the first click shows
                // doubleAsc and sends asc = true, and the second click shows doubleDesc and sends
                // asc = false.
                if (isUpSort) {
                    doubleDesc.setBounds(0, 0, doubleDesc.getMinimumWidth(), doubleDesc.getMinimumHeight());
                    forth.setCompoundDrawables(null, null, doubleDesc, null);
                    isUpSort = false;
                    if (onItemCategoryClick != null) {
                        onItemCategoryClick.onItemClicked(index, false);
                    }
                    if (onItemsynchroListener != null) {
                        onItemsynchroListener.onItemsynchrClicked(index, this.warehouseCurIndex, false, viewType);
                    }

                } else {
                    doubleAsc.setBounds(0, 0, doubleAsc.getMinimumWidth(), doubleAsc.getMinimumHeight());
                    forth.setCompoundDrawables(null, null, doubleAsc, null);
                    isUpSort = true;
                    if (onItemCategoryClick != null) {
                        onItemCategoryClick.onItemClicked(index, true);
                    }
                    if (onItemsynchroListener != null) {
                        onItemsynchroListener.onItemsynchrClicked(index, this.warehouseCurIndex, true, viewType);
                    }
                }
                break;
            case R.id.fifth:
            case R.id.fifth_layout:
                // No listener is called here; the listeners hear about warehouses only after a
                // choice in the dialog reaches onWarehouseSelected.
                index = 4;
                break;
        }

        // Runs after the listeners have been notified, so they see the old filterCurIndex
        // reflected in the view.
        setSelectedTab(index);
    }

    /**
     * For indexes below 4 this moves the highlight, and for any larger index it opens the
     * warehouse dialog and leaves filterCurIndex unchanged.
     */
    public void setSelectedTab(int index) {
        if (index < 4) {
            filterTabs[filterCurIndex].setSelected(false);
            // Leaving tab 3 for tabs 0 to 2 replaces its arrow with doubleInactive so that no sort
            // direction stays visible. Moving from 3 to 3 keeps the arrow.
            if (index < 3 && filterCurIndex == 3) {
                doubleInactive.setBounds(0, 0, doubleInactive.getMinimumWidth(), doubleInactive.getMinimumHeight());
                forth.setCompoundDrawables(null, null, this.doubleInactive, null);
            }
            filterCurIndex = index;
            filterTabs[filterCurIndex].setSelected(true);
        } else {
            // Show the warehouse picker just below the fifth tab, aligned right
            fifth.getLocationInWindow(location);


            // A new dialog is built on each open, seeded with the current warehouse so that it can
            // show that warehouse as chosen.
            WarehouseDialog warehouseDialog = new WarehouseDialog(warehouseCurIndex, context);
            Window dialogWindow = warehouseDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // With TOP|RIGHT gravity, x = 0 pins the dialog to the right edge, and y is measured
            // from the top. For example, a tab top at 300 px with a tab height of 40 px gives y =
            // 340.
            lp.y = location[1] + fifth.getHeight();
            dialogWindow.setAttributes(lp);
            warehouseDialog.setOnClickWarehouse(this);
            warehouseDialog.show();
        }
    }

    /**
     * Mirrors setSelectedTab but also flips tab 3's sort direction itself and notifies no
     * listeners.
     */
    public void setSynchSelectedTab(int index) {
        // The flip happens on every call with index 3, even when tab 3 is already selected, so
        // repeated syncs alternate the direction just as clicks do.
        if (index == 3) {
            if (isUpSort) {
                doubleDesc.setBounds(0, 0, doubleDesc.getMinimumWidth(), doubleDesc.getMinimumHeight());
                forth.setCompoundDrawables(null, null, doubleDesc, null);
                isUpSort = false;
            } else {
                doubleAsc.setBounds(0, 0, doubleAsc.getMinimumWidth(), doubleAsc.getMinimumHeight());
                forth.setCompoundDrawables(null, null, doubleAsc, null);
                isUpSort = true;
            }
        }
        if (index < 4) {
            filterTabs[filterCurIndex].setSelected(false);
            if (index < 3 && filterCurIndex == 3) {
                doubleInactive.setBounds(0, 0, doubleInactive.getMinimumWidth(), doubleInactive.getMinimumHeight());
                forth.setCompoundDrawables(null, null, this.doubleInactive, null);
            }
            filterCurIndex = index;
            filterTabs[filterCurIndex].setSelected(true);
        } else {
            fifth.getLocationInWindow(location);
            WarehouseDialog warehouseDialog = new WarehouseDialog(warehouseCurIndex, context);
            Window dialogWindow = warehouseDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // Unlike setSelectedTab, which places the dialog below the tab's bottom edge, this
            // places it Util.dipToPX(context, 5) above the tab's top edge.
            lp.y = location[1] - Util.dipToPX(context, 5);
            dialogWindow.setAttributes(lp);
            warehouseDialog.setOnClickWarehouse(this);
            warehouseDialog.show();
        }
    }

    @Override
    public void onWarehouseSelected(boolean isSelected, String item, int index) {
        this.warehouseCurIndex = index;
        warehouseSort(isSelected, item, index, true);
    }


    /**
     * Rebuilds the label from the index alone and notifies no one. For example, index 1 with
     * isSelected = true shows 保税仓 with the active icon, and any index outside 0 to 3 gives an
     * empty label.
     */
    public void warehouseSyncSort(int index, boolean isSelected) {
        this.warehouseCurIndex = index;
        String item;
        if (index == 0) {
            item = "极速仓";
        } else if (index == 1) {
            item = "保税仓";
        } else if (index == 2) {
            item = "香港仓";
        } else if (index == 3) {
            item = "仓库";
        } else {
            item = "";
        }
        fifth.setText(item);
        // The active icon needs both a specific warehouse, meaning any index other than 3, and
        // isSelected; index 3 stays inactive even when selected.
        if (this.warehouseCurIndex != 3 && isSelected) {
            active.setBounds(0, 0, active.getMinimumWidth(), active.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, this.active, null);
        } else {
            inActive.setBounds(0, 0, inActive.getMinimumWidth(), inActive.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, this.inActive, null);
        }
    }

    /**
     * Uses the caller's item text as the label rather than mapping the index, and notify decides
     * whether the listeners hear about it.
     */
    public void warehouseSort(boolean isSelected, String item, int index, boolean notify) {
        this.warehouseCurIndex = index;
        fifth.setText(item);
        if (this.warehouseCurIndex != 3 && isSelected) {
            active.setBounds(0, 0, active.getMinimumWidth(), active.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, this.active, null);
        } else {
            inActive.setBounds(0, 0, inActive.getMinimumWidth(), inActive.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, this.inActive, null);
        }
        // onHouseClicked receives only the index, while the sync listener also gets isSelected and
        // viewType.
        if (notify) {
            if (onItemCategoryClick != null) {
                onItemCategoryClick.onHouseClicked(index);
            }

            if (onItemsynchroListener != null) {
                onItemsynchroListener.onItemsyncHoucseClick(index, isSelected, viewType);
            }
        }
    }

    /**
     * onItemClicked receives tab indexes 0 to 3; asc is true only when tab 3 has just switched to
     * ascending.
     */
    public interface OnItemCategoryClick {
        void onItemClicked(int index, boolean asc);

        void onHouseClicked(int warehouse);
    }


    /**
     * asc carries tab 3's sort direction, and warehouseIndex is the current warehouse.
     */
    public interface onItemsynchroListener {
        /**
         * i is the clicked tab index from 0 to 3, and type is the sender's viewType.
         */
        void onItemsynchrClicked(int i, int warehouseIndex,boolean asc, int type);
        /**
         * i is the warehouse index that was just chosen, isSelected comes from the dialog, and
         * type is the sender's viewType.
         */
        void onItemsyncHoucseClick(int i, boolean isSelected, int type);

    }
}
