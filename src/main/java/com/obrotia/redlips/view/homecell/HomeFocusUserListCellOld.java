/*
 * Custom RelativeLayout that draws a row of followed users from a list handed to bindData. The
 * constructors inflate home_foucus_user_list into the view and keep its _home_content
 * LinearLayout. bindData rebuilds that container from scratch, inflating one
 * home_focus_userlist_item per entry with its avatar, nickname and new-posts badge. The list is
 * also copied into the user field.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HomeFocusCellAdapter;
import com.obrotia.redlips.data.HangShareBuyCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 给发现页添加可以左右滑动的关注用户列表
 */
public class HomeFocusUserListCellOld extends RelativeLayout {

    private Context context;

    HomeFocusCellAdapter homeFocusCellAdapter;

    private LinearLayout linearLayout;

    /**
     * Holds a copy of the last list passed to bindData, cleared and refilled on each call.
     */
    List<HangShareBuyCardBean.DetailBean.master> user = new ArrayList<>();

    public HomeFocusUserListCellOld(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeFocusUserListCellOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    private void initView() {
        View itemView=LinearLayout.inflate(context, R.layout.home_foucus_user_list, this);
        linearLayout= (LinearLayout) itemView.findViewById(R.id._home_content);
    }

    public void bindData(List<HangShareBuyCardBean.DetailBean.master> list) {
        user.clear();
        user.addAll(list);
        // Removing the earlier rows first makes repeated calls replace the row rather than append
        // to it.
        linearLayout.removeAllViews();
        for (HangShareBuyCardBean.DetailBean.master variable:list) {
            // Inflating with this as parent but attachToRoot false gives the row layout params
            // without attaching it, and linearLayout.addView adds it below.
            View itemView = LayoutInflater.from(context).inflate(R.layout.home_focus_userlist_item, this,false);
            RelativeLayout item = (RelativeLayout) itemView.findViewById(R.id.item);
            ImageView icon = (ImageView) itemView.findViewById(R.id.home_focus_user_listitem_icon);
            TextView name = (TextView) itemView.findViewById(R.id.home_focus_user_listitem_name);
            ImageView tabbar = (ImageView) itemView.findViewById(R.id.tabbar_user_foucus);
            ImageLoader.getInstance().displayImage(variable.avatar,icon,BaseApplication.getInstance().getDisplayDefaultImageView());
            name.setText(variable.nick);
            int status=variable.recent_pub_count;
            // Only a positive recent_pub_count shows the badge; -1, 0 and other negatives hide it.
            if(status==-1){
                tabbar.setVisibility(GONE);
            }else if (status>0){
                tabbar.setVisibility(VISIBLE);
            }else {
                tabbar.setVisibility(GONE);
            }
            item.setOnClickListener(view -> {
            } );
            linearLayout.addView(itemView);
        }
    }

}
