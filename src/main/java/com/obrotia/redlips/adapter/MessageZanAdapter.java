/*
 * Binds MessageDetailBean notifications to rows with a name, an action text, a date, the sender's
 * icon and a cover image. When the content contains the sender's nick, formatName splits it at the
 * end of the nick: the first part is shown bold in the name view and the rest in the way view.
 * Otherwise the whole content fills the name view and the way view is hidden. Tapping the row
 * opens a video screen or an activity screen depending on msgtype, and tapping the icon opens the
 * sender's personal page.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.RemarkActivity2;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.List;

public class MessageZanAdapter extends MeAdapter<MessageDetailBean> {

    /**
     * These are the two msgtype values the row click reacts to. A message with any other msgtype
     * does nothing when tapped.
     */
    private static final int JUMP_ACTIVITY = 41; //活动
    private static final int JUMP_VIDEO = 42; //视频
    private SpannableString ss;

    public MessageZanAdapter(List<MessageDetailBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_zan_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.message_zan_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.message_zan_date);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.message_zan_icon);
            viewHolder.album = (ImageView) convertView.findViewById(R.id.message_zan_album);
            viewHolder.way = (TextView) convertView.findViewById(R.id.message_zan_way);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MessageDetailBean detailBean = list.get(position);
        // indexOf finds the first occurrence of nick in content, or -1 when it is absent. Both
        // fields must be non-null.
        int index = detailBean.content.indexOf(detailBean.nick);

        if (index != -1) {
            formatName(viewHolder, detailBean, index);  //处理姓名和文字的区别
        } else {
            // This branch allows 12 ems, against 10 in formatName, because the name view holds the
            // whole content here.
            viewHolder.name.setMaxEms(12);
            viewHolder.name.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.name.setText(detailBean.content);
            // The way view's visibility is set in both branches, so a recycled row never keeps the
            // state of its previous item.
            viewHolder.way.setVisibility(View.GONE);
        }
        viewHolder.date.setText(StringUtil.getDate(detailBean.date_add)); //设置时间

        // defaultOptions comes from MeAdapter. The icon and the cover load independently into
        // their own views.
        ImageLoader.getInstance().displayImage(detailBean.icon_url, viewHolder.icon, defaultOptions);
        ImageLoader.getInstance().displayImage(detailBean.cover_url, viewHolder.album, defaultOptions);

        // detailBean is final and captured per bind, so each listener acts on the item its row
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // These are two separate checks, but the constants differ, so at most one
                // navigation runs per tap.
                if (detailBean.msgtype == JUMP_VIDEO) {
                    gotoVideo(String.valueOf(detailBean.source));
                }
                if (detailBean.msgtype == JUMP_ACTIVITY) {
                    gotoActivity(String.valueOf(detailBean.source));//跳转到活动界面
                }
            }
        });
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                gotoPerson(detailBean.uid);
            }
        });
        return convertView;
    }

    /**
     * 处理姓名和文字的区别
     *
     * @param viewHolder
     * @param detailBean
     * @param index
     */
    private void formatName(ViewHolder viewHolder, MessageDetailBean detailBean, int index) {
        // The split point is index plus the nick length, so any text before the nick stays in the
        // name. For example, content "@Amy liked" with nick "Amy" gives index 1, so name =
        // substring(0, 4) = "@Amy" and way = " liked".
        String name = detailBean.content.substring(0, detailBean.nick.length() + index);
        String way = detailBean.content.substring(detailBean.nick.length() + index, detailBean.content.length());
        viewHolder.name.setText(name);
        viewHolder.name.setMaxEms(10);
        // TruncateAt.valueOf("END") resolves to the same enum constant as TruncateAt.END.
        viewHolder.name.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        viewHolder.name.setTypeface(LtTextView.LT_BOLD);
        viewHolder.way.setVisibility(View.VISIBLE);
        // A space is prepended to the remainder so it does not run into the bold name.
        viewHolder.way.setText(" " + way); //前面加空格
    }

    public static class ViewHolder {

        public TextView name;            //名字
        public TextView way;             //不同的文显示
        public TextView date;            //时间
        public ImageView icon;            //小图
        public ImageView album;           //专辑封面图
    }

    /**
     * 跳转到视频界面
     *
     * @param source
     */
    private void gotoVideo(String source) {
        // Video messages open RemarkActivity2, with the numeric source passed as a string under
        // "vid".
        Intent intent = new Intent(context, RemarkActivity2.class);
        intent.putExtra("vid", source);
        context.startActivity(intent);
    }

    /**
     * 跳转到活动界面
     *
     * @param source
     */
    private void gotoActivity(String source) {
        // Activity messages pass their source under "id" to ActivityDetailActivity.
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("id", source);
        context.startActivity(intent);
    }

    /**
     * 跳转到个人界面
     *
     * @param source
     */
    private void gotoPerson(String source) {
        // The sender's uid goes to PersonalOhtersActivity under "user_id".
        Intent intent = new Intent(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", source);
        context.startActivity(intent);
    }

}
