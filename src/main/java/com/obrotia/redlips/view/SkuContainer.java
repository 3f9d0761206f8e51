/*
 * Wraps a titled GoodsCategoryListView that lists one specification's properties and lets the
 * caller set which of them are checked. Only the single-argument constructor inflates the layout
 * and binds the title and list, so setCategorys and notifyAdapter depend on that path. The click
 * listener must be set before setCategorys, which is when it is handed to the list. noexists then
 * updates isChecked on the stored properties, and notifyAdapter redraws the list.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.goods.Propertiy;
import com.obrotia.redlips.data.bean.goods.Specification;

import java.util.List;
import java.util.Set;

public class SkuContainer extends LinearLayout {
    public GoodsCategoryListView categoryListView;
    private TextView titleTextView;
    private Context context;
    private int index;
    private OnPropsItemClickListener listener;
    List<Propertiy> properties;

    public SkuContainer(Context context) {
        super(context);
        init(context, index);
    }

    public SkuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context, int index) {
        this.context = context;
        this.index = index;
        bindView();
    }

    private void bindView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.container_sku, this);
        titleTextView = (TextView) rootView.findViewById(R.id.sku_title);
        categoryListView = (GoodsCategoryListView) rootView.findViewById(R.id.category);


    }


    public void setCategorys(Specification specification, int flag) {
        this.properties = specification.properties;
        titleTextView.setText(specification.name);
        categoryListView.setProps(properties, R.layout.specification_item, flag, listener);
    }

    public List<Propertiy> getProp() {
        return properties;
    }

    public void notifyAdapter() {
        categoryListView.refreshView();
    }

    /**
     * Sets isChecked true exactly for properties whose id, parsed as an integer, is in ret and
     * false for all others; a non-numeric id throws NumberFormatException, and notifyAdapter must
     * follow to redraw.
     */
    public void noexists(Set<Integer> ret) {
        for (int i = 0; i < properties.size(); i++) {
            if (ret.contains(Integer.parseInt(properties.get(i).id))) {
                properties.get(i).isChecked = true;
            } else {
                properties.get(i).isChecked = false;
            }
        }
    }

    public interface OnPropsItemClickListener {
        void propsItemClickListener(int tag, Propertiy propertiy);
    }

    public void setPropItemClickListener(OnPropsItemClickListener listener) {
        this.listener = listener;
    }
}
