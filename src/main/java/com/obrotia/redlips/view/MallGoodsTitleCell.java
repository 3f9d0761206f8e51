/*
 * Shows a single section heading: the cell inflates its layout once at construction, and passTitle
 * writes the given text into the title view.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

public class MallGoodsTitleCell extends RelativeLayout {
    
    private Context context;
    
    private TextView titleTextView;
    
    private DisplayImageOptions options;
    
    public MallGoodsTitleCell(Context context) {
        super(context);
        init(context);
    }
    
    public MallGoodsTitleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MallGoodsTitleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * All three constructors route here, so the layout is inflated however the cell is created.
     */
    private void init(Context context) {
        this.context = context;
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        bindView();
    }
    
    private void bindView() {
        
        View view = RelativeLayout.inflate(context, R.layout.cell_goods_title, this);
        titleTextView = (TextView) view.findViewById(R.id.mall_title);
    }
    
    /**
     * Can be called repeatedly, with each call replacing the text; it relies on construction
     * having already bound titleTextView.
     */
    public void passTitle(String title) {
        titleTextView.setText(title);
    }
    
}
