/*
 * A dialog for picking one of four warehouses, with the current choice shown as the selected tab.
 * Each tab's index is its position in warehoseTabs, so the index given to the constructor both
 * preselects a tab and is what each click is compared against. Choosing a different tab moves the
 * selection and dismisses the dialog. Before closing, it reports the warehouse label, its index,
 * and whether a specific warehouse rather than the all option was picked to the registered
 * OnClickWarehouse. Tapping the current tab does nothing.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

/**
 * 仓库选择控件
 */

public class WarehouseDialog extends Dialog implements View.OnClickListener {
    private TextView tex, quick, hongkong, all;
    Animation rightInAnimation;
    TranslateAnimation rightOutAnimation;
    private Context context;
    private LinearLayout warehouseContainer;
    /**
     * Index into warehoseTabs: 0 is quick, 1 tex, 2 hongkong and 3 all. It defaults to 3 and must
     * stay within 0 to 3, because it is used as an array index.
     */
    private int warehouseCurSelected = 3;
    /**
     * True after one of the three specific warehouses is chosen and false for the all option. It
     * is passed as the first callback argument.
     */
    private boolean chooseFilter = false;
    OnClickWarehouse filter;

    /**
     * chooseTab tells a specific warehouse from the all option, warehouse is the label to show,
     * and index is the tab position.
     */
    public interface OnClickWarehouse {
        public void onWarehouseSelected(boolean chooseTab, String warehouse,
                                        int index);
    }

    private View[] warehoseTabs;

    /**
     * warehouse must be a tab index from 0 to 3, because bindViews uses it as an array index when
     * the dialog is created.
     */
    public WarehouseDialog(int warehouse, Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        warehouseCurSelected = warehouse;
    }

    public WarehouseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected WarehouseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * setSelectedWareTab calls this listener directly on every tab change, so it has to be set
     * before the dialog is shown.
     */
    public void setOnClickWarehouse(OnClickWarehouse of) {
        this.filter = of;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_warehouse);
        bindViews();
        bindListener();
    }

    private void bindViews() {
        tex = (TextView) findViewById(R.id.texWarehouse);
        quick = (TextView) findViewById(R.id.normalWarehouse);
        hongkong = (TextView) findViewById(R.id.hongkongWarehouse);
        all = (TextView) findViewById(R.id.allWarehouse);
        warehouseContainer = (LinearLayout) findViewById(R.id.warehouse_container);
        // The array order, not the layout order, defines the indices: quick is 0 and tex is 1.
        warehoseTabs = new View[]{quick, tex, hongkong, all};
        warehoseTabs[warehouseCurSelected].setSelected(true);
        rightInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_right_in);
        // Slides the view right by its full width over 400 ms, and its listener hides the
        // container when the slide ends.
        rightOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        rightOutAnimation.setDuration(400);
        rightOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                warehouseContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void bindListener() {
        tex.setOnClickListener(this);
        quick.setOnClickListener(this);
        hongkong.setOnClickListener(this);
        all.setOnClickListener(this);
        warehouseContainer.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Starts from the current tab, so a click on the container, which matches no case, passes
        // the same index and changes nothing.
        int curTab = warehouseCurSelected;
        switch (v.getId()) {
            case R.id.texWarehouse:
                chooseFilter = true;
                curTab = 1;
                break;
            case R.id.normalWarehouse:
                chooseFilter = true;
                curTab = 0;
                break;
            case R.id.hongkongWarehouse:
                curTab = 2;
                chooseFilter = true;
                break;
            case R.id.allWarehouse:
                curTab = 3;
                chooseFilter = false;
                break;
        }
        setSelectedWareTab(curTab);
    }

    /**
     * Example: with tab 3 selected, tapping the hongkong tab calls this with 2. It unselects the
     * all tab, selects hongkong, reports true with hongkong's label and index 2, then dismisses.
     */
    private void setSelectedWareTab(int index) {
        if (warehouseCurSelected == index) {
            return;
        }
        warehoseTabs[warehouseCurSelected].setSelected(false);
        warehouseCurSelected = index;
        warehoseTabs[warehouseCurSelected].setSelected(true);
        switch (index) {
            case 0:
                //极速仓
                filter.onWarehouseSelected(chooseFilter, "极速仓", 0);
                break;
            case 1:
                //保税仓

                filter.onWarehouseSelected(chooseFilter, "保税仓", 1);
                break;
            case 2:
                //香港仓

                filter.onWarehouseSelected(chooseFilter, "香港仓", 2);
                break;
            case 3:
                //所有仓

                filter.onWarehouseSelected(chooseFilter, "仓库", 3);
                break;
        }
        dismiss();
    }

}
