/*
 * Five-tab filter bar: clicking a tab maps its view id to an index 0 to 4, tells
 * onItemCategoryClick, and then setSelectedTab turns tabs 0 to 3 into a sort key sent to
 * OnClickFilter together with the current warehouse filter. Tab 4 instead opens a WarehouseDialog
 * placed just under the tab. The dialog calls back onWarehouseSelected, which stores the choice,
 * sends the kept sort key again with the new warehouse filter, and switches the fifth tab's icon
 * and selected state. The sort key, the warehouse filter and index, and the price-direction flag
 * are the state shared by these paths, and all three listeners must be set before the first click
 * because none is null-checked.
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
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.WarehouseDialog;

public class GoodsFilterViewForThree extends LinearLayout implements View.OnClickListener, WarehouseDialog.OnClickWarehouse {

    /**
     * Last selected flag reported by the dialog; it is passed on to onWarehouseStatusChanged.
     */
    private boolean warehouseSelected;
    private TextView first;
    private TextView second;
    private TextView third;
    private TextView forth;
    private TextView fifth;
    /**
     * Array order matches the indices 0 to 4 used in onClick and setSelectedTab, so reordering it
     * changes which tab gets highlighted.
     */
    private View[] filterTabs;
    /**
     * Starts at 0, which matches first.setSelected(true) in init.
     */
    private int filterCurIndex;

    Drawable doubleAsc;
    Drawable doubleDesc;
    Drawable doubleInactive;
    Animation rightInAnimation;
    TranslateAnimation rightOutAnimation;

    /**
     * Starts as tab 0's key, so a warehouse choice made before any tab click is sent with this
     * sort key.
     */
    private String filterCurSelected = "default_desc";
    private Context context;

    OnItemCategoryClick onItemCategoryClick;

    public void setOnClickFilter(OnClickFilter filter) {
        this.filter = filter;
    }

    /**
     * Called with no null check from both setSelectedTab and warehouseSort.
     */
    OnClickFilter filter;

    public GoodsFilterViewForThree(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        // init reads the context field, which only this constructor assigns, so this is the
        // constructor that builds the tabs.
        init();
    }

    public GoodsFilterViewForThree(Context context) {
        super(context);
    }

    public GoodsFilterViewForThree(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }

    public void init() {


        // Passing this as root attaches the inflated children directly into this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_filter, this);
        first = (TextView) view.findViewById(R.id.first);
        second = (TextView) view.findViewById(R.id.second);
        third = (TextView) view.findViewById(R.id.third);
        forth = (TextView) view.findViewById(R.id.forth);
        fifth = (TextView) view.findViewById(R.id.fifth);
        filterTabs = new View[]{first, second, third, forth, fifth};
        first.setSelected(true);

        doubleAsc = ContextCompat.getDrawable(context, R.drawable.doublesasc);
        doubleDesc = ContextCompat.getDrawable(context, R.drawable.doublesdesc);
        doubleInactive = ContextCompat.getDrawable(context, R.drawable.doublesinactive);

        // The single-state drawables are only used on the fifth tab, to show whether a warehouse
        // is selected.
        inActive = ContextCompat.getDrawable(context, R.drawable.singlesinactive);
        active = ContextCompat.getDrawable(context, R.drawable.singlesactive);

        rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right_in);
        bindListener();
    }

    public void bindListener() {
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
        forth.setOnClickListener(this);
        fifth.setOnClickListener(this);
    }


    public void setOnItemCategoryClick(OnItemCategoryClick onItemCategoryClick) {
        this.onItemCategoryClick = onItemCategoryClick;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Defaults to the current index, so a click from an id not listed below reselects the
        // current tab.
        int index = filterCurIndex;
        switch (view.getId()) {
            case R.id.first:
                index = 0;
                break;
            case R.id.second:
                index = 1;
                break;
            case R.id.third:
                index = 2;
                break;
            case R.id.forth:
                index = 3;


                break;
            case R.id.fifth:
                index = 4;

                // Fills location with the tab's window coordinates, where location[1] is its top
                // edge.
                fifth.getLocationInWindow(location);

                // Show the warehouse picker anchored at the top right, just below this tab
                WarehouseDialog warehouseDialog;
                warehouseDialog = new WarehouseDialog(warehouseCurIndex, context);
                Window dialogWindow = warehouseDialog.getWindow();
                dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // With TOP|RIGHT gravity, x = 0 keeps the dialog flush right and y is measured
                // from the top: the tab's top plus Util.dipToPX of 10.
                lp.x = 0;
                lp.y = location[1] + Util.dipToPX(context, 10.0F);
                dialogWindow.setAttributes(lp);
                warehouseDialog.show();
                // Registered after show(); the choice comes back through onWarehouseSelected.
                warehouseDialog.setOnClickWarehouse(this);
                break;


        }
        // Runs for every tab, including 4, before the tab highlight changes.
        onItemCategoryClick.onItemClicked(index);
        setSelectedTab(index);


    }

    public void setSelectedTab(int index) {
        // Index 4 is ignored here; the warehouse tab's look is set only in warehouseSort, once the
        // dialog reports a choice.
        if (index != 4) {
            // Resets the price tab's icon first, so leaving tab 3 clears its arrow, and case 3
            // below replaces it.
            doubleInactive.setBounds(0, 0, doubleInactive.getMinimumWidth(), doubleInactive.getMinimumHeight());
            forth.setCompoundDrawables(null, null, doubleInactive, null);
            switch (index) {
                case 0:
                    filterCurSelected = "default_desc";

                    break;
                case 1:
                    filterCurSelected = "sell_desc";

                    break;
                case 2:
                    filterCurSelected = "time_desc";
                    break;
                case 3:
                    // isUpSort starts false, so the first tap on the price tab sends "price_desc"
                    // and sets it true, the next sends "price_asc" and sets it false, and so on.
                    if (isUpSort) {
                        filterCurSelected = "price_asc";
                        filter.onFilterPress(filterCurSelected, warehouseCurFilter);


                        doubleAsc.setBounds(0, 0, doubleAsc.getMinimumWidth(), doubleAsc.getMinimumHeight());
                        forth.setCompoundDrawables(null, null, doubleAsc, null);
                        isUpSort = false;

                    } else {
                        filterCurSelected = "price_desc";
                        filter.onFilterPress(filterCurSelected, warehouseCurFilter);
                        doubleDesc.setBounds(0, 0, doubleDesc.getMinimumWidth(), doubleDesc.getMinimumHeight());
                        forth.setCompoundDrawables(null, null, doubleDesc, null);
                        isUpSort = true;
                    }
                    break;
            }
            filter.onFilterPress(filterCurSelected, warehouseCurFilter);
            // Clears the old tab before storing the new index, so exactly one of tabs 0 to 3 stays
            // selected.
            filterTabs[filterCurIndex].setSelected(false);
            filterCurIndex = index;
            filterTabs[filterCurIndex].setSelected(true);
        }
    }

    Drawable active;
    Drawable inActive;

    OnWarehouseStatusChanged onWarehouseStatusChanged;

    public void setOnWarehouseStatusChanged(OnWarehouseStatusChanged onWarehouseStatusChanged) {
        this.onWarehouseStatusChanged = onWarehouseStatusChanged;
    }

    /**
     * Starts at 3 and is passed to each new WarehouseDialog.
     */
    private int warehouseCurIndex = 3;

    public void setWarehouseCurIndex(int warehouseCurIndex) {
        this.warehouseCurIndex = warehouseCurIndex;
    }

    public int getWarehouseCurIndex() {
        return warehouseCurIndex;
    }

    public String getWarehouseCurFilter() {
        return warehouseCurFilter;
    }

    /**
     * Initial warehouse label sent as the warehouseFilter argument until the dialog supplies
     * another.
     */
    private String warehouseCurFilter = "全部仓库";

    public void setWarehouseCurFilter(String warehouseCurFilter) {
        this.warehouseCurFilter = warehouseCurFilter;
    }

    @Override
    public void onWarehouseSelected(boolean selected, String status, int index) {
        warehouseSelected = selected;
        warehouseCurIndex = index;
        warehouseSort(selected, status, index);
        onWarehouseStatusChanged.onStatusChanged(warehouseSelected);
    }


    private boolean isUpSort;
    int[] location = new int[2];


    /**
     * Public, so the warehouse state and icon can be set without the dialog; the sort key is left
     * as it is and sent again with the new filter.
     */
    public void warehouseSort(boolean selected, String status, int index) {
        warehouseCurFilter = status;
        warehouseCurIndex = index;
        filter.onFilterPress(filterCurSelected, warehouseCurFilter);
        // Only the fifth tab's selected state changes here, so tabs 0 to 3 keep their highlight.
        if (selected) {
            filterTabs[4].setSelected(true);
            active.setBounds(0, 0, active.getMinimumWidth(), active.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, active, null);


        } else {
            filterTabs[4].setSelected(false);

            inActive.setBounds(0, 0, inActive.getMinimumWidth(), inActive.getMinimumHeight());
            fifth.setCompoundDrawables(null, null, inActive, null);
        }

    }

    /**
     * Receives the raw tab index 0 to 4 on every click.
     */
    public interface OnItemCategoryClick {
        void onItemClicked(int index);
    }

    public interface OnWarehouseStatusChanged {
        void onStatusChanged(boolean warehouseSelected);
    }

    /**
     * Receives one of the sort keys set in setSelectedTab, plus the current warehouse label.
     */
    public interface OnClickFilter {
        void onFilterPress(String sortKey, String warehouseFilter);
    }

}
