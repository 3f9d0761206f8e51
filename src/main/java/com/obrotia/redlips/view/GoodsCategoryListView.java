/*
 * Shows the values of one SKU property as a flow of tappable tags and keeps at most one of them
 * selected. setProps fills the parallel lists mProps and views, with one TextView per value tagged
 * with its index; it must run before onClick, chooseFirstTag or refreshView. A tap flips that
 * value's isClicked flag, clears the rest, reports the group index and the value to the listener,
 * and redraws every tag through refreshView.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.Propertiy;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.tagview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryListView extends FlowLayout implements View.OnClickListener {

    private SkuContainer.OnPropsItemClickListener listener;
    private List<Propertiy> mProps = new ArrayList<>();
    private List<TextView> views = new ArrayList<>();
    /**
     * Group index sent back with every listener call; it is -1 until setProps sets it.
     */
    private int prop = -1;

    public GoodsCategoryListView(Context context) {
        super(context);
    }

    public GoodsCategoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected value again deselects it, so the group can end up with nothing
        // chosen.
        int index = (int) v.getTag();
        for (int i = 0; i < mProps.size(); i++) {
            if (i == index) {
                mProps.get(i).isClicked = !mProps.get(i).isClicked;
            } else {
                mProps.get(i).isClicked = false;
            }
        }
        Propertiy property = mProps.get(index);
        listener.propsItemClickListener(prop, property);
        refreshView();
    }

    /**
     * Reports the first value to the listener without marking it clicked or redrawing. It needs
     * setProps to have run with at least one value.
     */
    public void chooseFirstTag() {
        Propertiy property = mProps.get(0);
        listener.propsItemClickListener(prop, property);
    }

    private void inflateTagView(Propertiy property, int position, int layoutId) {
        TextView tv = (TextView) View.inflate(getContext(), layoutId, null);
        tv.setText(StringUtil.getCorrectString(property.name));
        tv.setOnClickListener(this);
        tv.setTag(position);
        tv.setEnabled(true);
        tv.setClickable(true);
        tv.setTextColor(getResources().getColor(R.color.xhc_black));
        addView(tv);
        views.add(tv);
    }

    /**
     * A selected value gets the red frame. Other values get the plain frame and are enabled only
     * when isChecked is set; otherwise they are shown grey and cannot be clicked.
     */
    public void refreshView() {
        for (int i = 0; i < mProps.size(); i++) {
            Propertiy property = mProps.get(i);
            if (property.isClicked) {
                views.get(i).setEnabled(true);
                views.get(i).setClickable(true);
                views.get(i).setBackgroundResource(R.drawable.textview_frame5);
                views.get(i).setTextColor(getResources().getColor(R.color.xhc_red_other));
            } else {
                views.get(i).setBackgroundResource(R.drawable.textview_frame4);
                if (property.isChecked) {
                    views.get(i).setEnabled(true);
                    views.get(i).setClickable(true);
                    views.get(i).setTextColor(getResources().getColor(R.color.xhc_black));
                } else {
                    views.get(i).setClickable(false);
                    views.get(i).setEnabled(false);
                    views.get(i).setTextColor(getResources().getColor(R.color.xhc_line_title));
                }
            }
        }
    }


    /**
     * Replaces any earlier values and views. resID is the layout inflated for each tag, and its
     * root must be a TextView because of the cast in inflateTagView.
     */
    public void setProps(List<Propertiy> props, int resID, int prop, SkuContainer.OnPropsItemClickListener listener) {
        this.listener = listener;
        this.prop = prop;
        removeAllViews();
        mProps.clear();
        views.clear();
        mProps.addAll(props);
        for (int i = 0; i < props.size(); i++) {
            inflateTagView(props.get(i), i, resID);
        }
    }
}
