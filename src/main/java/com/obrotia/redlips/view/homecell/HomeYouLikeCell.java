/*
 * Binds a "you like" feed cell made of a title, an optional "go" view and one inflated item view
 * per entry in the entity's video_rec list. Each bind clears the container and builds the item
 * views again. Each cover loads through ImageLoader with the application's default display
 * options. Taps on the go view and on each cover open the entry's jump_url through JumpUtil.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

public class HomeYouLikeCell extends BaseViewHolder<HomeListEntity> {

    private Context context;

    private ViewGroup youlikeCell;

    private LinearLayout linearLayout;

    private TextView title;

    private View go;

    public HomeYouLikeCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        youlikeCell = (ViewGroup) itemView;
        initView();
    }

    private void initView() {
        linearLayout = (LinearLayout) youlikeCell.findViewById(R.id.youlike_home_content);
        title = (TextView) youlikeCell.findViewById(R.id.youlike_home_title);
        go = youlikeCell.findViewById(R.id.cell_home_youlike_go);
    }

    @Override
    public void onBind(int pos, final HomeListEntity iItem) {
        // The holder is reused across positions, so old item views are removed first; without
        // this, items from earlier binds would pile up.
        linearLayout.removeAllViews();
        title.setText(iItem.title);
        if (!TextUtils.isEmpty(iItem.jump_url)) {
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, iItem.jump_url);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the space the go view takes in the layout.
            go.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < iItem.video_rec.size(); i++) {
            final HomeListEntity.video youlikeItem = iItem.video_rec.get(i);
            // Passing the cell as parent with attachToRoot false builds the item's layout params
            // from it while leaving the view free to be added to linearLayout.
            View youlikeHomeCell = LayoutInflater.from(context)
                    .inflate(R.layout.cell_youlike_home_item, youlikeCell, false);
            ImageView img = (ImageView) youlikeHomeCell.findViewById(R.id.youlike_home_item_img);
            ImageLoader.getInstance().displayImage(youlikeItem.cover_url, img,
                    BaseApplication.getApplication().getDisplayDefaultImageViewN());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When tracking info exists, it is appended as a LocalTrackInfo parameter
                    // joined with "&". For example, jump_url "a?id=1" with trank_info "t" becomes
                    // "a?id=1&LocalTrackInfo=t".
                    if (!TextUtils.isEmpty(youlikeItem.trank_info)) {
                        JumpUtil.JumpPlatfrom(context,youlikeItem.jump_url + "&" +  "LocalTrackInfo=" + youlikeItem.trank_info);
                    } else {
                        JumpUtil.JumpPlatfrom(context,youlikeItem.jump_url);
                    }
                }
            });
            ((TextView) youlikeHomeCell.findViewById(R.id.youlike_home_item_title)).setText(youlikeItem.title);
            linearLayout.addView(youlikeHomeCell);
        }
    }

}
