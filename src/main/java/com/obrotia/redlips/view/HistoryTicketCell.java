package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 失效优惠券条目: 与已使用的优惠券一样以灰色显示
 */
public class HistoryTicketCell extends UsedTicketCell {

    private int currentType;

    public HistoryTicketCell(Context context) {
        super(context);
    }

    public HistoryTicketCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTicketType(int type) {
        currentType = type;
    }
}
