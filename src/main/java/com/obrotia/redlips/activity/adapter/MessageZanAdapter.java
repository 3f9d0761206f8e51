/*
 * Binds MessageDetailBean rows through MeAdapter's CreatView hook, using the list, context,
 * inflater and defaultOptions that MeAdapter provides. source_type decides which of the type icon
 * and content text are visible, whether the theme is one line or up to two, and the action text. A
 * row tap opens VideoDetailActivity for video and video_comment items and ShareBuyDetailActivity
 * for sharebuy and sharebuy_comment items. An avatar tap opens PersonalCenterActivity when the
 * item has a uid. Views are reused through a ViewHolder kept in the row tag.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

/**
 * 消息-赞
 */
public class MessageZanAdapter extends MeAdapter<MessageDetailBean> {

    public MessageZanAdapter(List<MessageDetailBean> list, Context context) {
        // MeAdapter keeps the list and context that the code below reads.
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the layout's own root params without
            // adding the row to the parent.
            convertView = inflater.inflate(R.layout.message_zan_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.message_zan_name);
            holder.date = (TextView) convertView.findViewById(R.id.message_zan_date);
            holder.icon = (ImageView) convertView.findViewById(R.id.message_zan_icon);
            holder.album = (ImageView) convertView.findViewById(R.id.message_zan_album);
            holder.way = (TextView) convertView.findViewById(R.id.message_zan_way);
            holder.con = (TextView) convertView.findViewById(R.id.message_zan_content);
            holder.theme = (TextView) convertView.findViewById(R.id.message_zan_theme);
            holder.type = (ImageView) convertView.findViewById(R.id.message_zan_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageDetailBean detailBean = list.get(position);
        holder.name.setText(detailBean.nick);

        // Each branch sets every visibility and line mode because a recycled row still holds the
        // previous item's settings. The match ignores case, and a null source_type fails each
        // equalsIgnoreCase test. Such a value, sharebuy_comment, or any other unlisted type lands
        // in the final branch, which hides both the type icon and the content.
        if ("sharebuy".equalsIgnoreCase(detailBean.source_type)) {
            holder.type.setVisibility(View.GONE);
            holder.con.setVisibility(View.VISIBLE);
            holder.theme.setSingleLine();
            holder.way.setText("赞了你的晒单");
        } else if ("video".equalsIgnoreCase(detailBean.source_type)) {
            holder.type.setVisibility(View.VISIBLE);
            holder.con.setVisibility(View.VISIBLE);
            holder.theme.setSingleLine();
            holder.way.setText("赞了你的视频");
        } else if ("video_comment".equalsIgnoreCase(detailBean.source_type)) {
            holder.type.setVisibility(View.VISIBLE);
            holder.con.setVisibility(View.GONE);
            holder.theme.setSingleLine(false);
            holder.theme.setMaxLines(2);
            holder.way.setText("赞了你的评论");
        } else {
            holder.type.setVisibility(View.GONE);
            holder.con.setVisibility(View.GONE);
            holder.theme.setSingleLine(false);
            holder.theme.setMaxLines(2);
            holder.way.setText("赞了你的评论");
        }

        // create_time is divided by 1000 before formatting; for example 1700000000000 becomes
        // 1700000000.
        holder.date.setText(StringUtil.getDate(detailBean.create_time / 1000));
        holder.theme.setText(detailBean.title);
        holder.con.setText(detailBean.desc);

        // Both images are requested on every bind, so a recycled row's avatar and cover are
        // replaced by this item's.
        ImageLoader.getInstance().displayImage(detailBean.icon_url, holder.icon, defaultOptions);
        ImageLoader.getInstance().displayImage(detailBean.cover_url, holder.album, defaultOptions);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are independent, and a source_type can satisfy at most one of
                // them; other types do nothing on a row tap.
                if ("video".equalsIgnoreCase(detailBean.source_type) || "video_comment".equalsIgnoreCase(detailBean.source_type)) { // 视频
                    gotoVideo(detailBean);
                }

                if ("sharebuy".equalsIgnoreCase(detailBean.source_type) || "sharebuy_comment".equalsIgnoreCase(detailBean.source_type)) { //晒单
                    gotoShareBuy(detailBean);
                }
            }
        });

        // The avatar has its own listener, so tapping it opens the user page instead of running
        // the row listener.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPerson(detailBean);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView way;
        public TextView date;
        public TextView name;
        public TextView theme;
        public TextView con;
        public ImageView icon;
        public ImageView album;
        public ImageView type;
    }

    private void gotoVideo(MessageDetailBean detailBean) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", String.valueOf(detailBean.source));
        context.startActivity(intent);
    }

    private void gotoShareBuy(MessageDetailBean detailBean) {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        // The extra key is used exactly as written, and the receiving activity must read the same
        // string; source is converted with Integer.valueOf, so it has to hold an integer value.
        intent.putExtra("sahrebuydetail.shareId", Integer.valueOf(detailBean.source));
        context.startActivity(intent);
    }

    private void gotoPerson(MessageDetailBean detailBean) {
        // A null or empty uid skips navigation entirely.
        if (TextUtils.isEmpty(detailBean.uid)) {
            return;
        }
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", detailBean.uid);
        context.startActivity(intent);
    }
}
