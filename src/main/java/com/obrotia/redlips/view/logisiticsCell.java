/*
 * One entry in a vertical logistics timeline: a time and a text beside a point image, with two
 * line images around it. setBean stores the entry and its position, then reloadData styles it.
 * Position 0 is drawn in red bold, with a different point image and line1 hidden.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.logisticsBean;

public class logisiticsCell extends RelativeLayout {

    private TextView time, content;
    private ImageView point, line1, line2;
    private logisticsBean bean;
    private int pos;

    public logisiticsCell(Context context) {
        super(context);
        init(context);
    }

    public logisiticsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public logisiticsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        bindView(context);
    }

    private void bindView(Context context) {
        View v = RelativeLayout.inflate(context, R.layout.cell_logistics, this);
        time = (TextView) v.findViewById(R.id.logisticsTime);
        content = (TextView) v.findViewById(R.id.logisticsContent);
        point = (ImageView) v.findViewById(R.id.logisticsPoint);
        line1 = (ImageView) v.findViewById(R.id.line1);
        line2 = (ImageView) v.findViewById(R.id.line2);
    }

    public void setBean(logisticsBean bean, int pos) {
        this.bean = bean;
        this.pos = pos;
        reloadData();
    }

    /**
     * Every property is first reset to the default style, so binding the cell again drops any
     * earlier position-0 styling. Example: a cell that showed pos 0 and is then bound with pos 3
     * gets grey text, normal weight and both lines visible again.
     */
    private void reloadData() {
        time.setText(bean.time);
        // The bean field named context holds the text shown as the entry's content.
        content.setText(bean.context);
        point.setImageResource(R.drawable.red_point_choose);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.VISIBLE);
        time.setTextColor(getResources().getColor(R.color.xhc_828282));
        content.setTextColor(Color.parseColor("#777777"));
        time.setTypeface(LtTextView.LT_NORMAL);
        content.setTypeface(LtTextView.LT_NORMAL);
        // Only position 0 overrides the defaults, and every other pos keeps them.
        if (pos == 0) {
            time.setTextColor(getResources().getColor(R.color.xhc_red));
            content.setTextColor(getResources().getColor(R.color.xhc_red));
            time.setTypeface(LtTextView.LT_BOLD);
            content.setTypeface(LtTextView.LT_BOLD);
            point.setImageResource(R.drawable.red_point_default);
            line1.setVisibility(View.INVISIBLE);
        }
    }
}
