/*
 * Fills this LinearLayout with the cell_home_list_empty layout, inflating it from every
 * constructor, so the cell looks the same whether it is built in code or from XML.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;

public class EmptyGoodsCell extends LinearLayout{
    private Context context;
    private View view;

    public EmptyGoodsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmptyGoodsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyGoodsCell(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        // Passing this as root attaches the inflated views as children right away.
        LayoutInflater.from(context).inflate(R.layout.cell_home_list_empty,this);
    }
}
