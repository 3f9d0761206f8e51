package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 品牌介绍文字: 超出时收起, 点击展开查看更多
 */
public class MoreTextView extends ExpandableTextView {

    public MoreTextView(Context context) {
        super(context);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
