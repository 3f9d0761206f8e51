/*
 * Fills each notification row from a NotificationBean.MessageListBean in the list held by the
 * MeAdapter base, reusing inflated rows through a ViewHolder kept in the view's tag. The detail
 * link and divider show only when the item has a jump_url, a null or empty title falls back to a
 * fixed label, and the seconds-based date_add is shown twice, once as a date and once as a fuller
 * timestamp.
 */
package com.obrotia.redlips.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.bean.NotificationBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

/**
 * 说明:通知消息页面adapter
 */
class NotificationAdapter extends MeAdapter<NotificationBean.MessageListBean> {


    public NotificationAdapter(List<NotificationBean.MessageListBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row gets its holder
        // back from the tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, null);
            viewHolder = new ViewHolder();

            viewHolder.tvPublishTime = convertView.findViewById(R.id.tvPublishTime);           //发布时间
            viewHolder.itemTitle = convertView.findViewById(R.id.itemTitle);                    //消息标题
            viewHolder.tvMessageDetailTime = convertView.findViewById(R.id.tvMessageDetailTime);//时间加图标
            viewHolder.itemContent = convertView.findViewById(R.id.itemContent);                //消息内容
            viewHolder.tvCheckDetail = convertView.findViewById(R.id.tvCheckDetail);        //查看详情
            viewHolder.notificationLineDivider = convertView.findViewById(R.id.notificationLineDivider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NotificationBean.MessageListBean messageBean = list.get(position);

        if (StringUtil.isEmpty(list.get(position).getJump_url())) {
            viewHolder.tvCheckDetail.setVisibility(View.GONE);
            // The divider becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
            viewHolder.notificationLineDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvCheckDetail.setVisibility(View.VISIBLE);
            viewHolder.notificationLineDivider.setVisibility(View.VISIBLE);
        }

        String title = messageBean.getTitle();
        if (title == null || "".trim().equalsIgnoreCase(title)) {
            viewHolder.itemTitle.setText("【系统通知】");
        } else {
            viewHolder.itemTitle.setText(StringUtil.getCorrectString(title));
        }


        // date_add is treated as seconds and scaled to milliseconds for the formatters, so
        // 1500000000 becomes 1500000000000. The 1000L literal keeps the product in long
        // arithmetic.
        long time = messageBean.getDate_add() * 1000L;
        String str = StringUtil.getYearMonthDay(time);
        viewHolder.tvPublishTime.setText(StringUtil.getCorrectString(str));

        String str2 = StringUtil.getYearMonthDayMs(time);
        viewHolder.tvMessageDetailTime.setText(StringUtil.getCorrectString(str2));
        viewHolder.itemContent.setText(messageBean.getContent());
        return convertView;
    }

    class ViewHolder {
        public TextView itemTitle;//消息标题
        public TextView itemContent;
        public ImageView itemIcon;
        public TextView tvPublishTime;//发布时间
        public TextView tvMessageDetailTime;
        public TextView tvCheckDetail;//查看详细
        public View notificationLineDivider;
    }

}
