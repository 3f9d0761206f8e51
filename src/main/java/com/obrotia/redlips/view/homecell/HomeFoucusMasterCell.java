/*
 * View holder that shows a horizontal strip of users attached to a home list entry, leaving out
 * the logged-in user. initView caches the _home_content LinearLayout and the layout_master_content
 * wrapper. onBind empties the strip, inflates one home_focus_userlist_item per attach_user entry
 * and then sets the wrapper's visibility. The wrapper is hidden when the entry is null or has no
 * attached users, and shown otherwise.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

import java.util.List;

public class HomeFoucusMasterCell extends BaseViewHolder<HomeListEntity> {
  private ViewGroup youlikeCell;

    private LinearLayout linearLayout;
    private RelativeLayout layout_master_content;
    private Context context;

    public HomeFoucusMasterCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // The item view also serves as the inflation parent for the rows, so it is kept as a
        // ViewGroup.
        youlikeCell= (ViewGroup) itemView;
        initView();
    }

    private void initView() {
        linearLayout = (LinearLayout) youlikeCell.findViewById(R.id._home_content);
        layout_master_content= (RelativeLayout) youlikeCell.findViewById(R.id.layout_master_content);

    }

    @Override
    public void onBind(int position, HomeListEntity iItem) {
        // The strip is cleared before the null check so that a recycled holder never keeps the
        // previous entry's rows.
        linearLayout.removeAllViews();
        if(iItem!=null){
            List<HomeListEntity.master> list=iItem.attach_user;
            if(list!=null&&list.size()>0){
                for(int i=0;i<iItem.attach_user.size();i++){
                    HomeListEntity.master master = iItem.attach_user.get(i);
                    View itemView = LayoutInflater.from(context).inflate(R.layout.home_focus_userlist_item, youlikeCell, false);
                    RelativeLayout item = (RelativeLayout) itemView.findViewById(R.id.item);
                    ImageView icon = (ImageView) itemView.findViewById(R.id.home_focus_user_listitem_icon);
                    TextView name = (TextView) itemView.findViewById(R.id.home_focus_user_listitem_name);
                    ImageView tabbar = (ImageView) itemView.findViewById(R.id.tabbar_user_foucus);
                    // 不显示当前登录用户自己
                    if(!BaseApplication.getInstance().getMainUser().getUid().equals(String.valueOf(master.id))){
                        ImageLoader.getInstance().displayImage(master.avatar,icon,BaseApplication.getInstance().getDisplayDefaultImageView());
                        name.setText(master.nick);
                        int status = master.recent_pub_count;
                        // As in the follow strip, the badge shows only when recent_pub_count is
                        // above zero.
                        if(status==-1){
                            tabbar.setVisibility(View.GONE);
                        }else if (status>0){
                            tabbar.setVisibility(View.VISIBLE);
                        }else {
                            tabbar.setVisibility(View.GONE);
                        }
                        item.setOnClickListener(v -> {

                        });
                        linearLayout.addView(itemView);
                    }

                }
                // Visibility depends on the list being non-empty, not on how many rows were added.
                // A list holding only the logged-in user therefore still shows the wrapper, with
                // an empty strip.
                layout_master_content.setVisibility(View.VISIBLE);
            }else {
                layout_master_content.setVisibility(View.GONE);
            }
        }else {
            layout_master_content.setVisibility(View.GONE);
        }
}


}
