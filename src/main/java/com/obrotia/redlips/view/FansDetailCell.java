/*
 * A list cell for a fan entry that inflates its layout and shows the given string as the name.
 * setFansBean stores the string and calls reload.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class FansDetailCell extends RelativeLayout {
    private Context context;

    private ImageView fansIcon;
    private TextView date;
    private TextView name;
    private String fansBean;

    public FansDetailCell(Context context) {
        super(context);
        init(context);
    }

    public FansDetailCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FansDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindView();
        bindListener();
        // On construction fansBean is still null, so this call changes nothing.
        reload();
    }

    private void bindView() {
        View contentView = RelativeLayout.inflate(context, R.layout.message_fans_item, this);
        fansIcon = (ImageView) contentView.findViewById(R.id.message_fans_icon);
        date = (TextView) contentView.findViewById(R.id.message_fans_date);
        name = (TextView) contentView.findViewById(R.id.message_fans_name);
    }

    private void bindListener() {

    }

    /**
     * Passing null keeps whatever name was shown before, since reload only writes non-null values.
     */
    public void setFansBean(String fans) {
        fansBean = fans;
        reload();
    }

    private void reload() {
        if (fansBean != null) {
            name.setText(fansBean);
        }
    }
}
