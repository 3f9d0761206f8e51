/*
 * List adapter for the about-me message entries, built on MeAdapter, showing each AboutMeBean's
 * icon, name, optional content line and an unread badge. CreatView reuses each row and its
 * ViewHolder through the view tag. The badge number comes from the app-wide MessageCount, chosen
 * by matching the bean's id against four fixed codes; ids outside those codes get no badge.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.bean.AboutMeBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class AboutMeAdapter extends MeAdapter<AboutMeBean> {
    public AboutMeAdapter(List<AboutMeBean> list, Context context) {
        super(list, context);

    }

    //粉丝4，收到的点赞：6，
    public final static String MESSAGE_FANS = "4", MESSAGE_LETTER = "7",
            MESSAGE_REMARK = "5", MESSAGE_LIKE = "6";


    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        // New rows are inflated with a null parent and store their holder as the tag; recycled
        // rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_about_me, null);
            holder.aboutMeLeftIcon = (ImageView) view.findViewById(R.id.aboutMeLeftIcon);
            holder.tvAboutMeTitle = (TextView) view.findViewById(R.id.tvAboutMeTitle);
            holder.tvAboutMeContent = (TextView) view.findViewById(R.id.tvAboutMeContent);
            holder.messageCount = (TextView) view.findViewById(R.id.message_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        AboutMeBean bean = list.get(position);
        String icon = bean.getIcon();
        // An empty icon URL shows the local loading_img drawable instead of loading an image.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.getInstance().
                    displayImage(icon, holder.aboutMeLeftIcon,
                            BaseApplication.getInstance().
                                    getDisplayDefaultImageView());
        } else {
            holder.aboutMeLeftIcon.setImageResource(R.drawable.loading_img);
        }
        holder.tvAboutMeTitle.setText(StringUtil.getCorrectString(bean.getName()));

        String content = bean.getContent();
        if (!StringUtil.isEmpty(content)) {
            // Visibility is set on every bind because rows are reused; the checks only skip calls
            // that would change nothing.
            if (holder.tvAboutMeContent.getVisibility() != View.VISIBLE) {
                holder.tvAboutMeContent.setVisibility(View.VISIBLE);
            }
            holder.tvAboutMeContent.setText(content);
        } else {
            if (holder.tvAboutMeContent.getVisibility() != View.GONE) {
                holder.tvAboutMeContent.setVisibility(View.GONE);
            }
        }

        // A zero count hides the badge; otherwise the count is shown, for example id "4" with 3
        // new fans shows "3". setMessageCount is evaluated twice for non-zero counts.
        if (setMessageCount(bean.getId()) == 0) {
            holder.messageCount.setVisibility(View.GONE);
        } else {
            holder.messageCount.setVisibility(View.VISIBLE);
            holder.messageCount.setText(setMessageCount(bean.getId()) + "");
        }

        return view;
    }

    /**
     * Only reads: it switches on the id string and returns the matching counter from
     * BaseApplication.getMessageCount(), or 0 for any other id. A null id throws
     * NullPointerException, as any string switch does.
     */
    private int setMessageCount(String count) {
        MessageCount messageCount = BaseApplication.getMessageCount();
        switch (count) {
            case MESSAGE_FANS:
                return messageCount.getFansCount();
            case MESSAGE_LETTER:
                return messageCount.getLetterCount();
            case MESSAGE_REMARK:
                return messageCount.getRemarkCount();
            case MESSAGE_LIKE:
                return messageCount.getZanCount();
            default:
                break;
        }
        return 0;
    }

    class ViewHolder {
        ImageView aboutMeLeftIcon;
        TextView tvAboutMeTitle;
        TextView tvAboutMeContent;
        TextView messageCount;
    }
}
