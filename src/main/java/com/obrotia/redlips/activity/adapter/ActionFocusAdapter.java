/*
 * Adapter for the discover topic-follow list, showing each ActionFocusBean's icon, name, content
 * and follower counts and a follow-state image. Each row's follow button reads the current state
 * from the image's tag and reports it to the FocusChangedListener. It then flips both the tag and
 * the bean's focus status in dataList. Tapping elsewhere on the row navigates through JumpUtil
 * using the bean's universal navigator. The click handler does not change the image; the listener
 * receives the ImageView instead.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.discover.ActionFocusBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 发现-话题关注
 */
public class ActionFocusAdapter extends MyBaseAdapter<ActionFocusBean> {


    /**关注状态改变监听器*/
    FocusChangedListener focusChangedListener;


    public ActionFocusAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * action is the state before the tap, true when the topic was already followed; actionId
     * receives the topic's name; view is the status image.
     */
    public interface FocusChangedListener{
        void onFocusChanged(boolean action,String actionId,ImageView view);
    }

    /**
     * Returns this so it can be chained after the constructor. It must be set before any follow
     * button is tapped, because the click handler calls it directly.
     */
    public ActionFocusAdapter setFocusChangedListener(FocusChangedListener focusChangedListener) {
        this.focusChangedListener = focusChangedListener;
        return this;
    }

    @Override
    protected View createContentView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_action_focus, null);
            holder.actionFocusIcon = (ImageView) view.findViewById(R.id.action_focus_icon);
            holder.tvActionFocusName = (TextView) view.findViewById(R.id.tv_action_focus_name);
            holder.tvActionContentNumber = (TextView) view.findViewById(R.id.tv_action_content_number);
            holder.tvActionFocusCount = (TextView) view.findViewById(R.id.tv_action_focus_count);
            holder.tvActionFocusStatus = (ImageView) view.findViewById(R.id.tv_action_focus_status);
            holder.relActionFocusStatus = (RelativeLayout) view.findViewById(R.id.rel_action_focus_status);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final ActionFocusBean actionFocusBean = dataList.get(position);
        if(!TextUtils.isEmpty(actionFocusBean.getIcon())){
            ImageLoader.getInstance().
                    displayImage(actionFocusBean.getIcon(),holder.actionFocusIcon,
                            BaseApplication.getInstance().
                                    getDisplayDefaultImageView());
        }else{
            holder.actionFocusIcon.setImageResource(R.drawable.loading_img);
        }
        holder.tvActionFocusName.setText(StringUtil.getCorrectString(actionFocusBean.getActionName()));
        String contentNumber=actionFocusBean.getContentNumber();
        // Empty counts show as zero, for example an empty content number is shown as "0 内容".
        contentNumber=TextUtils.isEmpty(contentNumber)?"0":contentNumber;
        holder.tvActionContentNumber.setText(contentNumber+" 内容");
        String focusNumber=actionFocusBean.getFocusNumber();
        focusNumber=TextUtils.isEmpty(focusNumber)?"0":focusNumber;
        holder.tvActionFocusCount.setText(focusNumber+" 关注");
        // getFocusStatus returns a Boolean that is unboxed here; followed shows home_focused,
        // otherwise home_focus is shown.
        Boolean focusStatus=actionFocusBean.getFocusStatus();
        if(focusStatus){
            holder.tvActionFocusStatus.setImageResource(R.drawable.home_focused);
        }else{
            holder.tvActionFocusStatus.setImageResource(R.drawable.home_focus);
        }

        // The tag carries the state shown on screen, so the click handler reads what the row
        // currently displays rather than the bean captured when the row was bound.
        holder.tvActionFocusStatus.setTag(focusStatus);

        holder.relActionFocusStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
               // Finds the status image inside the clicked layout; a true tag means the topic was
               // followed before this tap.
               final ImageView view = (ImageView) v.findViewById(R.id.tv_action_focus_status);
                boolean focused= (boolean)view.getTag();
                focusChangedListener.onFocusChanged(focused,actionFocusBean.getActionName(),view);
                // After the old state is reported, the tag and the bean at this position flip. For
                // example, an unfollowed topic passes false to the listener and is then stored as
                // followed. The list is not redrawn here.
                focused=!focused;
                view.setTag(focused);
                ActionFocusBean bean= dataList.get(position);
                bean.setFocusStatus(focused);
                dataList.set(position,bean);
            }
        });

        // Tapping the row opens the topic through JumpUtil; when getItem returns null, nothing
        // happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionFocusBean actionFocusBean=getItem(position);
                if (actionFocusBean != null) {
                    JumpUtil.JumpPlatfrom(mContext, actionFocusBean.getUniversalNavigator());
                }
            }
        });
        return view;
    }
    static final class ViewHolder {
        ImageView actionFocusIcon;
        TextView tvActionFocusName;
        TextView tvActionContentNumber;
        TextView tvActionFocusCount;
        RelativeLayout relActionFocusStatus;
        ImageView tvActionFocusStatus;


    }

}
