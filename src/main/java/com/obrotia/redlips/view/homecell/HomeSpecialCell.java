/*
 * Binds a feed cell that holds only a background image and passes taps on that image to the
 * listener set with setBgClickListener.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

public class HomeSpecialCell extends BaseViewHolder<HomeListEntity> {

    private Context context;
    private ImageView bg;
    bgClickListener clickListener;

    public HomeSpecialCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initView(itemView);
    }

    private void initView(View itemView) {
        bg = (ImageView) itemView.findViewById(R.id.home_special_bg);
    }

    @Override
    public void onBind(int pos, HomeListEntity iItem) {
        // Each bind attaches a new listener that reads clickListener at tap time, so a listener
        // set after binding still gets taps; the bound item itself is not used.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.bgClickListener();
                }
            }
        });
    }

    public void setBgClickListener(bgClickListener listener) {
        clickListener = listener;
    }

    public interface bgClickListener {
        void bgClickListener();
    }
}
