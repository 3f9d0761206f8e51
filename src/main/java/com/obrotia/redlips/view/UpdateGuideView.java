/*
 * Inflates the upgrade-guide layout as its only content, the same way from each constructor, so it
 * can be created from code or from XML.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;

/**
 * 升级指南
 */

public class UpdateGuideView extends LinearLayout {

    private Context context;

    public UpdateGuideView(Context context) {
        super(context);
        initView();
    }

    public UpdateGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        // Passing this as root attaches the layout's views as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_update_guide,this);
    }

}
