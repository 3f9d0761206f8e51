/*
 * Binds each CommentBean in the list to a comment-notification row showing an avatar, a nickname,
 * the comment text and a formatted time, plus a badge shown for one particular user id. CreatView
 * inflates the row only when no recycled view is passed in, and caches its views in a ViewHolder
 * stored as the row's tag so later binds skip findViewById. There are two click targets. The
 * avatar opens either the signed-in user's own tab in MainActivity or PersonalCenterActivity for
 * another user. The rest of the row opens the video the comment belongs to.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

/**
 * @Description 评论未读消息的
 */
public class MessageRemarkAdapter extends MeAdapter<CommentBean> {
    /**
     * The list and context go to MeAdapter, and CreatView reads both back from there, together
     * with the inherited image options.
     */
    public MessageRemarkAdapter(List<CommentBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_remark_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.remark_message_icon = (CircleImageView) convertView.findViewById(R.id.remark_message_icon);
            viewHolder.remark_message_nickname = (TextView) convertView.findViewById(R.id.remark_message_nickname);
            viewHolder.remark_message_remark = (TextView) convertView.findViewById(R.id.remark_message_remark);
            viewHolder.remark_message_time = (TextView) convertView.findViewById(R.id.remark_message_time);
            viewHolder.vlogo = (ImageView) convertView.findViewById(R.id.vlogo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(list.get(position).getUser_icon(),viewHolder.remark_message_icon,options);
        // The badge is reset to INVISIBLE on every bind because a recycled row may still show it
        // from an earlier item. INVISIBLE keeps its space, so the row layout does not shift.
        viewHolder.vlogo.setVisibility(View.INVISIBLE);
        // The badge appears only when the user id equals "99", ignoring case. getUser_id must be
        // non-null here.
        if (list.get(position).getUser_id().equalsIgnoreCase("99")) {
            viewHolder.vlogo.setVisibility(View.VISIBLE);
        }
        viewHolder.remark_message_nickname.setText(list.get(position).getUser_name());
        viewHolder.remark_message_remark.setText(list.get(position).getContent());
        // date_add is parsed as a long before StringUtil.getDateString formats it. Null or
        // non-numeric text throws NumberFormatException and stops the bind.
        long l = Long.valueOf(list.get(position).getDate_add());
        viewHolder.remark_message_time.setText(StringUtil.getDateString(l));

        // The listener is replaced on every bind and captures the final position, so a recycled
        // row always opens the user of the item it currently shows.
        viewHolder.remark_message_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The own-profile branch needs a signed-in user (getmUser non-null) and an exact,
                // case-sensitive match between the comment's user id and that user's uid, unlike
                // the case-insensitive badge check.
                if(BaseApplication.getInstance().getmUser()!=null&&list.get(position).getUser_id().equals(BaseApplication.getInstance().getmUser().getUid())){
                    gotoMyHome();
                }else{
                    Intent intent = new Intent(context,PersonalCenterActivity.class);
                    intent.putExtra("user_id",list.get(position).getUser_id());
                    context.startActivity(intent);
                }
            }
        });

        // A tap anywhere else on the row opens VideoDetailActivity for the video the comment belongs
        // to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(context,VideoDetailActivity.class);
                intent.putExtra("vid",list.get(position).getVid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        CircleImageView remark_message_icon;
        TextView remark_message_nickname;
        TextView remark_message_remark;
        TextView remark_message_time;
        ImageView vlogo;
    }

    /**
     * Opens MainActivity with index 4. CLEAR_TOP together with SINGLE_TOP finishes anything above
     * an existing MainActivity and delivers the intent to that instance instead of creating a new
     * one. NEW_TASK lets startActivity work when context is not an Activity.
     */
    private void gotoMyHome() {
       Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index",4);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
