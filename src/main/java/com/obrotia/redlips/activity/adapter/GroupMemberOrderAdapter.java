/*
 * Shows the group-buy members of an order's detail in a RecyclerView, each row inflated from
 * layout_groupjoin_member_item with an avatar, nickname and join time. Avatars come from the
 * ImageLoader singleton with the application's display options, in small-icon URL form when
 * present. The row at index 99 also reveals last_text. getItemCount logs the list size at error
 * level each time it is asked.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.List;

public class GroupMemberOrderAdapter extends RecyclerView.Adapter<GroupMemberOrderAdapter.MyHolder> {

    private Context context;
    private List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> members;

    public GroupMemberOrderAdapter(Context context,List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> members){
        this.context = context;
        this.members = members;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_groupjoin_member_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        OderformDetail.DataEntity.BulkBuyEntity.MemberListBean memberBean = members.get(position);

        // For a null member only the join time is hidden; the avatar and name views keep whatever
        // the reused holder held before.
        if (memberBean != null){
            if (!StringUtil.isEmpty(memberBean.getAvatar())){
                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(memberBean.getAvatar(), context),holder.userAvatarImageViews, BaseApplication.getInstance().getDisplayImageOptions());
            }else{
                // Null goes through the loader rather than being skipped, so an avatar from the
                // holder's previous member does not remain.
                ImageLoader.getInstance().displayImage(null,holder.userAvatarImageViews, BaseApplication.getInstance().getDisplayImageOptions());
            }
            holder.userName.setText(memberBean.getNick());
            // Appends two spaces and "参团" to the member's join time string.
            holder.userJoinTime.setText(memberBean.getCreate_time_str() + "  参团");
            holder.userJoinTime.setVisibility(View.VISIBLE);
        }else{
            holder.userJoinTime.setVisibility(View.GONE);
        }

        // Position 99 is the hundredth row; shorter lists never show last_text. Both branches set
        // visibility since holders are recycled.
        if (position == 99){
            holder.last_text.setVisibility(View.VISIBLE);
        }else{
            holder.last_text.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        Log.e("123","getItemCount: "+members.size());
        return members.size();
    }

    /**
     * Finds the row's avatar, name, time and last_text views once, in the constructor.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        CircleImageView userAvatarImageViews;//头像
        TextView userName;//用户名
        TextView userJoinTime;//时间
        TextView last_text;//最后超过100人时存在

        public MyHolder(View itemView) {
            super(itemView);

            userAvatarImageViews = (CircleImageView) itemView.findViewById(R.id.circleimageviewuser);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userJoinTime = (TextView) itemView.findViewById(R.id.join_time);
            last_text = (TextView) itemView.findViewById(R.id.last_text);
        }
    }
}
