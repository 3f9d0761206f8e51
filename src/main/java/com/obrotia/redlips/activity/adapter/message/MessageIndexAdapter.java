package com.obrotia.redlips.activity.adapter.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.IndexsBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.record.Util;

import java.util.List;

/**
 * List adapter for the message index. Each row's badge shows the unread count that matches the
 * row's IndexsBean.id, read from a shared MessageCount.
 */
public class MessageIndexAdapter extends MeAdapter<IndexsBean> {
    /**
     * Fetched once when the adapter is built. Every later bind reads its counts from this same
     * object.
     */
    private MessageCount messageCount = BaseApplication.getMessageCount();

    public MessageIndexAdapter(List<IndexsBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        final IndexsBean indexsBean = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_item, parent,
                    false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.info_date);
            viewHolder.category = (TextView) convertView
                    .findViewById(R.id.info_category);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.info_title);
            viewHolder.messageIcon = (ImageView) convertView.findViewById(R.id.info_icon);
            viewHolder.count = (TextView) convertView.findViewById(R.id.message_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(indexsBean.content);
        viewHolder.category.setText(indexsBean.name);
        ImageLoader.getInstance().displayImage(indexsBean.icon, viewHolder.messageIcon, defaultOptions);
        // Rows are recycled, so the badge is hidden first. setFooter only makes it visible when
        // the row's count is above 0, so a zero-count row never keeps the previous row's badge.
        viewHolder.count.setVisibility(View.GONE);
        setFooter(indexsBean, viewHolder);
        return convertView;
    }

    /**
     * Resets the badge to a 15x15 dp square, right-aligned and vertically centred with a 10 dp
     * right margin. This runs before the switch because resetCountLayout and case 7 change those
     * params on a reused view.
     */
    private void setFooter(IndexsBean indexsBean, ViewHolder viewHolder) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Util.dipToPX(context, 15),
                Util.dipToPX(context, 15));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = Util.dipToPX(context, 10);
        viewHolder.count.setGravity(Gravity.CENTER);
        viewHolder.count.setLayoutParams(params);
        // Ids 1-6 and 8 share one rule: 1-99 shows the number and above 99 shows "99+". Id 7 shows
        // a plain dot. An id with no case leaves the badge hidden.
        switch (indexsBean.id) {
            case 1://推荐页消息
                if (messageCount.getRecommendCount() > 0) {
                    // For example, 99 shows "99", while 100 switches to the wider "99+" badge.
                    if (messageCount.getRecommendCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getRecommendCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 2://购物论坛消息
                if (messageCount.getShopCount() > 0) {
                    if (messageCount.getShopCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getShopCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 3://更新消息
                if (messageCount.getUpdateCount() > 0) {
                    if (messageCount.getUpdateCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getUpdateCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 4://粉丝
                if (messageCount.getFansCount() > 0) {
                    if (messageCount.getFansCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getFansCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 5://评论
                if (messageCount.getRemarkCount() > 0) {
                    if (messageCount.getRemarkCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getRemarkCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                if (messageCount.getZanCount() > 0) {
                    if (messageCount.getZanCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getZanCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                if (messageCount.getLetterCount() > 0) {
                    // The dot is 10 dp with no text, so the unread count itself is never shown.
                    // Its centre sits 12.5 + 10/2 = 17.5 dp from the right edge, the same as the
                    // 15 dp badge (10 + 15/2 = 17.5).
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            Util.dipToPX(context, 10),
                            Util.dipToPX(context, 10));
                    params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params1.addRule(RelativeLayout.CENTER_VERTICAL);
                    params1.rightMargin = Util.dipToPX(context, 12.5f);
                    viewHolder.count.setLayoutParams(params1);
                    // Clears any number left in the recycled view.
                    viewHolder.count.setText("");
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                if (messageCount.getSystemCount() > 0) {
                    if (messageCount.getSystemCount() > 99) {
                        resetCountLayout(viewHolder);
                    } else {
                        viewHolder.count.setText(messageCount.getSystemCount() + "");
                    }
                    viewHolder.count.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Edits the params setFooter has just applied. Their right-align, centring and margin rules
     * are kept, and only the size grows to 25x15 dp to fit three characters.
     */
    private void resetCountLayout(ViewHolder viewHolder) {
        ViewGroup.LayoutParams params1 = viewHolder.count.getLayoutParams();
        params1.height = Util.dipToPX(context, 15);
        params1.width = Util.dipToPX(context, 25);
        viewHolder.count.setLayoutParams(params1);
        viewHolder.count.setText("99+");
    }

    public static class ViewHolder {
        TextView date;
        TextView category;
        TextView title;
        ImageView messageIcon;
        TextView count;
    }
}
